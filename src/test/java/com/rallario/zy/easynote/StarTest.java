package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7 a: star and unstar from the list and the editor; the Starred page and its adds. */
@RunWith(RobolectricTestRunner.class)
public class StarTest {

	@Test
	public void starUnstarAndStarredPage() {
		Activity main = AppRunner.launch();
		NoteManager notes = NoteManager.getInstance();
		String plain = NotePages.note("Plain", "plain text", "0", "0", 0);
		NotePages.note("Old", "archived", "1", "1", 0);
		NotePages.note("Gone", "trashed", "1", "0", 1);

		NotePages.choose(main, "Plain", "Star");
		assertTrue(notes.isStarred(plain));
		NotePages.choose(main, "Plain", "Unstar");
		assertFalse(notes.isStarred(plain));

		Activity editor = NotePages.open(main, NotePages.list(main), "Plain");
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_more));
		View star = AppRunner.latestPopup().getContentView().findViewById(R.id.edit_more_popup_star);
		AppRunner.click(star);
		assertEquals("Unstar", ((TextView) star.findViewById(R.id.my_image_text_view_text)).getText());
		NotePages.back(editor);
		assertTrue(notes.isStarred(plain));

		NotePages.page(main, R.id.sliding_menu_starred);
		assertEquals(Arrays.asList("Plain"), NotePages.titles(main));
		add(main, R.id.add_popup_window_add_note, R.id.edit_note_content, "Milk");
		add(main, R.id.add_popup_window_add_checklist, R.id.edit_title, "Groceries");
		assertEquals(Arrays.asList("Groceries", "Milk", "Plain"), NotePages.titles(main));

		NotePages.choose(main, "Plain", "Unstar");
		assertFalse(notes.isStarred(plain));
		assertEquals(Arrays.asList("Groceries", "Milk"), NotePages.titles(main));
	}

	private static void add(Activity main, int kind, int field, String text) {
		AppRunner.click(NotePages.onPage(main, R.id.main_add));
		AppRunner.click(AppRunner.latestPopup().getContentView().findViewById(kind));
		Activity editor = AppRunner.follow(main);
		((TextView) editor.findViewById(field)).setText(text);
		NotePages.back(editor);
	}
}
