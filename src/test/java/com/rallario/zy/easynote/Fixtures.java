package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.PrefsHelper;

/** The app's data as tests set it up (notes, password, widgets) and its screens as a user meets them. */
class Fixtures {

	/** A checklist with Eggs, then Milk checked. */
	static final String SHOP = "[easynote-checklist][easynote-checklist-item]Eggs[/easynote-checklist-item]"
			+ "[easynote-checklist-item][easynote-checklist-item-checked]Milk[/easynote-checklist-item][/easynote-checklist]";

	/** The app's notes, through its own NoteManager. */
	static NoteManager notes() {
		return NoteManager.getInstance();
	}

	/** Adds a note through the app's NoteManager, made now with the default colour; returns its id. */
	static String note(String title, String content) {
		return note(title, content, 0, "0000");
	}

	/**
	 * Adds a note through the app's NoteManager and returns its id. time, unless 0 (now), is its
	 * created and modified time; flags are "locked starred archived deleted", then its colour
	 * when not the default one: e.g. "01003" is starred and of colour 3.
	 */
	static String note(String title, String content, long time, String flags) {
		Note note = new Note();
		note.mTitle = title;
		note.mContent = content;
		if (time != 0) {
			note.mCreatedTime = note.mModifiedTime = "" + time;
		}
		note.mLocked = flags.substring(0, 1);
		note.mStarred = flags.substring(1, 2);
		note.mArchived = flags.substring(2, 3);
		note.mDeletedTime = flags.substring(3, 4);
		if (flags.length() > 4) {
			note.mColor = flags.substring(4);
		}
		String id = "" + notes().addNote(note);
		idle();
		return id;
	}

	/** The stored note with this created time, as "id: title content colour lock star archive". */
	static String find(long created) {
		Cursor c = notes().getNotesCursor(new String[] { "_id" }, "created_time=" + created, null);
		c.moveToFirst();
		Note n = notes().getNote(c.getString(0));
		c.close();
		return n.mId + ": " + n.mTitle + " " + n.mContent + " " + n.mColor + " " + n.mLocked
				+ " " + n.mStarred + " " + n.mArchived;
	}

	/** Stores the app password as the app does, encrypted; withQuestion, also the question "Q?" answered "blue". */
	static void password(String password, boolean withQuestion) {
		PrefsFactory.setAppPassword(AESEncrypt.getEncryptedBase64String(password));
		if (withQuestion) {
			PrefsFactory.setSecurityQuestion("Q?", "blue");
		}
	}

	/** The app password as stored, decrypted. */
	static String storedPassword() {
		return AESEncrypt.getDecryptBase64String(PrefsFactory.getPassword());
	}

	/** Sets the password 1234 and locks the note. */
	static void lock(String id) {
		password("1234", false);
		notes().lockNote(id);
	}

	/** Places note widget id on the note, as NoteWidgetConfigure leaves it; the system's update renders it. */
	static View widget(int id, String note) {
		widgets().bindAppWidgetId(id, new ComponentName(app(), NoteWidgetProvider.class));
		PrefsHelper.putString("PREF_WIDGET_NOTE_" + id, note);
		new NoteWidgetProvider().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		return widgets().getViewFor(id);
	}

