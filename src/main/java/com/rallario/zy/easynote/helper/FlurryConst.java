/*
 * Holds the string constants passed to Flurry analytics: EVENT_ names for plain actions, DATA_
 * names for events that carry a parameter, KEY_ parameter names and VALUE_ bucket strings.
 * Flurry.java combines them as event, key and value, so seven notes become DATA_NOTE_COUNT with
 * KEY_NOTE_COUNT and VALUE_COUNT_5_10. Only the string values reach Flurry; the Java names stay
 * inside the app.
 */
package com.rallario.zy.easynote.helper;

/**
 * Declared as an interface, so every field is implicitly public static final and the written
 * modifiers add nothing; Flurry.java reaches them qualified as FlurryConst.NAME rather than by
 * implementing the interface.
 */
public interface FlurryConst {

	/**********************
	 * ************ Event ************* **********************
	 */

	// add widget conf activity
	public static final String EVENT_ADD_ADD_WIDGET = "add_add_widget";
	/**
	 * Its text matches the add_note_widget caller tag that Flurry.logIntentSource tests, but that
	 * method compares its own literal and logs EVENT_BTN_WIDGET_ADD_NOTE, not this constant.
	 */
	public static final String EVENT_ADD_NOTE_WIDGET = "add_note_widget";

	// password activity
	public static final String EVENT_BTN_ACTIVITY_PWD_OK = "btn_activity_pwd_ok";

	// backup/restore activity

	public static final String EVENT_BTN_BACKUP_ACCOUNT_BACKUP = "btn_backup_account_backup";
	/**
	 * The backup buttons share the btn_backup_ prefix; as with every constant here, editing a
	 * string makes later events report under a new name, while renaming only the Java constant
	 * changes nothing that is sent.
	 */
	public static final String EVENT_BTN_BACKUP_ACCOUNT_RESTORE = "btn_backup_account_restore";
	public static final String EVENT_BTN_BACKUP_DISCONNECT = "btn_backup_disconnect";
	public static final String EVENT_BTN_BACKUP_SD = "btn_backup_sd";
	public static final String EVENT_BTN_BACKUP_SET_ACCOUNT = "btn_backup_set_account";

	// checklist activity

	public static final String EVENT_BTN_CHECKLIST_ADD = "btn_checklist_add";
	/**
	 * Checklist events parallel the EVENT_BTN_NOTE_ group further down action for action (archive,
	 * auto save, colour, delete, edit, lock, reminder, share, star, unlock), with extra entries
	 * for adding items, clearing completed ones and long presses.
	 */
	public static final String EVENT_BTN_CHECKLIST_ADD_EDIT = "btn_checklist_add_edit";
	public static final String EVENT_BTN_CHECKLIST_ARCHIVE = "btn_checklist_archive";
	public static final String EVENT_BTN_CHECKLIST_AUTO_SAVE = "btn_checklist_auto_save";
	public static final String EVENT_BTN_CHECKLIST_CLEAR_COMPLETED = "btn_checklist_clear_completed";
	public static final String EVENT_BTN_CHECKLIST_COLOR = "btn_checklist_color";
	public static final String EVENT_BTN_CHECKLIST_DEL = "btn_checklist_del";
	public static final String EVENT_BTN_CHECKLIST_EDIT = "btn_checklist_edit";
	public static final String EVENT_BTN_CHECKLIST_EDIT_TITLE = "btn_checklist_edit_title";
	public static final String EVENT_BTN_CHECKLIST_LOCK = "btn_checklist_lock";
	public static final String EVENT_BTN_CHECKLIST_LONGP = "btn_checklist_longp";
	public static final String EVENT_BTN_CHECKLIST_LONGP_OK = "btn_checklist_longp_ok";
	public static final String EVENT_BTN_CHECKLIST_MORE = "btn_checklist_more";
	public static final String EVENT_BTN_CHECKLIST_REMINDER = "btn_checklist_reminder";
	public static final String EVENT_BTN_CHECKLIST_REMINDER_SET = "btn_checklist_reminder_set";
	public static final String EVENT_BTN_CHECKLIST_SAVE = "btn_checklist_save";
	public static final String EVENT_BTN_CHECKLIST_SHARE = "btn_checklist_share";
	public static final String EVENT_BTN_CHECKLIST_STAR = "btn_checklist_star";
	public static final String EVENT_BTN_CHECKLIST_UNLOCK = "btn_checklist_unlock";

