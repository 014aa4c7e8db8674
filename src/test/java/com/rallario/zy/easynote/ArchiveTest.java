package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.rallario.zy.easynote.helper.AlarmHelper;

/** Issue 7 b: archive from the list and the editor; the Archive page unarchives and deletes. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

	@Test
	public void archiveAndArchivePage() {
		Activity main = AppRunner.launch();
		NoteManager notes = NoteManager.getInstance();
		String plain = NotePages.note("Plain", "plain text", "0", "0", 0);
		String soon = NotePages.note("Soon", "has a reminder", "0", "0", 0);
		String edited = NotePages.note("Edited", "archived in the editor", "0", "0", 0);
		long reminder = System.currentTimeMillis() + 3600000L;
		notes.setNoteReminder(soon, reminder);
		AlarmHelper.setNoteReminder(Integer.parseInt(soon), reminder);
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		NotePages.choose(main, "Plain", "Archive");
		assertTrue(notes.isArchived(plain));
		NotePages.choose(main, "Soon", "Archive");
		assertEquals("Archive this note?", NotePages.ok());
		assertTrue(notes.isArchived(soon));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		Activity editor = NotePages.open(main, NotePages.list(main), "Edited");
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_more));
		AppRunner.click(AppRunner.latestPopup().getContentView().findViewById(R.id.edit_more_popup_archive));
		NotePages.back(editor);
		assertTrue(notes.isArchived(edited));
		assertEquals(Arrays.asList(), NotePages.titles(main));

		NotePages.page(main, R.id.sliding_menu_archive);
		assertEquals(Arrays.asList("Edited", "Soon", "Plain"), NotePages.titles(main));
		assertEquals(Arrays.asList("Unarchive", "Delete"), NotePages.menu(main, "Plain"));
		NotePages.choose(main, "Plain", "Unarchive");
		NotePages.choose(main, "Soon", "Delete");
		NotePages.ok();
		assertTrue(notes.isDeleted(soon));
		assertEquals(Arrays.asList("Edited"), NotePages.titles(main));
		NotePages.page(main, R.id.sliding_menu_main);
		assertEquals(Arrays.asList("Plain"), NotePages.titles(main));
	}
}
