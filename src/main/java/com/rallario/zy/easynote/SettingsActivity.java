/*
 * Implements the settings screen: each row in the settings layout gets one shared click listener
 * that routes to a handler, and each handler writes a preference, then calls the matching update
 * method so the row shows the stored value again. Color, background and font size are chosen from
 * popups that are built once and then reused, while password, backup period and ringtone choices
 * come from other activities. Those results return through onActivityResult, keyed by the request
 * codes. State is kept in the default SharedPreferences, read directly through mPref and also
 * through the PrefsHelper and PrefsFactory helpers, plus the selected color kept in mColor.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rallario.zy.easynote.customviews.MySettingsItem;
import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.Flurry;
import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;
import com.rallario.zy.easynote.helper.NoteColorManager.BackgroundType;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.PrefsHelper;
import com.rallario.zy.easynote.helper.ResHelper;
import com.rallario.zy.easynote.receivers.Broadcaster;
import com.flurry.android.FlurryAgent;

/**
 * Every update method reads only stored preferences, so it can be called again at any time to
 * resync a row after a change.
 */
public class SettingsActivity extends Activity {
	
	/**
	 * Request codes for startActivityForResult; they must stay distinct because onActivityResult
	 * tells results apart only by this value.
	 */
	private static final int START_ACTIVITY_RESET_PASSWORD = 4;
	private static final int START_ACTIVITY_CHANGE_PASSWORD = 3;
	private static final int START_ACTIVITY_SET_AUTO_BACKUP_PERIOD = 2;
	private static final int START_ACTIVITY_SET_PASSWORD = 1;
	private static final int REQUEST_SELECT_REMINDER_RINGTONE = 5;
	
	/**
	 * Popups are created lazily on first use and kept for the life of the activity, so each is
	 * inflated and wired only once.
	 */
	private PopupWindow mColorPopup;
	private PopupWindow mBackgroundPopup;
	private PopupWindow mFontSizePopup;
	
	/**
	 * Default note color currently shown; getColorChecked compares each palette entry against it
	 * to decide which swatch gets the check mark.
	 */
	private NoteColor mColor;
	
	MySettingsItem mDefaultColorLayout = null;
	LinearLayout mSetPasswordLayout = null;
	MySettingsItem mPasswordStartup = null;
	LinearLayout mRateLayout = null;
	MySettingsItem mAboutLayout = null;
	LinearLayout mFeedbackLayout = null;
	MySettingsItem mPrivacyLayout = null;
	MySettingsItem mUse24HourLayout = null;
	MySettingsItem mSetBackgroundView = null;
	MySettingsItem mBackupView = null;
	MySettingsItem mAutoBackupView = null;
	MySettingsItem mAutoBackupPeriod = null;
	MySettingsItem mForgetPasswordView = null;
	MySettingsItem mFontSizeItem = null;
	MySettingsItem mReminderRingtoneItem = null;
		
