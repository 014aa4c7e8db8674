/*
 * Shows one note read from an SD card backup and lets the user restore it. onCreate builds a Note
 * from the intent's "title" and "content" extras and pulls the remaining fields out of the
 * "note_extra" string, which holds key=value pairs each ended by a semicolon. Checklist content is
 * split into item maps for a list view, and any other content is shown as scrollable text.
 * Restoring goes through NoteManager and is refused when a note with the same creation time
 * already exists.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.customviews.MyActivityTitle;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDBackupNoteActivity extends Activity {
	private Note mNote;
	/**
	 * The raw extra string is kept whole because restoreNote hands it unchanged to NoteManager.
	 */
	private String mExtra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdbackup_note_layout);

		Intent intent = getIntent();
		mNote = new Note();
		mNote.mTitle = intent.getStringExtra("title");
		mNote.mContent = intent.getStringExtra("content");
		mExtra = intent.getStringExtra("note_extra");
		// Each field is found by searching for its key name, so the order of pairs inside the
		// extra string does not matter.
		mNote.mBackupTime = getField(mExtra, "backup_time");
		mNote.mColor = getField(mExtra, "color");
		mNote.mCreatedTime = getField(mExtra, "created_time");
		mNote.mReminderTime = getField(mExtra, "reminder_time");
		mNote.mLocked = getField(mExtra, "locked");
		mNote.mModifiedTime = getField(mExtra, "modified_time");
		
		MyActivityTitle title = (MyActivityTitle) findViewById(R.id.backup_note_title);
		title.setTitle(mNote.mTitle);

		TextView content = (TextView) findViewById(R.id.backup_note_content);
		// Only one of the two views stays visible: the list for checklists, the text view
		// otherwise.
		if (Note.isChecklist(mNote.mContent)) {
			content.setVisibility(View.GONE);
			loadChecklist();
		} else {
			findViewById(R.id.backup_note_listview).setVisibility(View.GONE);
			content.setText(mNote.mContent);
			// Lets the plain TextView scroll long content by itself.
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
		}

		findViewById(R.id.backup_note_restore).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("btn_sdbacknote_restore");
				restoreNote();
			}
		});
	}
	/**
	 * Binds the parsed items to checklist rows: "item_content" fills the content view and
	 * "item_checked" the checked view, matched by position in the two arrays.
	 */
	private void loadChecklist() {
		ListView listView = (ListView) findViewById(R.id.backup_note_listview);

		List<Map<String, String>> data = parseItems();
		SimpleAdapter adapter = new ChecklistAdapter(this, data, R.layout.checklist_item, new String[] { "item_content", "item_checked" }, new int[] {
						R.id.checklist_item_content, R.id.checklist_item_checked });
		listView.setAdapter(adapter);
	}

	/**
	 * Scans for each opening and closing item tag pair in order, resuming just after the last
	 * opening tag. For "[easynote-checklist-item]Milk[/easynote-checklist-item]" it yields one map
	 * with item_content "Milk" and item_checked "0". A body containing the checked marker has the
	 * marker's length cut from its start and gets item_checked "1".
	 */
	private List<Map<String, String>> parseItems() {
		String content = mNote.mContent;

		List<Map<String, String>> resList = new ArrayList<Map<String, String>>();
		int startIndex = 0;
		int endIndex = 0;

		// The loop stops once no opening tag remains at or after startIndex, so content without
		// tags gives an empty list.
		while (content.indexOf("[easynote-checklist-item]", startIndex) != -1) {
			startIndex = content.indexOf("[easynote-checklist-item]", startIndex) + "[easynote-checklist-item]".length();
			endIndex = content.indexOf("[/easynote-checklist-item]", startIndex);

			String item = content.substring(startIndex, endIndex);
			Map<String, String> map = new HashMap<String, String>();
			if (item.contains("[easynote-checklist-item-checked]")) {
				item = item.substring("[easynote-checklist-item-checked]".length());
				map.put("item_checked", "1");
			} else {
				map.put("item_checked", "0");
			}
			map.put("item_content", item);
			resList.add(map);
		}

		return resList;
	}
	/**
	 * The creation time serves as the note's identity here, so a backup whose note is still
	 * present is not restored a second time.
	 */
	private void restoreNote() {
		NoteManager noteManager = new NoteManager(this);
		if (noteManager.hasNote(mNote.mCreatedTime)) {
			Toast.makeText(this, R.string.toast_note_exist, Toast.LENGTH_SHORT).show();
		} else {
			noteManager.restoreSDCardNote(mNote.mTitle, mNote.mContent, mExtra);
			Toast.makeText(this, R.string.toast_note_restored, Toast.LENGTH_SHORT).show();
		}
	}
	private String getField(String extra, String field) {
		// Skips the key and one separator character. For example, field "color" in "color=3;"
		// gives "3".
		int start = extra.indexOf(field) + field.length() + 1;
		// The search for ';' starts after the key, so a semicolon ending an earlier pair is not
		// picked up.
		int end = extra.indexOf(";", start);
		return extra.substring(start, end);
	}
}
