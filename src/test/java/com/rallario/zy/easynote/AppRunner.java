package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a phone would: the launcher's activity first, then each activity the app
 * starts; taps, keys and touches, and what the screens, dialogs and the system then show.
 */
public class AppRunner {

	/** The app as the system runs it for this test. */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the manifest's MAIN/LAUNCHER activity with storage mounted, and follows the
	 * activities it starts until one stays on screen.
	 */
	public static Activity launch() {
		return launchScreen().get();
	}

	/** Like launch, but returns the controller of the screen that stays, so the system can close it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launchScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<?> launcher = open(app().getPackageManager()
				.getLaunchIntentForPackage(app().getPackageName()));
		ActivityController<?> stayed = followScreens();
		return (ActivityController<T>) (stayed == null ? launcher : stayed);
	}

	/**
	 * Starts the activities that were asked for since the last call, in order, and returns the
	 * last one still on screen (or current when none was asked for or none stayed).
	 */
	public static Activity follow(Activity current) {
		ActivityController<?> stayed = followScreens();
		return stayed == null ? current : stayed.get();
	}

	/** Like follow, with the controllers; null when none stayed. */
	private static ActivityController<?> followScreens() {
		ActivityController<?> stayed = null;
		Intent next;
		while ((next = nextStarted()) != null) {
			ActivityController<?> started = open(next);
			if (!started.get().isFinishing()) {
				stayed = started;
			}
		}
		return stayed;
	}

	/** The next activity intent the app asked for, or null. */
	public static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Asserts that the app asked for an activity of type next; returns its intent. */
	public static Intent started(Class<?> next) {
		Intent intent = nextStarted();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the next activity the app asked for. */
	public static <T extends Activity> T next() {
		return start(nextStarted());
	}

	/**
	 * Creates the intent's activity; like the system, it goes on to start, resume and show it
	 * only when it did not finish in onCreate.
	 */
	public static <T extends Activity> T start(Intent intent) {
		return AppRunner.<T> open(intent).get();
	}

	/** Like start, but returns the controller, so the system can later close the screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			idle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** BACK: the screen finishes; the system pauses, stops and destroys it. */
	public static void leave(ActivityController<?> screen) {
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		idle();
	}

	/** BACK: the screen finishes, and the system pauses it. */
	public static void back(Activity activity) {
		activity.onBackPressed();
		pause(activity);
	}

	/** The system pauses the activity, as when another screen comes over it. */
	public static void pause(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		idle();
	}

	/** Lets the main looper run what is due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** Taps the view with this id on the activity's screen. */
	public static void tap(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Taps the row of a list or grid (the adapter's id goes with it, as with a finger) and lets it run. */
	public static void tapRow(AdapterView<?> list, int row) {
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		idle();
	}

	/** Long-presses the row of a list; returns the choices of the menu it shows. */
	public static List<String> menu(View row) {
		row.performLongClick();
		idle();
		return choices(ShadowAlertDialog.getLatestAlertDialog().getListView());
	}

	/** Long-presses the row of a list and taps the choice in the menu it shows. */
	public static void choose(View row, String choice) {
		menu(row);
		pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), choice);
	}

	/** Taps the choice in a menu's list. */
	public static void pick(ListView items, String choice) {
		tapRow(items, choices(items).indexOf(choice));
	}

	private static List<String> choices(ListView items) {
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			choices.add(String.valueOf(items.getItemAtPosition(i)));
		}
		return choices;
	}

	/** Reads the confirm dialog shown last and taps OK. */
	public static String ok() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Types text into the EditText with this id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses and releases the key on target (a view's or an activity's dispatchKeyEvent). */
	public static void key(Predicate<KeyEvent> target, int code) {
		target.test(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		target.test(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** A finger's action at x, y on the view at time (uptime millis). */
	public static void touch(View view, int action, long time, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	/** Holds a finger on view at the middle of row for a second; returns that y. */
	public static float hold(View view, View row) {
		float y = row.getTop() + row.getHeight() / 2;
		touch(view, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 20, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return y;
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

	/** The popup shown last. */
	public static PopupWindow latestPopup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** The view with this id in the popup shown last. */
	public static View popup(int id) {
		return latestPopup().getContentView().findViewById(id);
	}

	/** The text of the toast shown last. */
	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The alarms the system holds for the app. */
	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The home screen's widgets. */
	public static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id on the activity's screen. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The error the EditText with this id shows. */
	public static String error(Activity activity, int id) {
		return String.valueOf(((EditText) activity.findViewById(id)).getError());
	}

	/** The visibility of the view with this id under root. */
	public static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	/** Whether the text is struck through. */
	public static boolean struck(View text) {
		return (((TextView) text).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	/** The drawable resource the view shows as its background. */
	public static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The drawable resource the image view shows. */
	public static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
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

	/** The texts of each row the list with this id shows, one string a row. */
	public static List<String> rows(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			rows.add(String.join(" ", texts(view.getChildAt(i))));
		}
		return rows;
	}

	/** What the view shows, drawn into a bitmap of its size (needs GraphicsMode NATIVE). */
	public static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Draws what the activity shows into a PNG file (needs GraphicsMode NATIVE). */
	public static void screenshot(Activity activity, File file) throws IOException {
		Bitmap bitmap = drawn(activity.getWindow().getDecorView());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
