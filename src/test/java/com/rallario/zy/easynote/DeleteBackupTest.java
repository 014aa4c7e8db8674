package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.rallario.zy.easynote.helper.Const;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12d: delete a backup from the history list's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class DeleteBackupTest {

	@Test
	public void deleteBackup() {
		SDBackupHistoryActivity history = BackupFlow.openHistory(BackupFlow.openSettings());
		BackupFlow.note("a", "one", 1000, "0001");
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		BackupFlow.note("b", "two", 2000, "0001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);
		assertEquals(2, BackupFlow.rows(backups).size());

		BackupFlow.menuAndConfirm(backups, 0, 1);
		String[] left = new File(Const.BACKUP_DIR).list();
		assertEquals(1, left.length);
		assertTrue(left[0], left[0].endsWith("-1.xml"));
		assertEquals(1, BackupFlow.rows(backups).size());
		assertTrue(BackupFlow.rows(backups).get(0).endsWith(" 1 notes"));
	}
}
