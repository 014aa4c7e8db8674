/*
 * Shows and edits a single note, either free text or a checklist, and keeps it in the database
 * through NoteManager. On start, the intent's action decides the path: a new note has its row
 * inserted at once (and gets an alarm when a day was passed in), while an existing note is loaded
 * by id. The page then switches between a read-only view mode and an edit mode. Edits to title,
 * text, items, color, star and unarchiving stay in memory and set a dirty flag. save writes them
 * as one row update, and onPause calls it whenever that flag is set. Locking, archiving and moving
 * to trash write to the database straight away.
 */
package com.rallario.zy.easynote;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.Flurry;
import com.rallario.zy.easynote.helper.KeyboardHelper;
import com.rallario.zy.easynote.helper.L;
import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;
import com.rallario.zy.easynote.helper.NoteColorManager.BackgroundType;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.PrefsHelper;
import com.rallario.zy.easynote.helper.ResHelper;
import com.rallario.zy.easynote.helper.TimeHelper;
import com.flurry.android.FlurryAgent;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one note in mNote and, for checklists, its items in mItemList. mCurrMode and mNoteType
 * steer most branches, so they must be set before the popups and adapter are built.
 */
public class EditNoteActivity extends MyBackgroundActivity {

	/**
	 * Note kinds kept in mNoteType; popups, save, share and title derivation all branch on it.
	 */
	private static final int TYPE_NOTE = 1;
	private static final int TYPE_CHECKLIST = 2;
	/**
	 * Page modes kept in mCurrMode; the checklist adapter also reads it to show or hide per-item
	 * edit buttons.
	 */
	private static final int MODE_VIEW = 1;
	private static final int MODE_EDIT = 2;
	private static final String DEFAULT_CHECKLIST_TITLE = "Checklist";
	private static final String DEFAULT_NOTE_TITLE = "New Note";
	/**
	 * Drawable levels of the finish button.
	 */
	private static final int LEVEL_EDIT = 3;
	private static final int LEVEL_SAVE = 4;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three child screens
	 * apart by them.
	 */
	private static final int START_ACTIVITY_SET_REMINDER = 4;
	private static final int START_ACTIVITY_SET_PASSWORD = 5;
	private Button mAddBtn;
	private EditText mAddEdit;
	private EditText mTitleEdit;
	private String mActionType;
	private SimpleAdapter mAdapter;
	private ImageButton mFinishBtn;
	/**
	 * Checklist items in display order, each a map with "item_content" and "item_checked" set to
	 * "1" or "0". It stays null for plain notes, which noteEmpty allows for.
	 */
	private ArrayList<HashMap<String, String>> mItemList;
	private int mCurrMode;
	private Button mColorBtn;
	private Button mReminderBtn;
	private Button mDeleteBtn;
	private Button mMoreBtn;
	private Button mLockBtn;
	private PopupWindow mMorePopup;
	private NoteManager mNoteManager;
	/**
	 * Dirty flag: set by typing, item changes, color, star, archive and entering edit mode. save
	 * clears it, and onPause saves only while it is set.
	 */
	private boolean mEdited = false;
	private DragSortController mController;
	private DragSortListView mListView;
	private Note mNote;
	private int mNoteType;
	private TextView mModifiedView;
	private PopupWindow mColorPopup;
	private EditText mContentEdit;
	private static final String EXTRA_ITEM_INDEX = "extra_item_index";
	private static final int START_ACTIVITY_EDIT_ITEM = 6;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_page_layout);
		mNoteManager = new NoteManager(this);
		initViews();
		checkActionType();

		String msg = getIntent().getStringExtra("intent_from");
		Flurry.logIntentSource(msg);
	}

	private void initViews() {
		mColorBtn = (Button) findViewById(R.id.edit_toolbar_color);
		mReminderBtn = (Button) findViewById(R.id.edit_toolbar_reminder);
		mDeleteBtn = (Button) findViewById(R.id.edit_toolbar_delete);
		mMoreBtn = (Button) findViewById(R.id.edit_toolbar_more);
		mLockBtn = (Button) findViewById(R.id.edit_toolbar_lock);
		mFinishBtn = (ImageButton) findViewById(R.id.edit_finish_edit);
		mAddBtn = (Button) findViewById(R.id.edit_checklist_add_btn);

		setButtonListener(mColorBtn, mClickTouchListener);
		setButtonListener(mReminderBtn, mClickTouchListener);
		setButtonListener(mMoreBtn, mClickTouchListener);
		setButtonListener(mLockBtn, mClickTouchListener);
		setButtonListener(mFinishBtn, mClickTouchListener);
		setButtonListener(mAddBtn, mClickTouchListener);
		setButtonListener(mDeleteBtn, mClickTouchListener);

		mAddEdit = (EditText) findViewById(R.id.edit_checklist_add_edit);
		mAddEdit.setOnClickListener(mClickTouchListener);
		// The listener fires for both key-down and key-up of Enter. The second addItem call finds
		// the field already cleared and returns early, and consuming the key keeps a newline out
		// of the field.
		mAddEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					addItem();
					return true;
				}
				return false;
			}
		});

		mTitleEdit = (EditText) findViewById(R.id.edit_title);
		mTitleEdit.setOnClickListener(mClickTouchListener);

		mContentEdit = (EditText) findViewById(R.id.edit_note_content);
		mGestureDetector = new GestureDetector(this, new OnDoubleClick());
		// Returns whatever the detector reports, so touches it does not consume still reach the
		// EditText's own handling.
		mContentEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		setContentEditFontSize();

		mListView = (DragSortListView) findViewById(R.id.edit_checklist_listview);
		// Drops reorder mItemList through onDrop, and taps toggle an item's checked state.
		mListView.setDropListener(onDrop);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClicked(view, id);
			}
		});
		// The same controller serves as the float view manager and the touch listener, so it both
		// draws the dragged row and starts drags.
		mController = buildController(mListView);
		mListView.setFloatViewManager(mController);
		mListView.setOnTouchListener(mController);
		mListView.setDragEnabled(true);
		mModifiedView = (TextView) findViewById(R.id.edit_modified_time);

	}

	/**
	 * Drags start on a long press of an item's content text, and the floating row gets a solid
	 * background color.
	 */
	public DragSortController buildController(DragSortListView dslv) {

		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.edit_checklist_item_content);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		controller.setBackgroundColor(ResHelper.getColor(R.color.text_color_8));
		return controller;
	}

	private void setContentEditFontSize() {
		mContentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PrefsFactory.getFontSizePixel());
	}

	/**
	 * Built once and reused. It has to run after mNoteType is set, since the layout, height and
	 * the clear-completed entry (checklist layout only) depend on it.
	 */
	private void initPopups() {
		if (mMorePopup == null) {
			int layout, height;
			if (mNoteType == TYPE_NOTE) {
				layout = R.layout.edit_note_more_popup_layout;
				height = getResources().getDimensionPixelSize(
						R.dimen.edit_note_more_pop_height);
			} else {
				layout = R.layout.edit_checklist_more_popup_layout;
				height = getResources().getDimensionPixelSize(
						R.dimen.edit_checklist_more_pop_height);
			}
			View contentView = getLayoutInflater().inflate(layout, null);

			if (mNoteType == TYPE_CHECKLIST) {
				contentView.findViewById(R.id.edit_more_popup_clear_completed)
						.setOnClickListener(mClickTouchListener);
			}

			contentView.findViewById(R.id.edit_more_popup_star)
					.setOnClickListener(mClickTouchListener);
			contentView.findViewById(R.id.edit_more_popup_share)
					.setOnClickListener(mClickTouchListener);
			contentView.findViewById(R.id.edit_more_popup_archive)
					.setOnClickListener(mClickTouchListener);
			mMorePopup = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, height);
			mMorePopup.setFocusable(true);
			mMorePopup.setOutsideTouchable(true);
			// The empty BitmapDrawable gives the popup a background, which PopupWindow needs
			// before touches outside it dismiss it.
			mMorePopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		}
	}

	/**
	 * Reads the launch action and prepares mNote and the page for it. The popup state updates at
	 * the end rely on initPopups having run first.
	 */
	private void checkActionType() {
		Intent startIntent = getIntent();
		mActionType = startIntent.getStringExtra("ACTION_TYPE");
		boolean is24Hour = PrefsFactory.isUse24Hour();

		if (mActionType.equals("ACTION_ADD_CHECKLIST")
				|| mActionType.equals("ACTION_ADD_NOTE")) {

			// A new note's row is inserted right away, so it has an id for the reminder alarm and
			// for later updates.
			mNote = new Note();
			if (mActionType.equals("ACTION_ADD_CHECKLIST")) {
				mNote.mTitle = DEFAULT_CHECKLIST_TITLE
						+ TimeHelper.getCurrTime(is24Hour ? "HH:mm"
								: "hh:mm a");
				mNote.mColor = PrefsFactory.getDefaultColor(Const.COLOR_CHECKLIST_DEFAULT.getText());
				mTitleEdit.setHint(R.string.hint_new_checklist);
				mItemList = new ArrayList<HashMap<String, String>>();
				mNoteType = TYPE_CHECKLIST;
				mContentEdit.setVisibility(View.GONE);
				editMode(mTitleEdit);
			} else {
				mNote.mTitle = DEFAULT_NOTE_TITLE;
				mNote.mColor = PrefsFactory.getDefaultColor(Const.COLOR_NOTE_DEFAULT.getText());
				mTitleEdit.setHint(R.string.hint_new_note);
				mNoteType = TYPE_NOTE;
				findViewById(R.id.edit_checklist_erea).setVisibility(
						View.GONE);
				editMode(mContentEdit);
			}

			// The row is inserted with the current time as its deleted time. In memory it becomes
			// "0" right after, so the first save writes "0" to that column.
			mNote.mDeletedTime = System.currentTimeMillis() + "";
			boolean isStarred = startIntent.getBooleanExtra(
					"extra_boolean_starred", false);
			mNote.mStarred = isStarred ? "1" : "0";

			long reminderTime = startIntent
					.getLongExtra("extra_long_day_start", -1L);
			L.l(EditNoteActivity.this, "reminderTime: " + reminderTime);
			// -1 means no day was passed. For today the reminder is one hour from now
			// (1*60*60*1000 = 3,600,000 ms). For another day it is that day's start plus the
			// stored default offset.
			if (reminderTime != -1L) {
				if (TimeHelper.isToday(reminderTime)) {
					L.l(EditNoteActivity.this, "today");
					// 今天的话自动设定为1小时后
					reminderTime = System.currentTimeMillis() + 1 * 60 * 60
							* 1000L;
					mNote.mReminderTime = reminderTime + "";
				} else {
					// 其它日期使用默认提醒时间
					reminderTime += PrefsFactory.getDefaultReminderTime();
					mNote.mReminderTime = reminderTime + "";
				}
			}

			mNote.mId = mNoteManager.addNote(mNote) + "";

			// The alarm is set only after addNote, because it is keyed by the new row id.
			if (reminderTime != -1L) {
				AlarmHelper.setNoteReminder(Integer.parseInt(mNote.mId),
						reminderTime);
			}
			mNote.mDeletedTime = "0";
			mNote.mTitle = "";
		} else if (mActionType.equals("ACTION_VIEW_NOTE")) {
			String noteId;
			noteId = startIntent.getStringExtra("note_id");
			// A missing note finishes the page. This return skips the rest of the setup, including
			// the text watchers.
			if (!checkExist(noteId))
				return;
			mNote = mNoteManager.getNote(noteId);
			if (mNote.isChecklist()) {
				mItemList = mNote.getChecklistItems();
				mNoteType = TYPE_CHECKLIST;
				mContentEdit.setVisibility(View.GONE);
				// The adapter is created here for an existing checklist. A new checklist gets none
				// until onSaveBtn or addItem calls loadChecklist.
				loadChecklist();

			} else {
				mNoteType = TYPE_NOTE;
				mContentEdit.setText(mNote.mContent);
				findViewById(R.id.edit_checklist_erea).setVisibility(View.GONE);
			}

			userTip();
			viewMode();
		}

		// These setText calls run before the text watchers are attached on the last two lines, so
		// filling the fields does not mark the note as edited.
		mTitleEdit.setText(mNote.mTitle);

		String formatStr = is24Hour ? "yyyy.MM.dd HH:mm"
				: "yyyy.MM.dd hh:mm a";
		mModifiedView.setText(TimeHelper.getTimeStr(formatStr,
				mNote.mModifiedTime));

		setBackColor();
		updateLockState();
		updateReminderState(false);
		initPopups();
		updateStarState();
		updateArchiveState();
		mContentEdit.addTextChangedListener(mTextWatcher);
		mTitleEdit.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Shows each hint toast only once, clearing a boolean preference after the first showing.
	 */
	private void userTip() {
		// toast user
		if (mNoteType == TYPE_CHECKLIST) {
			boolean showDragSortTip = PrefsHelper.getBoolean(
					"pref_bool_drag_sort_tip", true);
			if (showDragSortTip) {
				Toast.makeText(this, R.string.toast_edit_drag_sort,
						Toast.LENGTH_LONG).show();
				PrefsHelper.putBoolean("pref_bool_drag_sort_tip", false);
			}
		} else if (mNoteType == TYPE_NOTE) {
			boolean doubleTapEditTip = PrefsHelper.getBoolean(
					"pref_bool_double_tap_edit_tip", true);
			if (doubleTapEditTip) {
				Toast.makeText(this, R.string.toast_double_tap_edit,
						Toast.LENGTH_LONG).show();
				PrefsHelper.putBoolean("pref_bool_double_tap_edit_tip", false);
			}
		}
	}

	/**
	 * When the note is gone, the user is told, widgets are asked to refresh, the page is finished
	 * and false is returned, so the caller stops setting up the page.
	 */
	private boolean checkExist(String noteId) {
		if (!mNoteManager.hasNoteById(noteId)) {// 是否存在？
			Toast.makeText(EditNoteActivity.this, R.string.toast_note_deleted,
					Toast.LENGTH_SHORT).show();
			// 发广播更新widget
			Intent updateWidget = new Intent();
			updateWidget.setAction("broadcast_update_widgets");
			sendBroadcast(updateWidget);
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Opens a prompt prefilled with the item's text. onActivityResult reads the item's index back
	 * from the result under the same extra key.
	 */
	private void editItem(int index) {
		Intent editDialogIntent = new Intent(this, PromptDialog.class);
		editDialogIntent.putExtra(EXTRA_ITEM_INDEX, index);
		editDialogIntent.putExtra("extra_title",
				getString(R.string.dialog_title_edit_item));
		editDialogIntent.putExtra("prompt_origin_message",
				mItemList.get(index).get("item_content"));
		startActivityForResult(editDialogIntent, START_ACTIVITY_EDIT_ITEM);
	}

	private void setButtonListener(View button,
			android.view.View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	/**
	 * SimpleAdapter item ids equal positions, so id is used as the list index. Checking an item
	 * whose next neighbour is unchecked moves it to the end: [A0,B0,C1] tapping A gives
	 * [B0,C1,A1]. Unchecking an item whose previous neighbour is checked moves it to the top:
	 * [A0,B1,C1] tapping C gives [C0,A0,B1].
	 */
	private void itemClicked(View v, long id) {
		if (id != -1) {// setHeader和footer的时候也会响应这个函数，但id=-1
			mEdited = true;
			int index = (int) id;
			HashMap<String, String> itemMap = mItemList.get(index);
			if (itemMap.get("item_checked").equals("1")) {
				itemMap.put("item_checked", "0");

				if (index != 0) {// 放入已完成之前
					if (mItemList.get(index - 1).get("item_checked")
							.equals("1")) {
						mItemList.remove(index);
						mItemList.add(0, itemMap);
					}
				}
			} else {
				itemMap.put("item_checked", "1");
				if (index != mItemList.size() - 1) {// 放入未完成之后
					if (!mItemList.get(index + 1).get("item_checked")
							.equals("1")) {
						// Appending before removing keeps index valid: the appended copy sits at
						// the end, past index, so remove(index) still takes the original.
						mItemList.add(itemMap);
						mItemList.remove(index);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a fresh adapter over the current list each time. Callers use this after structural
	 * changes and after mode switches, so getView runs again with the current mode.
	 */
	private void loadChecklist() {
		mAdapter = new MyChecklistAdapter(this, mItemList,
				R.layout.edit_checklist_item, new String[] { "item_content",
						"item_checked" }, new int[] {
						R.id.edit_checklist_item_content,
						R.id.edit_checklist_item_checked });
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Maps the stored color text to its edit-page background and logs the color.
	 */
	private void setBackColor() {
		NoteColor color = NoteColor.fromString(mNote.mColor);
		int background = NoteColorManager.getColorBackground(color, BackgroundType.EDIT_PAGE);
		
		String flurryColor = color.getText();

		findViewById(R.id.edit_layout).setBackgroundResource(background);
		
		Flurry.logEvent("data_default_color", "key_checklist_color", flurryColor);
	}

	/**
	 * A first pass checks whether any item is checked, so the confirm dialog only appears when
	 * there is something to clear.
	 */
	private void clearFinished() {
		boolean clear = false;
		for (HashMap<String, String> itMap : mItemList) {
			if (itMap.get("item_checked").equals("1"))
				clear = true;
		}
		if (clear) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.dialog_message_clear_completed_items)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									boolean modified = false;
									// Removing through the iterator avoids a
									// ConcurrentModificationException while walking the list. The
									// adapter is rebuilt only when something was removed.
									Iterator<HashMap<String, String>> iterator = mItemList
											.iterator();
									while (iterator.hasNext()) {
										HashMap<String, String> itMap = iterator
												.next();
										if (itMap.get("item_checked").equals(
												"1")) {
											iterator.remove();
											mEdited = true;
											modified = true;
										}
									}
									if (modified) {
										loadChecklist();
									}
									FlurryAgent.logEvent("event_clear_completed");
								}
							}).setNegativeButton(R.string.button_cancel, null)
					.show();
		}
	}

	/**
	 * Makes the fields unfocusable, hides the add button, shows the edit icon on the finish button
	 * and closes the keyboard. addItem also refuses input while in this mode.
	 */
	private void viewMode() {
		mAddEdit.setFocusable(false);
		mAddBtn.setVisibility(View.GONE);
		mTitleEdit.setFocusable(false);
		mContentEdit.setFocusable(false);

		mFinishBtn.getBackground().setLevel(LEVEL_EDIT);

		KeyboardHelper.hideKeyboard(mAddEdit);
		mCurrMode = MODE_VIEW;
	}

	/**
	 * setFocusable(false) in viewMode also clears focusable-in-touch-mode, so both flags are
	 * restored here. The cursor moves to the end only for the content field. Entering edit mode
	 * marks the note edited even when nothing changes afterwards.
	 */
	private void editMode(EditText editText) {
		mTitleEdit.setFocusable(true);
		mTitleEdit.setFocusableInTouchMode(true);
		mContentEdit.setFocusable(true);
		mContentEdit.setFocusableInTouchMode(true);

		mAddEdit.setFocusable(true);
		mAddEdit.setFocusableInTouchMode(true);
		mFinishBtn.getBackground().setLevel(LEVEL_SAVE);
		editText.requestFocus();
		if (editText != mTitleEdit && editText != mAddEdit)
			editText.setSelection(editText.getText().length());

		KeyboardHelper.openKeyboard(editText);
		mEdited = true;
		mCurrMode = MODE_EDIT;
	}

	/**
	 * The field is cleared before the checks, so text typed in view mode is dropped rather than
	 * kept. New items go to the top, unchecked.
	 */
	private void addItem() {
		String itemText = mAddEdit.getText().toString();
		mAddEdit.setText("");

		if (itemText.length() == 0 || mCurrMode == MODE_VIEW)
			return;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item_content", itemText);
		map.put("item_checked", "0");
		mItemList.add(0, map);

		loadChecklist();

		mEdited = true;
	}

	/**
	 * pos comes from the adapter position captured in getView, which matches the list index.
	 */
	private void deleteItem(int pos) {
		mItemList.remove(pos);
		loadChecklist();
		mEdited = true;
	}

	/**
	 * noteEmpty also copies the trimmed title and content fields into mNote. An empty note has its
	 * row deleted and the page finished instead of saved. Checklist content is serialized by
	 * Note.listToString. Reminders are not part of this update; they are stored through the
	 * reminder dialog.
	 */
	private void save() {

		if (noteEmpty()) {
			mNoteManager.deleteNote(mNote.mId);
			finish();
			return;
		}

		if (mNoteType == TYPE_CHECKLIST) {
			mNote.mContent = Note.listToString(mItemList);
			Flurry.logChecklistItemCount(mItemList.size());
		} else {
			mNote.mContent = mContentEdit.getText().toString().trim();
		}

		// An empty title is derived by getNoteTitle from the content or, for checklists, from the
		// current time.
		if (nullOrEmpty(mNote.mTitle))
			mNote.mTitle = getNoteTitle();

		ContentValues values = new ContentValues();
		values.put("title", mNote.mTitle);
		values.put("content", mNote.mContent);
		values.put("locked", mNote.mLocked);
		values.put("color", mNote.mColor);
		values.put("modified_time",
				System.currentTimeMillis());
		values.put("starred", mNote.mStarred);
		values.put("deleted_time", mNote.mDeletedTime);
		values.put("archived", mNote.mArchived);

		mNoteManager.modifyNote(values, mNote.mId);

		mEdited = false;
		setResult(RESULT_OK);
	}

	/**
	 * Empty notes cannot get a reminder. mSetReminder stays true until onActivityResult handles
	 * the reminder result.
	 */
	private void setReminder() {

		if (noteEmpty()) {
			noteEmptyToast();
		} else {
			mSetReminder = true;
			Intent reminderIntent = new Intent(this, SetReminderDialog.class);
			reminderIntent.putExtra("note_id", mNote.mId);
			startActivityForResult(reminderIntent,
					START_ACTIVITY_SET_REMINDER);
		}

	}

	/**
	 * The popup is built once and reused, but the checkmarks are refreshed on every showing.
	 * showAsDropDown places it under the color button; the negative offset lifts it by the toolbar
	 * height plus its own height (toolbar 48 px, popup 200 px: offset -248) so it sits above the
	 * toolbar.
	 */
	protected void selectColor() {
		if (mColorPopup == null) {
			View colorLayout = getLayoutInflater().inflate(
					R.layout.select_color_dialog, null);
			ColorButtonListener comboListener = new ColorButtonListener();
			colorLayout.findViewById(R.id.select_color_blue)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_green)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_yellow)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_purple)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_white)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_gray)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_greenbright)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_bluebright)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_orange)
					.setOnClickListener(comboListener);
			colorLayout.findViewById(R.id.select_color_red)
					.setOnClickListener(comboListener);
			mColorPopup = new PopupWindow(colorLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources()
							.getDimension(R.dimen.color_pop_height));
			mColorPopup.setFocusable(true);
			mColorPopup.setOutsideTouchable(true);
			mColorPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));

		}
		setColorCheck(mColorPopup.getContentView());

		mColorPopup.showAsDropDown(mColorBtn, 0,
				-(findViewById(R.id.edit_toolbar).getHeight() + mColorPopup
						.getHeight()));
	}

	/**
	 * Marks the current color with the selected icon and gives every other swatch a transparent
	 * image. The purple button stands for COLOR_VIOLET.
	 */
	private void setColorCheck(View colorLayout) {
		((ImageButton) colorLayout.findViewById(R.id.select_color_blue))
				.setImageResource(getColorChecked(NoteColor.COLOR_BLUE));
		((ImageButton) colorLayout.findViewById(R.id.select_color_green))
				.setImageResource(getColorChecked(NoteColor.COLOR_GREEN));
		((ImageButton) colorLayout.findViewById(R.id.select_color_yellow))
				.setImageResource(getColorChecked(NoteColor.COLOR_YELLOW));
		((ImageButton) colorLayout.findViewById(R.id.select_color_purple))
				.setImageResource(getColorChecked(NoteColor.COLOR_VIOLET));
		((ImageButton) colorLayout.findViewById(R.id.select_color_white))
				.setImageResource(getColorChecked(NoteColor.COLOR_WHITE));
		((ImageButton) colorLayout.findViewById(R.id.select_color_gray))
				.setImageResource(getColorChecked(NoteColor.COLOR_GRAY));
		((ImageButton) colorLayout.findViewById(R.id.select_color_greenbright))
				.setImageResource(getColorChecked(NoteColor.COLOR_GREENBRIGHT));
		((ImageButton) colorLayout.findViewById(R.id.select_color_bluebright))
				.setImageResource(getColorChecked(NoteColor.COLOR_BLUEBRIGHT));
		((ImageButton) colorLayout.findViewById(R.id.select_color_orange))
				.setImageResource(getColorChecked(NoteColor.COLOR_ORANGE));
		((ImageButton) colorLayout.findViewById(R.id.select_color_red))
				.setImageResource(getColorChecked(NoteColor.COLOR_RED));
	}

	private int getColorChecked(NoteColor color) {
		return mNote.mColor.equals(color.getText()) ? R.drawable.note_selected_icon
				: R.drawable.shape_transparent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the dialog's result, the reminder icon is refreshed from the database.
		if (requestCode == START_ACTIVITY_SET_REMINDER) {
			mSetReminder = false;
			updateReminderState(true);
		} else if (requestCode == START_ACTIVITY_SET_PASSWORD) {
			// A password was just created, so the note is locked straight away in memory and in
			// the database.
			if (resultCode == RESULT_OK) {
				mNote.mLocked = "1";
				mNoteManager.lockNote(mNote.mId);
				updateLockState();
			}
		} else if (requestCode == START_ACTIVITY_EDIT_ITEM) {
			if (resultCode == RESULT_OK) {
				String newTitle = data.getStringExtra("prompt_text");
				int index = data.getIntExtra(EXTRA_ITEM_INDEX, -1);
				// Empty replacement text leaves the item unchanged, yet the note is still marked
				// edited.
				if (newTitle.length() != 0) {
					mItemList.get(index).put("item_content", newTitle);
					loadChecklist();
				}
				mEdited = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the in-memory star flag changes; save writes it through the "starred" column.
	 */
	private void toggleStar() {
		mEdited = true;
		mNote.toggleStar();
		updateStarState();
	}

	/**
	 * The star entry's icon level and label come from integer and string resources: starred shows
	 * the unstar label, unstarred shows the star label.
	 */
	private void updateStarState() {
		View imageView = mMorePopup.getContentView()
				.findViewById(R.id.edit_more_popup_star)
				.findViewById(R.id.my_image_text_view_image);
		TextView textView = (TextView) mMorePopup.getContentView()
				.findViewById(R.id.edit_more_popup_star)
				.findViewById(R.id.my_image_text_view_text);
		if (mNote.isStarred()) {
			imageView.getBackground().setLevel(ResHelper.getInteger(R.integer.level_true));
			textView.setText(ResHelper.getString(R.string.context_menu_unstar));
		} else {
			imageView.getBackground().setLevel(ResHelper.getInteger(R.integer.level_false));
			textView.setText(ResHelper.getString(R.string.context_menu_star));
		}
	}

	/**
	 * Runs on every showMorePopup call, since archive state can change while the page is open.
	 */
	private void updateArchiveState() {
		TextView textView = (TextView) mMorePopup.getContentView()
				.findViewById(R.id.edit_more_popup_archive)
				.findViewById(R.id.my_image_text_view_text);
		if (!mNote.isArchived())
			textView.setText(ResHelper
					.getString(R.string.context_menu_archive));
		else
			textView.setText(ResHelper
					.getString(R.string.context_menu_unarchive));
	}

	/**
	 * Archiving writes to the database at once. With a future reminder it first asks for
	 * confirmation, then cancels the alarm and refreshes the reminder icon. Unarchiving only flips
	 * the in-memory flag, which reaches the database on the next save.
	 */
	private void toggleArchive() {
		if (!mNote.isArchived()) {
			long reminderTime = mNoteManager.getNoteReminder(mNote.mId);
			if (reminderTime > System.currentTimeMillis()) {// 有提醒，询问确认
				new AlertDialog.Builder(this)
						.setMessage(R.string.dialog_message_archive_confirm)
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mNoteManager.archiveNote(mNote.mId);
										mNote.mArchived = "1";
										AlarmHelper
												.cancelNoteReminder(Integer.parseInt(mNote.mId));
										updateReminderState(true);
										mEdited = true;
									}
								}).setNegativeButton(R.string.button_cancel, null)
						.show();
			} else {
				mNoteManager.archiveNote(mNote.mId);
				mNote.mArchived = "1";
				mEdited = true;
			}
		} else {
			mNote.toggleArchive();
			mEdited = true;
		}
	}

	/**
	 * Without a stored password the user is sent to create one, and locking happens in
	 * onActivityResult. Otherwise the lock flag is toggled and written immediately.
	 */
	private void toggleLock() {
		if (noteEmpty()) {
			noteEmptyToast();
		} else {
			if (!PrefsFactory.hasPassword()) {
				Intent setPasswordIntent = new Intent(this,
						SetPasswordActivity.class);
				startActivityForResult(setPasswordIntent,
						START_ACTIVITY_SET_PASSWORD);
			} else {
				mNote.toggleLock();
				if (mNote.isLocked())
					mNoteManager.lockNote(mNote.mId);
				else
					mNoteManager.unlockNote(mNote.mId);
				updateLockState();
			}
		}
	}

	/**
	 * The lock icon only shows as locked when a password exists and the note is locked.
	 */
	private void updateLockState() {
		if (PrefsFactory.hasPassword() && mNote.isLocked())
			mLockBtn.getBackground().setLevel(Const.LEVEL_LOCK);
		else
			mLockBtn.getBackground().setLevel(Const.LEVEL_NO_LOCK);
	}

	/**
	 * Reads the reminder from the database or from the in-memory string. Any time not in the
	 * future, including a passed one, shows the no-alarm icon.
	 */
	private void updateReminderState(boolean fromDatabase) {
		long reminderTime;
		if (fromDatabase)
			reminderTime = mNoteManager.getReminderTime(mNote.mId);
		else
			reminderTime = Long.parseLong(mNote.mReminderTime);
		if (reminderTime > System.currentTimeMillis()) {
			mReminderBtn.getBackground().setLevel(Const.LEVEL_HAS_ALARM);
		} else
			mReminderBtn.getBackground().setLevel(Const.LEVEL_NO_ALARM);
	}

	/**
	 * Uses the same upward offset as the color popup, so the menu opens above the toolbar.
	 */
	private void showMorePopup() {
		mMorePopup.showAsDropDown(mMoreBtn, 0,
				-(findViewById(R.id.edit_toolbar).getHeight() + mMorePopup
						.getHeight()));
		updateArchiveState();
	}

	private void delete() {
		if (noteEmpty()) {
			noteEmptyToast();
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder
					.setMessage(R.string.dialog_message_delete_note);
			alertDialogBuilder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// With the flag cleared, the onPause that follows finish does not save
							// the trashed note again.
							if (mNote.mId != null)
								mNoteManager.moveToTrash(mNote.mId);
							mEdited = false;// 无论如何页面finish之后都应该不再保存
							finish();
						}
					});
			alertDialogBuilder.setNegativeButton(R.string.button_cancel, null);
			alertDialogBuilder.show();
		}
	}

	/**
	 * A checklist is shared as numbered lines, for example "1. milk\n2. eggs\n". A plain note
	 * sends the field text untrimmed, and the subject is the title noteEmpty just read.
	 */
	private void share() {
		if (noteEmpty()) {
			noteEmptyToast();
		} else {
			String msgText;
			String chooserTitle;
			if (mNoteType == TYPE_NOTE) {
				msgText = mContentEdit.getText().toString();
				chooserTitle = ResHelper.getString(R.string.text_share_checklist);
			} else {
				StringBuilder listText = new StringBuilder();
				for (int i = 0; i < mItemList.size(); i++) {
					HashMap<String, String> itMap = mItemList.get(i);
					String itemStr = (i + 1) + ". "
							+ itMap.get("item_content") + "\n";
					listText.append(itemStr);
				}
				msgText = listText.toString();
				chooserTitle = ResHelper.getString(R.string.text_share_checklist);
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, mNote.mTitle);
			shareIntent.putExtra(Intent.EXTRA_TEXT, msgText);

			startActivity(Intent.createChooser(shareIntent, chooserTitle));
		}
	}

	/**
	 * Plain notes take the content cut to 25 characters, then cut at the first newline, or else at
	 * the first space at index 15 or later. "Buy milk and eggs tomorrow morning" becomes "Buy milk
	 * and eggs tomorro" and then "Buy milk and eggs" (space at 17). Checklists use the title field
	 * or "Checklist HH:mm".
	 */
	private String getNoteTitle() {
		String title;
		if (mNoteType == TYPE_NOTE) {
			title = mContentEdit.getText().toString();
			final int titleLen = 25;
			// mContent holds the trimmed text, which is never longer than the untrimmed field
			// text, so substring(0, 25) stays in range.
			if (mNote.mContent.length() > titleLen) {
				title = title.substring(0, titleLen);
			}

			if (title.contains("\n")) {
				title = title.substring(0, title.indexOf("\n"));
			} else {
				int spaceIndex = title.indexOf(" ", 15);
				if (spaceIndex > 0)
					title = title.substring(0, spaceIndex);
			}
		} else {
			title = mTitleEdit.getText().toString().trim();

			if (title == null || title.length() == 0)
				title = DEFAULT_CHECKLIST_TITLE
						+ " "
						+ TimeHelper.getCurrTime(PrefsFactory.isUse24Hour() ? "HH:mm"
								: "hh:mm a");
		}
		return title;
	}

	/**
	 * Toggles between modes through the finish button. Plain notes save on leaving edit mode
	 * unless empty. Checklists add any pending item text before saving. Both checklist branches
	 * end with loadChecklist, so rows show or hide their edit buttons for the new mode.
	 */
	protected void onSaveBtn() {
		if (mNoteType == TYPE_NOTE) {
			if (mCurrMode == MODE_EDIT) {
				if (noteEmpty()) {
					noteEmptyToast();
				} else {
					if (mEdited)// 防止先autosave之后本按钮save save两次
						save();
					viewMode();
				}
			} else {
				editMode(mContentEdit);
			}
		} else {
			if (mCurrMode == MODE_VIEW) {
				FlurryAgent.logEvent("btn_checklist_edit");
				editMode(mAddEdit);
				mAddBtn.setVisibility(View.VISIBLE);
				mCurrMode = MODE_EDIT;
			} else {
				FlurryAgent.logEvent("btn_checklist_save");
				// This runs while the mode is still edit, so addItem accepts the pending text.
				addItem();// 防止选中item保存
				if (mEdited)
					save();
				viewMode();
				mCurrMode = MODE_VIEW;
			}
			loadChecklist();
		}
	}

	@Override
	protected void onPause() {
		// addItem ignores this call in view mode, so only text typed during editing is kept.
		if (mNoteType == TYPE_CHECKLIST)// 保存输入框中尚未添加的item
			addItem();

		if (mEdited) {
			FlurryAgent.logEvent("btn_checklist_auto_save");
			// save may instead delete the row and finish the page when the note is empty.
			save();
		}

		super.onPause();
	}

	/**
	 * 标题、内容全部为空且没有checklist item
	 */
	private boolean noteEmpty() {
		// Side effect: mNote's title and content are overwritten with the trimmed field values.
		// save, share and the other callers rely on that.
		mNote.mTitle = mTitleEdit.getText().toString().trim();
		mNote.mContent = mContentEdit.getText().toString().trim();
		return nullOrEmpty(mNote.mContent)
				&& nullOrEmpty(mNote.mTitle)
				&& (mItemList == null || mItemList.size() == 0);
	}

	private void noteEmptyToast() {
		Toast.makeText(this, R.string.toast_note_empty, Toast.LENGTH_SHORT)
				.show();
	}

	private boolean nullOrEmpty(String title) {
		return (title == null || title.equals("")) ? true : false;
	}

	boolean mSetReminder = false;
	/**
	 * One dispatcher, keyed by view id, for the toolbar buttons, the more-popup entries, the add
	 * field and the title field. Setting a reminder is blocked for archived notes.
	 */
	private OnClickListener mClickTouchListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.edit_toolbar_color:
				FlurryAgent.logEvent("btn_checklist_color");
				selectColor();
				break;
			case R.id.edit_toolbar_reminder:
				FlurryAgent.logEvent("btn_checklist_reminder");
				if (mNote.isArchived())
					Toast.makeText(EditNoteActivity.this,
							R.string.toast_set_reminder_for_archived,
							Toast.LENGTH_SHORT).show();
				else
					setReminder();
				break;
			case R.id.edit_toolbar_delete:
				FlurryAgent.logEvent("btn_checklist_del");
				delete();
				break;
			case R.id.edit_toolbar_more:
				FlurryAgent.logEvent("btn_checklist_more");
				showMorePopup();
				break;
			case R.id.edit_toolbar_lock:
				toggleLock();
				break;
			case R.id.edit_more_popup_clear_completed:
				FlurryAgent.logEvent("btn_checklist_clear_completed");
				clearFinished();
				mMorePopup.dismiss();
				break;
			case R.id.edit_more_popup_star:
				FlurryAgent.logEvent("btn_checklist_star");
				mMorePopup.dismiss();
				toggleStar();
				break;
			case R.id.edit_more_popup_archive:
				FlurryAgent.logEvent("btn_checklist_archive");
				toggleArchive();
				mMorePopup.dismiss();
				break;
			case R.id.edit_more_popup_share:
				FlurryAgent.logEvent("btn_checklist_share");
				share();
				mMorePopup.dismiss();
				break;
			case R.id.edit_checklist_add_btn:
				FlurryAgent.logEvent("btn_checklist_add");
				addItem();
				break;
			case R.id.edit_finish_edit:
				FlurryAgent.logEvent("btn_checklist_save");
				onSaveBtn();
				break;
			case R.id.edit_checklist_add_edit:
				FlurryAgent.logEvent("btn_checklist_add_edit");
				editMode(mAddEdit);
				mAddBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.edit_title:
				FlurryAgent.logEvent("btn_checklist_edit_title");
				editMode(mTitleEdit);
				break;
			}
		}
	};
	private DropListener onDrop = new DropListener() {

		@Override
		public void drop(int from, int to) {
			// DragSortListView reports adapter positions, which are also list indexes. A drop in
			// place changes nothing and leaves the note clean.
			if (from != to) {
				HashMap<String, String> item = mItemList.remove(from);
				mItemList.add(to, item);
				mAdapter.notifyDataSetChanged();
				mEdited = true;
			}
		}
	};

	/**
	 * Styles each row from its bound checked value and wires its delete and edit buttons to the
	 * row's current position.
	 */
	private class MyChecklistAdapter extends SimpleAdapter {

		public MyChecklistAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = super.getView(position, convertView, parent);

			TextView text = (TextView) view
					.findViewById(R.id.edit_checklist_item_content);
			TextView checkedText = (TextView) view
					.findViewById(R.id.edit_checklist_item_checked);
			// The checked value is read back from the text view SimpleAdapter bound it to, so it
			// is "1" or "0".
			String checked = checkedText.getText().toString();
			if (checked.equals("1")) {
				text.setTextColor(ResHelper.getColor(R.color.text_color_half_black));
				// The strike-through flag is set or cleared explicitly, because recycled row views
				// keep the paint flags of earlier rows.
				text.setPaintFlags(text.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				text.setTextColor(ResHelper
						.getColor(R.color.checklist_item_unchecked));
				text.setPaintFlags(text.getPaintFlags()
						& (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PrefsFactory.getFontSizePixel());

			Button delete = (Button) view
					.findViewById(R.id.edit_checklist_item_delete);

			// Listeners are reattached on every bind, so a recycled view never keeps a stale
			// position.
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteItem(position);
				}
			});
			Button edit = (Button) view.findViewById(R.id.edit_checklist_item_edit);

			edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editItem(position);
				}
			});
			
			// Delete is offered only on checked items. Edit appears only on unchecked items in
			// edit mode, which is why mode switches rebuild the adapter.
			if (checked.equals("1"))
				delete.setVisibility(View.VISIBLE);
			else
				delete.setVisibility(View.GONE);
			
			if (mCurrMode == MODE_EDIT && checked.equals("0"))
				edit.setVisibility(View.VISIBLE);
			else
				edit.setVisibility(View.GONE);

			return view;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any change to the title or content field marks the note as edited, whatever the
			// change.
			mEdited = true;
		}
	};

	/**
	 * Maps a swatch id to its color text, closes the popup and repaints the background.
	 */
	private class ColorButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_color_blue:
				mNote.mColor = NoteColor.COLOR_BLUE.getText();
				break;
			case R.id.select_color_green:
				mNote.mColor = NoteColor.COLOR_GREEN.getText();
				break;
			case R.id.select_color_purple:
				mNote.mColor = NoteColor.COLOR_VIOLET.getText();
				break;
			case R.id.select_color_red:
				mNote.mColor = NoteColor.COLOR_RED.getText();
				break;
			case R.id.select_color_yellow:
				mNote.mColor = NoteColor.COLOR_YELLOW.getText();
				break;
			case R.id.select_color_white:
				mNote.mColor = NoteColor.COLOR_WHITE.getText();
				break;
			case R.id.select_color_gray:
				mNote.mColor = NoteColor.COLOR_GRAY.getText();
				break;
			case R.id.select_color_greenbright:
				mNote.mColor = NoteColor.COLOR_GREENBRIGHT.getText();
				break;
			case R.id.select_color_bluebright:
				mNote.mColor = NoteColor.COLOR_BLUEBRIGHT.getText();
				break;
			case R.id.select_color_orange:
				mNote.mColor = NoteColor.COLOR_ORANGE.getText();
				break;
			}
			mColorPopup.dismiss();
			mEdited = true;// color does not trigger edittextlistener...
			setBackColor();
		}
	}

	private class OnDoubleClick extends SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			FlurryAgent.logEvent("edit_note_double_tap");

			if (mCurrMode == MODE_VIEW) {
				editMode(mContentEdit);
			}
			// Returning false leaves the double tap unconsumed, and a tap in edit mode only logs
			// the event.
			return false;
		}
	}
}
