/*
 * Backs up two notes, a plain one and a checklist, from the history screen, with a password set,
 * and opens the backup. Its detail list shows the lock icon only on the second row and the
 * checklist icon only on the first. The checklist note's items show, and restoring it is refused
 * while it exists and accepted after it is deleted. The stored record then keeps the checklist
 * markup as it was. The other note opens only after unlocking.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Open a backup, view its notes, restore one. */
@RunWith(RobolectricTestRunner.class)
public class OpenBackupTest {

	@Test
	public void openBackup() {
		Activity history = Fixtures.openHistory(Fixtures.openSettings());
		Fixtures.note("secret", "hidden text", 1000, "10001");
		String list = "[easynote-checklist][easynote-checklist-item]"
				+ "[easynote-checklist-item-checked]Milk[/easynote-checklist-item]"
				+ "[easynote-checklist-item]Eggs[/easynote-checklist-item][/easynote-checklist]";
		String shop = Fixtures.note("shop", list, 2000, "00001");
		// The password is set after the notes are stored but before the backup is taken.
		Fixtures.password("1234", false);
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);
		AppRunner.tapRow(backups, 0);
		Activity detail = AppRunner.follow(history);

		List<String> rows = AppRunner.rows(detail, R.id.backup_detail_listview);
		// Each row reads as its title and text joined by a space, and the checklist row is checked
		// only by its start.
		assertTrue(rows.get(0).startsWith("shop "));
		assertEquals("secret hidden text", rows.get(1));
		ListView notes = (ListView) detail.findViewById(R.id.backup_detail_listview);
		for (int i = 0; i < 2; i++) {
			View row = notes.getChildAt(i);
			// Only row 1 shows the lock, and only row 0 shows the checklist icon.
			assertEquals(i == 1, row.findViewById(R.id.backup_detail_lock).isShown());
			assertEquals(i == 0, row.findViewById(R.id.backup_detail_checklist).isShown());
		}

		AppRunner.tapRow(notes, 0);
		Activity note = AppRunner.follow(detail);
		assertEquals(Arrays.asList("Milk", "Eggs"),
				AppRunner.rows(note, R.id.backup_note_listview));
		AppRunner.click(note.findViewById(R.id.backup_note_restore));
		// The restore is refused while "shop" is still stored.
		assertEquals("This note already exists", AppRunner.latestToast());
		Fixtures.notes().deleteNote(shop);
		AppRunner.click(note.findViewById(R.id.backup_note_restore));
		assertEquals("Note restored", AppRunner.latestToast());
		// The record stored at time 2000 is found again, and its content is the original checklist
		// markup unchanged.
		assertTrue(Fixtures.find(2000).endsWith(": shop " + list + " 1 0 0 0"));

		AppRunner.tapRow(notes, 1);
		Fixtures.unlock(detail, AppRunner.next());
		note = AppRunner.follow(detail);
		assertTrue(AppRunner.texts(note.getWindow().getDecorView()).contains("hidden text"));
	}
}
