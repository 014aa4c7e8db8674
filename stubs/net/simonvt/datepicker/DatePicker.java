// Stand-in for SimonVT's android-datepicker (net.simonvt.datepicker): the framework DatePicker with the listener type this app names.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wraps this app's listener in a framework one, so each date change reports this picker.
 */
public class DatePicker extends android.widget.DatePicker {

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int year, int monthOfYear, int dayOfMonth,
			final OnDateChangedListener listener) {
		super.init(year, monthOfYear, dayOfMonth, listener == null ? null
				: new android.widget.DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(android.widget.DatePicker view, int y, int m,
							int d) {
						listener.onDateChanged(DatePicker.this, y, m, d);
					}
				});
	}
}
