// Stand-in for the DoodleMobile SDK's worker thread (com.doodlemobile.gamecenter.event): one started HandlerThread.
package com.doodlemobile.gamecenter.event;

import android.os.HandlerThread;

public final class DHandlerThread extends HandlerThread {

	private static DHandlerThread sInstance;

	private DHandlerThread() {
		super("DHandlerThread");
	}

	public static synchronized DHandlerThread getInstance() {
		if (sInstance == null) {
			sInstance = new DHandlerThread();
			sInstance.start();
		}
		return sInstance;
	}
}
