/*
 * Turns auto backup on from settings, fires the armed alarm's pending intent and waits for the
 * backup to record its time, then checks the one file it wrote. It then deletes the backed-up note
 * and restores it from the history list, so the restored note must match the one the fixture made.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The automatic backup, and a restore from it. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

	@Test
	public void autoBackup() throws Exception {
		Activity settings = Fixtures.openSettings();
		String note = Fixtures.note("a", "one", 1000, "01102");
		AppRunner.click(settings.findViewById(R.id.settings_auto_backup));
		// Sending the alarm's PendingIntent starts the backup as the alarm going off would.
		AppRunner.alarms().getNextScheduledAlarm().operation.send();
		// The backup may finish later, so this polls up to 100 times with 50 ms sleeps, about five
		// seconds, idling the main looper each round until the last-backup time is set.
		for (int i = 0; i < 100 && PrefsHelper.getLong("last_auto_sdbackup", 0) == 0; i++) {
			Thread.sleep(50);
			AppRunner.idle();
		}
		assertTrue(PrefsHelper.getLong("last_auto_sdbackup", 0) > 0);
		String[] files = new File(Const.BACKUP_DIR).list();
		assertEquals(1, files.length);
		assertTrue(files[0], files[0].matches("autoeasynote-\\d+-1\\.xml"));

		Fixtures.notes().deleteNote(note);
		Activity history = Fixtures.openHistory(settings);
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);
		assertTrue(AppRunner.rows(history, R.id.sdcard_backup_backup_list).get(0)
				.endsWith(" (auto) 1 notes"));
		AppRunner.choose(backups.getChildAt(0), "Restore all");
		AppRunner.ok();
		// The flags 01102 gave lock 0, star 1, archive 1, deleted 0 and colour 2, which find
		// prints as "a one 2 0 1 1".
		assertTrue(Fixtures.find(1000).endsWith(": a one 2 0 1 1"));
	}
}