	// input password dialog
	public static final String EVENT_BTN_DIALOG_PWD_OK = "btn_dialog_pwd_ok";

	// feedback activity
	public static final String EVENT_BTN_FEEDBACK_SUBMIT = "btn_feedback_submit";

	// security guide
	public static final String EVENT_BTN_GUIDE_SECURITY_NEXT = "event_btn_guide_security_next";
	/**
	 * These security-guide strings keep an event_ prefix in the text sent, unlike most values
	 * here, so reports have to search for that exact form.
	 */
	public static final String EVENT_BTN_GUIDE_SECURITY_SKIP = "event_btn_guide_security_skip";

	// main activity

	public static final String EVENT_BTN_MAIN_ADD = "btn_main_add";
	public static final String EVENT_BTN_MAIN_ADD_CHECKLIST = "btn_main_add_checklist";
	public static final String EVENT_BTN_MAIN_ADD_NOTE = "btn_main_add_note";
	public static final String EVENT_BTN_MAIN_EMPTY = "btn_main_empty";
	public static final String EVENT_BTN_MAIN_ITEM_CLICKED = "btn_main_item_clicked";
	public static final String EVENT_BTN_MAIN_LONGP_DEL = "btn_main_longp_del";
	public static final String EVENT_BTN_MAIN_LONGP_TITLE = "btn_main_longp_title";
	public static final String EVENT_BTN_MAIN_MORE = "btn_main_more";
	public static final String EVENT_BTN_MAIN_MORE_RATE = "btn_main_more_rate";
	public static final String EVENT_BTN_MAIN_MORE_SETTINGS = "btn_main_more_settings";
	public static final String EVENT_BTN_MAIN_SEARCH = "btn_main_search";
	public static final String EVENT_BTN_MAIN_SORT = "btn_main_sort";
	// sort options
	public static final String EVENT_BTN_MAIN_SORT_COLOR = "btn_main_sort_color";
	/**
	 * The three sort options extend the btn_main_sort text, making each choice a separate event
	 * name rather than a parameter on EVENT_BTN_MAIN_SORT.
	 */
	public static final String EVENT_BTN_MAIN_SORT_TIME = "btn_main_sort_time";
	public static final String EVENT_BTN_MAIN_SORT_TITLE = "btn_main_sort_title";
	public static final String EVENT_BTN_MAIN_TITLE = "btn_main_title";
	
	/**
	 * Its text reads note_widget_conf with underscores, while the constant name runs
	 * NOTEWIDGETCONF together; only the text is sent.
	 */
	public static final String EVENT_BTN_NOTEWIDGETCONF_ITEM = "btn_note_widget_conf_item";

	// EditNoteActivity

	public static final String EVENT_BTN_NOTE_ARCHIVE = "btn_note_archive";
	/**
	 * The note editor group; EVENT_NOTE_AUTOSAVE further down is a separate string, note_autosave,
	 * distinct from this btn_note_auto_save.
	 */
	public static final String EVENT_BTN_NOTE_AUTO_SAVE = "btn_note_auto_save";
	public static final String EVENT_BTN_NOTE_COLOR = "btn_note_color";
	public static final String EVENT_BTN_NOTE_DEL = "btn_note_del";
	public static final String EVENT_BTN_NOTE_EDIT = "btn_note_edit";
	public static final String EVENT_BTN_NOTE_EDIT_TITLE = "btn_note_edit_title";
	public static final String EVENT_BTN_NOTE_LOCK = "btn_note_lock";
	public static final String EVENT_BTN_NOTE_MORE = "btn_note_more";
	public static final String EVENT_BTN_NOTE_REMINDER = "btn_note_reminder";
	public static final String EVENT_BTN_NOTE_REMINDER_SET = "btn_note_reminder_set";
	public static final String EVENT_BTN_NOTE_SAVE = "btn_note_save";
	public static final String EVENT_BTN_NOTE_SHARE = "btn_note_share";
	public static final String EVENT_BTN_NOTE_STAR = "btn_note_star";
	public static final String EVENT_BTN_NOTE_UNLOCK = "btn_note_unlock";

