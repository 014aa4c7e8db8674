// Stand-in for DragSortController (com.mobeta.android.dslv): a small working replacement written from this app's calls.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * A long press on a row's drag handle starts a drag; releasing it over another row reports the
 * move to the list's DropListener. Touches outside a drag go on to the list untouched.
 */
public class DragSortController implements View.OnTouchListener,
		DragSortListView.FloatViewManager {

	public static final int ON_LONG_PRESS = 2;

	private final DragSortListView mListView;
	private final int mTouchSlop;
	private int mDragHandleId;
	private boolean mSortEnabled = true;
	/**
	 * Defaults to ON_LONG_PRESS, and no other mode ever starts a drag here; the library's
	 * controller defaults to ON_DOWN and also starts drags on touch down or on a drag motion.
	 */
	private int mDragInitMode = ON_LONG_PRESS;
	private int mBackgroundColor;

	private float mDownX;
	private float mDownY;
	private int mDownPosition = AdapterView.INVALID_POSITION;
	private boolean mDragging;
	private View mDragRow;
	private Drawable mDragRowBackground;

	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragSortController(DragSortListView listView) {
		mListView = listView;
		mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDownPosition = handlePosition((int) mDownX, (int) mDownY);
			if (mDownPosition != AdapterView.INVALID_POSITION && mSortEnabled
					&& mListView.isDragEnabled() && mDragInitMode == ON_LONG_PRESS) {
				mListView.postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
					|| Math.abs(event.getY() - mDownY) > mTouchSlop)) {
				mListView.removeCallbacks(mStartDrag);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
			mListView.removeCallbacks(mStartDrag);
			if (mDragging) {
				int to = mListView.pointToPosition((int) event.getX(), (int) event.getY());
				int from = mDownPosition;
				stopDrag();
				if (to != AdapterView.INVALID_POSITION && to != from) {
					int headers = mListView.getHeaderViewsCount();
					mListView.drop(from - headers, to - headers);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			mListView.removeCallbacks(mStartDrag);
			if (mDragging) {
				stopDrag();
				return true;
			}
			return false;
		default:
			return mDragging;
		}
	}

	/**
	 * Returns the list position of the row whose drag handle is under the point, or
	 * INVALID_POSITION.
	 */
	private int handlePosition(int x, int y) {
		int position = mListView.pointToPosition(x, y);
		if (position == AdapterView.INVALID_POSITION) {
			return position;
		}
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(mDragHandleId);
		if (handle == null || !handle.isShown()) {
			return AdapterView.INVALID_POSITION;
		}
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		mListView.offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
	}

	private void startDrag() {
		mDragRow = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
		if (mDragRow == null) {
			return;
		}
		mDragging = true;
		// The list has seen the down event; cancel its tap and long press so no click follows.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		mListView.onTouchEvent(cancel);
		cancel.recycle();
		mListView.requestDisallowInterceptTouchEvent(true);
		mDragRowBackground = mDragRow.getBackground();
		// No floating copy of the row follows the finger, as the library draws one; the dragged
		// row only gets this background color where it stands.
		mDragRow.setBackground(new ColorDrawable(mBackgroundColor));
	}

	private void stopDrag() {
		mDragging = false;
		if (mDragRow != null) {
			mDragRow.setBackground(mDragRowBackground);
			mDragRow = null;
			mDragRowBackground = null;
		}
	}
}
