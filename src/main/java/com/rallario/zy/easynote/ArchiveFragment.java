/*
 * Shows archived notes with the add controls hidden and a long-press menu reduced to unarchive and
 * delete. showData keeps the same cursor and adapter until the content-changed flag is set, but
 * queries archived notes. Deleting a locked note goes to verifyPassword when an app password
 * exists.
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
import com.flurry.android.FlurryAgent;

public class ArchiveFragment extends MainFragment {

    private Cursor mCursor;
    private MyCursorAdapter mAdapter;

    /**
     * These overrides do nothing because customTitle hides the add button and its border.
     */
    @Override
    protected void addNote() {
        // archive fragment doesn't show add button
    }

    @Override
    protected void addChecklist() {
        // archive fragment doesn't show add button
    }

    @Override
    protected void showData(int sortIndex) {

        // The notes are queried again only on the first call or after a content change; a
        // sortIndex change alone reuses the old adapter.
        if (mContentChanged || mAdapter == null) {
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = mNoteManager.getArchiveNotes(
                    Const.NOTE_FIELDS, mSortItems[sortIndex]);
            mAdapter = new MyCursorAdapter(getActivity(), mCursor, false);
        }
        mListView.setAdapter(mAdapter);
        mContentChanged = false;
    }

    @Override
    protected void customTitle(View contentView) {
        mEmptyBtn.setVisibility(View.GONE);
        contentView.findViewById(R.id.main_empty_border)
                .setVisibility(View.GONE);
        // The add button and the empty button are hidden, each together with its border view.
        mAddBtn.setVisibility(View.GONE);
        contentView.findViewById(R.id.main_add_border).setVisibility(View.GONE);
        mTitleIcon
                .setBackgroundResource(R.drawable.sliding_menu_archive_icon);
        mTitleText.setText(R.string.text_archive);
    }

    @Override
    protected void onCreateListViewContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The menu gets no header title and only two items. Star and set-title are not offered
        // here.
        menu.add(0, ITEM_UNARCHIVE, 0,
                R.string.context_menu_unarchive);
        menu.add(0, ITEM_DELETE, 0, R.string.context_menu_delete);
    }

    @Override
    protected void onListViewContextMenuSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        TextView idView = (TextView) info.targetView
                .findViewById(R.id.note_item_id);
        String id = idView.getText().toString();

        boolean needPassword = false;
        TextView lockedView = (TextView) info.targetView
                .findViewById(R.id.note_item_locked);
        // As in the active list, only the text "1" marks a locked note.
        boolean locked = lockedView.getText().toString().equals("1");
        if (locked && PrefsFactory.hasPassword()) {
            needPassword = true;
        }

        switch (item.getItemId()) {
        case ITEM_UNARCHIVE:
            // Unarchiving runs without any password check, even for locked notes.
            mNoteManager.unarchiveNote(id);
            break;
        case ITEM_DELETE:
            FlurryAgent.logEvent("btn_main_longp_del");
            if (needPassword) {
                verifyPassword(id, "ACTION_DELETE");
            } else {
                moveToTrash(id);
            }
            break;
        default:
            break;
        }
    }
}
