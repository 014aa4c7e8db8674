package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.timepicker.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Issue 9 a: a reminder is set from the editor through the Time/Date dialog. */
@RunWith(RobolectricTestRunner.class)
public class SetReminderTest {

	@Test
	public void setReminder() {
		Activity main = launch();
		String id = Fixtures.note("Call mum", "Call mum");
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toEditor = nextStarted();
		EditNoteActivity editor = start(toEditor);
		click(editor.findViewById(R.id.edit_toolbar_reminder));
		Intent toDialog = nextStarted();
		SetReminderDialog dialog = start(toDialog);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datePicker);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker);
		time.setCurrentHour(7);
		time.setCurrentMinute(30);
		assertEquals(Arrays.asList(String.format("%tY.%<tm.%<td 07:30", c), "Time", "Date", "07", ":",
				"30", "Cancel", "Set"), texts(dialog.getWindow().getDecorView()));
		click(dialog.findViewById(R.id.setReminderSet));
		assertEquals(dialog.getString(R.string.toast_set_future_time), latestToast());
		assertFalse(dialog.isFinishing());

		c.add(Calendar.DATE, 2);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		click(dialog.findViewById(R.id.setReminderSet));
		assertTrue(dialog.isFinishing());
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 30);
		long stored = NoteManager.getInstance().getReminderTime(id);
		assertEquals(c.getTimeInMillis() / 60000, stored / 60000);
		ScheduledAlarm alarm = Fixtures.alarms().getNextScheduledAlarm();
		assertEquals(stored, alarm.triggerAtTime);
		assertEquals(Integer.parseInt(id), shadowOf(alarm.operation).getRequestCode());
		returnResult(editor, toDialog, dialog);
		assertEquals(4, editor.findViewById(R.id.edit_toolbar_reminder).getBackground().getLevel());
		editor.finish();
		returnResult(main, toEditor, editor);
		assertEquals(String.format("%tm.%<td 07:30", c),
				Fixtures.text(list.getChildAt(0), R.id.note_item_reminder_time));

		String archived = Fixtures.note("Old", "Old");
		NoteManager.getInstance().archiveNote(archived);
		editor = start(new Intent(main, EditNoteActivity.class)
				.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE").putExtra("note_id", archived));
		click(editor.findViewById(R.id.edit_toolbar_reminder));
		assertEquals(editor.getString(R.string.toast_set_reminder_for_archived), latestToast());
		assertNull(nextStarted());
	}
}
