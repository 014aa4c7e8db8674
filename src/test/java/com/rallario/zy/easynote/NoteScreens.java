package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The note list and editor for the tests of issue 6. Unlike AppRunner it keeps each screen's
 * controller, so a test can leave a screen as the system does after BACK.
 */
public class NoteScreens {

	/** Like AppRunner.start, but returns the controller. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		ActivityController<T> screen = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create();
		if (!screen.get().isFinishing()) {
			screen.start().postCreate(null).resume().visible();
		}
		AppRunner.idle();
		return screen;
	}

	/** The launcher activity, then the note list it hands over to. */
	public static ActivityController<EasyNoteMain> launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		return open(AppRunner.nextStarted());
	}

	/** BACK: the screen finishes; the system pauses, stops and destroys it. */
	public static void leave(ActivityController<?> screen) {
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		AppRunner.idle();
	}

	/** The first page of the note list (active notes). */
	public static View page(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_pager + ":0").getView();
	}

	public static ListView list(Activity main) {
		return (ListView) page(main).findViewById(R.id.main_listview);
	}

	/** The add button, then the popup's entry: the editor it opens. */
	public static ActivityController<EditNoteActivity> add(Activity main, int entry) throws Exception {
		AppRunner.click(page(main).findViewById(R.id.main_add));
		AppRunner.click(AppRunner.latestPopup().getContentView().findViewById(entry));
		return open(AppRunner.nextStarted());
	}

	/** Taps a row; returns the screen it opens, or null. */
	public static <T extends Activity> ActivityController<T> tap(ListView list, int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		AppRunner.idle();
		Intent next = AppRunner.nextStarted();
		return next == null ? null : NoteScreens.<T> open(next);
	}

	/** Answers the prompt caller asked for, which must show old, with text and OK. */
	public static void answer(Activity caller, String old, String text) throws Exception {
		Intent request = AppRunner.nextStarted();
		PromptDialog prompt = NoteScreens.<PromptDialog> open(request).get();
		EditText edit = (EditText) prompt.findViewById(R.id.prompt_dialog_edit);
		assertEquals(old, edit.getText().toString());
		edit.setText(text);
		AppRunner.click(prompt.findViewById(R.id.prompt_dialog_ok));
		AppRunner.returnResult(caller, request, prompt);
	}

	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.note_item_title)).getText().toString());
		}
		return titles;
	}

	/** A stored note, made with the app's Note and NoteManager. */
	public static void note(String title, String content, String color, long modified) {
		Note note = new Note();
		note.mTitle = title;
		note.mContent = content;
		note.mColor = color;
		note.mModifiedTime = "" + modified;
		NoteManager.getInstance().addNote(note);
	}

	public static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	public static void touch(View view, int action, long time, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 20, y, 0));
	}

	/** Holds a finger on view at the middle of row for a second; returns that y. */
	public static float press(View view, View row) {
		float y = row.getTop() + row.getHeight() / 2;
		touch(view, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return y;
	}
}
