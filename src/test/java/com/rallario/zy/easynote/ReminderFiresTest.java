/*
 * Fires reminder alarms through the shadow alarm manager and drives the dialog they start. For a
 * checklist note, the dialog lists the title, items and buttons, strikes the checked item, plays
 * the chosen ringtone and stops it on Close. With the silent setting, a locked note's dialog shows
 * the locked text in full height, plays nothing and opens the editor through unlock. Trashed and
 * deleted notes start nothing.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.media.*;
import android.net.Uri;
import android.widget.*;

import com.rallario.zy.easynote.helper.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A reminder's alarm opens the reminder dialog and plays the chosen ringtone;
 * a locked note's text shows whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderFiresTest {

	@Test
	public void reminderFires() {
		Activity main = launch();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created is recorded, so index 0 is the player the first reminder uses.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// The ringtone's data source is registered with the shadow player so that it can be
		// played, and the ring stream is set to a non-zero volume.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, sound), new ShadowMediaPlayer.MediaInfo());
		((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		PrefsHelper.putString("pref_string_reminder_ringtone", sound.toString());
		NoteReminderDialog dialog = fire(note("Shop", SHOP));
		assertEquals(Arrays.asList("Shop", "Eggs", "Milk", "Close", "Detail"), texts(dialog.getWindow().getDecorView()));
		ListView items = (ListView) dialog.findViewById(R.id.note_reminder_listview);
		// Row 1, the checked "Milk" item, is struck through.
		assertTrue(struck(items.getChildAt(1).findViewById(R.id.checklist_item_content)));
		assertTrue(players.get(0).isPlaying());
		click(dialog.findViewById(R.id.noteReminderDialogClose));
		assertTrue(dialog.isFinishing());
		assertFalse(players.get(0).isPlaying());

		// The silent setting is chosen, so the next reminder creates no player, which the size
		// check of 1 proves.
		PrefsHelper.putString("pref_string_reminder_ringtone", "EASYNOTE_REMINDER_RINGTONE_SILENT");
		String locked = note("Bank", "PIN 9876");
		lock(locked);
		dialog = fire(locked);
		assertEquals(Arrays.asList("Bank", dialog.getString(R.string.text_note_locked), "Close", "Detail"),
				texts(dialog.getWindow().getDecorView()));
		TextView content = (TextView) dialog.findViewById(R.id.note_reminder_content);
		// The content view is at least as tall as its laid-out text, so the locked message is not
		// cut off.
		assertTrue(content.getHeight() >= content.getLayout().getHeight());
		assertEquals(1, players.size());
		click(dialog.findViewById(R.id.noteReminderDialogDetail));
		unlock(dialog, next());
		assertEquals(locked, started(EditNoteActivity.class).getStringExtra("note_id"));

		String trashed = note("Trashed", "Trashed");
		notes().moveToTrash(trashed);
		String deleted = note("Deleted", "Deleted");
		notes().deleteNote(deleted);
		assertNull(fire(trashed));
		// fire returns null when nothing was started, so these assert that trashed and deleted
		// notes open no dialog.
		assertNull(fire(deleted));
	}

	/** Arms the note's alarm, lets it go off and starts the activity it asks for, if any. */
	private static NoteReminderDialog fire(String id) {
		// The note id, parsed as an int, keys the alarm one minute ahead. Firing the next
		// scheduled alarm assumes this one is next.
		AlarmHelper.setNoteReminder(Integer.parseInt(id), System.currentTimeMillis() + 60000);
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
		Intent started = nextStarted();
		return started == null ? null : (NoteReminderDialog) start(started);
	}
}
