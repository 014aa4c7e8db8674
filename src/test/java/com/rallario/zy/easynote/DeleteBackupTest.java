/*
 * Makes two backups a minute apart, with one and then two notes, and deletes the top row of the
 * history list through its long-press menu and the confirmation dialog. The newer backup is the
 * one removed, so the single file left ends in -1.xml and the single row shows 1 notes.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.rallario.zy.easynote.helper.Const;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete a backup from the history list's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class DeleteBackupTest {

	@Test
	public void deleteBackup() {
		Activity history = Fixtures.openHistory(Fixtures.openSettings());
		Fixtures.note("a", "one", 1000, "00001");
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		Fixtures.note("b", "two", 2000, "00001");
		// A minute of looper time between the backups gives them different times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		assertEquals(2, AppRunner.rows(history, R.id.sdcard_backup_backup_list).size());

		// Row 0 is the newest backup, the one holding two notes.
		AppRunner.choose(((ListView) history.findViewById(R.id.sdcard_backup_backup_list)).getChildAt(0),
				"Delete");
		AppRunner.ok();
		String[] left = new File(Const.BACKUP_DIR).list();
		assertEquals(1, left.length);
		assertTrue(left[0], left[0].endsWith("-1.xml"));
		List<String> rows = AppRunner.rows(history, R.id.sdcard_backup_backup_list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).endsWith(" 1 notes"));
	}
}