	/**
	 * Assigned in onCreate before initViews runs, because every update method reads through it.
	 */
	private SharedPreferences mPref = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView, since window features cannot be changed once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.settings_layout);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// mClickListener is a field initializer, so it already exists when initViews wires it to
		// the rows.
		initViews();	
	}
	
	private void initViews() {
		mSetPasswordLayout = (LinearLayout)findViewById(R.id.set_new_password_layout);
		mDefaultColorLayout = (MySettingsItem)findViewById(R.id.setting_default_color_layout);
		mPasswordStartup = (MySettingsItem)findViewById(R.id.require_password_on_start);
		mRateLayout = (LinearLayout)findViewById(R.id.rate_layout);
		mAboutLayout = (MySettingsItem)findViewById(R.id.about_layout);
		mFeedbackLayout = (LinearLayout)findViewById(R.id.settings_feedback);
		mPrivacyLayout = (MySettingsItem)findViewById(R.id.settings_privacy);
		mUse24HourLayout = (MySettingsItem)findViewById(R.id.settings_use_24hour);
		mSetBackgroundView = (MySettingsItem)findViewById(R.id.settings_set_background);
		mBackupView = (MySettingsItem)findViewById(R.id.settings_backup);
		mAutoBackupView = (MySettingsItem)findViewById(R.id.settings_auto_backup);
		mAutoBackupPeriod = (MySettingsItem)findViewById(R.id.settings_auto_backup_period);
		mForgetPasswordView = (MySettingsItem)findViewById(R.id.settings_reset_password);
		mFontSizeItem = (MySettingsItem)findViewById(R.id.settings_font_size);
		mReminderRingtoneItem = (MySettingsItem)findViewById(R.id.settings_reminder_ringtone);
		
		//set listener
		mDefaultColorLayout.setOnClickListener(mClickListener);
		mSetPasswordLayout.setOnClickListener(mClickListener);
		mPasswordStartup.setOnClickListener(mClickListener);
		mRateLayout.setOnClickListener(mClickListener);
		mAboutLayout.setOnClickListener(mClickListener);
		mFeedbackLayout.setOnClickListener(mClickListener);
		mPrivacyLayout.setOnClickListener(mClickListener);
		mUse24HourLayout.setOnClickListener(mClickListener);
		mSetBackgroundView.setOnClickListener(mClickListener);
		mBackupView.setOnClickListener(mClickListener);
		mAutoBackupView.setOnClickListener(mClickListener);
		mAutoBackupPeriod.setOnClickListener(mClickListener);
		mForgetPasswordView.setOnClickListener(mClickListener);
		mFontSizeItem.setOnClickListener(mClickListener);
		mReminderRingtoneItem.setOnClickListener(mClickListener);
		
		// This value is replaced almost at once: updateDefaultColor, called below, reassigns
		// mColor from the "default_color" preference.
		String color = PrefsFactory.getDefaultColor(Const.COLOR_NOTE_DEFAULT.getText());
		mColor = NoteColor.fromString(color);
		
		// Each update call pulls its row's current value from preferences, so the screen matches
		// stored state when it opens.
		updateDefaultColor();
		updateBackground();		
		updatePasswordStart();
		updateUse24Hour();
		updateAutoBackup();
		updateAppVersion();
		updateResetPassword();
		updateFontSize();
		updateReminderRingtone();
	}
	
	/**
	 * With no "app_password" stored, the startup-password row is disabled, greyed and shown
	 * unchecked, whatever "use_password_app" holds; otherwise the checkbox shows that flag.
	 */
	private void updatePasswordStart() {
		String password = mPref.getString("app_password", null);
		if(password == null) {
			mPasswordStartup.setEnabled(false);
			mPasswordStartup.setPrimaryTextColor(Color.parseColor("#777777"));
			mPasswordStartup.setRightImageLevel(Const.LEVEL_CHECKBOX_UNCHECKED);
		} else {
			mPasswordStartup.setEnabled(true);
			mPasswordStartup.setPrimaryTextColor(getResources().getColor(R.color.text_color_1));
			// A missing flag reads as false, so the box starts unchecked until the user turns it
			// on.
			boolean requirePassword = mPref.getBoolean("use_password_app", false);
			if (requirePassword) {
				mPasswordStartup.setRightImageLevel(Const.LEVEL_CHECKBOX_CHECKED);
			} else {
				mPasswordStartup.setRightImageLevel(Const.LEVEL_CHECKBOX_UNCHECKED);
			}
		}
	}
	
	private void updateUse24Hour() {
		// The default here is true, so a fresh install shows the 24-hour box as checked.
		boolean use24hour = mPref.getBoolean("usr_24_hour", true);
		if(use24hour) {
			mUse24HourLayout.setRightImageLevel(Const.LEVEL_CHECKBOX_CHECKED);
		} else {
			mUse24HourLayout.setRightImageLevel(Const.LEVEL_CHECKBOX_UNCHECKED);
		}
	}
	
	/**
	 * The period row is enabled only while auto backup is on; its secondary text is refreshed only
	 * in that branch, so when turned off it keeps its last text.
	 */
	private void updateAutoBackup() {
		boolean autoBackup = mPref.getBoolean("auto_backup", false);
		if(autoBackup) {
			mAutoBackupView.setRightImageLevel(Const.LEVEL_CHECKBOX_CHECKED);
			mAutoBackupPeriod.setEnabled(true);
			// A missing period defaults to weekly, the same default that toggleAutoBackup uses
			// when it schedules the alarm.
			String period = mPref.getString("auto_sdbackup_period", 
					Const.AUTO_BACKUP_PERIOD_WEEKLY);
			// Any stored value other than the weekly constant is shown as daily.
			if(period.equals(Const.AUTO_BACKUP_PERIOD_WEEKLY))
				mAutoBackupPeriod.setSecondaryText(ResHelper.getString(R.string.text_auto_backup_weekly));
			else
				mAutoBackupPeriod.setSecondaryText(ResHelper.getString(
						R.string.text_auto_backup_daily));
		} else {
			mAutoBackupView.setRightImageLevel(Const.LEVEL_CHECKBOX_UNCHECKED);
			mAutoBackupPeriod.setEnabled(false);
		}
	}
	
	/**
	 * The stored level is passed straight to the row's right image as a drawable level, so the
	 * image shows the chosen background.
	 */
	private void updateBackground() {
		int level = mPref.getInt("background_level", Const.BG_LEVEL_DEFAULT);
		mSetBackgroundView.setRightImageLevel(level);
	}
	
	/**
	 * The about row becomes the version label resource, a space, then versionName from the package
	 * manager.
	 */
	private void updateAppVersion() {
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String appVersion = getResources().getString(R.string.app_name_version);
			mAboutLayout.setPrimaryText(appVersion + " " + version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The forgot-password row is usable only when a password exists; this runs again after any
	 * password activity returns OK.
	 */
	private void updateResetPassword() {
		mForgetPasswordView.setEnabled(PrefsFactory.hasPassword());
	}
	
	/**
	 * Like the background, the font size is shown by setting the stored level as the row image
	 * level, defaulting to medium.
	 */
	private void updateFontSize() {
		int level = mPref.getInt("pref_int_fontsize_level", Const.FONTSIZE_LEVEL_MEDIUM);
		mFontSizeItem.setRightImageLevel(level);
	}
	
	/**
	 * The preference has three states: null means never chosen and shows the system default
	 * notification sound, the silent sentinel shows the silent label, and anything else is a
	 * ringtone URI string.
	 */
	private void updateReminderRingtone() {
		String ringtonePath = PrefsHelper.getString("pref_string_reminder_ringtone", null);
		String ringtoneTitle = "";
		// ringtoneTitle starts empty and stays empty if no default URI exists or no Ringtone can
		// be resolved, so the row then shows a blank secondary text.
		if (ringtonePath == null) {
			Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (ringtoneUri != null) {
				Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
				if (ringtone != null) {
					ringtoneTitle = ringtone.getTitle(this);
				}
			}
		} else {
			if (ringtonePath.equals("EASYNOTE_REMINDER_RINGTONE_SILENT")) {
				ringtoneTitle = getString(R.string.text_ringtone_silent);
			} else {
				Uri ringtoneUri = Uri.parse(ringtonePath);
				Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
				if (ringtone != null) {
					ringtoneTitle = ringtone.getTitle(this);
				}
			}
		}
		mReminderRingtoneItem.setSecondaryText(ringtoneTitle);
	}
	

	/**
	 * Opens the change screen when a password exists, otherwise the set screen; both request codes
	 * lead to the same refresh in onActivityResult.
	 */
	protected void setNewPassword() {
		if(PrefsFactory.hasPassword()) {
			Intent i = new Intent(this, ChangePasswordActivity.class);
			startActivityForResult(i, START_ACTIVITY_CHANGE_PASSWORD);
		} else {
			Intent i = new Intent(this, SetPasswordActivity.class);
			startActivityForResult(i, START_ACTIVITY_SET_PASSWORD);
		}
	}

	/**
	 * Flips "use_password_app": false or missing becomes true and the box is checked; true becomes
	 * false and the box is unchecked.
	 */
	private void toggleRequirePassword() {
		boolean requirePassword = mPref.getBoolean("use_password_app", false);
		if (!requirePassword) {
			mPasswordStartup.setRightImageLevel(Const.LEVEL_CHECKBOX_CHECKED);
			requirePassword = true;
		} else {
			mPasswordStartup.setRightImageLevel(Const.LEVEL_CHECKBOX_UNCHECKED);
			requirePassword = false;
		}
		// commit writes synchronously, so the new value is stored before the broadcast below goes
		// out.
		mPref.edit().putBoolean("use_password_app", requirePassword).commit();
		// An implicit broadcast with a custom action string, sent so widgets can redraw after the
		// lock setting changes.
		Intent updateWidget = new Intent();
		updateWidget.setAction("broadcast_update_widgets");
		sendBroadcast(updateWidget);
	}
	
	private void startBackup() {
		Intent i = new Intent(this, SDBackupHistoryActivity.class);
		startActivity(i);
	}
	
	/**
	 * Flips the stored flag, then schedules the backup alarm for the stored period or cancels it,
	 * and only then redraws the rows so the period row's enabled state matches.
	 */
	private void toggleAutoBackup() {
		boolean autoBackup = mPref.getBoolean("auto_backup", false);
		if(autoBackup == false)
			autoBackup = true;
		else
			autoBackup = false;
		// The flag is committed before the alarm work, so the stored value and the alarm agree
		// even if a later step throws.
		mPref.edit().putBoolean("auto_backup", autoBackup).commit();
		if(autoBackup) {
			String period = mPref.getString("auto_sdbackup_period", Const.AUTO_BACKUP_PERIOD_WEEKLY);
			AlarmHelper.setAutoBackup(period);
		} else {
			AlarmHelper.cancelAutoBackup();
		}
		updateAutoBackup();
		Flurry.logEvent("auto_backup", "key_auto_backup", ""+autoBackup);
	}
	
	/**
	 * The chosen period arrives in onActivityResult under the "auto_backup_period" extra.
	 */
	private void setAutoBackupPeriod() {
		Intent i = new Intent(this, SetAutoBackupPeriod.class);
		startActivityForResult(i, START_ACTIVITY_SET_AUTO_BACKUP_PERIOD);
	}
	
	private void resetPassword() {
		Intent i = new Intent(this, ResetPassword.class);
		startActivityForResult(i, START_ACTIVITY_RESET_PASSWORD);
		Flurry.logEvent("event_btn_settings_reset_password");
	}
	
	/**
	 * Results other than RESULT_OK are ignored, so cancelling any child screen changes no stored
	 * value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case START_ACTIVITY_SET_PASSWORD:
			case START_ACTIVITY_CHANGE_PASSWORD:
			case START_ACTIVITY_RESET_PASSWORD:
				// All three password flows can change whether a password exists, so both dependent
				// rows are re-evaluated.
				updatePasswordStart();
				updateResetPassword();
				break;
			case START_ACTIVITY_SET_AUTO_BACKUP_PERIOD:
				// The period is stored first, then the row is redrawn and the alarm is rescheduled
				// with the same value.
				String period = data.getStringExtra("auto_backup_period");
				mPref.edit().putString("auto_sdbackup_period", period).commit();
				updateAutoBackup();
				AlarmHelper.setAutoBackup(period);
				Flurry.logEvent("data_auto_backup_period", "key_auto_backup_period", period);
				break;
			case REQUEST_SELECT_REMINDER_RINGTONE:
				// The system ringtone picker returns a null picked URI when the user chooses
				// silent.
				Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (ringtoneUri != null) {
					PrefsHelper.putString("pref_string_reminder_ringtone", ringtoneUri.toString());
				} else {
					// The sentinel string is stored in place of null so that silent differs from
					// never chosen, which updateReminderRingtone and setReminderRingtone both read
					// as the system default.
					PrefsHelper.putString("pref_string_reminder_ringtone", "EASYNOTE_REMINDER_RINGTONE_SILENT");
				}
				updateReminderRingtone();
				break;
			}
		}
		// The superclass is always called, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opens a market details URI built from Const.PACKAGE_NAME; NEW_TASK starts the store in its
	 * own task.
	 */
	private void rateApp() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);       
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + Const.PACKAGE_NAME));       
			startActivity(intent); 
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.toast_no_market_app, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a send intent with the message/rfc822 type so the chooser offers mail apps; the
	 * subject carries the app version.
	 */
	private void sendFeedback() {
		Intent i = new Intent(Intent.ACTION_SEND); 
		i.setType("message/rfc822"); 
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@notes-maker.example"});
		String version ="";
		// If the lookup fails, version stays empty and the subject simply ends after the version
		// label.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String emailSubject = ResHelper.getString(R.string.text_feedback) 
				+ " EasyNote version: " +  version;
		i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		i.putExtra(Intent.EXTRA_TEXT ,"");
		startActivity(Intent.createChooser(i, getString(R.string.chooser_select_email_app)));	
	}
	
	/**
	 * Hands the policy page URI to whatever app handles ACTION_VIEW for it.
	 */
	private void privacyPolicy() {
		Uri uri = Uri.parse("http://www.notes-maker.example/policy.htm");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	/**
	 * One listener serves every settings row and switches on the clicked view's id; an unlisted id
	 * does nothing.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {		
			case R.id.setting_default_color_layout:
				FlurryAgent.logEvent("btn_settings_default_color");
				selectColor();
				break;
			case R.id.set_new_password_layout:
				FlurryAgent.logEvent("btn_settings_set_pwd");
				setNewPassword();
				break;
			case R.id.require_password_on_start:
				FlurryAgent.logEvent("btn_settings_pwd_on_start");
				toggleRequirePassword();
				break;
			// setBackground only shows the popup, so the updateBackground call that follows
			// re-reads the level stored before the pick; the pick itself updates the row in
			// mPopupButtonListener.
			case R.id.settings_set_background:
				FlurryAgent.logEvent("btn_settings_change_background");
				setBackground();
				updateBackground();
				break;
			case R.id.settings_font_size:
				setFontSize();
				break;
			case R.id.settings_reminder_ringtone:
				setReminderRingtone();
				break;
			case R.id.settings_backup:
				FlurryAgent.logEvent("btn_settings_backup");
				startBackup();
				break;
			case R.id.settings_reset_password:
				resetPassword();
				break;
			case R.id.settings_auto_backup:
				toggleAutoBackup();
				break;
			case R.id.settings_auto_backup_period:
				setAutoBackupPeriod();
				break;
			// The flag is flipped from its current value, default true, and committed before the
			// note list update call and the row redraw.
			case R.id.settings_use_24hour:
				FlurryAgent.logEvent("btn_settings_use_24hour");
				boolean use24hour = mPref.getBoolean("usr_24_hour", true);
				mPref.edit().putBoolean("usr_24_hour", !use24hour).commit();
				Broadcaster.updateNoteList(SettingsActivity.this);
				updateUse24Hour();
				break;	
			case R.id.settings_feedback:
				FlurryAgent.logEvent("btn_settings_feedback");
				sendFeedback();
				break;
			case R.id.settings_privacy:
				privacyPolicy();
				break;
			case R.id.rate_layout:
				FlurryAgent.logEvent("btn_settings_rate");
				rateApp();
				break;
			// Tapping the about row only logs an event; it opens nothing.
			case R.id.about_layout:
				FlurryAgent.logEvent("btn_settings_about");
				break;
			}
	
		}
		
	};
	
	/**
	 * Maps the tapped size option to a level, closes the popup, stores the level and redraws the
	 * row.
	 */
	private OnClickListener mFontSizeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts at medium, so a click from any other view id stores medium.
			int fontsizeLevel = Const.FONTSIZE_LEVEL_MEDIUM;
			switch(v.getId()) {
			case R.id.settings_fontsize_large:
				fontsizeLevel = Const.FONTSIZE_LEVEL_LARGE;
				break;
			case R.id.settings_fontsize_medium:
				fontsizeLevel = Const.FONTSIZE_LEVEL_MEDIUM;
				break;
			case R.id.settings_fontsize_small:
				fontsizeLevel = Const.FONTSIZE_LEVEL_SMALL;
				break;
			}
			
			// The null check covers a click arriving before the popup field is set.
			if(mFontSizePopup != null)
				mFontSizePopup.dismiss();
			
			PrefsHelper.putInt("pref_int_fontsize_level", fontsizeLevel);

			updateFontSize();
		}
		
	}; 
	
	/**
	 * Stores the picked background level and sets it on the row at once, then closes the popup.
	 */
	private OnClickListener mPopupButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.settings_set_bg_brown_check:
				Flurry.logEvent("data_default_color", "key_background_level", "2");
				mPref.edit().putInt("background_level", Const.BG_LEVEL_BROWN_CHECK).commit();
				mSetBackgroundView.setRightImageLevel(Const.BG_LEVEL_BROWN_CHECK);
				break;
			case R.id.settings_set_bg_apple_black:
				Flurry.logEvent("data_default_color", "key_background_level", "0");
				mPref.edit().putInt("background_level", Const.BG_LEVEL_APPLE_BLACK).commit();
				mSetBackgroundView.setRightImageLevel(Const.BG_LEVEL_APPLE_BLACK);
				break;
			case R.id.settings_set_bg_wooden:
				Flurry.logEvent("data_default_color", "key_background_level", "1");
				mPref.edit().putInt("background_level", Const.BG_LEVEL_WOODEN).commit();
				mSetBackgroundView.setRightImageLevel(Const.BG_LEVEL_WOODEN);
				break;
			}
			
			if(mBackgroundPopup != null) {
				mBackgroundPopup.dismiss();
			}
			// This refreshes the default-color row as well, even though only the background
			// changed.
			updateDefaultColor();
		}
		
	};
	
	/**
	 * Reads "default_color" (default yellow), makes it the current mColor and sets the popup-style
	 * swatch for it as the row's right image.
	 */
	public void updateDefaultColor() {
		String color = PrefsHelper.getString("default_color", NoteColor.COLOR_YELLOW.getText());
		mColor = NoteColor.fromString(color);
		int imageRes = NoteColorManager.getColorBackground(mColor,
				BackgroundType.SELECT_COLOR_POPUP);
		mDefaultColorLayout.setRightImageResource(imageRes);
	}

	/**
	 * The popup is built on first call; later calls only refresh the check marks and show it again
	 * under the row's right image.
	 */
	protected void setFontSize() {
		if(mFontSizePopup == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.set_fontsize_popup, null);
			
			contentView.findViewById(R.id.settings_fontsize_large).setOnClickListener(mFontSizeListener);
			contentView.findViewById(R.id.settings_fontsize_medium).setOnClickListener(mFontSizeListener);
			contentView.findViewById(R.id.settings_fontsize_small).setOnClickListener(mFontSizeListener);
			
			mFontSizePopup = new PopupWindow(contentView, 
					ViewGroup.LayoutParams.WRAP_CONTENT,
					(int)getResources().getDimension(R.dimen.select_fontsize_pop_height));
				
			mFontSizePopup.setFocusable(true);
			mFontSizePopup.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches and back presses to
			// dismiss it, so an empty BitmapDrawable is set.
			mFontSizePopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		}
		
		// Check marks are redrawn on every show because the stored size may have changed since the
		// popup was built.
		setFontSizeCheck(mFontSizePopup.getContentView());
		
		View rightImageView = mFontSizeItem.findViewById(
				R.id.settings_item_right_img);
		mFontSizePopup.showAsDropDown(rightImageView);
	}
	
	/**
	 * Each of the three option backgrounds is chosen by getCheckedBackground, so exactly one is
	 * highlighted when the stored level matches one of them.
	 */
	private void setFontSizeCheck(final View fontsizelayout) {
		fontsizelayout.findViewById(R.id.settings_fontsize_large_bg).
			setBackgroundResource(getCheckedBackground(Const.FONTSIZE_LEVEL_LARGE));
		fontsizelayout.findViewById(R.id.settings_fontsize_medium_bg).
			setBackgroundResource(getCheckedBackground(Const.FONTSIZE_LEVEL_MEDIUM));
		fontsizelayout.findViewById(R.id.settings_fontsize_small_bg).
			setBackgroundResource(getCheckedBackground(Const.FONTSIZE_LEVEL_SMALL));
	}
	
	/**
	 * Example: with LARGE stored, passing LARGE returns the selected drawable and MEDIUM or SMALL
	 * return the transparent shape.
	 */
	private int getCheckedBackground(int level) {
		int fontSizeLevel = PrefsHelper.getInt("pref_int_fontsize_level", Const.FONTSIZE_LEVEL_MEDIUM);
		return fontSizeLevel == level ? 
				R.drawable.settings_fontsize_item_selected_bg :
					R.drawable.shape_transparent;
	} 

	/**
	 * Built once like the font popup; the row icon is updated by mPopupButtonListener, not here.
	 */
	protected void setBackground() {
		if(mBackgroundPopup == null) {
			View contentView = getLayoutInflater().inflate(R.layout.select_background_popup, null);
			
			contentView.findViewById(R.id.settings_set_bg_apple_black).setOnClickListener(mPopupButtonListener);
			contentView.findViewById(R.id.settings_set_bg_brown_check).setOnClickListener(mPopupButtonListener);
			contentView.findViewById(R.id.settings_set_bg_wooden).setOnClickListener(mPopupButtonListener);
			
			mBackgroundPopup = new PopupWindow(contentView, 
					ViewGroup.LayoutParams.WRAP_CONTENT,
					(int)getResources().getDimension(R.dimen.select_bg_pop_height));
				
			mBackgroundPopup.setFocusable(true);
			mBackgroundPopup.setOutsideTouchable(true);
			mBackgroundPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		}
		
		View backgroundImg = mSetBackgroundView.findViewById(
				R.id.settings_item_right_img);
		mBackgroundPopup.showAsDropDown(backgroundImg);
		
	}
	
	/**
	 * Inflates the palette once and attaches one ColorButtonListener to all ten swatches, then on
	 * each call re-marks the current color and drops the popup under the row image.
	 */
	protected void selectColor() {
		if(mColorPopup == null) {
			View contentView = getLayoutInflater().inflate(R.layout.select_color_dialog, null);
	
			ColorButtonListener cbl = new ColorButtonListener();
			
			contentView.findViewById(R.id.select_color_blue).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_green).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_yellow).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_purple).setOnClickListener(cbl);
	
			contentView.findViewById(R.id.select_color_white).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_gray).setOnClickListener(cbl);

			contentView.findViewById(R.id.select_color_greenbright).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_bluebright).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_orange).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_red).setOnClickListener(cbl);
			contentView.findViewById(R.id.select_color_bg).setBackgroundResource(
					R.drawable.select_color_bg_up);

			mColorPopup = new PopupWindow(contentView, 
					ViewGroup.LayoutParams.WRAP_CONTENT,
					(int)getResources().getDimension(R.dimen.color_pop_height));
				
			mColorPopup.setFocusable(true);
			mColorPopup.setOutsideTouchable(true);
			mColorPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
			
		}
		
		// Marks are refreshed before each show from mColor, which updateDefaultColor keeps in step
		// with the stored preference.
		setColorCheck(mColorPopup.getContentView());
		
		View defaultColorImg = mDefaultColorLayout.findViewById(
				R.id.settings_item_right_img);
		mColorPopup.showAsDropDown(defaultColorImg);
	}
	
	/**
	 * The purple button maps to COLOR_VIOLET, matching the mapping in ColorButtonListener.
	 */
	private void setColorCheck(final View colorLayout) {
		((ImageButton)colorLayout.findViewById(R.id.select_color_blue))
			.setImageResource(getColorChecked(NoteColor.COLOR_BLUE));
		((ImageButton)colorLayout.findViewById(R.id.select_color_green))
			.setImageResource(getColorChecked(NoteColor.COLOR_GREEN));
		((ImageButton)colorLayout.findViewById(R.id.select_color_yellow))
			.setImageResource(getColorChecked(NoteColor.COLOR_YELLOW));
		((ImageButton)colorLayout.findViewById(R.id.select_color_purple))
			.setImageResource(getColorChecked(NoteColor.COLOR_VIOLET));
		((ImageButton)colorLayout.findViewById(R.id.select_color_white))
			.setImageResource(getColorChecked(NoteColor.COLOR_WHITE));
		((ImageButton)colorLayout.findViewById(R.id.select_color_gray))
			.setImageResource(getColorChecked(NoteColor.COLOR_GRAY));
		((ImageButton)colorLayout.findViewById(R.id.select_color_greenbright))
			.setImageResource(getColorChecked(NoteColor.COLOR_GREENBRIGHT));
		((ImageButton)colorLayout.findViewById(R.id.select_color_bluebright))
			.setImageResource(getColorChecked(NoteColor.COLOR_BLUEBRIGHT));
		((ImageButton)colorLayout.findViewById(R.id.select_color_orange))
			.setImageResource(getColorChecked(NoteColor.COLOR_ORANGE));
		((ImageButton)colorLayout.findViewById(R.id.select_color_red))
			.setImageResource(getColorChecked(NoteColor.COLOR_RED));
	}
	
	/**
	 * Compares with ==, so mColor must be the same constant object as the palette entry, as the
	 * values from NoteColor.fromString and the named constants are used here.
	 */
	private int getColorChecked(NoteColor color) {
		return mColor == color ? 
				R.drawable.note_selected_icon : R.drawable.shape_transparent;
	}
	
	/**
	 * Sets mColor from the tapped swatch; an unmatched id leaves mColor as it was, yet the popup
	 * still closes and that color is stored again.
	 */
	private class ColorButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.select_color_blue:
				mColor = NoteColor.COLOR_BLUE;
				break;
			case R.id.select_color_green:
				mColor = NoteColor.COLOR_GREEN;
				break;
			case R.id.select_color_yellow:
				mColor = NoteColor.COLOR_YELLOW;
				break;
			case R.id.select_color_purple:
				mColor = NoteColor.COLOR_VIOLET;
				break;
			case R.id.select_color_white:
				mColor = NoteColor.COLOR_WHITE;
				break;
			case R.id.select_color_gray:
				mColor = NoteColor.COLOR_GRAY;
				break;
			case R.id.select_color_greenbright:
				mColor = NoteColor.COLOR_GREENBRIGHT;
				break;	
			case R.id.select_color_bluebright:
				mColor = NoteColor.COLOR_BLUEBRIGHT;
				break;
			case R.id.select_color_orange:
				mColor = NoteColor.COLOR_ORANGE;
				break;
			case R.id.select_color_red:
				mColor = NoteColor.COLOR_RED;
				break;		
			
			}
			// Closed before saving, so the popup is not left open while the row redraws.
			mColorPopup.dismiss();
			
			// Saved as the color's text form, which updateDefaultColor parses back with
			// NoteColor.fromString.
			PrefsHelper.putString("default_color", mColor.getText());
			
			updateDefaultColor();
		}
		
	}
	
	/**
	 * Works out which sound the picker should show as selected from the same three preference
	 * states used by updateReminderRingtone.
	 */
	private void setReminderRingtone(){
		String ringtone = PrefsHelper.getString("pref_string_reminder_ringtone", null);
		Uri ringtoneUri;
		if (ringtone == null) {
			ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else if (ringtone.equals("EASYNOTE_REMINDER_RINGTONE_SILENT")) {
			ringtoneUri = null;
		} else {
			ringtoneUri = Uri.parse(ringtone);
		}
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, 
				getString(R.string.title_select_reminder_ringtone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		// The picker's answer is handled under REQUEST_SELECT_REMINDER_RINGTONE in
		// onActivityResult.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
		startActivityForResult(intent, REQUEST_SELECT_REMINDER_RINGTONE);
	}
}