	// SD backup detail activity
	public static final String EVENT_BTN_SDBACKDETAIL_ITEM_CLICKED = "btn_sdbackdetail_item_clicked";
	/**
	 * The value keeps an upper-case ALL as part of the text sent, while the rest of the group is
	 * lower case.
	 */
	public static final String EVENT_BTN_SDBACKDETAIL_RESTORE_ALL = "btn_sdbackdetail_restore_ALL";

	// SD backup note activity
	public static final String EVENT_BTN_SDBACKNOTE_RESTORE = "btn_sdbacknote_restore";

	// SD backup activity
	public static final String EVENT_BTN_SDBACK_BACKUP = "btn_sdback_backup";
	/**
	 * The restore-all option here and EVENT_BTN_SDBACKDETAIL_RESTORE_ALL have different texts, so
	 * the two screens' restore-all actions are counted apart.
	 */
	public static final String EVENT_BTN_SDBACK_ITEM_CLICKED = "btn_sdback_item_clicked";
	public static final String EVENT_BTN_SDBACK_LONGP_DEL = "btn_sdback_longp_del";
	public static final String EVENT_BTN_SDBACK_LONGP_RESTORE_ALL = "btn_sdback_longp_restore_all";

	// security question activity
	public static final String EVENT_BTN_SECURITY_QUESTION_OK = "event_btn_security_question_ok";
	/**
	 * Carries the event_ prefix in its text, like the security-guide pair.
	 */
	public static final String EVENT_BTN_SECURITY_QUESTION_SELECT = "event_btn_security_question_select";
	
	// set password activity

	public static final String EVENT_BTN_SETPWD_CANCEL = "btn_setpassword_cancel";
	/**
	 * The values spell setpassword in full though the constant names shorten it to SETPWD.
	 */
	public static final String EVENT_BTN_SETPWD_REMOVE = "btn_setpassword_remove";
	public static final String EVENT_BTN_SETPWD_SET = "btn_setpassword_set";

	// settings activity

	public static final String EVENT_BTN_SETTINGS_ABOUT = "btn_settings_about";
	public static final String EVENT_BTN_SETTINGS_CHANGE_BACKGROUND = "btn_settings_change_background";
	public static final String EVENT_BTN_SETTINGS_DEFAULT_COLOR = "btn_settings_default_color";
	public static final String EVENT_BTN_SETTINGS_FEEDBACK = "btn_settings_feedback";
	public static final String EVENT_BTN_SETTINGS_PWD_ON_START = "btn_settings_pwd_on_start";
	public static final String EVENT_BTN_SETTINGS_RATE = "btn_settings_rate";
	public static final String EVENT_BTN_SETTINGS_SET_PWD = "btn_settings_set_pwd";
	public static final String EVENT_BTN_SETTINGS_SET_PWD_OK = "btn_settings_set_pwd_ok";
	public static final String EVENT_BTN_SETTINGS_USE_24HOUR = "btn_settings_use_24hour";
	/**
	 * The only settings value with an event_ prefix in its text; its neighbours all start with
	 * btn_settings_.
	 */
	public static final String EVENT_BTN_SETTINGS_RESET_PASSWORD = "event_btn_settings_reset_password";

	// sliding menu buttons
	public static final String EVENT_BTN_SLIDING_MENU_ARCHIVE = "btn_sliding_menu_archive";
	/**
	 * One event per sliding-menu destination, all under the btn_sliding_menu_ prefix.
	 */
	public static final String EVENT_BTN_SLIDING_MENU_CALENDAR = "btn_sliding_menu_calendar";
	public static final String EVENT_BTN_SLIDING_MENU_MAIN = "btn_sliding_menu_main";
	public static final String EVENT_BTN_SLIDING_MENU_SETTINGS = "btn_sliding_menu_settings";
	public static final String EVENT_BTN_SLIDING_MENU_STARRED = "btn_sliding_menu_starred";
	public static final String EVENT_BTN_SLIDING_MENU_TRASHCAN = "btn_sliding_menu_trashcan";

