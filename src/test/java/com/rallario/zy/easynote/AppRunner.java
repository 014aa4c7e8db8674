package com.rallario.zy.easynote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a phone would: the launcher's activity first, then each activity the app
 * starts.
 */
public class AppRunner {

	/**
	 * Starts the manifest's MAIN/LAUNCHER activity with storage mounted, and follows the
	 * activities it starts until one stays on screen.
	 */
	public static Activity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return follow(start(intent));
	}

	/**
	 * Starts the activities that were asked for since the last call, in order, and returns the
	 * last one still on screen (or current when none was asked for or none stayed).
	 */
	public static Activity follow(Activity current) {
		Intent next;
		while ((next = nextStarted()) != null) {
			Activity started = start(next);
			if (!started.isFinishing()) {
				current = started;
			}
		}
		return current;
	}

	/** The next activity intent the app asked for, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Creates the intent's activity; like the system, it goes on to start, resume and show it
	 * only when it did not finish in onCreate.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	public static void click(View view) {
		view.performClick();
		idle();
	}

	/**
	 * Hands what callee set with setResult back to caller, which had started it for result with
	 * request.
	 */
	public static void returnResult(Activity caller, Intent request, Activity callee) {
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the views shown in root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0 && ((TextView) view).getCurrentTextColor() >>> 24 != 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws what the activity shows into a PNG file (needs GraphicsMode NATIVE). */
	public static void screenshot(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
