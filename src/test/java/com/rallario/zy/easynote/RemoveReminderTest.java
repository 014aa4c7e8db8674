/*
 * Gives a note a reminder, both in its stored record and as a scheduled alarm, so the list row
 * shows its time. The reminder button in the editor opens the reminder dialog. Its remove button
 * asks for confirmation first and cancels the alarm only after OK. Passing the result back to the
 * editor updates the button, and the row hides its time.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rallario.zy.easynote.helper.AlarmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reminder dialog removes a reminder after a confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class RemoveReminderTest {

	@Test
	public void removeReminder() {
		Activity main = launch();
		String id = note("Dentist", "Dentist");
		long time = System.currentTimeMillis() + 86400000L;
		// The record and the alarm are both set, so the row shows the time and exactly one alarm
		// is scheduled.
		notes().setNoteReminder(id, time);
		AlarmHelper.setNoteReminder(Integer.parseInt(id), time);
		idle();
		ListView list = list(main);
		assertEquals(View.VISIBLE, shown(list.getChildAt(0), R.id.note_item_reminder_time));
		tapRow(list, 0);
		EditNoteActivity editor = next();
		click(editor.findViewById(R.id.edit_toolbar_reminder));
		Intent toDialog = nextStarted();
		SetReminderDialog dialog = start(toDialog);
		click(dialog.findViewById(R.id.setReminderRemove));
		// Remove alone still leaves the alarm scheduled until the confirm dialog is accepted.
		assertEquals(1, alarms().getScheduledAlarms().size());
		ok();
		assertTrue(dialog.isFinishing());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		returnResult(editor, toDialog, dialog);
		// After the result comes back, the reminder button's background is at level 3.
		assertEquals(3, editor.findViewById(R.id.edit_toolbar_reminder).getBackground().getLevel());
		assertEquals(View.GONE, shown(list.getChildAt(0), R.id.note_item_reminder_time));
	}
}