	// widgets

	public static final String EVENT_BTN_WIDGET_ADD_CHECKLIST = "btn_widget_add_checklist";
	/**
	 * EVENT_BTN_WIDGET_ADD_CHECKLIST above and this one are what Flurry.logIntentSource sends for
	 * the add_checklist_widget and add_note_widget caller tags.
	 */
	public static final String EVENT_BTN_WIDGET_ADD_NOTE = "btn_widget_add_note";
	public static final String EVENT_BTN_WIDGET_CONTEXT = "btn_widget_context";
	public static final String EVENT_BTN_WIDGET_HOME = "btn_widget_home";
	public static final String EVENT_BTN_WIDGET_TITLE = "btn_widget_title";

	// clear completed

	public static final String EVENT_CLEAR_COMPLETED = "event_clear_completed";

	// edit note activity

	public static final String EVENT_EDITNOTE_DOUBLE_TAP = "edit_note_double_tap";

	// user input password wrong

	public static final String EVENT_INFO_ACTIVITY_PWD_WRONG = "info_activity_pwd_wrong";
	/**
	 * Wrong passwords in the password activity and in the password dialog go under separate names,
	 * matching the separate shown events EVENT_VIEW_ACTIVITY_PWD and EVENT_VIEW_DIALOG_PWD.
	 */
	public static final String EVENT_INFO_DIALOG_PWD_WRONG = "info_dialog_pwd_wrong";

	// long click menu appeared
	public static final String EVENT_MAIN_LONG_PRESS = "event_main_long_press";

	// auto save event
	public static final String EVENT_NOTE_AUTOSAVE = "note_autosave";

	// password activity shown
	public static final String EVENT_VIEW_ACTIVITY_PWD = "view_activity_pwd";
	/**
	 * Logged by Flurry.logIntentSource when the caller tag is note_widget_title.
	 */
	public static final String EVENT_VIEW_CHECKLIST_FROM_WIDGET = "view_checklist_from_widget";

	// password dialog shown
	public static final String EVENT_VIEW_DIALOG_PWD = "view_dialog_pwd";

	/**
	 * Referenced by Flurry.logIntentSource alongside EVENT_VIEW_CHECKLIST_FROM_WIDGET.
	 */
	public static final String EVENT_VIEW_NOTE_FROM_WIDGET = "view_note_from_widget";

	/**********************
	 * ************ Data ************* **********************
	 */

	// log the auto backup period
	public static final String DATA_AUTO_BACKUP_PERIOD = "data_auto_backup_period";

	// log background transparent level
	public static final String DATA_BACKGROUND_LEVEL = "data_background_level";

	// log default checklist color
	public static final String DATA_CHECKLIST_COLOR = "data_default_color";

	// general data, log note count
	public static final String DATA_NOTE_COUNT = "data_note_count";

	// general data, log checklist percentage
	public static final String DATA_CHECKLIST_PERCENTAGE = "data_checklist_percentage";

	// general data, log lock percentage
	public static final String DATA_LOCK_PERCENTAGE = "data_lock_percentage";

	// general data, log reminder percentage
	public static final String DATA_REMINDER_PERCENTAGE = "data_reminder_percentage";

	// general data, log star percentage
	public static final String DATA_STAR_PERCENTAGE = "data_star_percentage";

	// general data, log archive percentage
	public static final String DATA_ARCHIVE_PERCENTAGE = "data_archive_percentage";

	// general data, log trashcan percentage
	public static final String DATA_TRASHCAN_PERCENTAGE = "data_trashcan_percentage";

	// general data, log deleted note count
	public static final String DATA_DELETED_NOTE_COUNT = "data_deleted_note_count";

	// log default note color
	public static final String DATA_NOTE_COLOR = "data_default_color";

	/**
	 * Same text as DATA_CHECKLIST_COLOR and DATA_NOTE_COLOR, so an event sent under any of the
	 * three names arrives in Flurry as one event; only the parameter key sent with it, such as
	 * KEY_CHECKLIST_COLOR, KEY_NOTE_COLOR or KEY_DEFAULT_COLOR, could tell them apart.
	 */
	public static final String DATA_DEFAULT_COLOR = "data_default_color";

