// Stand-in for SimonVT's android-timepicker (net.simonvt.timepicker): the framework TimePicker with the listener type this app names.
package net.simonvt.timepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wraps this app's listener in a framework one; null is passed through and clears it.
 */
public class TimePicker extends android.widget.TimePicker {

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, int hourOfDay, int minute);
	}

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
		super.setOnTimeChangedListener(listener == null ? null
				: new android.widget.TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(android.widget.TimePicker view, int h, int m) {
						listener.onTimeChanged(TimePicker.this, h, m);
					}
				});
	}
}
