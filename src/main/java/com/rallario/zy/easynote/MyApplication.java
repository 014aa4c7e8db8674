package com.rallario.zy.easynote;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the helpers that read it in their static initialisers, so it
 * is set first thing in onCreate.
 */
public class MyApplication extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		super.onCreate();
	}

	public static Context getContext() {
		return mContext;
	}
}