	/**
	 * No KEY_ constant in this interface is named for note length.
	 */
	public static final String DATA_NOTE_LENGTH = "data_note_length";

	// log security question index
	public static final String DATA_SECURITY_QUESTION_INDEX = "data_security_question_index";

	// log install's referring.
	public static final String DATA_INSTALL_REFERRER = "install_referrer";
	
	// log auto backup
	public static final String DATA_AUTO_BACKUP = "auto_backup";
	
	/**
	 * Event name used by Flurry.logChecklistItemCount, paired with KEY_CHECKLIST_ITEM_COUNT and
	 * one of the four VALUE_COUNT_ buckets.
	 */
	public static final String DATA_CHECKLIST_ITEM_COUNT = "data_checklist_item_count";

	/**********************
	 * ************ Key ************* **********************
	 */

	public static final String KEY_AUTO_BACKUP = "key_auto_backup";

	// key for auto backup period
	public static final String KEY_AUTO_BACKUP_PERIOD = "key_auto_backup_period";

	// key for background transparent level
	public static final String KEY_BACKGROUND_LEVEL = "key_background_level";

	// key for default checklist color
	public static final String KEY_CHECKLIST_COLOR = "key_checklist_color";

	public static final String KEY_CHECKLIST_ITEM_COUNT = "key_checklist_item_count";

	// general data, key note count
	public static final String KEY_NOTE_COUNT = "key_note_count";

	// general data, key checklist percentage
	public static final String KEY_CHECKLIST_PERCENTAGE = "key_checklist_percentage";

	// general data, key lock percentage
	public static final String KEY_LOCK_PERCENTAGE = "key_lock_percentage";

	// general data, key reminder percentage
	public static final String KEY_REMINDER_PERCENTAGE = "key_reminder_percentage";

	// general data, key star percentage
	public static final String KEY_STAR_PERCENTAGE = "key_star_percentage";

	// general data, key archive percentage
	public static final String KEY_ARCHIVE_PERCENTAGE = "key_archive_percentage";

	// general data, key trashcan percentage
	public static final String KEY_TRASHCAN_PERCENTAGE = "key_trashcan_percentage";

	// general data, key deleted note count
	public static final String KEY_DELETED_NOTE_COUNT = "key_deleted_note_count";

	// key for default note color
	public static final String KEY_DEFAULT_COLOR = "key_default_color";

	/**
	 * Unlike the DATA_ colour names, the colour keys all differ in text: key_checklist_color,
	 * key_default_color and key_note_color.
	 */
	public static final String KEY_NOTE_COLOR = "key_note_color";

	// key for security question index
	public static final String KEY_SECURITY_QUESTION_INDEX = "key_security_question_index";

	// key for install's referring
	public static final String KEY_INSTALL_REFERRER = "key_install_referrer";

	// value for counts
	public static final String VALUE_COUNT_0_5 = "count_0_5";
	/**
	 * Count buckets shared by the note, deleted-note and checklist-item counts; in Flurry.java
	 * bounds are inclusive at the top, so 0_5 covers up to 5 with zero included, 5_10 covers 6 to
	 * 10, 10_20 covers 11 to 20 and 20_more anything above.
	 */
	public static final String VALUE_COUNT_5_10 = "count_5_10";
	/**
	 * The two upper buckets carry a note_ prefix in their text that the lower two lack, even when
	 * sent for deleted notes or checklist items, so a report has to match these exact strings.
	 */
	public static final String VALUE_COUNT_10_20 = "note_count_10_20";
	public static final String VALUE_COUNT_20_MORE = "note_count_20_more";

	// value for percentage
	public static final String VALUE_PERCENTAGE_0_20 = "percentage_0_20";
	/**
	 * Ratio buckets from Flurry.logGeneralData: 0_20 covers up to 0.2 including zero, 20_50 above
	 * 0.2 up to 0.5, and 50_more everything above 0.5, including ratios over 1.0.
	 */
	public static final String VALUE_PERCENTAGE_20_50 = "percentage_20_50";
	public static final String VALUE_PERCENTAGE_50_MORE = "percentage_50_more";

}
