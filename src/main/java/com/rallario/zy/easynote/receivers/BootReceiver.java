/*
 * On receiving its broadcast, re-arms note reminder alarms and checks the automatic backup. For
 * every note whose reminder_time is still in the future, it sets an RTC alarm whose PendingIntent
 * carries note_id to NoteReminderReceiver. setAutoBackup then runs.
 */
package com.rallario.zy.easynote.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.rallario.zy.easynote.NoteManager;
import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsHelper;

public class BootReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// set notes alarm
		String[] columns = new String[] { "_id", "reminder_time" };
		Cursor cursor = new NoteManager(context).getNoteReminderCursor(
				columns, null);
		while (cursor.moveToNext()) {
			long time = cursor.getLong(cursor
					.getColumnIndex("reminder_time"));
			String noteid = cursor.getString(cursor
					.getColumnIndex("_id"));
			if (time > System.currentTimeMillis()) {
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent reminderIntent = new Intent(context,
						NoteReminderReceiver.class);
				reminderIntent.putExtra("note_id", noteid);
				// The note id is the request code, which keeps each note's PendingIntent distinct.
				// A non-numeric id makes parseInt throw.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, Integer.parseInt(noteid), reminderIntent, 0);
				// An RTC alarm does not wake the device; it is delivered once the device is awake.
				am.set(AlarmManager.RTC, time, pendingIntent);
			}
		}
		cursor.close();

		setAutoBackup(context);
	}

	/**
	 * Runs only when auto_backup is on. If more than one period has passed since
	 * last_auto_sdbackup, which defaults to 0 when no backup was ever made, it broadcasts to
	 * SDBackupReceiver at once. It then re-arms the schedule through AlarmHelper. A weekly period
	 * is 7 × 86,400,000 = 604,800,000 ms.
	 */
	private void setAutoBackup(Context context) {
		boolean autoBackup = PrefsHelper.getBoolean(
				"auto_backup", false);
		if (autoBackup) {
			long currMillis = System.currentTimeMillis();
			long backupMillis = PrefsHelper.getLong(
					"last_auto_sdbackup", 0);
			long aDay = 24 * 60 * 60 * 1000l;
			long diff = currMillis - backupMillis;

			String backupPeriod = PrefsHelper.getString(
					"auto_sdbackup_period",
					Const.AUTO_BACKUP_PERIOD_WEEKLY);
			long interval = backupPeriod.equals(Const.AUTO_BACKUP_PERIOD_WEEKLY) ? aDay * 7
					: aDay;
			if (diff > interval) {
				Intent intent = new Intent(context, SDBackupReceiver.class);
				context.sendBroadcast(intent);
			}
			AlarmHelper.setAutoBackup(backupPeriod);
		}
	}

}
