/*
 * Drives the main screen's sliding menu. It opens by a tap at the left edge, a click on the title,
 * a rightward drag and the Menu key. It closes by Back (without finishing), the Menu key, a
 * leftward drag and choosing a page. The All and Starred counts are checked as one note is
 * starred, archived, unarchived and trashed. Each menu entry is then visited: the page's texts
 * must match a pattern, only the chosen entry has the active background, and Menu reopens the
 * menu. Finally Back with the menu closed finishes the activity.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void slidingMenu() {
		Activity main = AppRunner.launch();
		View menu = main.findViewById(R.id.sliding_menu_search_edit);
		// Two points give a DOWN and an UP at x=20.
		touch(main, 20, 20);
		assertTrue(menu.isShown());
		// Back while the menu is open only closes it.
		AppRunner.key(main::dispatchKeyEvent, KeyEvent.KEYCODE_BACK);
		assertFalse(menu.isShown() || main.isFinishing());
		AppRunner.click(main.findViewById(R.id.main_title));
		assertTrue(menu.isShown());
		// The Menu key toggles the menu: it closes it here and opens it in the loop below.
		AppRunner.key(main::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);
		assertFalse(menu.isShown());
		// DOWN at 20, MOVE at 160, UP at 300: a drag to the right.
		touch(main, 20, 160, 300);
		assertTrue(menu.isShown());

		NoteManager manager = Fixtures.notes();
		String note = Fixtures.note("a", "one", 1000, "00001");
		// The string is the All count and then the Starred count.
		assertCounts(main, "1 0");
		manager.starNote(note, true);
		assertCounts(main, "1 1");
		manager.archiveNote(note);
		// An archived note leaves both counts, and so does a trashed one below.
		assertCounts(main, "0 0");
		manager.unarchiveNote(note);
		manager.moveToTrash(note);
		assertCounts(main, "0 0");

		int[] entries = { R.id.sliding_menu_starred, R.id.sliding_menu_calendar,
				R.id.sliding_menu_archive, R.id.sliding_menu_trashcan, R.id.sliding_menu_main };
		// Regexes matched against all texts joined by spaces: the calendar page starts with a
		// month name and four-digit year, and the trash page lists the trashed note "a".
		String[] pages = { "Starred Add Sort More", "\\w+ \\d{4} Add More Sun .*",
				"Archive Sort More", "Trash can Empty More a .*", "EasyNote Add Sort More" };
		for (int i = 0; i < entries.length; i++) {
			Fixtures.page(main, entries[i]);
			assertFalse(menu.isShown());
			String page = String.join(" ", AppRunner.texts(main.getWindow().getDecorView()));
			assertTrue(page, page.matches(pages[i]));
			for (int entry : entries) {
				// Only the selected entry should have the active background resource.
				assertEquals(entry == entries[i], R.drawable.sliding_menu_item_bg_active
						== AppRunner.background(main.findViewById(entry)));
			}
			AppRunner.key(main::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);
			assertTrue(menu.isShown());
		}
		// DOWN at 300 and UP at 20 drag to the left and close the menu.
		touch(main, 300, 20);
		assertFalse(menu.isShown());
		AppRunner.key(main::dispatchKeyEvent, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	/** A touch across the screen through these x positions. */
	private static void touch(Activity activity, int... xs) {
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			AppRunner.touch(activity.getWindow().getDecorView(), action, 0, xs[i], 400);
		}
		AppRunner.idle();
	}

	/**
	 * Waits for pending work so the counts are up to date before reading them.
	 */
	private static void assertCounts(Activity main, String counts) {
		AppRunner.idle();
		assertEquals(counts, ((TextView) main.findViewById(R.id.sliding_menu_all_count)).getText()
				+ " " + ((TextView) main.findViewById(R.id.sliding_menu_starred_count)).getText());
	}
}
