/*
 * Runs note searches and lists the matches, opening a chosen note in EditNoteActivity. A query
 * arrives either as a standard search intent, in onCreate or onNewIntent, or as an "ACTION_TYPE"
 * of "action_search" with the text in "extra_search_text"; both paths store it in mQuery and call
 * searchNote. mCursor holds the cursor behind the list adapter and is replaced on every search.
 * Tapping a locked note while an app password is stored first opens VerifyPasswordDialog, and
 * onActivityResult opens the note once verification returns RESULT_OK.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.Const;

public class SearchableActivity extends MyBackgroundActivity {
	/**
	 * Cursor behind the current adapter; closed when a new search replaces it or when the activity
	 * is destroyed.
	 */
	private Cursor mCursor = null;
	private int REQUEST_VIEW_NOTE = 1;
	
	private final static int START_ACTIVITY_VERIFY_PASSWORD = 9;
	private ListView mSearchResult;
	private String mQuery = "";
	private NoteManager mNoteManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_layout);
		
		mNoteManager = new NoteManager(this);

		mSearchResult = (ListView) findViewById(R.id.searchResultList);
		mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The note id is read from the row's note_item_id text view rather than from the
				// id argument.
				TextView noteIdTextView = (TextView) view.findViewById(R.id.note_item_id);
				String noteId = noteIdTextView.getText().toString();
				boolean locked = mNoteManager.isLocked(noteId);

				String password = PreferenceManager.getDefaultSharedPreferences(SearchableActivity.this).getString("app_password", null);
				// A locked note opens directly when no app password has been stored.
				boolean needPassword = locked && (password != null);
				if (needPassword) {
					verifyPassword(noteId);
				} else {
					viewNote(noteId);
				}
			}
		});
		mSearchResult.setSelector(new BitmapDrawable(getResources()));

		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mQuery = intent.getStringExtra(SearchManager.QUERY);
			searchNote(mQuery);
		}
		
		String actionType = intent.getStringExtra("ACTION_TYPE");
		if(actionType != null){
			if(actionType.equals("action_search")){
				mQuery = intent.getStringExtra("extra_search_text");
				searchNote(mQuery);
			}
		}

		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSearchRequested();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mQuery = intent.getStringExtra(SearchManager.QUERY);
			searchNote(mQuery);
		}
	}

	protected void viewNote(String noteId) {
		Intent intent = new Intent(this, EditNoteActivity.class);
		intent.putExtra("note_id", noteId);
		intent.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE");
		startActivityForResult(intent, REQUEST_VIEW_NOTE);
	}

	private void verifyPassword(String noteId) {
		Intent intent = new Intent(this, VerifyPasswordDialog.class);
		Bundle bundle = new Bundle();
		bundle.putString("note_id", noteId);
		intent.putExtra("extra_bundle_password", bundle);
		startActivityForResult(intent, START_ACTIVITY_VERIFY_PASSWORD);
	}

	private void searchNote(String query) {
		// The old cursor is closed only after the new adapter is set, so the list is never left
		// bound to a closed cursor.
		Cursor oldCursor = mCursor;

		mCursor = mNoteManager.searchNote(query, Const.NOTE_FIELDS);
		MyCursorAdapter noteAdapter = new MyCursorAdapter(this, mCursor, false);
		mSearchResult.setAdapter(noteAdapter);

		if (oldCursor != null) {
			oldCursor.close();
		}

		TextView noResult = (TextView) findViewById(R.id.search_no_result);
		// For an empty result the query is wrapped in double quotes and placed into the
		// no_search_result format string.
		if (mCursor.getCount() == 0) {
			String noResultFormat = getResources().getString(R.string.no_search_result);
			String noResultText = String.format(noResultFormat, "\"" + mQuery + "\"");

			noResult.setText(noResultText);
			noResult.setVisibility(View.VISIBLE);
		} else {
			noResult.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The note id comes back inside the same bundle key it was sent with in verifyPassword.
		if (resultCode == Activity.RESULT_OK && requestCode == START_ACTIVITY_VERIFY_PASSWORD) {
			Bundle pack = data.getBundleExtra("extra_bundle_password");
			String noteId = pack.getString("note_id");
			viewNote(noteId);
		}
		// Runs for every returning activity, cancelled ones included, so the list picks up changes
		// made to the opened note.
		refreshNote();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshNote() {
		searchNote(mQuery);
	}

	@Override
	protected void onDestroy() {
		// The isClosed check keeps an already closed cursor from being closed again.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
