/*
 * Moves Memo to the trash from its row menu and List from the editor, each after a confirmation
 * dialog. The Trash page lists both notes. The deleted-note screen is read-only and shows
 * checklist items with the checked one struck through. Notes come back by the Restore button and
 * by the row menu, and are deleted for good from the screen and from the row menu. Empty trash
 * asks to unlock a locked note first, then removes every trashed note while the restored notes
 * remain.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete to the trash, the Trash page, the deleted-note screen and empty trash. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

	@Test
	public void trashRestoreDeleteAndEmpty() {
		Activity main = AppRunner.launch();
		NoteManager notes = NoteManager.getInstance();
		String memo = Fixtures.note("Memo", "memo text");
		String list = Fixtures.note("List", "[easynote-checklist][easynote-checklist-item]"
				+ "[easynote-checklist-item-checked]Milk[/easynote-checklist-item]"
				+ "[easynote-checklist-item]Eggs[/easynote-checklist-item][/easynote-checklist]");

		AppRunner.choose(Fixtures.row(main, "Memo"), "Delete");
		// ok confirms the dialog and returns its message.
		assertEquals("Move this note to the trash can?", AppRunner.ok());
		assertEquals(Arrays.asList("List"), Fixtures.titles(main));
		Activity editor = Fixtures.openNote(main, Fixtures.list(main), "List");
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_delete));
		assertEquals("Move this note to the trash can?", AppRunner.ok());
		// The editor closes once its note is in the trash.
		assertTrue(editor.isFinishing() && notes.isDeleted(list));
		assertEquals(Arrays.asList(), Fixtures.titles(main));

		Fixtures.page(main, R.id.sliding_menu_trashcan);
		assertEquals(Arrays.asList("List", "Memo"), Fixtures.titles(main));
		Activity deleted = Fixtures.openNote(main, Fixtures.list(main), "List");
		// A non-focusable title means the trashed note cannot be edited.
		assertFalse(deleted.findViewById(R.id.edit_title).isFocusable());
		ListView items = (ListView) deleted.findViewById(R.id.deleted_note_listview);
		assertEquals(Arrays.asList("Milk", "Eggs"), AppRunner.texts(items));
		// Only the checked item "Milk" is struck through.
		assertTrue(AppRunner.struck(items.getChildAt(0).findViewById(R.id.checklist_item_content))
				&& !AppRunner.struck(items.getChildAt(1).findViewById(R.id.checklist_item_content)));
		AppRunner.click(deleted.findViewById(R.id.delete_note_restore));
		assertEquals("Restored", AppRunner.latestToast());
		assertFalse(notes.isDeleted(list));
		AppRunner.choose(Fixtures.row(main, "Memo"), "Restore");
		assertFalse(notes.isDeleted(memo));

		String old = Fixtures.note("Old", "old text", 0, "0001");
		// The main activity still shows the Trash page, so "Old" is opened from that list.
		deleted = Fixtures.openNote(main, Fixtures.list(main), "Old");
		assertEquals(Arrays.asList("old text"), AppRunner.texts(deleted.findViewById(R.id.deleted_note_content)));
		AppRunner.click(deleted.findViewById(R.id.delete_note_delete));
		assertEquals("This note will be deleted for ever.", AppRunner.ok());
		String older = Fixtures.note("Older", "older text", 0, "0001");
		AppRunner.choose(Fixtures.row(main, "Older"), "Delete permanently");
		AppRunner.ok();
		// Permanent delete removes the notes from the store, not just from the list.
		assertFalse(notes.hasNoteById(old) || notes.hasNoteById(older));
		assertEquals(Arrays.asList(), Fixtures.titles(main));

		Fixtures.lock(Fixtures.note("Secret", "locked text", 0, "0001"));
		Fixtures.note("Junk", "junk text", 0, "0001");
		AppRunner.click(Fixtures.onPage(main, R.id.main_empty));
		// The locked note in the trash makes empty trash ask for an unlock before it confirms.
		Fixtures.unlock(main, AppRunner.follow(main));
		assertEquals("Delete all notes in the trash can for ever?", AppRunner.ok());
		assertEquals(0, notes.getDeletedCount());
		// List and Memo were restored earlier, so emptying the trash leaves them.
		assertTrue(notes.hasNoteById(list) && notes.hasNoteById(memo));
	}
}
