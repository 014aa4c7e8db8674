/*
 * Static wrappers around the app's default SharedPreferences, shared by every caller in the
 * process.
 */
package com.rallario.zy.easynote.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallario.zy.easynote.MyApplication;

public class PrefsHelper {

	/**
	 * Built when the class first loads, so MyApplication.getContext() must already return a
	 * context by then.
	 */
	private static SharedPreferences mPrefs = PreferenceManager
			.getDefaultSharedPreferences(MyApplication.getContext());

	/**
	 * Like the other getters, this throws ClassCastException if the key holds a value of another
	 * type.
	 */
	public static int getInt(String key, int defaultValue) {
		return mPrefs.getInt(key, defaultValue);
	}

	/**
	 * commit() writes synchronously on the calling thread, and its boolean result is discarded;
	 * the other writers below do the same.
	 */
	public static void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return mPrefs.getBoolean(key, defaultValue);
	}
	
	public static String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public static long getLong(String key, long defaultValue) {
		return mPrefs.getLong(key, defaultValue);
	}

	public static void setLong(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Removing an absent key has no effect; afterwards the getters return their defaults.
	 */
	public static void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}

}
