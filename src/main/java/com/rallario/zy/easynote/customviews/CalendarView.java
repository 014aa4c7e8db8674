/*
 * Shows one month as a 42-cell, six-week, Sunday-first GridView and tracks one selected cell.
 * setMonthOffset does the set-up: it computes the target month from today and fills mDataList with
 * one map per cell. Each map holds the day's start and end millis, whether the cell is in the
 * month and whether a reminder falls in it. A CalendarAdapter is then attached over that list.
 * Selection goes through selectDay, which updates the adapter and notifies the listener, so the
 * listener must be set before showToday or a click.
 */
package com.rallario.zy.easynote.customviews;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallario.zy.easynote.CalendarAdapter;
import com.rallario.zy.easynote.NoteManager;
import com.rallario.zy.easynote.R;
import com.rallario.zy.easynote.helper.ResHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CalendarView extends GridView implements
		 AdapterView.OnItemClickListener {
	/**
	 * 86,400,000 ms; every cell is treated as exactly this long.
	 */
	private static final long DAY_DURATION_MILLIS = 1000 * 60 * 60 * 24;

	private GestureDetector mGestureDetector;
	private Calendar mCalendar;
	private ArrayList<HashMap<String, Object>> mDataList;
	private int mFirstDayOffset;
	private CalendarAdapter mAdapter;
	private CalendarFlipper.OnDaySelectedListener mOnDaySelectedListener;

	private int mYear;
	private String mMonth;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemClickListener(this);
	}

	public void setGestureDetector(GestureDetector detector) {
		mGestureDetector = detector;
	}

	/**
	 * The date is pinned to the 1st first, so changing the month cannot overflow a short month.
	 * Example: in November (10) an offset of 3 gives 13, so the year rises by 13/12 = 1 and the
	 * month becomes 13%12 = 1, February.
	 */
	public void setMonthOffset(int monthOffset) {
		mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.DATE, 1);
		int currMonth = mCalendar.get(Calendar.MONTH);
		if (monthOffset >= 0) {
			int destMonth = currMonth + monthOffset;
			int yearIncrement = destMonth / 12;
			destMonth = destMonth % 12;
			mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR)
					+ yearIncrement);
			mCalendar.set(Calendar.MONTH, destMonth);
		} else {
			// Example: from January an offset of -1 gives -1, so the year drops by 1 and the month
			// becomes 12-1 = 11, December. A destMonth of 0 or a multiple of -12 yields month 12,
			// which the lenient Calendar rolls into January of the next year; 0 thus becomes
			// January of this year.
			int destMonth = currMonth + monthOffset;
			if (destMonth > 0) {
				mCalendar.set(Calendar.MONTH, destMonth);
			} else {
				int yearDecrement = Math.abs(destMonth) / 12 + 1;
				destMonth = 12 - Math.abs(destMonth) % 12;
				mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR)
						- yearDecrement);
				mCalendar.set(Calendar.MONTH, destMonth);
			}
		}

		mYear = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		mMonth = getMonthString(month);

		// prepareData must fill mDataList before the adapter is built over it.
		prepareData(mCalendar);
		mAdapter = new CalendarAdapter(getContext(),
				mDataList, this);
		setAdapter(mAdapter);
	}

	public String getMonth() {
		return mMonth;
	}

	public int getYear() {
		return mYear;
	}

	public void setOnDaySelectedListener(CalendarFlipper.OnDaySelectedListener listener) {
		mOnDaySelectedListener = listener;
	}

	private void prepareData(Calendar calendar) {
		mDataList = new ArrayList<HashMap<String, Object>>();

		calendar.set(Calendar.DATE, 1);
		// 本月第一天之前的格子数(一周从周日算起)
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) leaves 3 leading
		// cells. With 31 days the last day sits at index 31+3-1 = 33, and cells 34 to 41 belong to
		// the next month.
		mFirstDayOffset = dayOfWeek - 1;
		int monthEndPos = calendar.getActualMaximum(Calendar.DATE)
				+ mFirstDayOffset - 1;

		// 把时间设为本月第一天的零点
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Stepping back mFirstDayOffset whole days from midnight on the 1st gives the start of
		// cell 0. lastDayEnd is the last millisecond of cell 41, so the reminder query covers the
		// whole visible grid, including neighbour-month cells.
		long firstDayStart = calendar.getTimeInMillis()
				- mFirstDayOffset
				* DAY_DURATION_MILLIS;
		long firstDayEnd = firstDayStart + DAY_DURATION_MILLIS - 1;
		long lastDayEnd = firstDayEnd + 41 * DAY_DURATION_MILLIS;

		for (int i = 0; i < 42; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			long dayStart = firstDayStart + i * DAY_DURATION_MILLIS;
			long dayEnd = firstDayEnd + i * DAY_DURATION_MILLIS;
			map.put("key_long_day_start", dayStart);
			map.put("key_long_day_end", dayEnd);
			map.put("key_bool_has_note", false); // 默认没有笔记
			if (i >= mFirstDayOffset && i <= monthEndPos) {
				map.put("key_bool_in_month", true);
			} else {
				map.put("key_bool_in_month", false);
			}
			mDataList.add(map);
		}

		// 把有提醒的日子标记上
		String[] reminders = new String[] { "reminder_time" };
		Cursor cursor = NoteManager.getInstance()
				.getNoteByReminder(reminders, firstDayStart, lastDayEnd);
		while (cursor.moveToNext()) {
			long reminderTime = cursor.getLong(cursor
					.getColumnIndex("reminder_time"));
			// Dividing the distance from cell 0 by a day length picks the reminder's cell; a
			// reminder 2.5 days after firstDayStart lands in cell 2.
			int index = (int) ((reminderTime - firstDayStart) / DAY_DURATION_MILLIS);
			mDataList.get(index).put("key_bool_has_note", true);
		}
		cursor.close();
	}

	/**
	 * Adds today's date to this page's count of leading cells, e.g. the 15th with 3 leading cells
	 * is index 17; this matches today only on the offset-0 page.
	 */
	public void showToday() {
		Calendar c = Calendar.getInstance();
		int todayIndex = mFirstDayOffset + c.get(Calendar.DATE) - 1;
		selectDay(todayIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectDay(position);
	}

	private void selectDay(int position) {
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();
		// Passes the cell's child view and this page to the listener, which must already be set.
		mOnDaySelectedListener.onDaySelected(getChildAt(position), this);
	}

	/**
	 * The adapter reports -1 when nothing is selected, and that -1 is returned unchanged as the
	 * no-selection value CalendarFlipper checks for.
	 */
	public long getSelectedDayStart() {
		int pos = mAdapter.getSelection();
		return (pos == -1) ? pos : (Long) mDataList.get(pos).get(
				"key_long_day_start");
	}

	public long getSelectedDayEnd() {
		int pos = mAdapter.getSelection();
		return (pos == -1) ? pos : (Long) mDataList.get(pos).get(
				"key_long_day_end");
	}

	/**
	 * Selects the cell whose start equals the given millis exactly; if none matches, the selection
	 * is left as it was.
	 */
	public void setSelectedDayStart(long selectedDayStart) {
		for (int i = 0; i < mDataList.size(); i++) {
			if ((Long) mDataList.get(i).get("key_long_day_start") == selectedDayStart) {
				selectDay(i);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The grid handles the touch first so item clicks still work, then the shared detector
		// sees it for flings.
		super.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Maps a Calendar.MONTH constant to its localized label; any other value gives null.
	 */
	public static String getMonthString(int month) {
		String monthString = null;
		switch (month) {
		case Calendar.JANUARY:
			monthString = ResHelper.getString(R.string.text_jan);
			break;
		case Calendar.FEBRUARY:
			monthString = ResHelper.getString(R.string.text_feb);
			break;
		case Calendar.MARCH:
			monthString = ResHelper.getString(R.string.text_mar);
			break;
		case Calendar.APRIL:
			monthString = ResHelper.getString(R.string.text_apr);
			break;
		case Calendar.MAY:
			monthString = ResHelper.getString(R.string.text_may);
			break;
		case Calendar.JUNE:
			monthString = ResHelper.getString(R.string.text_jun);
			break;
		case Calendar.JULY:
			monthString = ResHelper.getString(R.string.text_jul);
			break;
		case Calendar.AUGUST:
			monthString = ResHelper.getString(R.string.text_aug);
			break;
		case Calendar.SEPTEMBER:
			monthString = ResHelper.getString(R.string.text_sep);
			break;
		case Calendar.OCTOBER:
			monthString = ResHelper.getString(R.string.text_oct);
			break;
		case Calendar.NOVEMBER:
			monthString = ResHelper.getString(R.string.text_nov);
			break;
		case Calendar.DECEMBER:
			monthString = ResHelper.getString(R.string.text_dec);
			break;
		}
		return monthString;
	}

	/**
	 * Clears every flag and reruns the reminder query over the same span, taken from cells 0 and
	 * 41, so notes changed since the page was built show up.
	 */
	public void refreshCalendar() {
		for (HashMap<String, Object> map : mDataList) {
			map.put("key_bool_has_note", false);
		}

		// 刷新mDataList
		String[] reminders = new String[] { "reminder_time" };
		long firstDayStart = (Long) mDataList.get(0).get("key_long_day_start");
		long lastDayEnd = (Long) mDataList.get(41).get("key_long_day_end");
		Cursor cursor = NoteManager.getInstance()
				.getNoteByReminder(reminders, firstDayStart, lastDayEnd);
		while (cursor.moveToNext()) {
			long reminderTime = cursor.getLong(cursor
					.getColumnIndex("reminder_time"));
			int index = (int) ((reminderTime - firstDayStart) / DAY_DURATION_MILLIS);
			mDataList.get(index).put("key_bool_has_note", true);
		}
		cursor.close();

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Leading cells are at most 6 and trailing cells start at index 28 or later, so an
	 * out-of-month cell above index 20 always belongs to the next month.
	 */
	public boolean isSelectedNextMonth() {
		int selection = mAdapter.getSelection();
		boolean result;

		if (selection == -1) {
			result = false;
		} else {
			boolean inMonth = (Boolean) mDataList.get(selection).get(
					"key_bool_in_month");
			if (inMonth) {
				result = false;
			} else {
				result = selection > 20;
			}
		}
		return result;
	}

	/**
	 * Mirror case: an out-of-month cell below index 20 is a leading cell from the previous month.
	 */
	public boolean isSelectedPreviousMonth() {
		int selection = mAdapter.getSelection();
		boolean result;

		if (selection == -1) {
			result = false;
		} else {
			boolean inMonth = (Boolean) mDataList.get(selection).get(
					"key_bool_in_month");
			if (inMonth) {
				result = false;
			} else {
				result = selection < 20;
			}
		}
		return result;
	}
}
