// Stand-in for the SlidingMenu library (com.slidingmenu.lib): a small working replacement written from this app's calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private View mMenu;
	private OnCloseListener mOnCloseListener;

	private int mTouchModeAbove;
	private int mBehindWidth;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private boolean mMenuShowing;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsBeingDragged;

	public SlidingMenu(Activity activity) {
		super(activity);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		mBehind = new FrameLayout(activity);
		LayoutParams behindParams = new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT);
		behindParams.addRule(ALIGN_PARENT_LEFT);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, behindParams);
		mAbove = new FrameLayout(activity);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Ignored; the menu is always on the left, though the library also has right and two-sided
	 * modes.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	public void setBehindWidthRes(int resId) {
		mBehindWidth = getResources().getDimensionPixelSize(resId);
		mBehind.getLayoutParams().width = mBehindWidth;
		mBehind.requestLayout();
		applyState();
	}

	/**
	 * Ignored; the library fades the menu by this degree, while this stub never fades it.
	 */
	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the activity's content root into the above container and puts this view in its
	 * place, so the content root's third parent is the android.R.id.content FrameLayout.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored; the library's SLIDING_WINDOW style, which moves the whole window
		// decor, is not supported.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		mAbove.addView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false);
		mBehind.addView(mMenu);
	}

	public View getMenu() {
		return mMenu;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mOnCloseListener = listener;
	}

	public void showMenu() {
		mMenuShowing = true;
		applyState();
	}

	public void showContent() {
		boolean wasShowing = mMenuShowing;
		mMenuShowing = false;
		applyState();
		if (wasShowing && mOnCloseListener != null) {
			mOnCloseListener.onClose();
		}
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private void applyState() {
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		// Jumps straight to the end position; the library animates the slide.
		mAbove.setTranslationX(mMenuShowing ? mBehindWidth : 0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			int left = (int) mAbove.getX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			// While the menu shows, the content only takes the tap that closes it.
			return mMenuShowing && mDownX >= mAbove.getX();
		case MotionEvent.ACTION_MOVE:
			return checkDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				if (ev.getX() > mDownX) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && mDownX >= mAbove.getX()) {
				showContent();
			}
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			return true;
		default:
			return true;
		}
	}

	/**
	 * A horizontal move past the touch slop towards the closed side (right to open, left to
	 * close) starts a drag.
	 */
	private boolean checkDrag(MotionEvent ev) {
		if (!mIsBeingDragged) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				// Only fullscreen mode opens by drag; the library's margin mode opens from a strip
				// at the edge, but here it never opens by drag.
				boolean opens = !mMenuShowing && dx > 0 && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
				boolean closes = mMenuShowing && dx < 0;
				mIsBeingDragged = opens || closes;
			}
		}
		return mIsBeingDragged;
	}
}
