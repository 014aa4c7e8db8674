/*
 * Adds a note whose reminder and modified time are tomorrow at 15:05, and a backup file named with
 * the same time. The first tap on the 24-hour switch gives "03:05 PM" in the list, the editor and
 * the backup screen. A second tap gives " 15:05".
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.rallario.zy.easynote.helper.Const;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 24-hour switch sets the format of list, editor and backup times. */
@RunWith(RobolectricTestRunner.class)
public class Use24HourTest {

	private static boolean shows(Activity activity, String text) {
		// Matches on the text list's toString, so a hit can also fall in the "[", ", " or "]"
		// around the items.
		return texts(activity.getWindow().getDecorView()).toString().contains(text);
	}

	@Test
	public void use24Hour() throws Exception {
		Calendar at = Calendar.getInstance();
		// Tomorrow keeps the reminder in the future.
		at.add(Calendar.DAY_OF_YEAR, 1);
		at.set(Calendar.HOUR_OF_DAY, 15);
		at.set(Calendar.MINUTE, 5);
		Note note = new Note();
		// Both times are stored as millisecond strings.
		note.mReminderTime = note.mModifiedTime = at.getTimeInMillis() + "";
		NoteManager.getInstance().addNote(note);
		SettingsActivity settings = openSettings();
		new File(Const.BACKUP_DIR).mkdirs();
		// The file is empty, so the time the backup screen shows comes from the name
		// "easynote-<millis>-1.xml".
		new File(Const.BACKUP_DIR, "easynote-" + at.getTimeInMillis() + "-1.xml").createNewFile();

		tap(settings, R.id.settings_use_24hour);
		Activity main = launch();
		assertTrue(shows(main, "03:05 PM"));
		tapRow(list(main), 0);
		assertTrue(shows(next(), "03:05 PM"));
		tap(settings, R.id.settings_backup);
		assertTrue(shows(next(), "03:05 PM"));
		tap(settings, R.id.settings_use_24hour);
		// The leading space rules out a match inside a longer number.
		assertTrue(shows(launch(), " 15:05"));
	}
}
