/*
 * Picking a ringtone in Settings opens the system ringtone picker, and the picker's result is
 * delivered back to Settings. A reminder dialog started afterwards then holds that ringtone in
 * mRingtone, read by reflection. A picked uri shows as the item's secondary text. A null pick
 * leaves no ringtone and shows the silent label.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reminder ringtone is picked in the system picker and used by reminders. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRingtoneTest {

	/** Picks uri in the picker the item opens; returns what a reminder then sounds. */
	private static Ringtone pick(Activity settings, Uri uri, String noteId) throws Exception {
		tap(settings, R.id.settings_reminder_ringtone);
		Intent picker = nextStarted();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// Delivers the picker's result to Settings as if the user had chosen uri.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
		// A new reminder dialog is started after each pick, so it reads the setting just stored.
		Activity reminder = start(new Intent(settings, NoteReminderDialog.class)
				.putExtra("note_id", noteId));
		Field ringtone = NoteReminderDialog.class.getDeclaredField("mRingtone");
		ringtone.setAccessible(true);
		return (Ringtone) ringtone.get(reminder);
	}

	@Test
	public void ringtone() throws Exception {
		String noteId = note("", "text");
		SettingsActivity settings = openSettings();
		Uri uri = Uri.parse("content://media/internal/audio/media/7");
		// Registers the uri with the shadow player, with a 1000 ms duration and no preparation
		// delay, so that a ringtone can be built from it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, uri),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		View item = settings.findViewById(R.id.settings_reminder_ringtone);
		// The same title "7" appears on the ringtone and on the settings item.
		assertEquals("7", pick(settings, uri, noteId).getTitle(settings));
		assertEquals("7", text(item, R.id.settings_item_secondary));
		// A null pick means silent, so the dialog holds no ringtone.
		assertNull(pick(settings, null, noteId));
		assertEquals(settings.getString(R.string.text_ringtone_silent),
				text(item, R.id.settings_item_secondary));
	}
}
