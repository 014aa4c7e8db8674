package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rallario.zy.easynote.customviews.CalendarFlipper;
import com.rallario.zy.easynote.customviews.CalendarView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Issue 9 e: the Calendar page shows reminders by day and adds notes with a reminder. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {

	private CalendarFlipper mFlipper;
	private View mPage;

	@Test
	public void calendarPage() {
		Activity main = launch();
		Calendar day = Calendar.getInstance();
		Calendar now = (Calendar) day.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		NoteManager.getInstance().setNoteReminder(Fixtures.note("Today", "Today"), day.getTimeInMillis() + 1);
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DATE, 15);
		NoteManager.getInstance().setNoteReminder(Fixtures.note("Later", "Later"), day.getTimeInMillis() + 1);
		click(main.findViewById(R.id.main_title));
		click(main.findViewById(R.id.sliding_menu_calendar));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		mFlipper = (CalendarFlipper) main.findViewById(R.id.main_calendar_flipper);
		mPage = (View) mFlipper.getParent().getParent().getParent();
		assertEquals(title(now), Fixtures.text(mPage, R.id.main_title_text));
		View today = cell(now, now.get(Calendar.DATE));
		assertEquals(View.VISIBLE, today.findViewById(R.id.calendar_item_has_note).getVisibility());
		assertEquals("Today", texts(mPage.findViewById(R.id.main_listview)).get(0));
		assertEquals(System.currentTimeMillis() + 3600000, add(R.id.add_popup_window_add_checklist), 1000);
		tap(((CalendarView) mFlipper.getCurrentView()).getChildAt(41));
		assertEquals(R.drawable.calendar_item_bg_today,
				shadowOf(today.findViewById(R.id.calendar_item_bg).getBackground()).getCreatedFromResId());
		assertEquals(0, texts(mPage.findViewById(R.id.main_listview)).size());

		fling(-150);
		assertEquals(title(day), Fixtures.text(mPage, R.id.main_title_text));
		View later = cell(day, 15);
		assertEquals(View.VISIBLE, later.findViewById(R.id.calendar_item_has_note).getVisibility());
		tap(later);
		assertEquals("Later", texts(mPage.findViewById(R.id.main_listview)).get(0));
		assertEquals(day.getTimeInMillis() + 9 * 3600000, add(R.id.add_popup_window_add_note));

		fling(150);
		assertEquals(title(now), Fixtures.text(mPage, R.id.main_title_text));
	}

	private static String title(Calendar c) {
		return CalendarView.getMonthString(c.get(Calendar.MONTH)) + " " + c.get(Calendar.YEAR);
	}

	private View cell(Calendar c, int date) {
		Calendar first = (Calendar) c.clone();
		first.set(Calendar.DATE, 1);
		return ((CalendarView) mFlipper.getCurrentView()).getChildAt(first.get(Calendar.DAY_OF_WEEK) - 2 + date);
	}

	private void tap(View cell) {
		CalendarView grid = (CalendarView) mFlipper.getCurrentView();
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
		idle();
	}

	/** Swipes over the month grid by dy pixels (up is negative), slightly aslant like a finger. */
	private void fling(int dy) {
		long t = SystemClock.uptimeMillis();
		int y = dy < 0 ? 180 : 20;
		mFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		mFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 110, y + dy / 2, 0));
		mFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, y + dy, 0));
		idle();
	}

	/** Adds a note from the page's Add popup; returns the time its reminder was stored and armed for. */
	private long add(int item) {
		click(mPage.findViewById(R.id.main_add));
		click(latestPopup().getContentView().findViewById(item));
		Fixtures.next().finish();
		ScheduledAlarm alarm = Fixtures.alarms().getNextScheduledAlarm();
		String id = shadowOf(alarm.operation).getSavedIntent().getStringExtra("note_id");
		assertEquals(alarm.triggerAtTime, NoteManager.getInstance().getReminderTime(id));
		return alarm.triggerAtTime;
	}
}
