/*
 * Shows the active notes in a list, starts the editor to add a note or a checklist, and offers a
 * long-press menu to star, archive, retitle or delete a note. showData keeps its cursor and
 * adapter until the inherited content-changed flag is set. The context menu handlers read the
 * note's id, title and lock flag from TextViews inside the pressed row, not from the cursor.
 * Deleting or retitling a locked note goes to verifyPassword when an app password exists;
 * otherwise the action runs at once.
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

public class ActiveFragment extends MainFragment {

    private Cursor mCursor;
    private MyCursorAdapter mAdapter;

    /**
     * Both add paths use START_ACTIVITY_ADD_NOTE as the request code and differ only in the
     * ACTION_TYPE extra, so result handling keyed on the code treats a new note and a new
     * checklist alike.
     */
    @Override
    protected void addNote() {
        Intent i = new Intent(getActivity(), EditNoteActivity.class);
        i.putExtra("ACTION_TYPE", "ACTION_ADD_NOTE");
        startActivityForResult(i, START_ACTIVITY_ADD_NOTE);
    }

    @Override
    protected void addChecklist() {
        Intent i = new Intent(getActivity(), EditNoteActivity.class);
        i.putExtra("ACTION_TYPE", "ACTION_ADD_CHECKLIST");
        startActivityForResult(i, START_ACTIVITY_ADD_NOTE);
    }

    @Override
    protected void showData(int sortIndex) {

        // The notes are queried again only on the first call or after the content-changed flag is
        // set. A new sortIndex alone does not trigger a new query, so the existing adapter is set
        // again with its old order.
        if (mContentChanged || mAdapter == null) {
            // The old cursor is closed before it is replaced, so it does not stay open once its
            // adapter is dropped.
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = NoteManager.getInstance().getActiveNotes(
                    Const.NOTE_FIELDS, mSortItems[sortIndex]);
            mAdapter = new MyCursorAdapter(getActivity(), mCursor, false);
        }
        mListView.setAdapter(mAdapter);
        // Clearing the flag lets the next call reuse the adapter without running the query again.
        mContentChanged = false;
    }

    @Override
    protected void onCreateListViewContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.context_menu_title_select_an_action);
        // targetView is the pressed row; its note_item_id TextView holds the id used to look up
        // the star state.
        View view = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
        TextView idView = (TextView) view.findViewById(R.id.note_item_id);
        String id = idView.getText().toString();
        // The label shows the opposite of the current state: a starred note offers "unstar", an
        // unstarred one "star".
        int starResId = mNoteManager.isStarred(id) ? R.string.context_menu_unstar
                : R.string.context_menu_star;
        menu.add(0, ITEM_STAR, 0, starResId);
        menu.add(0, ITEM_ARCHIVE, 0, R.string.context_menu_archive);
        menu.add(0, ITEM_SET_TITLE, 0,
                R.string.context_menu_set_title);
        menu.add(0, ITEM_DELETE, 0, R.string.context_menu_delete);

    }

    @Override
    protected void customTitle(View contentView) {
        mEmptyBtn.setVisibility(View.GONE);
        contentView.findViewById(R.id.main_empty_border).setVisibility(
                View.GONE);
        mTitleIcon.setBackgroundResource(R.drawable.sliding_menu_notes_icon);
        mTitleText.setText(R.string.app_name);
    }

    @Override
    protected void onListViewContextMenuSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        TextView idView = (TextView) info.targetView
                .findViewById(R.id.note_item_id);
        String id = idView.getText().toString();
        TextView titleView = (TextView) info.targetView
                .findViewById(R.id.note_item_title);
        String title = titleView.getText().toString();
        boolean needPassword = false;
        TextView lockedView = (TextView) info.targetView
                .findViewById(R.id.note_item_locked);
        // The lock flag is stored as text, and only the exact string "1" counts as locked; empty
        // or any other text means unlocked.
        boolean locked = lockedView.getText().toString().equals("1");
        // A password is needed only when both hold. A locked note with no app password set is
        // deleted or retitled directly.
        if (locked && PrefsFactory.hasPassword()) {
            needPassword = true;
        }

        switch (item.getItemId()) {
        case ITEM_STAR:
            // Starring and archiving skip the password check, even for locked notes.
            mNoteManager.toggleStar(id);
            break;
        case ITEM_ARCHIVE:
            archiveNote(id);
            break;
        case ITEM_DELETE:
            FlurryAgent.logEvent("btn_main_longp_del");
            if (needPassword) {
                verifyPassword(id, "ACTION_DELETE");
            } else {
                moveToTrash(id);
            }
            break;
        case ITEM_SET_TITLE:
            FlurryAgent.logEvent("btn_main_longp_title");
            if (needPassword) {
                verifyPassword(id, "ACTION_CHANGE_TITLE");
            } else {
                setNoteTitle(id, title);
            }
            break;
        default:
            break;
        }
    }
}
