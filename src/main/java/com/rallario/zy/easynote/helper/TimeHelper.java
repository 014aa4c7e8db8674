/*
 * Formats epoch milliseconds with SimpleDateFormat patterns, checks whether a time falls on the
 * current day, and builds millisecond times from calendar fields. All of it uses the default time
 * zone and locale.
 */
package com.rallario.zy.easynote.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHelper {

	public static String getTimeStr(String pattern, long millis) {
		// A new formatter per call.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * millis is the time in milliseconds written as a decimal string.
	 */
	public static String getTimeStr(String pattern, String millis) {
		// A string that isn't a decimal long throws NumberFormatException.
		return getTimeStr(pattern, Long.parseLong(millis));
	}

	public static String getCurrTime(String pattern) {
		return getTimeStr(pattern, System.currentTimeMillis());
	}

	public static boolean isToday(long millis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		// Same year and same day of year in the default time zone count as today, whatever the
		// hour.
		return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * month starts at 0, as in Calendar.MONTH.
	 */
	public static long getTimeInMillis(int year, int month, int day, int hourOfDay, int minute,
			int second, int millisecond) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance starts at now, so the millisecond is set separately; without it the
		// current millisecond would remain. A month of 11 means December.
		calendar.set(year, month, day, hourOfDay, minute, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTimeInMillis();
	}

	public static String getTimeDefaultFormat(long millis) {
		// The 24-hour or 12-hour modified-time pattern is chosen by the stored preference.
		return getTimeStr(PrefsFactory.isUse24Hour() ? Const.EDIT_MODIFIED_TIME_FORMAT_24
				: Const.EDIT_MODIFIED_TIME_FORMAT_12, millis);
	}
}
