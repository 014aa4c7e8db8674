/*
 * An activity that turns shared text into a new note. It reads EXTRA_TEXT and EXTRA_SUBJECT,
 * stores the note through NoteManager, opens it in EditNoteActivity and finishes. When both are
 * empty it shows a toast and finishes without creating anything.
 */
package com.rallario.zy.easynote.receivers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rallario.zy.easynote.EditNoteActivity;
import com.rallario.zy.easynote.NoteManager;
import com.rallario.zy.easynote.R;
import com.rallario.zy.easynote.helper.L;
import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.PrefsFactory;

public class ShareReceiver extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String content = i.getStringExtra(Intent.EXTRA_TEXT);
		String subject = i.getStringExtra(Intent.EXTRA_SUBJECT);
		if (nullOrEmpty(subject) && nullOrEmpty(content)) {
			Toast.makeText(this, R.string.toast_shared_content_empty,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		L.l(this, "shared: " + content + ", " + subject);
		// A missing subject is derived from the content; a missing content then copies the
		// subject, so both fields end up non-empty.
		if (nullOrEmpty(subject)) {
			// set note title by content
			subject = getNoteTitle(content);
		}
		if(nullOrEmpty(content)){
			content=subject;
		}
		// content and subject both exist
		ContentValues cv = new ContentValues();
		cv.put("title", subject);
		cv.put("content", content);
		cv.put("locked", 0);
		cv.put("color",
				PrefsFactory.getDefaultColor(NoteColor.COLOR_YELLOW.getText()));
		cv.put("modified_time", System.currentTimeMillis());
		cv.put("created_time", System.currentTimeMillis());
		cv.put("starred", 0);
		cv.put("deleted_time", 0);
		cv.put("archived", 0);
		long id = NoteManager.getInstance().addNote(cv);
		Intent intent = new Intent(this, EditNoteActivity.class);
		intent.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE");
		// The id is sent as a string, the same form the other code reads note_id in.
		intent.putExtra("note_id", "" + id);
		startActivity(intent);
		finish();
	}

	private boolean nullOrEmpty(String content) {
		return content == null || content.length() == 0;
	}

	/**
	 * Takes the first 25 characters and cuts at the first newline. Without a newline it cuts at
	 * the first space at index 15 or later. "Buy milk and eggs for the party" → "Buy milk and eggs
	 * for the" → space at 17 → "Buy milk and eggs". A leading newline yields an empty title.
	 */
	private String getNoteTitle(String content) {
		final int titleLen = 25;
		String title = "";
		if (content.length() <= titleLen) {
			title = content;
		} else {
			title = content.substring(0, titleLen);
		}
		if (title.contains("\n")) {
			title = title.substring(0, title.indexOf("\n"));
		} else {
			int spaceIndex=title.indexOf(" ", 15);
			if(spaceIndex>0){
				title=title.substring(0, spaceIndex);
			}
		}
		return title;
	}

}
