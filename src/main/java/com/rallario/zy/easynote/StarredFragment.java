/*
 * Shows the starred notes as a MainFragment page. New notes and checklists open EditNoteActivity
 * with extra_boolean_starred set to true. showData rebuilds the cursor and adapter only after a
 * content change or on first use, closing the previous cursor. The long-press menu offers unstar,
 * archive, set title and delete; for a locked note, retitling and deleting go through
 * verifyPassword first.
 */
package com.rallario.zy.easynote;

import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.flurry.android.FlurryAgent;

public class StarredFragment extends MainFragment {

	@Override
	protected void addNote() {
		Intent intent = new Intent(getActivity(), EditNoteActivity.class);
		intent.putExtra("ACTION_TYPE",
				"ACTION_ADD_NOTE");
		intent.putExtra("extra_boolean_starred", true);
		startActivityForResult(intent, START_ACTIVITY_ADD_NOTE);
	}

	@Override
	protected void addChecklist() {
		Intent intent = new Intent(getActivity(), EditNoteActivity.class);
		intent.putExtra("ACTION_TYPE",
				"ACTION_ADD_CHECKLIST");
		intent.putExtra("extra_boolean_starred", true);
		startActivityForResult(intent, START_ACTIVITY_ADD_NOTE);
	}

	private MyCursorAdapter mAdapter;
	private Cursor mCursor;

	@Override
	protected void showData(int sortIndex) {
		// Otherwise the cached adapter is reattached as is. mContentChanged is cleared after every
		// call, so the next call reuses this cursor unless something flags a change again.
		if (mContentChanged || mAdapter == null) {
			if (mCursor != null) {
				mCursor.close();
			}
			// sortIndex selects the sort order from mSortItems.
			mCursor = mNoteManager.getStarredNotes(Const.NOTE_FIELDS,
					mSortItems[sortIndex]);
			mAdapter = new MyCursorAdapter(getActivity(), mCursor, false);
		}

		mListView.setAdapter(mAdapter);
		mContentChanged = false;
	}

	@Override
	protected void onCreateListViewContextMenu(ContextMenu menu, View view,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, ITEM_STAR, 0,
				R.string.context_menu_unstar);
		menu.add(0, ITEM_ARCHIVE, 0,
				R.string.context_menu_archive);
		menu.add(0, ITEM_SET_TITLE, 0,
				R.string.context_menu_set_title);
		menu.add(0, ITEM_DELETE, 0,
				R.string.context_menu_delete);

	}

	@Override
	protected void onListViewContextMenuSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The note's id, title and locked flag are read from text views in the pressed row rather
		// than from the cursor.
		String noteId = ((TextView) info.targetView
				.findViewById(R.id.note_item_id)).getText().toString();

		String title = ((TextView) info.targetView
				.findViewById(R.id.note_item_title)).getText().toString();

		boolean lock = false;
		String locked = ((TextView) info.targetView
				.findViewById(R.id.note_item_locked)).getText().toString();
		// A row counts as locked only when its flag is "1" and an app password exists. For
		// example, a flag of "1" with no password set skips the prompt.
		if (locked.equals("1") && PrefsFactory.hasPassword())
			lock = true;

		switch (item.getItemId()) {
		case ITEM_SET_TITLE:
			FlurryAgent.logEvent("btn_main_longp_title");
			if (lock) {
				verifyPassword(noteId, "ACTION_CHANGE_TITLE");
			} else {
				setNoteTitle(noteId, title);
			}
			break;
		case ITEM_DELETE:
			FlurryAgent.logEvent("btn_main_longp_del");
			if (lock) {
				verifyPassword(noteId, "ACTION_DELETE");
			} else {
				moveToTrash(noteId);
			}
			break;
		case ITEM_ARCHIVE:
			archiveNote(noteId);
			break;
		// In this list ITEM_STAR unstars, so false is passed.
		case ITEM_STAR:
			mNoteManager.starNote(noteId, false);
			break;
		}
	}

	@Override
	protected void customTitle(View v) {
		// The empty button and its border are hidden on this page.
		mEmptyBtn.setVisibility(View.GONE);
		v.findViewById(R.id.main_empty_border).setVisibility(View.GONE);

		mTitleIcon.setBackgroundResource(R.drawable.sliding_menu_starred_icon);
		mTitleText.setText(R.string.text_starred);
	}

}
