package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 6 g: the sort popup orders the list and marks the choice, which outlives a restart. */
@RunWith(RobolectricTestRunner.class)
public class SortNotesTest {

	private static final int[] ENTRIES = { R.id.main_sort_modified_time, R.id.main_sort_color, R.id.main_sort_title };
	private static final int[] RADIOS = { R.id.main_sort_modified_time_radio, R.id.main_sort_color_radio,
			R.id.main_sort_title_radio };

	/** Opens the sort popup; the indexes of the entries it marks. */
	private static String marked(Activity main) {
		AppRunner.click(NoteScreens.page(main).findViewById(R.id.main_sort));
		String marked = "";
		for (int i = 0; i < RADIOS.length; i++) {
			View radio = AppRunner.latestPopup().getContentView().findViewById(RADIOS[i]);
			marked += NoteScreens.resource(radio.getBackground()) == R.drawable.sort_radio_selected ? i : "";
		}
		return marked;
	}

	@Test
	public void sort() throws Exception {
		NoteScreens.note("Beta", "b", "3", 3000);
		NoteScreens.note("Alpha", "a", "6", 1000);
		NoteScreens.note("Gamma", "g", "1", 2000);
		ActivityController<EasyNoteMain> main = NoteScreens.launch();
		String[][] orders = { { "Beta", "Gamma", "Alpha" }, { "Gamma", "Beta", "Alpha" }, { "Alpha", "Beta", "Gamma" } };
		assertEquals(Arrays.asList(orders[0]), NoteScreens.titles(NoteScreens.list(main.get())));
		for (int i = 0; i < ENTRIES.length; i++) {
			marked(main.get());
			AppRunner.click(AppRunner.latestPopup().getContentView().findViewById(ENTRIES[i]));
			assertEquals(Arrays.asList(orders[i]), NoteScreens.titles(NoteScreens.list(main.get())));
			assertEquals("" + i, marked(main.get()));
			AppRunner.latestPopup().dismiss();
		}

		main.pause().stop().destroy();
		Activity again = NoteScreens.launch().get();
		assertEquals(Arrays.asList(orders[2]), NoteScreens.titles(NoteScreens.list(again)));
		assertEquals("2", marked(again));
	}
}
