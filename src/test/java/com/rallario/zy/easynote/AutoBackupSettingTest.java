/*
 * Drives the auto-backup switch on the settings screen on, off and on again, and checks the
 * repeating alarm each state leaves in the shadow alarm manager. It also checks the period row's
 * summary, its enabled state and its label colour. Last, it changes the period through the dialog
 * activity the row starts, hands that result back to settings, and expects a single alarm that
 * repeats daily.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Auto backup arms and cancels the repeating alarm; its period, greyed while auto
 * backup is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupSettingTest {

	@Test
	public void autoBackup() {
		SettingsActivity settings = openSettings();
		ShadowAlarmManager alarms = alarms();
		View period = settings.findViewById(R.id.settings_auto_backup_period);
		// The first tap turns auto backup on; with no period chosen yet, the alarm repeats every 7
		// days and the summary reads weekly.
		tap(settings, R.id.settings_auto_backup);
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
		assertEquals(settings.getString(R.string.text_auto_backup_weekly),
				text(period, R.id.settings_item_secondary));
		tap(settings, R.id.settings_auto_backup);
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(period.isEnabled());
		TextView label = (TextView) period.findViewById(R.id.settings_item_primary);
		// Kept so the third tap can show the label's colour changes once the row is enabled again.
		int greyed = label.getCurrentTextColor();

		tap(settings, R.id.settings_auto_backup);
		assertNotEquals(greyed, label.getCurrentTextColor());
		click(period);
		Intent request = nextStarted();
		Activity dialog = start(request);
		tap(dialog, R.id.set_auto_backup_period_daily);
		// Hands the dialog's result to settings, which then updates the summary and arms the alarm
		// anew.
		returnResult(settings, request, dialog);
		assertEquals(settings.getString(R.string.text_auto_backup_daily),
				text(period, R.id.settings_item_secondary));
		// Exactly one alarm shows the weekly alarm was replaced, not joined by a second.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
	}
}
