/*
 * Builds a settings row from an inflated layout: a primary label, an optional secondary label and
 * a TextView on the right whose background serves as an image. Attributes from my_attrs fill them
 * at inflation, and the secondary label is hidden whenever it ends up empty. The setters keep that
 * rule at runtime, and setEnabled passes the enabled state to both labels.
 */
package com.rallario.zy.easynote.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.zy.easynote.R;

//設定首選項的view
public class MySettingsItem extends LinearLayout {


	private TextView mPrimaryView, mSecondaryView, mRightImage;

	public MySettingsItem(Context context) {
		super(context);
	}

	public MySettingsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_settings_item, this,
				true);
		mPrimaryView = (TextView) findViewById(R.id.settings_item_primary);
		mSecondaryView = (TextView) findViewById(R.id.settings_item_secondary);
		mRightImage = (TextView) findViewById(R.id.settings_item_right_img);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.my_attrs);
		final int count = typedArray.getIndexCount();

		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.my_attrs_imageSrc:
				int resId = typedArray.getResourceId(attr, -1);
				if (resId != -1) {
					mRightImage.setBackgroundResource(resId);
				}
				break;
			case R.styleable.my_attrs_primaryText:
				String primaryText = typedArray.getString(attr);
				mPrimaryView.setText(primaryText);
				break;
			case R.styleable.my_attrs_secondaryText:
				String secondaryText = typedArray.getString(attr);
				mSecondaryView.setText(secondaryText);
				break;

			}
		}

		typedArray.recycle();

		// getText yields an empty CharSequence rather than null when secondaryText was absent or
		// empty, so this check hides the line in both cases and the primary label takes the row
		// alone.
		if (mSecondaryView.getText().toString().equals("")) {
			mSecondaryView.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The right image does not receive the enabled state; only the two labels change.
		mPrimaryView.setEnabled(enabled);
		mSecondaryView.setEnabled(enabled);
	}

	public void setPrimaryText(String title) {
		mPrimaryView.setText(title);
	}

	/**
	 * A null title clears and hides the secondary line; any other title, including "", shows it,
	 * so an empty string leaves a visible blank line.
	 */
	public void setSecondaryText(String title) {
		if (title != null) {
			mSecondaryView.setText(title);
			mSecondaryView.setVisibility(View.VISIBLE);
		} else {
			mSecondaryView.setText("");
			mSecondaryView.setVisibility(View.GONE);
		}
	}

	public void setPrimaryTextColor(int color) {
		mPrimaryView.setTextColor(color);
	}
	
	public void setRightImageResource(int res){
		mRightImage.setBackgroundResource(res);
	}

	/**
	 * Changes the level of the right image's background drawable, which alters the picture only if
	 * that drawable reacts to levels. A background must already be set through imageSrc or
	 * setRightImageResource, because getBackground is null otherwise.
	 */
	public void setRightImageLevel(int level){
		
		mRightImage.getBackground().setLevel(level);
	}


}
