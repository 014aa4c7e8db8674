/*
 * Holds one feedback report as plain strings, handed out through getters.
 */
package com.rallario.zy.easynote.helper;

/**
 * A feedback report; every field but the app name may stay null.
 */
public class Feedback {

	private String mAppName;
	private String mAuthor;
	private String mSex;
	private String mCity;
	private String mAddress;
	private String mCountry;
	private String mMobile;
	private String mWebsite;
	private String mEmail;
	private String mSubject;
	private String mFeedback;

	/**
	 * The app name can only be given here.
	 */
	public Feedback(String appName) {
		mAppName = appName;
	}

	/**
	 * Only the feedback text has a setter here; the other fields are assigned nowhere in this
	 * class, so their getters return null.
	 */
	public void setFeedback(String feedback) {
		mFeedback = feedback;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getSex() {
		return mSex;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getMobile() {
		return mMobile;
	}

	public String getWebsite() {
		return mWebsite;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getFeedback() {
		return mFeedback;
	}
}
