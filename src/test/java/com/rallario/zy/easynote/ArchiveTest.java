/*
 * Archives three notes in three ways and checks the Archive page. These are the plain row menu,
 * the row menu with a confirm for a note that has a reminder, and the editor's more popup. It then
 * unarchives one note and deletes another there, and checks what each page lists afterwards.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.rallario.zy.easynote.helper.AlarmHelper;

/** Archive from the list and the editor; the Archive page unarchives and deletes. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

	@Test
	public void archiveAndArchivePage() {
		Activity main = AppRunner.launch();
		NoteManager notes = NoteManager.getInstance();
		String plain = Fixtures.note("Plain", "plain text");
		String soon = Fixtures.note("Soon", "has a reminder");
		String edited = Fixtures.note("Edited", "archived in the editor");
		// One hour from now, so the alarm is still pending.
		long reminder = System.currentTimeMillis() + 3600000L;
		notes.setNoteReminder(soon, reminder);
		// The reminder is saved on the note and scheduled as an alarm separately; the test needs
		// both for the archive path to cancel it.
		AlarmHelper.setNoteReminder(Integer.parseInt(soon), reminder);
		assertEquals(1, AppRunner.alarms().getScheduledAlarms().size());

		// A note without a reminder is archived with no confirm dialog.
		AppRunner.choose(Fixtures.row(main, "Plain"), "Archive");
		assertTrue(notes.isArchived(plain));
		// A note with a reminder asks first, and ok() returns the dialog's message.
		AppRunner.choose(Fixtures.row(main, "Soon"), "Archive");
		assertEquals("Archive this note?", AppRunner.ok());
		assertTrue(notes.isArchived(soon));
		// Archiving the note also removed its alarm.
		assertEquals(0, AppRunner.alarms().getScheduledAlarms().size());

		Activity editor = Fixtures.openNote(main, Fixtures.list(main), "Edited");
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_more));
		AppRunner.click(AppRunner.popup(R.id.edit_more_popup_archive));
		// The archive choice is applied when the editor is left with BACK.
		AppRunner.back(editor);
		assertTrue(notes.isArchived(edited));
		// All three notes are archived, so the main list is empty.
		assertEquals(Arrays.asList(), Fixtures.titles(main));

		Fixtures.page(main, R.id.sliding_menu_archive);
		// The Archive page lists the notes in reverse order of archiving.
		assertEquals(Arrays.asList("Edited", "Soon", "Plain"), Fixtures.titles(main));
		// In the archive, the row menu offers only these two choices.
		assertEquals(Arrays.asList("Unarchive", "Delete"), AppRunner.menu(Fixtures.row(main, "Plain")));
		AppRunner.choose(Fixtures.row(main, "Plain"), "Unarchive");
		AppRunner.choose(Fixtures.row(main, "Soon"), "Delete");
		// Delete asks for confirmation; the note is then marked deleted.
		AppRunner.ok();
		assertTrue(notes.isDeleted(soon));
		// Plain has left the archive and Soon is deleted, so only Edited remains.
		assertEquals(Arrays.asList("Edited"), Fixtures.titles(main));
		Fixtures.page(main, R.id.sliding_menu_main);
		// The unarchived note is back on the main page.
		assertEquals(Arrays.asList("Plain"), Fixtures.titles(main));
	}
}
