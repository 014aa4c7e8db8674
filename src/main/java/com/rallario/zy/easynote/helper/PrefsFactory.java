/*
 * Gives named, typed accessors for stored settings by wrapping PrefsHelper with fixed keys and
 * defaults. The password and the security question count as set or unset by whether their keys
 * exist: setters store strings and removers delete the keys. getFontSizePixel also reads dimension
 * resources through the application context to turn a stored size level into pixels.
 */
package com.rallario.zy.easynote.helper;

import com.rallario.zy.easynote.MyApplication;
import com.rallario.zy.easynote.R;

public class PrefsFactory {

	/**
	 * True once any string is stored under app_password, even an empty one; only removeAppPassword
	 * makes it false again.
	 */
	public static boolean hasPassword() {
		String pwd = PrefsHelper.getString("app_password", null);
		return pwd != null;
	}

	public static String getDefaultColor(String defColor) {
		return PrefsHelper.getString("default_color", defColor);
	}

	/**
	 * Returns 32400000L when the key has never been written.
	 */
	public static long getDefaultReminderTime() {
		return PrefsHelper.getLong("pref_long_default_reminder_time",
				32400000L);
	}

	/**
	 * Defaults to true until false is stored under usr_24_hour.
	 */
	public static boolean isUse24Hour() {
		return PrefsHelper.getBoolean("usr_24_hour", true);
	}

	public static boolean isAppLocked() {
		return PrefsHelper.getBoolean("use_password_app", false);
	}

	public static boolean isSecurityQuestionSkipped() {
		return PrefsHelper.getBoolean("pref_security_question_skipped", false);
	}

	public static void setSecurityQuestionSkipped() {
		PrefsHelper.putBoolean("pref_security_question_skipped", true);
	}

	/**
	 * This overload can also clear the flag; the no-argument form only sets it to true.
	 */
	public static void setSecurityQuestionSkipped(boolean skipped) {
		PrefsHelper.putBoolean("pref_security_question_skipped", skipped);
	}

	public static void setIsGuided(){
		PrefsHelper.putBoolean("pref_is_guided", true);
	}
	
	public static boolean isGuided(){
		return PrefsHelper.getBoolean("pref_is_guided", false);
	}
	
	public static String getPassword() {
		return PrefsHelper.getString("app_password", null);
	}

	/**
	 * Needs both keys present, so a question stored without an answer counts as no security
	 * question.
	 */
	public static boolean hasSecurityQuestion() {
		String question = PrefsFactory.getSecurityQuestion();
		String answer = PrefsFactory.getSecurityAnswer();
		return question != null && answer != null;
	}

	public static String getSecurityQuestion() {
		return PrefsHelper.getString("pref_security_question", null);
	}

	public static String getSecurityAnswer() {
		return PrefsHelper.getString("pref_security_answer", null);
	}

	/**
	 * Each key is committed separately by its own PrefsHelper.putString call.
	 */
	public static void setSecurityQuestion(String question, String answer) {
		PrefsHelper.putString("pref_security_question", question);
		PrefsHelper.putString("pref_security_answer", answer);
	}

	public static void setAppPassword(String password) {
		PrefsHelper.putString("app_password", password);
	}

	public static void removeAppPassword() {
		PrefsHelper.remove("app_password");
	}

	public static void removeSecurityQuestion() {
		PrefsHelper.remove("pref_security_question");
		PrefsHelper.remove("pref_security_answer");
	}

	/**
	 * Returns 0 when no sort index has been stored.
	 */
	public static int getDefaultSort() {
		return PrefsHelper.getInt("last_sort", 0);
	}

	public static void setDefaultSort(int sortIndex) {
		PrefsHelper.putInt("last_sort", sortIndex);
	}

	/**
	 * getDimension returns the size already scaled to pixels for the current display. A stored
	 * level matching none of the three constants yields the medium size.
	 */
	public static float getFontSizePixel() {

		// default is set to medium font
		int fontsizeLevel = PrefsHelper
				.getInt("pref_int_fontsize_level", Const.FONTSIZE_LEVEL_MEDIUM);
		// Medium is read first so it stays the result when the switch matches no case.
		float fontsize = MyApplication.getContext().getResources()
				.getDimension(R.dimen.font_size_medium);
		switch (fontsizeLevel) {
		case Const.FONTSIZE_LEVEL_SMALL:
			fontsize = MyApplication.getContext().getResources()
					.getDimension(R.dimen.font_size_small);
			break;
		case Const.FONTSIZE_LEVEL_MEDIUM:
			fontsize = MyApplication.getContext().getResources()
					.getDimension(R.dimen.font_size_medium);
			break;
		case Const.FONTSIZE_LEVEL_LARGE:
			fontsize = MyApplication.getContext().getResources()
					.getDimension(R.dimen.font_size_large);
			break;
		}
		
		return fontsize;
		
	}
}
