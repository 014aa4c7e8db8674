package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 12c: restore all, from the detail screen and from the history list's menu. */
@RunWith(RobolectricTestRunner.class)
public class RestoreAllTest {

	@Test
	public void restoreAll() {
		SDBackupHistoryActivity history = BackupFlow.openHistory(BackupFlow.openSettings());
		NoteManager manager = new NoteManager(RuntimeEnvironment.getApplication());
		Note kept = BackupFlow.note("kept", "x", 1000, "1116");
		Note trashed = BackupFlow.note("trashed", "y", 2000, "0001");
		long remind = System.currentTimeMillis() + 86400000L;
		manager.setNoteReminder(kept.mId, remind);
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);

		manager.deleteNote(kept.mId);
		manager.moveToTrash(trashed.mId);
		backups.performItemClick(backups.getChildAt(0), 0, 0);
		Activity detail = AppRunner.follow(history);
		AppRunner.click(detail.findViewById(R.id.backup_detail_restore_all));
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog()
				.getButton(AlertDialog.BUTTON_POSITIVE));
		assertRestored(manager, remind);

		manager.deleteNote(BackupFlow.find(1000).mId);
		manager.moveToTrash(trashed.mId);
		BackupFlow.menuAndConfirm(backups, 0, 0);
		assertRestored(manager, remind);
	}

	private static void assertRestored(NoteManager manager, long remind) {
		Note note = BackupFlow.find(1000);
		assertEquals("kept x 6 1 1 1 " + remind, note.mTitle + " " + note.mContent + " "
				+ note.mColor + " " + note.mLocked + " " + note.mStarred + " " + note.mArchived
				+ " " + note.mReminderTime);
		assertFalse(manager.isDeleted(BackupFlow.find(2000).mId));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
		boolean armed = false;
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			armed |= alarm.getTriggerAtMs() == remind && note.mId.equals(
					shadowOf(alarm.operation).getSavedIntent().getStringExtra("note_id"));
		}
		assertTrue(armed);
	}
}
