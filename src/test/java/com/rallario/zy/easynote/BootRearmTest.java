/*
 * Sets up a reminder an hour ahead, one an hour past, and auto backup on with its last run eight
 * days ago, then broadcasts BOOT_COMPLETED. The shadow alarm manager must then hold one weekly
 * backup alarm and one reminder alarm, for the future note only. The boot helper also reports
 * whether a broadcast to the backup receiver went out; once the last run is set to now, a second
 * boot must send none.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rallario.zy.easynote.helper.PrefsHelper;
import com.rallario.zy.easynote.receivers.SDBackupReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** After a reboot the reminders still to come and the auto backup are armed again. */
@RunWith(RobolectricTestRunner.class)
public class BootRearmTest {

	@Test
	public void bootRearms() {
		long now = System.currentTimeMillis();
		String future = note("Future", "Future");
		notes().setNoteReminder(future, now + 3600000);
		notes().setNoteReminder(note("Past", "Past"), now - 3600000);
		PrefsHelper.putBoolean("auto_backup", true);
		PrefsHelper.setLong("last_auto_sdbackup", now - 8 * 86400000L);
		assertTrue(boot());
		// The past reminder is not armed again, so only the backup alarm and the future reminder
		// remain.
		assertEquals(2, alarms().getScheduledAlarms().size());
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(SDBackupReceiver.class.getName())) {
				assertEquals(7 * 86400000L, alarm.interval);
			} else {
				assertEquals(future, intent.getStringExtra("note_id"));
				// The reminder's request code equals the note id parsed as an int.
				assertEquals(Integer.parseInt(future), shadowOf(alarm.operation).getRequestCode());
				assertEquals(now + 3600000, alarm.triggerAtTime);
			}
		}
		PrefsHelper.setLong("last_auto_sdbackup", now);
		// Clearing the recorded broadcasts keeps the first boot's backup broadcast from counting
		// for the second.
		shadowOf(app()).clearBroadcastIntents();
		assertFalse(boot());
	}

	/** Sends BOOT_COMPLETED as the system does; tells whether a backup was started. */
	private static boolean boot() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRunner.idle();
		// Only broadcasts with an explicit component naming SDBackupReceiver count; the
		// BOOT_COMPLETED intent sent above has no component.
		return shadowOf(app()).getBroadcastIntents().stream().anyMatch(sent -> sent.getComponent() != null
				&& sent.getComponent().getClassName().equals(SDBackupReceiver.class.getName()));
	}
}
