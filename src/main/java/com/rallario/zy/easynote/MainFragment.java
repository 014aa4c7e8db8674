/*
 * Forms the abstract base of a page that lists notes, with a title bar and add, sort, empty and
 * more buttons. Subclasses fill the list through showData(sortIndex) and supply the context-menu
 * items and the add actions. Protected actions such as viewing a locked note or emptying a trash
 * that holds locked notes first open VerifyPasswordDialog. The action name and note id travel in a
 * bundle, and onActivityResult reads them back to finish the action. The sort choice is kept in
 * mCurrSort and saved to preferences. mContentChanged makes onResume reload the list.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.L;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.flurry.android.FlurryAgent;

public abstract class MainFragment extends Fragment {

    /**
     * Callback for the host activity. Clicks on the title bar are passed to it.
     */
    public interface OnViewClickedListener {
        void onViewClicked(View v);
    }
    
    private Activity mActivity;
    
    /**
     * Item ids for subclass context menus, one step apart from Menu.FIRST.
     */
    protected static final int ITEM_DELETE = Menu.FIRST;
    protected static final int ITEM_SET_TITLE = Menu.FIRST + 1;
    protected static final int ITEM_STAR = Menu.FIRST + 2;
    protected static final int ITEM_ARCHIVE = Menu.FIRST + 3;
    protected static final int ITEM_UNARCHIVE = Menu.FIRST + 4;
    protected static final int ITEM_RESTORE = Menu.FIRST + 5;
    protected static final int ITEM_DELETE_PERMANENTLY = Menu.FIRST + 6;
    
    /**
     * Indexes into mSortItems and the values passed to showData and saved as the default sort. For
     * example, 1 selects "color ASC".
     */
    private static final int SORT_INDEX_MODI_TIME = 0;
    private static final int SORT_INDEX_COLOR = 1;
    private static final int SORT_INDEX_TITLE = 2;
    
    /**
     * Request codes that onActivityResult uses to tell apart the screens it started.
     */
    private static final int START_ACTIVITY_VIEW_NOTE = 8;
    private static final int START_ACTIVITY_VERIFY_PASSWORD = 9;
    private static final int START_ACTIVITY_SET_TITLE = 10;

    /**
     * Action names sent to VerifyPasswordDialog and read back afterwards to decide what to do once
     * the password is accepted.
     */
    protected static final String ACTION_VIEW = "ACTION_VIEW";
    protected static final String ACTION_DELETE = "ACTION_DELETE";
    protected static final String ACTION_CHANGE_TITLE = "ACTION_CHANGE_TITLE";
    protected static final String ACTION_DELETE_PERMANENTLY = "ACTION_DELETE_PERMANENTLY";
    protected static final String ACTION_EMPTY_TRASHCAN = "ACTION_EMPTY_TRASHCAN";
    
    protected static final int START_ACTIVITY_ADD_NOTE = 0;

    /**
     * Vertical offset in pixels used by every dropdown popup here.
     */
    private static final int POP_YOFF = 8;
    
    private OnViewClickedListener mViewClickedListener;
    protected ListView mListView;
    protected String mTag;
    protected TextView mTitleIcon;
    protected TextView mTitleText;

    /**
     * Sort clauses indexed by the SORT_INDEX constants, in that order.
     */
    protected String[] mSortItems = new String[] {
            "modified_time DESC", //$NON-NLS-1$
            "color ASC", //$NON-NLS-1$
            "title ASC" //$NON-NLS-1$
    };
    protected int mCurrSort = SORT_INDEX_MODI_TIME;
    /**
     * When true, onResume reloads the list with the current sort.
     */
    protected boolean mContentChanged = false;

    protected Button mAddBtn;
    protected Button mSortBtn;
    protected Button mEmptyBtn;
    protected Button mMoreBtn;
    
    protected NoteManager mNoteManager;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // If the activity does not implement the callback, the cast throws, the error is logged,
        // and mActivity is not updated.
        try {
            mViewClickedListener = (OnViewClickedListener) activity;
            if (mActivity == null || mActivity != activity) {
                mActivity = activity;
            }
        } catch (ClassCastException e) {
            L.error("Parent activity must implement OnViewClickedListener");
        }
        // The manager is built once, on the first attach, and kept for later attaches.
        if (mNoteManager == null) {
            mNoteManager = new NoteManager(activity);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set so that the first onResume reloads the list.
        mContentChanged = true;
        mCurrSort = PrefsFactory.getDefaultSort();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container, because the framework adds
		// the returned view itself.
		View view = inflater.inflate(R.layout.main_fragment, container, false);
		initViews(view);
		customTitle(view);
		return view;
	}
	
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.main_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                FlurryAgent.logEvent("btn_main_item_clicked");
                // Each row carries its note id and locked flag in hidden TextViews, and these are
                // read back as text.
                String noteId = ((TextView) view.findViewById(R.id.note_item_id)).getText().toString();
                String locked = ((TextView) view.findViewById(R.id.note_item_locked)).getText().toString();
                // The password is asked for only when the row is flagged "1" and a password
                // exists. A locked note with no password set opens directly.
                if (locked.equals("1") && PrefsFactory.hasPassword()) { //$NON-NLS-1$
                    verifyPassword(noteId, ACTION_VIEW);
                } else {
                    viewNote(noteId);
                }
            }
        });
        
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The header is set here and the subclass adds the items.
                menu.setHeaderTitle(R.string.context_menu_title_select_an_action);
                onCreateListViewContextMenu(menu, v, menuInfo);
            }
            
        });
        
        view.findViewById(R.id.main_title).setOnClickListener(mTitleListener);
        mTitleIcon = (TextView) view.findViewById(R.id.main_title_icon);
        mTitleText = (TextView) view.findViewById(R.id.main_title_text);
        mAddBtn = (Button) view.findViewById(R.id.main_add);
        mSortBtn =  (Button) view.findViewById(R.id.main_sort);
        mEmptyBtn = (Button) view.findViewById(R.id.main_empty);
        mMoreBtn = (Button) view.findViewById(R.id.main_more);
        mAddBtn.setOnClickListener(mTitleListener);
        mSortBtn.setOnClickListener(mTitleListener);
        mEmptyBtn.setOnClickListener(mTitleListener);
        mMoreBtn.setOnClickListener(mTitleListener);
    }
    
    protected abstract void customTitle(View view);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The first load uses the saved default sort. Because onCreate set mContentChanged,
        // onResume then calls updateData as well.
        showData(PrefsFactory.getDefaultSort());
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (mContentChanged) {
	        updateData();
	    }
	}
	
    /**
     * @param menu Context menu which needs to be built with menu items.
     * @param v View to which the context menu will appear.
     * @param menuInfo Info related with the context menu.
     */
    protected abstract void onCreateListViewContextMenu(ContextMenu menu,
            View v, ContextMenu.ContextMenuInfo menuInfo);

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All pages share one FragmentManager: only the page on screen takes the choice, the
        // others pass it on.
        if (!getUserVisibleHint()) {
            return false;
        }
        onListViewContextMenuSelected(item);
        return true;
    }
    
    /**
     * @param item The menu item which has been selected.
     */
    protected abstract void onListViewContextMenuSelected(MenuItem item);
    
    protected abstract void showData(int sortIndex);
    
    private void viewNote(String noteId) {
        // Notes in the trash open in DeletedNoteActivity. Others open in EditNoteActivity for a
        // result.
        if (mNoteManager.isDeleted(noteId)) {
            Intent i = new Intent(getActivity(), DeletedNoteActivity.class);
            i.putExtra("note_id", noteId);
            startActivity(i);
        } else {
            Intent intent = new Intent(getActivity(), EditNoteActivity.class);
            intent.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE");
            intent.putExtra("note_id", noteId);
            startActivityForResult(intent, START_ACTIVITY_VIEW_NOTE);
        }
    }
    
    /**
     * A reminder time later than now means an alarm is still pending. The user must confirm, and
     * the alarm is then cancelled together with the archive. A reminder of 0 or in the past
     * archives the note at once, without a dialog.
     */
    protected void archiveNote(String noteId) {
        long reminder = mNoteManager.getNoteReminder(noteId);
        if (reminder > System.currentTimeMillis()) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.dialog_message_archive_confirm)
            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mNoteManager.archiveNote(noteId);
                    // The alarm is keyed by the note id as an int, so the id must parse as an int
                    // or parseInt throws NumberFormatException.
                    AlarmHelper.cancelNoteReminder(Integer.parseInt(noteId));
                }
            }).setNegativeButton(R.string.button_cancel, null).show();
        } else {
            mNoteManager.archiveNote(noteId);
        }
    }
    
    protected void moveToTrash(String noteId) {
        // Nothing changes unless the user presses OK.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.dialog_message_delete_note)
        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNoteManager.moveToTrash(noteId);
            }
        }).setNegativeButton(R.string.button_cancel, null).show();
    }
    
    protected abstract void addNote();
    protected abstract void addChecklist();

    private PopupWindow mAddPopup;
    
    /**
     * The popup is built on the first tap and reused afterwards, so its listeners are set once.
     */
    private void addContent() {
        if (mAddPopup == null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.add_popup_window, null);
            contentView.findViewById(R.id.add_popup_window_add_checklist)
            .setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("btn_main_add_checklist");
                    addChecklist();
                    mAddPopup.dismiss();
                }
            });
            contentView.findViewById(R.id.add_popup_window_add_note)
            .setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("btn_main_add_note");
                    addNote();
                    mAddPopup.dismiss();
                }
            });
            mAddPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAddPopup.setFocusable(true);
            mAddPopup.setOutsideTouchable(true);
            // Without a background drawable, a PopupWindow does not close on an outside touch.
            mAddPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        }
        
        // The popup drops below the add button, 10 pixels to the left and POP_YOFF pixels down.
        mAddPopup.showAsDropDown(mAddBtn, -10, POP_YOFF);
    }

    private PopupWindow mSortPopup;
    
    private View.OnClickListener mSortPopupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_sort_modified_time:
                FlurryAgent.logEvent("btn_main_sort_time");
                // The sortBy method updates mCurrSort first, so the index saved as the default is
                // the one just chosen.
                sortByModiTime();
                PrefsFactory.setDefaultSort(mCurrSort);
                mSortPopup.dismiss();
                break;
            case R.id.main_sort_color:
                FlurryAgent.logEvent("btn_main_sort_color");
                sortByColor();
                PrefsFactory.setDefaultSort(mCurrSort);
                mSortPopup.dismiss();
                break;
            case R.id.main_sort_title:
                FlurryAgent.logEvent("btn_main_sort_title");
                sortByTitle();
                PrefsFactory.setDefaultSort(mCurrSort);
                mSortPopup.dismiss();
                break;
            default:
                break;
            }
        }
        
    };
    
    protected void showSortMenu() {
        if (mSortPopup == null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.main_sort_popup_layout, null);
            contentView.findViewById(R.id.main_sort_modified_time).setOnClickListener(mSortPopupListener);
            contentView.findViewById(R.id.main_sort_color).setOnClickListener(mSortPopupListener);
            contentView.findViewById(R.id.main_sort_title).setOnClickListener(mSortPopupListener);
            
            mSortPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSortPopup.setFocusable(true);
            mSortPopup.setOutsideTouchable(true);
            mSortPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        }
        
        // The popup is reused, so the radio images are reset on every show to match mCurrSort. For
        // example, with mCurrSort = 2 only the title radio shows as selected.
        mSortPopup.showAsDropDown(mSortBtn, 0, POP_YOFF);
        mSortPopup.getContentView().findViewById(R.id.main_sort_color_radio)
        .setBackgroundResource(getSortRadioBackground(SORT_INDEX_COLOR));
        mSortPopup.getContentView().findViewById(R.id.main_sort_modified_time_radio)
        .setBackgroundResource(getSortRadioBackground(SORT_INDEX_MODI_TIME));
        mSortPopup.getContentView().findViewById(R.id.main_sort_title_radio)
        .setBackgroundResource(getSortRadioBackground(SORT_INDEX_TITLE));
    }
    
    private int getSortRadioBackground(int sortIndex) {
        // Returns the selected image only for the active sort index.
        return mCurrSort == sortIndex ? R.drawable.sort_radio_selected : R.drawable.sort_radio_unselected;
    }
    
    protected void updateData() {
        // Skipped while the fragment is not attached to an activity.
        if (getActivity() != null) {
            showData(mCurrSort);
        }
    }
    
    protected void sortByModiTime() {
        // showData runs with the new index before mCurrSort changes, and the flag makes the next
        // onResume reload with this sort.
        mContentChanged = true;
        showData(SORT_INDEX_MODI_TIME);
        mCurrSort = SORT_INDEX_MODI_TIME;
    }

    protected void sortByColor() {
        mContentChanged = true;
        showData(SORT_INDEX_COLOR);
        mCurrSort = SORT_INDEX_COLOR;
    }

    protected void sortByTitle() {
        mContentChanged = true;
        showData(SORT_INDEX_TITLE);
        mCurrSort = SORT_INDEX_TITLE;
    }
    
    private View.OnClickListener mTitleListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_title:
                FlurryAgent.logEvent("btn_main_title");
                mViewClickedListener.onViewClicked(v);
                break;
            case R.id.main_add:
                FlurryAgent.logEvent("btn_main_add");
                addContent();
                break;
            case R.id.main_empty:
                FlurryAgent.logEvent("btn_main_empty");
                // The password is asked for only when one exists and the trash holds a locked
                // note. No note id is sent because the action covers the whole trash.
                if (PrefsFactory.hasPassword() && mNoteManager.hasLockNoteInTrash()) {
                    verifyPassword(null, ACTION_EMPTY_TRASHCAN);
                } else {
                    emptyTrashcan();
                }
                break;
            case R.id.main_sort:
                FlurryAgent.logEvent("btn_main_sort");
                showSortMenu();
                break;
            case R.id.main_more:
                FlurryAgent.logEvent("btn_main_more");
                showMoreMenu();
                break;
            default:
                break;
            }
        }
    };
    
    private PopupWindow mMorePopup;
    
    private View.OnClickListener mMoreClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_more_settings:
                FlurryAgent.logEvent("btn_main_more_settings");
                startSettings();
                mMorePopup.dismiss();
                break;
            case R.id.main_more_rate:
                FlurryAgent.logEvent("btn_main_more_rate");
                rateApp();
                mMorePopup.dismiss();
                break;
            default:
                break;
            }
        }
        
    };
    
    private void showMoreMenu() {
        if (mMorePopup == null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.main_more_popup_layout, null);
            contentView.findViewById(R.id.main_more_settings).setOnClickListener(mMoreClickListener);
            contentView.findViewById(R.id.main_more_rate).setOnClickListener(mMoreClickListener);
            mMorePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopup.setFocusable(true);
            mMorePopup.setOutsideTouchable(true);
            mMorePopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        }
        mMorePopup.showAsDropDown(mMoreBtn, 0, POP_YOFF);
    }
    
    private void rateApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A market URI for this package opens the store page. If no app handles it,
            // ActivityNotFoundException is caught and a toast is shown.
            intent.setData(Uri.parse("market://details?id=" + Const.PACKAGE_NAME)); //$NON-NLS-1$
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.toast_no_market_app, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void startSettings() {
        FlurryAgent.logEvent("btn_main_more_settings");
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }
    
    private void emptyTrashcan() {
        // An empty trash returns silently, with no dialog, even after a password check.
        if (mNoteManager.getDeletedCount() == 0) {
            return;
        }
        new AlertDialog.Builder(getActivity())
        .setMessage(R.string.dialog_message_empty_trashcan)
        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNoteManager.emptyTrashcan();
            }
        })
        .setNegativeButton(R.string.button_cancel, null)
        .show();
    }
    
    /**
     * The note id and action go into one bundle under "extra_bundle_password". onActivityResult
     * reads that bundle from the result, so the dialog must return it.
     */
    protected void verifyPassword(String noteId, String action) {
        Intent intent = new Intent(getActivity(), VerifyPasswordDialog.class);
        Bundle bundle = new Bundle();
        bundle.putString("note_id", noteId);
        bundle.putString("ACTION_TYPE", action);
        intent.putExtra("extra_bundle_password", bundle);
        startActivityForResult(intent, START_ACTIVITY_VERIFY_PASSWORD);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_ACTIVITY_VERIFY_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK answer from the password dialog resumes the saved action. Any
                // other result drops it.
                Bundle extraBundle = data.getBundleExtra("extra_bundle_password");
                String noteId = extraBundle.getString("note_id");
                String action = extraBundle.getString("ACTION_TYPE");
                if (action.equals(ACTION_VIEW)) {
                    viewNote(noteId);
                } else if (action.equals(ACTION_DELETE)){
                    moveToTrash(noteId);
                } else if (action.equals(ACTION_CHANGE_TITLE)) {
                    // The current title is loaded so the prompt opens with it filled in.
                    String oldTitle = mNoteManager.getNoteTitle(noteId);
                    setNoteTitle(noteId, oldTitle);
                } else if (action.equals(ACTION_DELETE_PERMANENTLY)) {
                    deletePermanently(noteId);
                } else if (action.equals(ACTION_EMPTY_TRASHCAN)) {
                    emptyTrashcan();
                }
            }
        }
        if (requestCode == START_ACTIVITY_SET_TITLE) {
            if (resultCode == Activity.RESULT_OK) {
                String newTitle = data.getStringExtra("prompt_text");
                // An empty new title is ignored, so the note keeps its old title.
                if (newTitle.length() != 0) {
                    mNoteManager.setItemTitle(data.getStringExtra("note_id"), newTitle);
                }
            }
        }
        // The super call runs for every request code, including codes not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    protected void setNoteTitle(String noteId, String oldTitle) {
        // The note id rides along in the intent and is read back from the result data in
        // onActivityResult to know which note to retitle.
        Intent intent = new Intent(getActivity(), PromptDialog.class);
        intent.putExtra("note_id", noteId);
        intent.putExtra("extra_title", getString(R.string.dialog_title_set_title));
        intent.putExtra("prompt_origin_message", oldTitle);
        startActivityForResult(intent, START_ACTIVITY_SET_TITLE);
    }
    
    protected void deletePermanently(String noteId) {
        // The note is removed only after the user confirms.
        new AlertDialog.Builder(getActivity())
        .setMessage(R.string.dialog_message_delete_note_permanently)
        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNoteManager.deleteNote(noteId);
            }
        })
        .setNegativeButton(R.string.button_cancel, null)
        .show();
    }
    
    /**
     * Lets the host mark the list as stale, so the next onResume reloads it with the current sort.
     */
    public void setContentChanged() {
        mContentChanged = true;
    }
    
}
