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
		ListView list = Fixtures.list(main);
		float y = AppRunner.hold(list, list.getChildAt(0));
		AppRunner.touch(list, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 20, y);
		AppRunner.idle();
		AppRunner.pick((ListView) AppRunner.latestPopup().getContentView(),
				main.getString(R.string.context_menu_set_title));
		Fixtures.answer(main, oldTitle, title);
	}

	@Test
	public void setTitle() throws Exception {
		Fixtures.note("Groceries", "milk", 1000, "00001");
		Activity main = AppRunner.launch();
		setTitle(main, "Groceries", "Shopping");
		assertEquals(Arrays.asList("Shopping"), Fixtures.titles(main));
		setTitle(main, "Shopping", "");
		assertEquals(Arrays.asList("Shopping"), Fixtures.titles(main));
	}
}
