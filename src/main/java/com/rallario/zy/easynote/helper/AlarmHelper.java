/*
 * Schedules and cancels broadcasts through AlarmManager: a one-shot wake-up alarm per note that
 * reaches NoteReminderReceiver, and one repeating backup alarm that reaches SDBackupReceiver. Each
 * cancel method rebuilds a PendingIntent with the same receiver and request code as its set
 * method, which is how AlarmManager finds the alarm to drop.
 */
package com.rallario.zy.easynote.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.rallario.zy.easynote.MyApplication;
import com.rallario.zy.easynote.receivers.NoteReminderReceiver;
import com.rallario.zy.easynote.receivers.SDBackupReceiver;

import java.util.Calendar;

/**
 * Sets up the intents and pending intents for note reminders and the
 * automatic backup alarm.
 */

public class AlarmHelper {
	/**
	 * Read once when the class loads, so the application context must exist before the first call
	 * into this class.
	 */
	private static Context mContext = MyApplication.getContext();

	public static void setNoteReminder(int noteId, long timeMillis) {

		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(mContext, NoteReminderReceiver.class);
		// The note id serves as the request code, so each note owns its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the stored extra, and setting the same note again moves its
		// alarm to the new time instead of adding a second one.
		i.putExtra(Const.EXTRA_NOTE_ID, "" + noteId);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, noteId, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, timeMillis, pi);
		L.l("setNoteReminder", "SetReminder for " + noteId);
	}

	public static void cancelNoteReminder(int noteId) {
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// Extras play no part in PendingIntent matching, so this intent without the note id still
		// matches the one from setNoteReminder that used the same request code.
		Intent intent = new Intent(mContext, NoteReminderReceiver.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
				noteId, intent, 0);
		am.cancel(pendingIntent);
	}

	public static void setAutoBackup(String mode) {
		long interval = DateUtils.DAY_IN_MILLIS;

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// Any mode other than the weekly string keeps the daily interval, and mode must not be
		// null. Example: in daily mode at 15:00, today's noon has already passed, so the first run
		// is tomorrow at 12:00.
		if (mode.equals(Const.AUTO_BACKUP_PERIOD_WEEKLY)) {
			// Saturday 12:00, repeated every week
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			interval = DateUtils.WEEK_IN_MILLIS;
		}

		long noonTime = calendar.getTimeInMillis();
		// A noon that is not in the future is pushed on by one interval; in weekly mode a Saturday
		// noon that has passed becomes the following Saturday noon.
		long startTime = noonTime > System.currentTimeMillis() ? noonTime
				: noonTime + interval;

		Context context = MyApplication.getContext();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SDBackupReceiver.class);
		// Request code 0 and the same receiver are used here and in cancelAutoBackup, so calling
		// setAutoBackup again replaces the earlier schedule instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC does not wake the device, so a backup that falls due while it sleeps is delivered
		// when it next wakes.
		am.setRepeating(AlarmManager.RTC, startTime, interval, pi);

	}

	public static void cancelAutoBackup() {
		Context context = MyApplication.getContext();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SDBackupReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am.cancel(pi);
	}

}
