package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10 a: search from the sliding menu's box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchFromTheMenuBox() {
		Activity main = AppRunner.launch();
		NotePages.note("Milk run", "errands", "0", "0", 0);
		NotePages.note("Dairy", "buy MILK", "0", "0", 0);
		NotePages.note("Old milk", "trashed", "0", "0", 1);
		NotePages.note("Weather", "It's raining", "0", "0", 0);
		EditText box = (EditText) main.findViewById(R.id.sliding_menu_search_edit);

		assertEquals(Arrays.asList("Dairy", "Milk run"), titles(search(main, box, "milk")));
		assertEquals(Arrays.asList("Weather"), titles(search(main, box, "it's")));
		Activity none = search(main, box, "zebra");
		assertEquals(Arrays.asList(), titles(none));
		assertEquals(Arrays.asList("No notes found for \"zebra\""),
				AppRunner.texts(none.findViewById(R.id.search_no_result)));

		box.setText("  ");
		enter(box);
		assertNull(AppRunner.nextStarted());
	}

	private static Activity search(Activity main, EditText box, String text) {
		box.setText(text);
		enter(box);
		return AppRunner.follow(main);
	}

	private static void enter(EditText box) {
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppRunner.idle();
	}

	static List<String> titles(Activity search) {
		return NotePages.titles((ListView) search.findViewById(R.id.searchResultList));
	}
}
