/*
 * Lets the user pick a reminder date and time and hands the choice back to the caller. initViews
 * takes either a note id, whose stored reminder it loads through NoteManager, or a raw
 * reminder_time extra. It seeds one shared Calendar into two picker fragments shown as tabs in a
 * ViewPager. The picker listeners copy each change into the mYear..mMinute fields and refresh a
 * preview line. On Set, setReminder reads the pickers directly and rejects past times; otherwise
 * it schedules and stores the alarm for a note, or returns the time in a result intent. Remove
 * asks for confirmation before cancelling.
 */
package com.rallario.zy.easynote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.TimeHelper;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.timepicker.TimePicker;

public class SetReminderDialog extends FragmentActivity {

	private DatePickerFragment mDatePickerFragment;
	private TimePickerFragment mTimePickerFragment;

	/**
	 * Mirror of the picker values that feeds only the preview text. The change listeners and
	 * initViews write it, but setReminder ignores it and asks the fragments instead.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;

	private Calendar mCalendar;

	private TextView mResultView;

	/**
	 * -1 means no reminder. Any value above zero puts initViews into edit mode.
	 */
	private long mReminderTime = -1;

	private String mNoteId;

	private NoteManager mNoteManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_reminder_layout);
		initViews();
	}

	private void initViews() {

		mNoteManager = new NoteManager(this);

		// A note_id extra means the reminder comes from storage. Without one it comes from the
		// reminder_time extra, defaulting to -1.
		mNoteId = getIntent().getStringExtra("note_id");
		if (mNoteId == null) {
			mReminderTime = getIntent().getLongExtra(
					"reminder_time", -1);
		} else {
			mReminderTime = mNoteManager.getNoteReminder(mNoteId);
		}

		// With an existing reminder, the calendar starts at it and Cancel is hidden, leaving
		// Remove. Otherwise it starts at now and Remove is hidden. A stored 0 counts as no
		// reminder.
		if (mReminderTime > 0) {
			mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(mReminderTime);
			findViewById(R.id.setReminderCancel).setVisibility(View.GONE);
		} else {
			mCalendar = Calendar.getInstance();
			findViewById(R.id.setReminderRemove).setVisibility(View.GONE);
		}

		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);

		mDatePickerFragment = new DatePickerFragment();
		mTimePickerFragment = new TimePickerFragment();

		// Both fragments hold this same Calendar. They read it only in onCreateView, to set their
		// pickers' starting values.
		mDatePickerFragment.setCalendar(mCalendar);
		mTimePickerFragment.setCalendar(mCalendar);

		mResultView = (TextView) findViewById(R.id.set_reminder_result_view);

		Drawable icon = getResources().getDrawable(
				R.drawable.dialog_title_alarm_icon);
		int bounds = getResources().getDimensionPixelOffset(
				R.dimen.set_reminder_result_icon);
		// setCompoundDrawables draws with the bounds already set on the drawable. The icon is
		// therefore sized here as a square whose side is the set_reminder_result_icon dimension.
		icon.setBounds(new Rect(0, 0, bounds, bounds));
		mResultView.setCompoundDrawables(icon, null, null, null);
		updateResultView();

		ViewPager pager = (ViewPager) findViewById(R.id.set_reminder_viewpager);
		// The adapter hands out the two fragment fields created above. The fragments shown are
		// therefore the same objects setReminder later queries.
		pager.setAdapter(new SetReminderAdapter(getSupportFragmentManager()));

		TabPageIndicator titleIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		titleIndicator.setViewPager(pager);
		pager.setCurrentItem(0);

		findViewById(R.id.setReminderSet).setOnClickListener(mClickListener);
		findViewById(R.id.setReminderCancel).setOnClickListener(mClickListener);
		findViewById(R.id.setReminderRemove)
				.setOnClickListener(mClickListener);

	}

	private void updateResultView() {
		// The preview is built from the mirror fields, not from the pickers. It shows only what
		// initViews or the change listeners last stored.
		long time = TimeHelper.getTimeInMillis(mYear, mMonth, mDay, mHour,
				mMinute, 0, 0);
		String timeStr = TimeHelper.getTimeDefaultFormat(time);
		mResultView.setText(timeStr);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The dialog window is sized to 90% of the display width, e.g. 1080 px gives 972. It is
		// redone on configuration change because the display width changes with orientation.
		setWinWidth();

	}

	private void setWinWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (dm.widthPixels * 0.9);
		getWindow().setAttributes(params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setWinWidth();
		super.onConfigurationChanged(newConfig);
	}

	private android.view.View.OnClickListener mClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setReminderSet:
				// The activity closes only when setReminder accepted the time. A rejected time
				// leaves it open with the toast shown.
				if (setReminder())
					finish();
				break;
			case R.id.setReminderCancel:
				FlurryAgent.logEvent("btn_setpassword_cancel");
				finish();
				break;
			case R.id.setReminderRemove:
				// No finish here: only the confirm button of the removal dialog closes the
				// activity.
				removeReminder();
				break;
			}

		}

	};
	
	public boolean setReminder() {
		
		FlurryAgent.logEvent("btn_setpassword_set");
		boolean valid = false;
		
		// The Calendar starts from now, and set() leaves its milliseconds untouched. For example,
		// picking the current minute yields second 0 of that minute, which is already past unless
		// now is exactly at second 0, so it is rejected.
		Calendar calendar = Calendar.getInstance();
		int[] date = mDatePickerFragment.getDate();
		int year = date[0];
		int month = date[1];
		int day = date[2];
		int[] time = mTimePickerFragment.getTime();
		int hour = time[0];
		int minute = time[1];
		calendar.set(year, month, day, hour, minute, 0);

		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_set_future_time, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
			mReminderTime = calendar.getTimeInMillis();
			if (mNoteId != null) {
				// parseInt requires the note id to be a decimal int, or it throws
				// NumberFormatException. The alarm is scheduled first and then the reminder is
				// stored; the result carries only RESULT_SET_REMINDER, with no data.
				AlarmHelper.setNoteReminder(Integer.parseInt(mNoteId),
						mReminderTime);
				mNoteManager.setNoteReminder(mNoteId, mReminderTime);
				setResult(Const.RESULT_SET_REMINDER);
			} else {
				// Without a note id nothing is scheduled or stored. The chosen time goes back in
				// the reminder_time extra with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("reminder_time",
						mReminderTime);
				setResult(RESULT_OK, intent);
			}

			
		}
		
		return valid;
	}

	protected void removeReminder() {
		// The negative button has no listener, so it only dismisses the confirmation and leaves
		// this activity open.
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_remove_reminder)
				.setMessage(R.string.dialog_message_remove_reminder)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								FlurryAgent.logEvent("btn_setpassword_remove");
								if (mNoteId != null) {
									AlarmHelper
											.cancelNoteReminder(Integer
													.parseInt(mNoteId));
									mNoteManager.removeReminder(mNoteId);
								}

								// RESULT_REMOVE_REMINDER is set even without a note id. A caller
								// holding only a reminder_time still receives the removal result.
								setResult(Const.RESULT_REMOVE_REMINDER);

								finish();
							}
						})
				.setNegativeButton(R.string.button_cancel, null).show();

	}

	/**
	 * Non-static inner fragment that hands the activity's mDateChangedListener to the picker
	 * through init. getDate reads mDatePicker, which stays null until onCreateView runs, so it
	 * must not be called before the view exists.
	 */
	@SuppressLint("ValidFragment")
	public class DatePickerFragment extends Fragment {

		private Calendar mCalendar;
		private DatePicker mDatePicker = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.date_picker_fragment, container,
					false);
			mDatePicker = (DatePicker) v.findViewById(R.id.datePicker);
			mDatePicker.setCalendarViewShown(false);
			setDate(mCalendar);

			return v;
		}

		public int[] getDate() {
			int year = mDatePicker.getYear();
			int month = mDatePicker.getMonth();
			int day = mDatePicker.getDayOfMonth();
			// Returned in the {year, month, day} order that setReminder unpacks.
			int[] date = { year, month, day };
			return date;
		}

		public void setCalendar(Calendar c) {
			mCalendar = c;
		}

		private void setDate(final Calendar calendar) {

			mDatePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), mDateChangedListener);
		}
		
	}

	/**
	 * Non-static inner fragment whose picker uses the 24-hour preference and reports changes to
	 * the activity's mTimeChangedListener. getTime returns {hour, minute} and, like getDate, needs
	 * onCreateView to have run first.
	 */
	@SuppressLint("ValidFragment")
	public class TimePickerFragment extends Fragment {

		private Calendar mCalendar;
		private TimePicker mTimePicker = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.time_picker_fragment, container,
					false);
			mTimePicker = (TimePicker) v.findViewById(R.id.timePicker);
			mTimePicker.setIs24HourView(PrefsFactory.isUse24Hour());
			mTimePicker.setOnTimeChangedListener(mTimeChangedListener);

			setTime(mCalendar);
			return v;
		}

		public int[] getTime() {
			int hour = mTimePicker.getCurrentHour();
			int minute = mTimePicker.getCurrentMinute();

			int[] time = { hour, minute };
			return time;
		}

		public void setCalendar(Calendar c) {
			mCalendar = c;
		}

		public void setTime(final Calendar calendar) {
			// HOUR_OF_DAY supplies the 0-23 hour whether or not the picker shows 24-hour mode.
			mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		}

	}

	/**
	 * Two pages: time at position 0, date at 1. Any other position falls back to the time fragment
	 * and title.
	 */
	class SetReminderAdapter extends FragmentPagerAdapter {

		public SetReminderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return mTimePickerFragment;
			case 1:
				return mDatePickerFragment;
			default:
				return mTimePickerFragment;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.time);
			case 1:
				return getString(R.string.date);
			default:
				return getString(R.string.time);
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		
	}

	/**
	 * Each time change updates only the mirror hour and minute, then redraws the preview.
	 */
	private TimePicker.OnTimeChangedListener mTimeChangedListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateResultView();
		}
	};

	/**
	 * Each date change updates only the mirror year, month and day, then redraws the preview.
	 */
	private DatePicker.OnDateChangedListener mDateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateResultView();
		}
	};

}