	/** The view with this id on the main screen's page on screen (every page has its own list and buttons). */
	static View onPage(Activity main, int id) {
		int page = ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem();
		return ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + page).getView()
				.findViewById(id);
	}

	/** The note list of the page on screen. */
	static ListView list(Activity main) {
		return (ListView) onPage(main, R.id.main_listview);
	}

	/** The titles of the note rows the list shows. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(text(list.getChildAt(i), R.id.note_item_title));
		}
		return titles;
	}

	/** The titles of the notes on the page on screen. */
	static List<String> titles(Activity main) {
		return titles(list(main));
	}

	/** The titles of the search screen's results. */
	static List<String> results(Activity search) {
		return titles((ListView) search.findViewById(R.id.searchResultList));
	}

	/** The row of the note with this title on the page on screen. */
	static View row(Activity main, String title) {
		return list(main).getChildAt(titles(main).indexOf(title));
	}

	/** Taps the note's row and follows what it opens. */
	static Activity openNote(Activity from, ListView list, String title) {
		tapRow(list, titles(list).indexOf(title));
		return follow(from);
	}

	/** Taps the sliding menu's entry and waits for the menu to close. */
	static void page(Activity main, int entry) {
		click(main.findViewById(entry));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The add button of the page on screen, then the popup's entry: the editor it opens. */
	static ActivityController<EditNoteActivity> add(Activity main, int entry) {
		click(onPage(main, R.id.main_add));
		click(popup(entry));
		return open(nextStarted());
	}

	/** Answers the prompt caller asked for, which must show old, with text and OK; returns the prompt. */
	static PromptDialog answer(Activity caller, String old, String text) {
		Intent request = nextStarted();
		PromptDialog prompt = start(request);
		EditText edit = (EditText) prompt.findViewById(R.id.prompt_dialog_edit);
		assertEquals(old, edit.getText().toString());
		edit.setText(text);
		click(prompt.findViewById(R.id.prompt_dialog_ok));
		returnResult(caller, request, prompt);
		return prompt;
	}

	/**
	 * Draws the colour popup (needs GraphicsMode NATIVE): each swatch stands out from the popup
	 * around it, and only the chosen one shows a mark on it.
	 */
	static void swatchesShow(ViewGroup popup, int chosen) {
		Bitmap shown = drawn(popup);
		for (int row = 0; row < popup.getChildCount(); row++) {
			ViewGroup swatches = (ViewGroup) popup.getChildAt(row);
			for (int i = 0; i < swatches.getChildCount(); i++) {
				View swatch = swatches.getChildAt(i);
				Rect r = new Rect();
				swatch.getDrawingRect(r);
				popup.offsetDescendantRectToMyCoords(swatch, r);
				int colour = shown.getPixel(r.left + 2, r.top + 2);
				assertTrue(differ(shown.getPixel(1, 1), colour));
				assertEquals(swatch.getId() == chosen, differ(colour, shown.getPixel(r.centerX(), r.centerY())));
			}
		}
	}

	/** Whether two colours are far enough apart for an eye to tell them apart. */
	private static boolean differ(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) >= 60;
	}

	/** Types the password 1234 into the verify-password dialog and hands its result to caller. */
	static void unlock(Activity caller, Activity dialog) {
		assertTrue(dialog instanceof VerifyPasswordDialog);
		((TextView) dialog.findViewById(R.id.verify_password_edit)).setText("1234");
		click(dialog.findViewById(R.id.verify_password_ok));
		returnResult(caller, dialog.getIntent(), dialog);
	}

	/** From the launcher: main list, More, Settings. */
	static SettingsActivity openSettings() {
		Activity main = launch();
		tap(main, R.id.main_more);
		click(popup(R.id.main_more_settings));
		return (SettingsActivity) follow(main);
	}

	/** Settings, Backup: the backup history; from now on each AsyncTask runs at once, in place. */
	static Activity openHistory(Activity settings) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		tap(settings, R.id.settings_backup);
		return follow(settings);
	}

	/** Types new password and confirmation on the (set or change) password screen, taps Next. */
	static void enterNew(Activity screen, String password, String confirm) {
		type(screen, R.id.edit_new_password, password);
		type(screen, R.id.edit_confirm_new_password, confirm);
		tap(screen, R.id.set_password_next);
	}

	/** Starts the question screen, picks the first question, types the answer and taps OK. */
	static Activity saveQuestion(Intent intent, String answer) {
		Activity question = start(intent);
		tap(question, R.id.security_question_select_layout);
		click(popup(R.id.security_question_popup_1));
		type(question, R.id.security_question_answer_edit, answer);
		tap(question, R.id.security_question_ok);
		return question;
	}
}
