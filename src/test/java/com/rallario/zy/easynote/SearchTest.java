/*
 * Types into the sliding menu's search box and presses Enter, then reads the result titles.
 * Matching ignores case, an apostrophe in the query works, and "Old milk" (made with flags "0001")
 * is not listed. A query with no match shows a message that quotes the query, and a blank query
 * starts nothing. The search helper also checks that each Enter starts exactly one
 * SearchableActivity.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search from the sliding menu's box; one Enter, one search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchFromTheMenuBox() {
		Activity main = AppRunner.launch();
		Fixtures.note("Milk run", "errands");
		Fixtures.note("Dairy", "buy MILK");
		Fixtures.note("Old milk", "trashed", 0, "0001");
		Fixtures.note("Weather", "It's raining");
		EditText box = (EditText) main.findViewById(R.id.sliding_menu_search_edit);

		// "milk" matches "Milk run" by its title and "Dairy" by its content "buy MILK"; the
		// results list "Dairy" first.
		assertEquals(Arrays.asList("Dairy", "Milk run"), Fixtures.results(search(main, box, "milk")));
		assertEquals(Arrays.asList("Weather"), Fixtures.results(search(main, box, "it's")));
		Activity none = search(main, box, "zebra");
		assertEquals(Arrays.asList(), Fixtures.results(none));
		assertEquals(Arrays.asList("No notes found for \"zebra\""),
				AppRunner.texts(none.findViewById(R.id.search_no_result)));

		// A query of only spaces counts as empty, so Enter starts no activity.
		box.setText("  ");
		AppRunner.key(box::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
		assertNull(AppRunner.nextStarted());
	}

	/**
	 * Sets the text, presses Enter, starts the SearchableActivity that was launched and returns
	 * it; a second start from the same key press would fail the assertion below.
	 */
	private static Activity search(Activity main, EditText box, String text) {
		box.setText(text);
		AppRunner.key(box::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
		Activity results = AppRunner.start(AppRunner.started(SearchableActivity.class));
		assertNull(AppRunner.nextStarted()); // one press of Enter, one search
		return results;
	}

}
