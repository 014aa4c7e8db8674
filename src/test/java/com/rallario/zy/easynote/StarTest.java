/*
 * Stars and unstars a note from the row's long-press menu, then stars it from the editor's more
 * popup, whose label flips to "Unstar". The Starred page lists only "Plain", not the two notes
 * made with flag strings. Notes added from that page, a plain note and a checklist, appear there.
 * Unstarring Plain removes it from the page.
 */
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

/** Star and unstar from the list and the editor; the Starred page and its adds. */
@RunWith(RobolectricTestRunner.class)
public class StarTest {

	@Test
	public void starUnstarAndStarredPage() {
		Activity main = AppRunner.launch();
		NoteManager notes = NoteManager.getInstance();
		String plain = Fixtures.note("Plain", "plain text");
		Fixtures.note("Old", "archived", 0, "0110");
		Fixtures.note("Gone", "trashed", 0, "0101");

		// The menu entry follows the state: "Star" while unstarred, "Unstar" while starred.
		AppRunner.choose(Fixtures.row(main, "Plain"), "Star");
		assertTrue(notes.isStarred(plain));
		AppRunner.choose(Fixtures.row(main, "Plain"), "Unstar");
		assertFalse(notes.isStarred(plain));

		Activity editor = Fixtures.openNote(main, Fixtures.list(main), "Plain");
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_more));
		View star = AppRunner.popup(R.id.edit_more_popup_star);
		AppRunner.click(star);
		assertEquals("Unstar", ((TextView) star.findViewById(R.id.my_image_text_view_text)).getText());
		// The star is checked after Back leaves the editor.
		AppRunner.back(editor);
		assertTrue(notes.isStarred(plain));

		Fixtures.page(main, R.id.sliding_menu_starred);
		assertEquals(Arrays.asList("Plain"), Fixtures.titles(main));
		add(main, R.id.add_popup_window_add_note, R.id.edit_note_content, "Milk");
		add(main, R.id.add_popup_window_add_checklist, R.id.edit_title, "Groceries");
		// Newest first: the two added notes come before Plain.
		assertEquals(Arrays.asList("Groceries", "Milk", "Plain"), Fixtures.titles(main));

		AppRunner.choose(Fixtures.row(main, "Plain"), "Unstar");
		assertFalse(notes.isStarred(plain));
		assertEquals(Arrays.asList("Groceries", "Milk"), Fixtures.titles(main));
	}

	/**
	 * kind is the add popup's entry id and field is the view to type into; Back leaves the editor,
	 * and the titles checked afterwards show that the note was kept.
	 */
	private static void add(Activity main, int kind, int field, String text) {
		Activity editor = Fixtures.add(main, kind).get();
		((TextView) editor.findViewById(field)).setText(text);
		AppRunner.back(editor);
	}
}
