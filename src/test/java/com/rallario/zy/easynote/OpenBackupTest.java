package com.rallario.zy.easynote;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12b: open a backup, view its notes, restore one. */
@RunWith(RobolectricTestRunner.class)
public class OpenBackupTest {

	@Test
	public void openBackup() {
		Activity history = BackupFlow.openHistory(BackupFlow.openSettings());
		BackupFlow.note("secret", "hidden text", 1000, "1001");
		Note shop = BackupFlow.note("shop", "[easynote-checklist][easynote-checklist-item]"
				+ "[easynote-checklist-item-checked]Milk[/easynote-checklist-item]"
				+ "[easynote-checklist-item]Eggs[/easynote-checklist-item][/easynote-checklist]",
				2000, "0001");
		PrefsFactory.setAppPassword(AESEncrypt.getEncryptedBase64String("1234"));
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);
		backups.performItemClick(backups.getChildAt(0), 0, 0);
		Activity detail = AppRunner.follow(history);

		List<String> rows = BackupFlow.rows(detail, R.id.backup_detail_listview);
		assertTrue(rows.get(0).startsWith("shop "));
		assertEquals("secret hidden text", rows.get(1));
		ListView notes = (ListView) detail.findViewById(R.id.backup_detail_listview);
		for (int i = 0; i < 2; i++) {
			View row = notes.getChildAt(i);
			assertEquals(i == 1, row.findViewById(R.id.backup_detail_lock).isShown());
			assertEquals(i == 0, row.findViewById(R.id.backup_detail_checklist).isShown());
		}

		notes.performItemClick(notes.getChildAt(0), 0, 0);
		Activity note = AppRunner.follow(detail);
		assertEquals(Arrays.asList("Milk", "Eggs"),
				BackupFlow.rows(note, R.id.backup_note_listview));
		AppRunner.click(note.findViewById(R.id.backup_note_restore));
		assertEquals("This note already exists", AppRunner.latestToast());
		BackupFlow.manager().deleteNote(shop.mId);
		AppRunner.click(note.findViewById(R.id.backup_note_restore));
		assertEquals("Note restored", AppRunner.latestToast());
		assertTrue(BackupFlow.find(2000).endsWith(": shop " + shop.mContent + " 1 0 0 0"));

		notes.performItemClick(notes.getChildAt(1), 1, 1);
		Intent verify = AppRunner.nextStarted();
		Activity dialog = AppRunner.start(verify);
		((EditText) dialog.findViewById(R.id.verify_password_edit)).setText("1234");
		AppRunner.click(dialog.findViewById(R.id.verify_password_ok));
		AppRunner.returnResult(detail, verify, dialog);
		note = AppRunner.follow(detail);
		assertTrue(AppRunner.texts(note.getWindow().getDecorView()).contains("hidden text"));
	}
}
