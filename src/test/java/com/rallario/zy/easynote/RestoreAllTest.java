/*
 * Backs up two notes from the history screen and then restores them by two routes: the detail
 * screen's Restore all button, and the "Restore all" entry of the backup row's menu. Before each
 * restore, one note is deleted and the other is moved to the trash. Afterwards the deleted note is
 * found again by its time of 1000, with the same fields and reminder. The trashed note is back out
 * of the trash, and an alarm is scheduled for that reminder and note id.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Restore all, from the detail screen and from the history list's menu. */
@RunWith(RobolectricTestRunner.class)
public class RestoreAllTest {

	@Test
	public void restoreAll() {
		Activity history = Fixtures.openHistory(Fixtures.openSettings());
		NoteManager manager = Fixtures.notes();
		String kept = Fixtures.note("kept", "x", 1000, "11106");
		String trashed = Fixtures.note("trashed", "y", 2000, "00001");
		// 86,400,000 ms is one day, so the reminder is still in the future when it is restored and
		// its alarm is set again.
		long remind = System.currentTimeMillis() + 86400000L;
		manager.setNoteReminder(kept, remind);
		// The backup is taken after the reminder is set, so the backup holds it.
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		ListView backups = (ListView) history.findViewById(R.id.sdcard_backup_backup_list);

		for (int way = 0; way < 2; way++) {
			// find returns "id: …" for the note with that time, and the part before the colon is
			// its id; deleting it outright forces the restore to add it again.
			manager.deleteNote(Fixtures.find(1000).split(":")[0]);
			manager.moveToTrash(trashed);
			if (way == 0) {
				AppRunner.tapRow(backups, 0);
				Activity detail = AppRunner.follow(history);
				AppRunner.click(detail.findViewById(R.id.backup_detail_restore_all));
				AppRunner.ok();
			} else {
				AppRunner.choose(backups.getChildAt(0), "Restore all");
				AppRunner.ok();
			}
			// The id is read again, since the restored note is looked up afresh.
			String id = Fixtures.find(1000).split(":")[0];
			assertEquals(id + ": kept x 6 1 1 1", Fixtures.find(1000));
			assertEquals(remind, manager.getReminderTime(id));
			assertFalse(manager.isDeleted(trashed));
			// Other alarms may be scheduled, so any one alarm with both the reminder time and this
			// note_id extra is enough.
			boolean armed = false;
			for (ScheduledAlarm alarm : AppRunner.alarms().getScheduledAlarms()) {
				armed |= alarm.getTriggerAtMs() == remind && id.equals(
						shadowOf(alarm.operation).getSavedIntent().getStringExtra("note_id"));
			}
			assertTrue(armed);
		}
	}
}
