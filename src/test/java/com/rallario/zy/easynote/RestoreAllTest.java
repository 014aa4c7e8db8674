package com.rallario.zy.easynote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Issue 12c: restore all, from the detail screen and from the history list's menu. */
@RunWith(RobolectricTestRunner.class)
public class RestoreAllTest {

	@Test
	public void restoreAll() {
		Activity history = BackupFlow.openHistory(BackupFlow.openSettings());
		NoteManager manager = BackupFlow.manager();
		Note kept = BackupFlow.note("kept", "x", 1000, "1116");
		Note trashed = BackupFlow.note("trashed", "y", 2000, "0001");
		long remind = System.currentTimeMillis() + 86400000L;
		manager.setNoteReminder(kept.mId, remind);
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);

		for (int way = 0; way < 2; way++) {
			manager.deleteNote(BackupFlow.find(1000).split(":")[0]);
			manager.moveToTrash(trashed.mId);
			if (way == 0) {
				backups.performItemClick(backups.getChildAt(0), 0, 0);
				Activity detail = AppRunner.follow(history);
				AppRunner.click(detail.findViewById(R.id.backup_detail_restore_all));
				BackupFlow.confirm();
			} else {
				BackupFlow.menuAndConfirm(backups, 0, 0);
			}
			String id = BackupFlow.find(1000).split(":")[0];
			assertEquals(id + ": kept x 6 1 1 1", BackupFlow.find(1000));
			assertEquals(remind, manager.getReminderTime(id));
			assertFalse(manager.isDeleted(trashed.mId));
			boolean armed = false;
			for (ScheduledAlarm alarm : shadowOf(BackupFlow.alarms()).getScheduledAlarms()) {
				armed |= alarm.getTriggerAtMs() == remind && id.equals(
						shadowOf(alarm.operation).getSavedIntent().getStringExtra("note_id"));
			}
			assertTrue(armed);
		}
	}
}
