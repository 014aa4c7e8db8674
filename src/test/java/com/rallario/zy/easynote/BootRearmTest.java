package com.rallario.zy.easynote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rallario.zy.easynote.helper.PrefsHelper;
import com.rallario.zy.easynote.receivers.SDBackupReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Issue 9 d: after a reboot the reminders still to come and the auto backup are armed again. */
@RunWith(RobolectricTestRunner.class)
public class BootRearmTest {

	@Test
	public void bootRearms() {
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		String future = Fixtures.note("Future", "Future");
		NoteManager.getInstance().setNoteReminder(future, now + 3600000);
		String past = Fixtures.note("Past", "Past");
		NoteManager.getInstance().setNoteReminder(past, now - 3600000);
		PrefsHelper.putBoolean("auto_backup", true);
		PrefsHelper.setLong("last_auto_sdbackup", now - 8 * 86400000L);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRunner.idle();
		List<ScheduledAlarm> alarms = Fixtures.alarms().getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(SDBackupReceiver.class.getName())) {
				assertEquals(7 * 86400000L, alarm.interval);
			} else {
				assertEquals(future, intent.getStringExtra("note_id"));
				assertEquals(Integer.parseInt(future), shadowOf(alarm.operation).getRequestCode());
				assertEquals(now + 3600000, alarm.triggerAtTime);
			}
		}
		assertTrue(backupSent(app));

		PrefsHelper.setLong("last_auto_sdbackup", now);
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRunner.idle();
		assertFalse(backupSent(app));
	}

	private static boolean backupSent(Application app) {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (sent.getComponent() != null
					&& sent.getComponent().getClassName().equals(SDBackupReceiver.class.getName())) {
				return true;
			}
		}
		return false;
	}
}
