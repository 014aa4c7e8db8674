/*
 * Shares a plain note and a checklist from the editor's more popup. The helper opens a row, taps
 * share, checks for a chooser that wraps an ACTION_SEND text/plain intent, and returns the inner
 * intent. The subject is the title. A plain note sends its content as is, while the checklist
 * markup becomes numbered lines, each ending in a newline, with no mark for the checked item.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's more popup shares a note, or a checklist as numbered lines. */
@RunWith(RobolectricTestRunner.class)
public class ShareNoteTest {

	/**
	 * row is the list position; the chooser is the next intent started after the share tap.
	 */
	private static Intent share(Activity main, int row) throws Exception {
		AppRunner.tapRow(Fixtures.list(main), row);
		EditNoteActivity editor = AppRunner.next();
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_more));
		AppRunner.click(AppRunner.popup(R.id.edit_more_popup_share));
		Intent chooser = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_CHOOSER carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send;
	}

	@Test
	public void share() throws Exception {
		// Times 2000 and 1000 put Groceries at row 0 and Packing at row 1, since the list puts the
		// newest modified time first (as in SortNotesTest).
		Fixtures.note("Groceries", "milk and eggs", 2000, "00001");
		Fixtures.note("Packing", "[easynote-checklist][easynote-checklist-item]socks"
				+ "[/easynote-checklist-item][easynote-checklist-item][easynote-checklist-item-checked]"
				+ "hat[/easynote-checklist-item][/easynote-checklist]", 1000, "00002");
		Activity main = AppRunner.launch();

		Intent note = share(main, 0);
		assertEquals("Groceries", note.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("milk and eggs", note.getStringExtra(Intent.EXTRA_TEXT));
		Intent checklist = share(main, 1);
		assertEquals("Packing", checklist.getStringExtra(Intent.EXTRA_SUBJECT));
		// "hat" is checked but is shared just like "socks": number, text, newline.
		assertEquals("1. socks\n2. hat\n", checklist.getStringExtra(Intent.EXTRA_TEXT));
	}
}
