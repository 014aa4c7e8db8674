// Stand-in for DragSortListView (com.mobeta.android.dslv): a small working replacement written from this app's calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	/**
	 * What setFloatViewManager takes; DragSortController is one.
	 */
	public interface FloatViewManager {
	}

	private DropListener mDropListener;
	private boolean mDragEnabled = true;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setFloatViewManager(FloatViewManager manager) {
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	/**
	 * Called by the controller when a dragged row is released over another row; positions are
	 * adapter positions.
	 */
	void drop(int from, int to) {
		if (mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}
}
