/*
 * Paints a user-chosen background behind a LinearLayout. Each onDraw reads the "background_level"
 * preference and then either tiles a cached bitmap over the screen area or sets a drawable as the
 * view background. The tile bitmaps are decoded once and kept in static fields shared by every
 * instance.
 */
package com.rallario.zy.easynote.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.rallario.zy.easynote.R;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsHelper;

public class MyBackground extends LinearLayout {
	int mWidth;
	int mHeight;

	private static Bitmap mAppleBitmap;
	private static Bitmap mBrownBitmap;

	public MyBackground(Context context) {
		super(context);
	}

	public MyBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast to Activity to read the display size; in the layout editor this is
		// skipped, the size stays 0 and no tiles are drawn.
		if (!isInEditMode()) {
			configScreen((Activity) context);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int level = PrefsHelper.getInt("background_level", Const.BG_LEVEL_DEFAULT);
		switch (level) {
		case Const.BG_LEVEL_APPLE_BLACK:
			if (mAppleBitmap == null) {
				mAppleBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_apple_black);
			}
			drawBitmap(canvas, mAppleBitmap);
			break;
		case Const.BG_LEVEL_WOODEN:
			// The wooden pattern is applied as the view background instead of being drawn onto the
			// canvas.
			setBackgroundResource(R.drawable.bg_wooden);
			break;
		case Const.BG_LEVEL_BROWN_CHECK:
			if (mBrownBitmap == null) {
				mBrownBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_brown_check);
			}
			drawBitmap(canvas, mBrownBitmap);
		}
	}

	private void drawBitmap(Canvas canvas, Bitmap bitmap) {
		float left = 0;
		float top = 0;
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		// Tiles column by column from the top-left, letting the last row and column run past the
		// edge. Example: a 1080x1920 screen with a 256x256 bitmap gives 5 columns (0 to 1024) and
		// 8 rows (0 to 1792), 40 draws.
		while (left < mWidth) {
			while (top < mHeight) {
				canvas.drawBitmap(bitmap, left, top, null);
				top += bitmapHeight;
			}
			left += bitmapWidth;
			top = 0;
		}
	}

	/**
	 * The full display size in pixels, not the view's own size, sets the area to tile.
	 */
	public void configScreen(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
	}

}
