/*
 * Sends user feedback to a remote endpoint: feedback copies the fields of a Feedback into a map
 * from parameter name to value and posts that map through HttpRequestHelper. The result is true
 * only when doPost returns without an IOException, and a null argument posts nothing and gives
 * false.
 */
package com.rallario.zy.easynote.helper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeedbackApi {

	private static final String FEEDBACK_URL = "https://203.0.113.10:8000/api/feedback/";
	
	// request parameter names
	private static final String EMAIL = "email";
	private static final String MOBILE = "mobile";
	private static final String ADDRESS = "address";
	private static final String CITY = "city";
	private static final String COUNTRY = "country";
	private static final String APP_NAME = "app_name";
	private static final String AUTHOR = "author";
	private static final String SEX = "sex";
	private static final String SUBJECT = "subject";
	private static final String FEEDBACK = "feedback";
	private static final String WEBSITE = "website";


	public static boolean feedback(Feedback feedback) {
		boolean successCode = false;
		if (feedback != null) {
			Map<String, String> params = new HashMap<String, String>();

			// The app name is always added, even when null, which HashMap allows; every other
			// field is left out when null, so the request carries only the fields that were set.
			params.put(APP_NAME, feedback.getAppName());
			
			if (feedback.getAuthor() != null)
				params.put(AUTHOR, feedback.getAuthor());

			if (feedback.getSex() != null)
				params.put(SEX, feedback.getSex().toString());
			

			if (feedback.getCity() != null)
				params.put(CITY, feedback.getCity());

			if (feedback.getAddress() != null)
				params.put(ADDRESS, feedback.getAddress());


			if (feedback.getCountry() != null)
				params.put(COUNTRY, feedback.getCountry());

			if (feedback.getMobile() != null)
				params.put(MOBILE, feedback.getMobile());

			if (feedback.getWebsite() != null)
				params.put(WEBSITE, feedback.getWebsite());

			if (feedback.getEmail() != null)
				params.put(EMAIL, feedback.getEmail());

			if (feedback.getSubject() != null)
				params.put(SUBJECT, feedback.getSubject());

			if (feedback.getFeedback() != null)
				params.put(FEEDBACK, feedback.getFeedback());


			try {

				// When the system property feedback.url is set, it replaces the built-in endpoint;
				// exceptions other than IOException are not caught here and reach the caller.
				new HttpRequestHelper().doPost(System.getProperty("feedback.url", FEEDBACK_URL), params);
				successCode = true;
			} catch (IOException e) {
				// failure is reported through the return value
			}

		}

		return successCode;
	}
}
