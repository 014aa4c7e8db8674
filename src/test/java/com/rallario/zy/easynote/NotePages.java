package com.rallario.zy.easynote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;

/** Notes as fixtures; the main screen's pages, rows and long-press menus as a user meets them. */
public class NotePages {

	/** Stores a note through the app's NoteManager and returns its id. */
	public static String note(String title, String content, String starred, String archived,
			long deletedTime) {
		Note note = new Note();
		note.mTitle = title;
		note.mContent = content;
		note.mStarred = starred;
		note.mArchived = archived;
		note.mDeletedTime = "" + deletedTime;
		String id = "" + NoteManager.getInstance().addNote(note);
		AppRunner.idle();
		return id;
	}

	/** Sets the password 1234 as the app stores it, and locks the note. */
	public static void lock(String id) {
		PrefsFactory.setAppPassword(AESEncrypt.getEncryptedBase64String("1234"));
		NoteManager.getInstance().lockNote(id);
	}

	/** Types the password into the verify-password dialog and hands its result to caller. */
	public static void unlock(Activity caller, Activity dialog) {
		assertTrue(dialog instanceof VerifyPasswordDialog);
		((TextView) dialog.findViewById(R.id.verify_password_edit)).setText("1234");
		AppRunner.click(dialog.findViewById(R.id.verify_password_ok));
		AppRunner.returnResult(caller, dialog.getIntent(), dialog);
	}

	/** Taps the sliding menu's entry and waits for the menu to close. */
	public static void page(Activity main, int entry) {
		AppRunner.click(main.findViewById(entry));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The view with this id on the page on screen (every page has its own list and buttons). */
	public static View onPage(Activity main, int id) {
		int page = ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem();
		return ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + page).getView()
				.findViewById(id);
	}

	public static ListView list(Activity main) {
		return (ListView) onPage(main, R.id.main_listview);
	}

	public static List<String> titles(Activity main) {
		return titles(list(main));
	}

	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.note_item_title))
					.getText().toString());
		}
		return titles;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the note's row and follows what it opens. */
	public static Activity open(Activity from, ListView list, String title) {
		int i = titles(list).indexOf(title);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		return AppRunner.follow(from);
	}

	/** Long-presses the note's row on the page on screen; returns the menu's choices. */
	public static List<String> menu(Activity main, String title) {
		list(main).getChildAt(titles(main).indexOf(title)).performLongClick();
		AppRunner.idle();
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			choices.add(items.getItemAtPosition(i).toString());
		}
		return choices;
	}

	/** Long-presses the note's row and taps the choice in the menu shown. */
	public static void choose(Activity main, String title, String choice) {
		int i = menu(main, title).indexOf(choice);
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
		AppRunner.idle();
	}

	/** Back: the editor finishes, and saves as it pauses. */
	public static void back(Activity editor) {
		editor.onBackPressed();
		new Instrumentation().callActivityOnPause(editor);
		AppRunner.idle();
	}

	/** Reads the confirm dialog shown and taps OK. */
	public static String ok() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AppRunner.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return shadowOf(dialog).getMessage().toString();
	}
}
