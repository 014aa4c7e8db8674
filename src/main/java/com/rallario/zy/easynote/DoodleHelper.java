package com.rallario.zy.easynote;

import android.os.Build;

public class DoodleHelper {
	/**
	 * OS version
	 */
	public static int getVersion() {
		// Platform API level of the running device, from the android.os.Build fields.
		return Build.VERSION.SDK_INT;
	}
	// True above API level 10 (Android 2.3.x)
	public static boolean isHigherThan23(){
		return getVersion() > Build.VERSION_CODES.GINGERBREAD_MR1;
	}
}
