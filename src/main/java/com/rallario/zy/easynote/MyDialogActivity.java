package com.rallario.zy.easynote;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * An activity shown as a dialog, without a title.
 */
public class MyDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
