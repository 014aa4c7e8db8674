// Stand-in for the DoodleMobile SDK's analytics (com.doodlemobile.gamecenter): logs the calls locally, sends nothing.
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.Log;

public final class DoodleMobileAnaylise {

	private static final String TAG = "DoodleMobileAnaylise";

	private DoodleMobileAnaylise() {
	}

	public static void onCreate(Context context, int type) {
		Log.d(TAG, "onCreate " + type);
	}

	public static void logEvent(int type, String pkgName, String action, String label,
			boolean flag) {
		Log.d(TAG, "logEvent " + type + " " + pkgName + " " + action + " " + label);
	}

	public static String getInstalledAllDMPkgName() {
		return "";
	}

	public static String getDMAppVersion() {
		return "";
	}
}
