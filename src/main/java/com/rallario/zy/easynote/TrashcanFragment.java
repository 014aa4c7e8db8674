/*
 * Lists notes in the trash as a MainFragment page, with the add and sort buttons and their borders
 * hidden. showData caches the cursor and adapter the same way as the other note lists. The
 * long-press menu offers restore and permanent deletion. Permanently deleting a locked note first
 * goes through verifyPassword.
 */
package com.rallario.zy.easynote;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsFactory;

public class TrashcanFragment extends MainFragment {

	@Override
	protected void customTitle(View v) {
		mAddBtn.setVisibility(View.GONE);
		v.findViewById(R.id.main_add_border).setVisibility(View.GONE);
		mSortBtn.setVisibility(View.GONE);
		v.findViewById(R.id.main_sort_border).setVisibility(View.GONE);

		mTitleIcon.setBackgroundResource(R.drawable.sliding_menu_trashcan_icon);
		mTitleText.setText(R.string.text_trashcan);
	}

	/**
	 * Does nothing; the add button is hidden in customTitle.
	 */
	@Override
	protected void addNote() {

	}

	@Override
	protected void addChecklist() {

	}

	private Cursor mCursor;
	private MyCursorAdapter mAdapter = null;

	@Override
	protected void showData(int sortIndex) {
		// Rebuilt only after a content change or on first use. The old cursor is closed before it
		// is replaced.
		if (mContentChanged || mAdapter == null) {
			if (mCursor != null) {
				mCursor.close();
			}
			mCursor = mNoteManager.getTrashNotes(Const.NOTE_FIELDS,
					mSortItems[sortIndex]);
			mAdapter = new MyCursorAdapter(getActivity(), mCursor, false);
		}
		mListView.setAdapter(mAdapter);
		mContentChanged = false;
	}

	@Override
	protected void onCreateListViewContextMenu(ContextMenu menu, View view,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, ITEM_RESTORE, 0,
				R.string.context_menu_restore);
		menu.add(0, ITEM_DELETE_PERMANENTLY, 0,
				R.string.context_menu_delete_permanently);
	}

	@Override
	protected void onListViewContextMenuSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		String noteId = ((TextView) info.targetView
				.findViewById(R.id.note_item_id)).getText().toString();

		boolean lock = false;
		String locked = ((TextView) info.targetView
				.findViewById(R.id.note_item_locked)).getText().toString();
		// Locked means a flag of "1" plus an existing app password. Restoring ignores the lock;
		// only permanent deletion checks it.
		if (locked.equals("1") && PrefsFactory.hasPassword())
			lock = true;

		switch (item.getItemId()) {
		case ITEM_RESTORE:
			mNoteManager.restoreFromTrashcan(noteId);
			break;
		case ITEM_DELETE_PERMANENTLY:
			if (lock) {
				verifyPassword(noteId, "ACTION_DELETE_PERMANENTLY");
			} else {
				deletePermanently(noteId);
			}

			break;
		}
	}

}
