/*
 * Opens a note's editor, taps the reminder button and drives the Time/Date dialog it starts. A
 * time of 07:30 yesterday gives a toast and the dialog stays open. Moving the date to tomorrow
 * closes the dialog and schedules an alarm at that minute, with the note id as request code. The
 * same time is saved as the note's reminder and appears in the list row. For an archived note, the
 * button gives a toast and starts nothing.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.*;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.timepicker.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** A reminder is set from the editor through the Time/Date dialog. */
@RunWith(RobolectricTestRunner.class)
public class SetReminderTest {

	@Test
	public void setReminder() {
		Activity main = launch();
		String id = note("Call mum", "Call mum");
		ListView list = list(main);
		tapRow(list, 0);
		EditNoteActivity editor = next();
		click(editor.findViewById(R.id.edit_toolbar_reminder));
		Intent toDialog = nextStarted();
		SetReminderDialog dialog = start(toDialog);
		// The indicator's first child holds the tabs; clicking its second child turns the pager to
		// page 1.
		click(((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1));
		assertEquals(1, ((ViewPager) dialog.findViewById(R.id.set_reminder_viewpager)).getCurrentItem());
		Calendar c = Calendar.getInstance();
		// One day back makes 07:30 a past time whatever the current hour is.
		c.add(DATE, -1);
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datePicker);
		date.updateDate(c.get(YEAR), c.get(MONTH), c.get(DATE));
		((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(7);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(30);
		// Texts come in view-tree order; the header uses year.month.day with two-digit month and
		// day, all taken from c.
		assertEquals(Arrays.asList(String.format("%tY.%<tm.%<td 07:30", c), "Time", "Date", "07", ":", "30",
				"Cancel", "Set"), texts(dialog.getWindow().getDecorView()));
		click(dialog.findViewById(R.id.setReminderSet));
		assertEquals(dialog.getString(R.string.toast_set_future_time), latestToast());
		assertFalse(dialog.isFinishing());

		// Adding 2 to yesterday gives tomorrow.
		c.add(DATE, 2);
		date.updateDate(c.get(YEAR), c.get(MONTH), c.get(DATE));
		click(dialog.findViewById(R.id.setReminderSet));
		assertTrue(dialog.isFinishing());
		// set leaves c's seconds and milliseconds as they were, so the next check compares whole
		// minutes (ms / 60000) only.
		c.set(c.get(YEAR), c.get(MONTH), c.get(DATE), 7, 30);
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(c.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
		assertEquals(alarm.triggerAtTime, notes().getReminderTime(id));
		// The request code is the note id parsed as an int, so this passes only while ids are
		// numeric strings.
		assertEquals(Integer.parseInt(id), shadowOf(alarm.operation).getRequestCode());
		returnResult(editor, toDialog, dialog);
		// The button's background level changes once the dialog's result reaches the editor.
		assertEquals(4, editor.findViewById(R.id.edit_toolbar_reminder).getBackground().getLevel());
		// The row shows month.day and the time, without a year.
		assertEquals(String.format("%tm.%<td 07:30", c), text(list.getChildAt(0), R.id.note_item_reminder_time));

		String archived = note("Old", "Old");
		notes().archiveNote(archived);
		// The archived note is opened directly with the two extras the editor reads: ACTION_TYPE
		// and note_id.
		editor = start(new Intent(main, EditNoteActivity.class).putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE")
				.putExtra("note_id", archived));
		click(editor.findViewById(R.id.edit_toolbar_reminder));
		assertEquals(editor.getString(R.string.toast_set_reminder_for_archived), latestToast());
		assertNull(nextStarted());
	}
}
