/*
 * Creates three notes with distinct times and flags. The default order is newest modified first,
 * and each sort entry reorders the list and marks only its own radio. After the activity is
 * destroyed and launched again, the last choice (title) still orders the list and is still marked.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The sort popup orders the list and marks the choice, which outlives a restart. */
@RunWith(RobolectricTestRunner.class)
public class SortNotesTest {

	/**
	 * ENTRIES and RADIOS match by index: entry i has radio i.
	 */
	private static final int[] ENTRIES = { R.id.main_sort_modified_time, R.id.main_sort_color, R.id.main_sort_title };
	private static final int[] RADIOS = { R.id.main_sort_modified_time_radio, R.id.main_sort_color_radio,
			R.id.main_sort_title_radio };

	/** Opens the sort popup; the indexes of the entries it marks. */
	private static String marked(Activity main) {
		AppRunner.click(Fixtures.onPage(main, R.id.main_sort));
		String marked = "";
		for (int i = 0; i < RADIOS.length; i++) {
			marked += AppRunner.background(AppRunner.popup(RADIOS[i])) == R.drawable.sort_radio_selected ? i : "";
		}
		return marked;
	}

	@Test
	public void sort() throws Exception {
		Fixtures.note("Beta", "b", 3000, "00003");
		Fixtures.note("Alpha", "a", 1000, "00006");
		Fixtures.note("Gamma", "g", 2000, "00001");
		ActivityController<EasyNoteMain> main = AppRunner.launchScreen();
		// orders[i] is the order expected after choosing ENTRIES[i]; orders[0] also holds at
		// launch, since 3000, 2000, 1000 is newest first.
		String[][] orders = { { "Beta", "Gamma", "Alpha" }, { "Gamma", "Beta", "Alpha" }, { "Alpha", "Beta", "Gamma" } };
		assertEquals(Arrays.asList(orders[0]), Fixtures.titles(main.get()));
		for (int i = 0; i < ENTRIES.length; i++) {
			// Called only to open the popup; its result is ignored.
			marked(main.get());
			AppRunner.click(AppRunner.popup(ENTRIES[i]));
			assertEquals(Arrays.asList(orders[i]), Fixtures.titles(main.get()));
			assertEquals("" + i, marked(main.get()));
			// Closes the popup that marked opened, so the next round starts from the main screen.
			AppRunner.latestPopup().dismiss();
		}

		// A full teardown, so the new launch must read the stored choice.
		main.pause().stop().destroy();
		Activity again = AppRunner.launch();
		assertEquals(Arrays.asList(orders[2]), Fixtures.titles(again));
		assertEquals("2", marked(again));
	}
}
