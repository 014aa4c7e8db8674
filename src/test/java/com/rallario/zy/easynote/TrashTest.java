package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7 c: delete to the trash, the Trash page, the deleted-note screen and empty trash. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

	@Test
	public void trashRestoreDeleteAndEmpty() {
		Activity main = AppRunner.launch();
		NoteManager notes = NoteManager.getInstance();
		String memo = NotePages.note("Memo", "memo text", "0", "0", 0);
		String list = NotePages.note("List", "[easynote-checklist][easynote-checklist-item]"
				+ "[easynote-checklist-item-checked]Milk[/easynote-checklist-item]"
				+ "[easynote-checklist-item]Eggs[/easynote-checklist-item][/easynote-checklist]",
				"0", "0", 0);

		NotePages.choose(main, "Memo", "Delete");
		assertEquals("Move this note to the trash can?", NotePages.ok());
		assertEquals(Arrays.asList("List"), NotePages.titles(main));
		Activity editor = NotePages.open(main, NotePages.list(main), "List");
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_delete));
		assertEquals("Move this note to the trash can?", NotePages.ok());
		assertTrue(editor.isFinishing() && notes.isDeleted(list));
		assertEquals(Arrays.asList(), NotePages.titles(main));

		NotePages.page(main, R.id.sliding_menu_trashcan);
		assertEquals(Arrays.asList("List", "Memo"), NotePages.titles(main));
		Activity deleted = NotePages.open(main, NotePages.list(main), "List");
		assertFalse(deleted.findViewById(R.id.edit_title).isFocusable());
		ListView items = (ListView) deleted.findViewById(R.id.deleted_note_listview);
		assertEquals(Arrays.asList("Milk", "Eggs"), AppRunner.texts(items));
		assertTrue(struck(items.getChildAt(0)) && !struck(items.getChildAt(1)));
		AppRunner.click(deleted.findViewById(R.id.delete_note_restore));
		assertEquals("Restored", AppRunner.latestToast());
		assertFalse(notes.isDeleted(list));
		NotePages.choose(main, "Memo", "Restore");
		assertFalse(notes.isDeleted(memo));

		String old = NotePages.note("Old", "old text", "0", "0", 1);
		deleted = NotePages.open(main, NotePages.list(main), "Old");
		assertEquals(Arrays.asList("old text"), AppRunner.texts(deleted.findViewById(R.id.deleted_note_content)));
		AppRunner.click(deleted.findViewById(R.id.delete_note_delete));
		assertEquals("This note will be deleted for ever.", NotePages.ok());
		String older = NotePages.note("Older", "older text", "0", "0", 1);
		NotePages.choose(main, "Older", "Delete permanently");
		NotePages.ok();
		assertFalse(notes.hasNoteById(old) || notes.hasNoteById(older));
		assertEquals(Arrays.asList(), NotePages.titles(main));

		NotePages.lock(NotePages.note("Secret", "locked text", "0", "0", 1));
		NotePages.note("Junk", "junk text", "0", "0", 1);
		AppRunner.click(NotePages.onPage(main, R.id.main_empty));
		NotePages.unlock(main, AppRunner.follow(main));
		assertEquals("Delete all notes in the trash can for ever?", NotePages.ok());
		assertEquals(0, notes.getDeletedCount());
		assertTrue(notes.hasNoteById(list) && notes.hasNoteById(memo));
	}

	private static boolean struck(View row) {
		TextView text = (TextView) row.findViewById(R.id.checklist_item_content);
		return (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}
}
