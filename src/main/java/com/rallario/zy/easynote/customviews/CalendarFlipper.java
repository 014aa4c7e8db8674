/*
 * Shows one month grid at a time and switches months on vertical flings, building CalendarView
 * pages as they are needed. prepare must run first. The day-selected listener must be set before
 * prepare, because each page copies it when built and the first page selects today at once. Flings
 * on the flipper or on any page reach onFling through one shared GestureDetector, which calls
 * nextMonth or prevMonth. Those keep children ordered by month offset, grow the range by one page
 * at an edge, carry a selection across the boundary and report the new page to the month-changed
 * listener, which must be set by then.
 */
package com.rallario.zy.easynote.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.rallario.zy.easynote.R;
import com.rallario.zy.easynote.helper.L;

public class CalendarFlipper extends ViewFlipper implements GestureDetector.OnGestureListener {
	public interface OnMonthChangedListener {
		public void onMonthChanged(CalendarView view);
	}

	public interface OnDaySelectedListener {
		public void onDaySelected(View dayView, CalendarView calendarView);
	}

	/**
	 * Minimum vertical travel, in pixels, before a fling can change the month.
	 */
	private static final float MIN_Y = 100.0f;

	/**
	 * Offset of the shown month from the current month; mMinOffset and mMaxOffset bound the
	 * offsets already attached, so children run in order from mMinOffset to mMaxOffset.
	 */
	private int mMonthOffset;
	private GestureDetector mGestureDetector;
	private LayoutInflater mInflater;

	private CalendarView mCurrMonthView;
	/**
	 * Neighbour pages are built in advance but attached only when the user first flings past the
	 * current edge.
	 */
	private CalendarView mNextMonthView;
	private CalendarView mPrevMonthView;
	private int mMinOffset = 0;
	private int mMaxOffset = 0;
	private boolean mPrepared = false;

	private OnDaySelectedListener mOnDaySelectedListener;
	private OnMonthChangedListener mOnMonthChangedListener;
	
	private Activity mActivity;

	public CalendarFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		mInflater = LayoutInflater.from(context);
	}

	public int getYear() {
		CalendarView currView = (CalendarView) getCurrentView();
		return currView.getYear();
	}

	public String getMonth() {
		CalendarView currView = (CalendarView) getCurrentView();
		return currView.getMonth();
	}

	/**
	 * Only the current month is attached here; today is selected immediately, which already calls
	 * the day-selected listener.
	 */
	public void prepare() {
		mMonthOffset = 0;

		mGestureDetector = new GestureDetector(mActivity, this);
		mCurrMonthView = newCalendarView(mMonthOffset);
		mCurrMonthView.showToday();
		mNextMonthView = newCalendarView(mMonthOffset + 1);
		mPrevMonthView = newCalendarView(mMonthOffset - 1);

		addView(mCurrMonthView);
		mPrepared = true;
	}

	private void nextMonth() {
		// 如果所选日期是下个月的前几天,在切换月后重新显示选中
		long selectedDayStart = -1;
		if (mCurrMonthView.isSelectedNextMonth()) {
			selectedDayStart = mCurrMonthView.getSelectedDayStart();
		}

		setInAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.push_up_in));
		setOutAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.push_up_out));

		// Example: after prepare the children are [0] and mMaxOffset is 0. A first fling up makes
		// the offset 1, appends the prebuilt page 1, builds page 2 in reserve, and showNext moves
		// onto it. A later return to offset 1 finds it attached and only steps forward.
		mMonthOffset += 1;
		if (mMonthOffset > mMaxOffset) {
			addView(mNextMonthView);
			mMaxOffset = mMonthOffset;
			mNextMonthView = newCalendarView(mMonthOffset + 1);
		}
		showNext();
		// Visited pages stay attached, so going back to a month reuses its view and its earlier
		// selection.
		mCurrMonthView = (CalendarView) getCurrentView();
		if (selectedDayStart != -1) {
			mCurrMonthView.setSelectedDayStart(selectedDayStart);
		}
		mOnMonthChangedListener.onMonthChanged(mCurrMonthView);
	}

	private void prevMonth() {
		// 如果所选日期是上个月的最后几天,在切换月后重新显示选中
		long selectedDayStart = -1;
		if (mCurrMonthView.isSelectedPreviousMonth()) {
			selectedDayStart = mCurrMonthView.getSelectedDayStart();
		}

		setInAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.push_down_in));
		setOutAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.push_down_out));

		// Example: from children [0,1] showing 0, a fling down makes the offset -1, below
		// mMinOffset 0. Page -1 is inserted at index 0 and shown directly with
		// setDisplayedChild(0). Inside the known range, showPrevious simply steps back one child.
		mMonthOffset -= 1;
		if (mMonthOffset < mMinOffset) {
			addView(mPrevMonthView, 0);
			mMinOffset = mMonthOffset;
			L.l(this, "prevMonth: " + mPrevMonthView.getMonth());
			mPrevMonthView = newCalendarView(mMonthOffset - 1);
			setDisplayedChild(0);
		} else {
			showPrevious();
		}
		mCurrMonthView = (CalendarView) getCurrentView();
		if (selectedDayStart != -1) {
			mCurrMonthView.setSelectedDayStart(selectedDayStart);
		}
		mOnMonthChangedListener.onMonthChanged(mCurrMonthView);
	}

	/**
	 * Each page gets its own data and adapter for its month but shares the flipper's gesture
	 * detector, so flings over the grid still switch months; the day listener is copied at build
	 * time.
	 */
	private CalendarView newCalendarView(int offset) {
		CalendarView newCalendarView = (CalendarView) mInflater.inflate(
				R.layout.easynote_calendar_view, null);
		newCalendarView.setMonthOffset(offset);
		newCalendarView.setGestureDetector(mGestureDetector);
		newCalendarView.setOnDaySelectedListener(mOnDaySelectedListener);
		return newCalendarView;
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	/**
	 * Returns -1 when the current page has no selected cell.
	 */
	public long getSelectedDayStart() {
		return mCurrMonthView.getSelectedDayStart();
	}

	public long getSelectedDayEnd() {
		return mCurrMonthView.getSelectedDayEnd();
	}

	public void refreshCalendar() {
		mCurrMonthView.refreshCalendar();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps down, move and up events arriving, which the detector needs in
		// order to recognise a fling.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float yOffset = e2.getY() - e1.getY();
		float xOffset = e2.getX() - e1.getX();
		// A fling counts only if it travels at least MIN_Y (100 px) vertically and at least twice
		// as far vertically as horizontally. For dy=150, dx=60 (ratio 2.5) it passes; with dx=80
		// (ratio 1.875) it does not. A fling with dx==0 is straight up or down, so it passes.
		if (Math.abs(yOffset) < MIN_Y) {
			return false;
		}

		if (Math.abs(xOffset) != 0.0f
				&& ((Math.abs(yOffset) / Math.abs(xOffset)) < 2)) {
			return false;
		}

		// A finger moving up (negative y) advances to the next month; moving down goes back one.
		if (yOffset < 0) {
			nextMonth();
		} else {
			prevMonth();
		}
		return false;
	}

	public void setOnDaySelectedListener(OnDaySelectedListener listener) {
		mOnDaySelectedListener = listener;
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		mOnMonthChangedListener = listener;
	}
}
