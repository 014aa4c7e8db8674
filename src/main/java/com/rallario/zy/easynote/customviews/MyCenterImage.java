/*
 * Compound view that inflates a layout holding one TextView and applies the my_attrs imageSrc,
 * imageWidth and imageHeight attributes to it as its background and size.
 */
package com.rallario.zy.easynote.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.zy.easynote.R;

public class MyCenterImage extends LinearLayout {
	private TextView mImageView;

	public MyCenterImage(Context context) {
		super(context);
	}

	public MyCenterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_center_image_layout,
				this, true);
		mImageView = (TextView) findViewById(R.id.my_center_image_view);
		TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.my_attrs);
		// Only attributes written in the XML are visited. imageSrc becomes the background only
		// when it resolves, and width and height are read as pixel sizes, with -2 passed on when
		// no value can be read.
		int count = attrArray.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = attrArray.getIndex(i);
			switch (attr) {
			case R.styleable.my_attrs_imageSrc:
				int resid = attrArray.getResourceId(attr, -1);
				if (resid != -1) {
					mImageView.setBackgroundResource(resid);
				}
				break;
			case R.styleable.my_attrs_imageWidth:
				int imageWidth = attrArray.getDimensionPixelSize(attr, -2);
				mImageView.setWidth(imageWidth);
				break;
			case R.styleable.my_attrs_imageHeight:
				int imageHeight = attrArray.getDimensionPixelSize(attr, -2);
				mImageView.setHeight(imageHeight);
				break;
			}
		}
		// The styled attribute array is recycled after all values are applied.
		attrArray.recycle();
	}
}
