/*
 * Makes a note with a reminder just after today's midnight and another on the 15th of next month,
 * opens the Calendar page from the sliding menu, and checks the month title, the has-note marks on
 * day cells and the list of a selected day's notes. Notes added from the page's Add popup must get
 * a reminder: an hour from now when today is selected, 9:00 on another chosen day. Vertical flings
 * on the CalendarFlipper move one month forward and back. The fields hold the flipper and its page
 * once the page shows, and the cell, tap and fling helpers read them.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.*;

import com.rallario.zy.easynote.customviews.*;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The Calendar page shows reminders by day and adds notes with a reminder. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {

	private CalendarFlipper mFlipper;
	private View mPage;

	@Test
	public void calendarPage() {
		Activity main = launch();
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.set(now.get(YEAR), now.get(MONTH), now.get(DATE), 0, 0, 0);
		day.set(MILLISECOND, 0);
		notes().setNoteReminder(note("Today", "Today"), day.getTimeInMillis() + 1);
		day.add(MONTH, 1);
		day.set(DATE, 15);
		notes().setNoteReminder(note("Later", "Later"), day.getTimeInMillis() + 1);
		click(main.findViewById(R.id.main_title));
		page(main, R.id.sliding_menu_calendar);
		mFlipper = (CalendarFlipper) main.findViewById(R.id.main_calendar_flipper);
		// The page view sits three levels above the flipper; its title and list are looked up from
		// there.
		mPage = (View) mFlipper.getParent().getParent().getParent();
		assertEquals(title(now), text(mPage, R.id.main_title_text));
		View today = cell(now, now.get(DATE));
		assertEquals(View.VISIBLE, shown(today, R.id.calendar_item_has_note));
		assertEquals("Today", texts(mPage.findViewById(R.id.main_listview)).get(0));
		// With today selected, the checklist's reminder is one hour from now, within 1000 ms.
		assertEquals(System.currentTimeMillis() + 3600000, add(main, R.id.add_popup_window_add_checklist), 1000);
		// Selecting a day of the next month empties the list, and today's cell keeps its today
		// background.
		tap(cell(now, 99));
		assertEquals(R.drawable.calendar_item_bg_today, background(today.findViewById(R.id.calendar_item_bg)));
		assertTrue(texts(mPage.findViewById(R.id.main_listview)).isEmpty());

		// An upward fling of 150 pixels shows the next month, whose title must then match day.
		fling(-150);
		assertEquals(title(day), text(mPage, R.id.main_title_text));
		View later = cell(day, 15);
		assertEquals(View.VISIBLE, shown(later, R.id.calendar_item_has_note));
		tap(later);
		assertEquals("Later", texts(mPage.findViewById(R.id.main_listview)).get(0));
		// day holds midnight of the 15th of next month, so the new note's reminder is 9:00 that
		// day: midnight plus 9 × 3600000 ms.
		assertEquals(day.getTimeInMillis() + 9 * 3600000, add(main, R.id.add_popup_window_add_note));
		fling(150);
		assertEquals(title(now), text(mPage, R.id.main_title_text));
	}

	private static String title(Calendar c) {
		return CalendarView.getMonthString(c.get(MONTH)) + " " + c.get(YEAR);
	}

	/** The grid cell of day date of c's month; 99 gives the last cell, a day of the next month. */
	private View cell(Calendar c, int date) {
		Calendar first = (Calendar) c.clone();
		first.set(DATE, 1);
		// Cells run Sunday first from index 0: for a month starting on Wednesday (DAY_OF_WEEK 4),
		// day 15 is 4 − 2 + 15 = 17, row 2, column 3; index 41 is the last of 42 cells.
		int index = date == 99 ? 41 : first.get(DAY_OF_WEEK) - 2 + date;
		return ((ViewGroup) mFlipper.getCurrentView()).getChildAt(index);
	}

	private void tap(View cell) {
		CalendarView grid = (CalendarView) mFlipper.getCurrentView();
		tapRow(grid, grid.indexOfChild(cell));
	}

	/** Swipes over the month grid by dy pixels (up is negative), slightly aslant like a finger. */
	private void fling(int dy) {
		long t = SystemClock.uptimeMillis();
		// Starting at 180 for an upward swipe and at 20 for a downward one keeps both ends of the
		// 150-pixel move between 20 and 180.
		int y = dy < 0 ? 180 : 20;
		mFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// A halfway point, 20 ms after the down and 10 pixels to the side, so the swipe is not a
		// single jump.
		mFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 110, y + dy / 2, 0));
		mFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, y + dy, 0));
		idle();
	}

	/** Adds a note from the page's Add popup; returns the time its reminder was stored and armed for. */
	private static long add(Activity main, int item) {
		Fixtures.add(main, item).get().finish();
		// getNextScheduledAlarm removes the alarm it returns from the shadow's list, unlike
		// peekNextScheduledAlarm.
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		String id = shadowOf(alarm.operation).getSavedIntent().getStringExtra("note_id");
		// The stored reminder must equal the armed alarm's time, so what the note shows and what
		// fires agree.
		assertEquals(alarm.triggerAtTime, notes().getReminderTime(id));
		return alarm.triggerAtTime;
	}
}
