/*
 * Debug helpers switched by the static debug flag: while it is true, l writes to Logcat under TAG,
 * show raises a short Toast and error throws a RuntimeException; when it is false all three do
 * nothing. sendBugReport ignores the flag and sends its report on a new thread on each call.
 */
package com.rallario.zy.easynote.helper;

import android.util.Log;
import android.widget.Toast;

import com.rallario.zy.easynote.MyApplication;

public class L {
	public static String TAG = "zyzy";

	public static boolean debug = true;

	private static void log(String string) {
		if (debug) {
			Log.d(TAG, string);
		}
	}

	private static void l(String string) {
		log(string);
	}

	public static void l(Object o, String s) {
		// Prefixes the caller's simple class name, so a call made with a NoteColor value logs
		// NoteColor------ followed by the text.
		l(o.getClass().getSimpleName() + "------" + s);
	}

	public static void l(Object o, int i) {
		l(o, i + "");
	}

	public static void l(Object o, long i) {
		l(o, i + "");
	}

	public static void l(Object o, boolean i) {
		l(o, i + "");
	}

	public static void sendBugReport(final String content) {
		Runnable runnable = new Runnable() {
			public void run() {
				Feedback f = new Feedback(Const.APP_NAME);
				f.setFeedback("BUG::::::" + content
						+ Const.FEEDBACK_CELLPHONE_INFO);

				FeedbackApi.feedback(f);
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	public static void error(String s) {
		if (debug) {
			throw new RuntimeException(s);
		}
	}

	public static void show(Object o) {
		if (debug) {
			Toast.makeText(MyApplication.getContext(), o.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
