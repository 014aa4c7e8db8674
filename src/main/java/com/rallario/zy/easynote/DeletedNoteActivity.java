/*
 * Shows one trashed note read-only and lets the user restore it or erase it for good. onCreate
 * reads the note id from the launching intent and loads the note through NoteManager. initViews
 * then fills in the title, the modified time and either the plain text or a checklist, and wires
 * both buttons to mButtonListener. Restoring and permanent deletion both go through NoteManager
 * and then close the activity, and permanent deletion first waits for confirmation in a dialog.
 */
package com.rallario.zy.easynote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;
import com.rallario.zy.easynote.helper.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName:DeletedNoteActivity
 * Function: show deleted note
 */
public class DeletedNoteActivity extends MyBackgroundActivity {

	/**
	 * Loaded once in onCreate and read by every later method, so all of them depend on onCreate
	 * having passed the null-id check.
	 */
	private Note mNote;
	private NoteManager mNoteManager;

	private View.OnClickListener mButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_note_restore:
				restoreNote();
				break;
			case R.id.delete_note_delete:
				deletePermanently();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deleted_note_layout);

		mNoteManager = new NoteManager(this);
		String noteId = getIntent().getStringExtra("note_id");
		// Without an id there is no note to load, so the activity closes before initViews, which
		// would otherwise dereference a null mNote.
		if (noteId == null) {
			Toast.makeText(this, ResHelper.getString(R.string.toast_note_deleted), Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			mNote = mNoteManager.getNote(noteId);
		}
		initViews();
	}

	private void initViews() {
		EditText titleEdit = (EditText) findViewById(R.id.edit_title);
		titleEdit.setText(mNote.mTitle);
		// The title and content fields are made non-focusable so the trashed note can be viewed
		// but not edited.
		titleEdit.setFocusable(false);

		TextView modiView = (TextView) findViewById(R.id.edit_modified_time);
		String modifiedTimeFmt;
		if (PrefsFactory.isUse24Hour()) {
			modifiedTimeFmt = "yyyy.MM.dd HH:mm";
		} else {
			modifiedTimeFmt = "yyyy.MM.dd hh:mm a";
		}
		modiView.setText(TimeHelper.getTimeStr(modifiedTimeFmt, mNote.mModifiedTime));

		EditText contentEdit = (EditText) findViewById(R.id.deleted_note_content);
		contentEdit.setFocusable(false);
		
		ListView listView = (ListView) findViewById(R.id.deleted_note_listview);
		// A checklist note is shown as rows in the list view and the text field is hidden; any
		// other note shows its raw content in the text field.
		if (mNote.isChecklist()) {
			contentEdit.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadChecklist(listView);
		} else {
			contentEdit.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			contentEdit.setText(mNote.mContent);
		}

		// Hidden because nothing on this page can be edited.
		View finishEdit = findViewById(R.id.edit_finish_edit);
		finishEdit.setVisibility(View.GONE);

		findViewById(R.id.delete_note_restore).setOnClickListener(mButtonListener);
		findViewById(R.id.delete_note_delete).setOnClickListener(mButtonListener);
		setBackgroundColor();
	}

	public void setBackgroundColor() {
		NoteColor color = NoteColor.fromString(mNote.mColor);
		int background = NoteColorManager.getColorBackground(color, NoteColorManager.BackgroundType.EDIT_PAGE);
		findViewById(R.id.edit_layout).setBackgroundResource(background);
	}

	private void loadChecklist(ListView listView) {
		List<Map<String, String>> data = parseItems();
		// The key array and the view-id array pair up by position: item_content fills
		// checklist_item_content and item_checked fills checklist_item_checked.
		SimpleAdapter adapter = new ChecklistAdapter(this, data, R.layout.checklist_item,
				new String[] { "item_content", "item_checked" }, new int[] {
						R.id.checklist_item_content, R.id.checklist_item_checked }, true);
		listView.setAdapter(adapter);
	}

	private void restoreNote() {
		mNoteManager.restoreFromTrashcan(mNote.mId);
		Toast.makeText(this, R.string.toast_restored, Toast.LENGTH_SHORT).show();
		finish();
	}

	private void deletePermanently() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title_delete_note_permanently)
				.setMessage(R.string.dialog_message_delete_note_permanently)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the OK button deletes the note; Cancel has a null listener, so it
						// just dismisses the dialog and the activity stays open.
						mNoteManager.deleteNote(mNote.mId);
						finish();
					}
				}).setNegativeButton(R.string.button_cancel, null).show();
	}

	/**
	 * Finds each opening item marker at or after offset and takes the text up to the next closing
	 * marker as one row. For example, "[easynote-checklist-item]milk[/easynote-checklist-item]"
	 * gives {item_content=milk, item_checked=0}. With "[easynote-checklist-item-checked]" at the
	 * front of the item text, it gives item_checked=1 and content "milk".
	 */
	private List<Map<String, String>> parseItems() {
		String content = mNote.mContent;
		List<Map<String, String>> resList = new ArrayList<Map<String, String>>();
		int offset = 0;
		while (content.indexOf("[easynote-checklist-item]", offset) != -1) {
			int start = content.indexOf("[easynote-checklist-item]", offset) + "[easynote-checklist-item]".length();
			int end = content.indexOf("[/easynote-checklist-item]", start);
			String itemString = content.substring(start, end);
			Map<String, String> map = new HashMap<String, String>();
			if (itemString.contains("[easynote-checklist-item-checked]")) {
				map.put("item_checked", "1");
				// Removes as many leading characters as the checked marker is long, so the marker
				// has to open the item text for the content to come out right.
				itemString = itemString.substring("[easynote-checklist-item-checked]".length());
			} else {
				map.put("item_checked", "0");
			}
			map.put("item_content", itemString);
			resList.add(map);
			// Searching again from just past this item's opening marker finds the next item's
			// marker. Because start always lies beyond the current match, the loop moves forward
			// and stops when no opening marker remains.
			offset = start;
		}
		return resList;
	}

}
