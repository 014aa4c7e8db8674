package com.rallario.zy.easynote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A custom EditText for writing notes that draws a ruled line under each text line
 */
public class NoteEditText extends EditText {

	/**
	 * Useful when instantiating EditText programatically. Not used when
	 * inflating from layout file
	 */
	public NoteEditText(Context context) {
		this(context, null);
	}

    /** Set up by the two-argument constructor, which the one-argument one calls. */
    private Paint mPaint;
	/** Useful when inflating from layout file */
	public NoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ruling paint is set up here for both constructors.
		mPaint = new Paint();
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.edit_line_color));
	}

    @Override
    public void onDraw(Canvas canvas) {
        // Draws enough lines to fill the visible height plus scroll, and never fewer than the text
        // lines. E.g. height 600, scroll 0 and line height 40 give 15 lines.
        int visibleBottom = getHeight() + getScrollY();
        int lineHeight = getLineHeight();
        int count =  visibleBottom / lineHeight;
        if (count < getLineCount()) {
            count = getLineCount();
        }
        for (int  i = 0 ; i < count; i++) {
            int baseline = (i + 1) * lineHeight;
            // Each rule sits 5px above the bottom of its text line.
            canvas.drawLine(1, baseline- 5, getWidth() -1, baseline- 5, mPaint);
        }
        // Lines are drawn before super so the text paints over them.
        super.onDraw(canvas);
    }

}
