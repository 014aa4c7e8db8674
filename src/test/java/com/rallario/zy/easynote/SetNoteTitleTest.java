package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 h: "Set title" from a row's long-press menu; an empty answer keeps the old title. */
@RunWith(RobolectricTestRunner.class)
public class SetNoteTitleTest {

	/** Long-presses the row, picks "Set title" and answers the prompt, which shows oldTitle. */
	private static void setTitle(Activity main, String oldTitle, String title) throws Exception {
		ListView list = NoteScreens.list(main);
		float y = NoteScreens.press(list, list.getChildAt(0));
		NoteScreens.touch(list, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), y);
		AppRunner.idle();
		ListView menu = (ListView) AppRunner.latestPopup().getContentView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (String.valueOf(menu.getItemAtPosition(i)).equals(main.getString(R.string.context_menu_set_title))) {
				menu.performItemClick(menu.getChildAt(i), i, i);
			}
		}
		AppRunner.idle();
		NoteScreens.answer(main, oldTitle, title);
	}

	@Test
	public void setTitle() throws Exception {
		NoteScreens.note("Groceries", "milk", "1", 1000);
		Activity main = NoteScreens.launch().get();
		setTitle(main, "Groceries", "Shopping");
		assertEquals(Arrays.asList("Shopping"), NoteScreens.titles(NoteScreens.list(main)));
		setTitle(main, "Shopping", "");
		assertEquals(Arrays.asList("Shopping"), NoteScreens.titles(NoteScreens.list(main)));
	}
}
