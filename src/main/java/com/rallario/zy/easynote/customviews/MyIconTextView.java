/*
 * Inflates a layout holding two TextViews, one showing an icon as its background and one showing a
 * label, and applies XML attributes from the shared my_attrs styleable to them. The two-argument
 * constructor does all of this setup, and the setters afterwards change the icon or the text at
 * runtime.
 */
package com.rallario.zy.easynote.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.zy.easynote.R;

//設定Activity裡面的Item顯示圖標以及文字
public class MyIconTextView extends LinearLayout {

	private TextView mIconView;
	private TextView mTextView;
	/**
	 * getDimensionPixelSize returns this when imageWidth or imageHeight is absent, so an unset
	 * size keeps the layout's own width or height; it is negative, so no real pixel size can equal
	 * it.
	 */
	private static final int DIMEN_NOT_DEFINED = -3;
	
	public MyIconTextView(Context context) {
		super(context);
	}
	
	public MyIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_image_text_view, this, true);
		mIconView = (TextView) findViewById(R.id.my_image_text_view_image);
		mTextView = (TextView) findViewById(R.id.my_image_text_view_text);
	

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.my_attrs);
		final int count = typedArray.getIndexCount();

		// getIndexCount and getIndex visit only attributes actually written in the XML, so each
		// case runs at most once and absent attributes keep the layout defaults.
		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.my_attrs_imageSrc:
				int resId = typedArray.getResourceId(attr, -1);
				if (resId != -1) {
					mIconView.setBackgroundResource(resId);
				}
				break;
			case R.styleable.my_attrs_titleText:
				String text = typedArray.getString(attr);
				mTextView.setText(text);
				break;
			case R.styleable.my_attrs_titleColor:
				// The color arrives as a string for Color.parseColor, which accepts forms such as
				// "#RRGGBB" and throws IllegalArgumentException for a string it cannot parse.
				String color = typedArray.getString(attr);
				if (color != null)
					mTextView.setTextColor(Color.parseColor(color));
				break;
			case R.styleable.my_attrs_imageWidth:
			      int width = typedArray.getDimensionPixelSize(attr, DIMEN_NOT_DEFINED);
			      if (width != DIMEN_NOT_DEFINED)
			    	  mIconView.setWidth(width);
				break;
			case R.styleable.my_attrs_imageHeight:
			      int height = typedArray.getDimensionPixelSize(attr, DIMEN_NOT_DEFINED);
			      if (height != DIMEN_NOT_DEFINED)
			    	  mIconView.setHeight(height);
				break;
			}
		}

		// Returns the TypedArray to the system, so it must come after the last read from it.
		typedArray.recycle();
	}
	
	public void setIcon(int resId){
		mIconView.setBackgroundResource(resId);
	}

	public void setText(String text){
		mTextView.setText(text);
	}
	
	public void setText(int sId){
		mTextView.setText(sId);
	}
}
