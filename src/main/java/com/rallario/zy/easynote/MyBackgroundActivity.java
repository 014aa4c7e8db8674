/*
 * Wraps every layout set by resource id in a MyBackground view with the wooden drawable, then
 * makes that wrapper the activity's content.
 */
package com.rallario.zy.easynote;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rallario.zy.easynote.customviews.MyBackground;

/**
 * Puts the content of each screen on the background chosen in the settings.
 */
public class MyBackgroundActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		MyBackground background = new MyBackground(this, null);
		background.setId(R.id.my_background);
		background.setBackgroundResource(R.drawable.bg_wooden);
		LayoutInflater.from(this).inflate(layoutResID, background, true);
		// The background starts empty, so child 0 is the inflated layout root; it is given
		// MyBackground's own LayoutParams so that it fills the wrapper.
		background.getChildAt(0).setLayoutParams(new MyBackground.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.setContentView(background);
	}
}
