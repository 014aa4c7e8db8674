package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Issue 9 c: a reminder's alarm opens the reminder dialog and plays the chosen ringtone. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFiresTest {

	@Test
	public void reminderFires() {
		Activity main = launch();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, sound), new ShadowMediaPlayer.MediaInfo());
		((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		PrefsHelper.putString("pref_string_reminder_ringtone", sound.toString());
		NoteReminderDialog dialog = fire(Fixtures.note("Shop", "[easynote-checklist][easynote-checklist-item]Eggs"
				+ "[/easynote-checklist-item][easynote-checklist-item][easynote-checklist-item-checked]Milk"
				+ "[/easynote-checklist-item][/easynote-checklist]"));
		assertEquals(Arrays.asList("Shop", "Eggs", "Milk", "Close", "Detail"), texts(dialog.getWindow().getDecorView()));
		ListView items = (ListView) dialog.findViewById(R.id.note_reminder_listview);
		TextView milk = (TextView) items.getChildAt(1).findViewById(R.id.checklist_item_content);
		assertTrue((milk.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(players.get(0).isPlaying());
		click(dialog.findViewById(R.id.noteReminderDialogClose));
		assertTrue(dialog.isFinishing());
		assertFalse(players.get(0).isPlaying());

		PrefsHelper.putString("pref_string_reminder_ringtone", "EASYNOTE_REMINDER_RINGTONE_SILENT");
		PrefsFactory.setAppPassword(AESEncrypt.getEncryptedBase64String("1234"));
		String locked = Fixtures.note("Bank", "PIN 9876");
		NoteManager.getInstance().lockNote(locked);
		dialog = fire(locked);
		assertEquals(Arrays.asList("Bank", dialog.getString(R.string.text_note_locked), "Close", "Detail"),
				texts(dialog.getWindow().getDecorView()));
		assertEquals(1, players.size());
		click(dialog.findViewById(R.id.noteReminderDialogDetail));
		Intent toVerify = nextStarted();
		Activity verify = start(toVerify);
		((EditText) verify.findViewById(R.id.verify_password_edit)).setText("1234");
		click(verify.findViewById(R.id.verify_password_ok));
		returnResult(dialog, toVerify, verify);
		Intent toNote = nextStarted();
		assertEquals(EditNoteActivity.class.getName(), toNote.getComponent().getClassName());
		assertEquals(locked, toNote.getStringExtra("note_id"));

		String trashed = Fixtures.note("Trashed", "Trashed");
		NoteManager.getInstance().moveToTrash(trashed);
		String deleted = Fixtures.note("Deleted", "Deleted");
		NoteManager.getInstance().deleteNote(deleted);
		assertNull(fire(trashed));
		assertNull(fire(deleted));
	}

	/** Arms the note's alarm, lets it go off and starts the activity it asks for, if any. */
	private static NoteReminderDialog fire(String id) {
		AlarmHelper.setNoteReminder(Integer.parseInt(id), System.currentTimeMillis() + 60000);
		Fixtures.alarms().fireAlarm(Fixtures.alarms().peekNextScheduledAlarm());
		idle();
		Intent started = nextStarted();
		return started == null ? null : (NoteReminderDialog) start(started);
	}
}
