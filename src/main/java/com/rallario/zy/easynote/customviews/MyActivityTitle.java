/*
 * Compound title bar that inflates an icon view and a text view into itself, fills them from the
 * my_attrs attributes titleText and imageSrc, and lets setTitle replace the text later.
 */
package com.rallario.zy.easynote.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.zy.easynote.R;

public class MyActivityTitle extends LinearLayout {
	private TextView mIconView;
	private TextView mTitleView;

	public MyActivityTitle(Context context) {
		super(context);
	}

	public MyActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_activity_title_layout,
				this, true);
		mIconView = (TextView) findViewById(R.id.activity_title_icon);
		mTitleView = (TextView) findViewById(R.id.activity_title_text);

		TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.my_attrs);
		// Only attributes actually written in the XML are visited, so missing ones keep the
		// inflated layout's defaults.
		int count = attrArray.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = attrArray.getIndex(i);
			switch (attr) {
			case R.styleable.my_attrs_titleText:
				String myText = attrArray.getString(attr);
				mTitleView.setText(myText);
				break;
			case R.styleable.my_attrs_imageSrc:
				int iconRes = attrArray.getResourceId(attr, -1);
				if (iconRes != -1) {
					// An imageSrc that does not resolve returns -1 and is skipped; the icon is a
					// TextView, so the image becomes its background.
					mIconView.setBackgroundResource(iconRes);
				}
				break;
			}
		}
		// The styled attribute array is recycled once all values have been read.
		attrArray.recycle();
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}
}
