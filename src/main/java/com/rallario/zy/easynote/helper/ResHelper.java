/*
 * Reads strings, integers and colors from app resources through a static context. The context is
 * captured at class load, so MyApplication.getContext() must be ready by then.
 */
package com.rallario.zy.easynote.helper;

import android.content.Context;

import com.rallario.zy.easynote.MyApplication;

public class ResHelper {

	private static Context mContext = MyApplication.getContext();

	public static String getString(int resId) {
		return mContext.getString(resId);
	}

	public static int getInteger(int resId) {
		return mContext.getResources().getInteger(resId);
	}

	public static int getColor(int colorRes) {
		return mContext.getResources().getColor(colorRes);
	}
}
