/*
 * Shows a fired reminder for one note whose id arrives as the "note_id" intent extra. On creation
 * it loads the note, fills in the title and then the plain text, a parsed checklist or a locked
 * message, and plays a ringtone and possibly vibrates. The Detail button opens the note in
 * EditNoteActivity, passing through VerifyPasswordDialog first when the content was hidden, while
 * the Close button just finishes. Both buttons and onDestroy stop the ringtone.
 */
package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.L;
import com.rallario.zy.easynote.helper.PrefsHelper;
import com.rallario.zy.easynote.receivers.Broadcaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*  This is actually a Activity not an Dialog
 */
public class NoteReminderDialog extends MyDialogActivity {
    private Button mCloseBtn;
    private Button mDetailBtn;
    private Note mNote;
    private TextView mContentView;
    private ListView mListView;
    /**
     * Null when the silent option is chosen or getRingtone yields none; each use checks for null.
     */
    private Ringtone mRingtone;
    /**
     * One map per checklist item, with item_content holding the text and item_checked holding "1"
     * or "0".
     */
    private List<Map<String, String>> mItemList;
    /**
     * Request code that ties the password result back to this activity.
     */
    private static final int START_ACTIVITY_VERIFY_PASSWORD = 1;
    /**
     * True only when an app password is set and the note is locked; then the content stays hidden
     * and Detail asks for the password.
     */
    private boolean mNoteLocked = false;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_reminder_dialog_layout);

        String noteId = getIntent().getStringExtra("note_id");
        // Uses its own NoteManager built on this activity rather than the shared instance.
        NoteManager nm = new NoteManager(this);
        mNote = nm.getNote(noteId);

        initViews();
        notification();

        Broadcaster.updateNoteList(this);
    }

    private void initViews() {
        ReminderButtonListener rbl = new ReminderButtonListener();
        mDetailBtn = (Button) findViewById(R.id.noteReminderDialogDetail);
        mDetailBtn.setOnClickListener(rbl);
        mCloseBtn = (Button) findViewById(R.id.noteReminderDialogClose);
        mCloseBtn.setOnClickListener(rbl);
        mContentView = (TextView) findViewById(R.id.note_reminder_content);
        mListView = (ListView) findViewById(R.id.note_reminder_listview);
        mTitleView = (TextView) findViewById(R.id.note_reminder_title);

        if (mTitleView != null) {
            mTitleView.setText(mNote.mTitle);
        } else {
            // A missing title view is reported and the rest of the setup continues.
            L.sendBugReport("NullPointer Exception in NoteReminderDialog");
        }

        String pwd = PrefsHelper.getString("app_password", null);
        // Without an app password a locked note's content is shown as usual.
        if (pwd != null && mNote.isLocked()) {
            mContentView.setText(R.string.text_note_locked);
            mNoteLocked = true;
        } else {
            mNoteLocked = false;
            // Content wrapped in both checklist tags is shown as a list; anything else goes into
            // the scrollable text view.
            if (mNote.mContent.startsWith("[easynote-checklist]")
                    && mNote.mContent
                    .endsWith("[/easynote-checklist]")) {
                mContentView.setVisibility(View.GONE);
                loadChecklistItems();
            } else {
                mListView.setVisibility(View.GONE);
                mContentView.setText(mNote.mContent);
                mContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
    }

    private void loadChecklistItems() {
        mItemList = new ArrayList<Map<String, String>>();
        parseItemList();
        SimpleAdapter adapter = new ChecklistAdapter(this, mItemList,
                R.layout.checklist_item, new String[]{"item_content",
                "item_checked"}, new int[]{
                R.id.checklist_item_content, R.id.checklist_item_checked});
        mListView.setAdapter(adapter);
    }

    /**
     * Walks the item tag pairs in order. After each item, offset moves to just past the current
     * opening tag, so the next indexOf finds the following item. For an item body
     * "[easynote-checklist-item-checked]Milk", item_checked becomes "1" and item_content "Milk",
     * because the marker's length is cut from the front of the body.
     */
    private void parseItemList() {
        String content = mNote.mContent;
        for (int offset = 0; (content.indexOf(
                "[easynote-checklist-item]", offset)) != -1; ) {

            int start = content.indexOf(
                    "[easynote-checklist-item]", offset)
                    + "[easynote-checklist-item]".length();
            int end = (content.indexOf(
                    "[/easynote-checklist-item]", start));
            String itemString = content.substring(start, end);
            Map<String, String> map = new HashMap<String, String>();
            if (itemString
                    .contains("[easynote-checklist-item-checked]")) {
                map.put("item_checked", "1");
                itemString = itemString
                        .substring("[easynote-checklist-item-checked]"
                                .length());
            } else {
                map.put("item_checked", "0");
            }
            map.put("item_content", itemString);
            mItemList.add(map);

            offset = start;
        }
    }

    /**
     * No ringtone setting means the default notification sound, the silent value means no sound,
     * and any other value is parsed as a ringtone URI. Vibration is decided separately, so it can
     * happen even when the sound is silent. Any exception is printed and ignored so the dialog
     * still shows.
     */
    private void notification() {
        try {
            String ringtonePath = PrefsHelper
                    .getString("pref_string_reminder_ringtone", null);
            if (ringtonePath == null) {
                Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mRingtone = RingtoneManager.getRingtone(
                        getApplicationContext(), notification);
            } else {
                if (ringtonePath
                        .equals("EASYNOTE_REMINDER_RINGTONE_SILENT")) {
                    mRingtone = null;
                } else {
                    Uri ringtoneUri = Uri.parse(ringtonePath);
                    mRingtone = RingtoneManager.getRingtone(this, ringtoneUri);
                }
            }
            if (mRingtone != null) {
                mRingtone.play();
            }

            if (shouldVibrate()) {
                vibrate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrates in vibrate mode, in normal mode when notification vibration is on, and in silent
     * mode when it is set to vibrate only while silent.
     */
    private boolean shouldVibrate() {
        boolean vibrate = false;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
                || (ringerMode == AudioManager.RINGER_MODE_NORMAL && am
                .getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON)
                || (ringerMode == AudioManager.RINGER_MODE_SILENT && am
                .getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ONLY_SILENT)) {
            vibrate = true;
        }

        return vibrate;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Waits 1000 ms, vibrates 500 ms, pauses 1000 ms and vibrates 500 ms; the repeat index -1
        // plays the pattern once.
        vibrator.vibrate(new long[]{1000, 500, 1000, 500}, -1);
    }

    /**
     * Each button stops the ringtone before acting.
     */
    class ReminderButtonListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.noteReminderDialogDetail:
                    stopRingtone();
                    // viewNoteDetail
                    if (mNoteLocked) {
                        verifyPassword();
                    } else {
                        viewNote();
                    }
                    break;
                case R.id.noteReminderDialogClose:
                    stopRingtone();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finishes afterwards so the reminder does not stay open beneath the opened note.
     */
    protected void viewNote() {
        Intent intent = new Intent(NoteReminderDialog.this,
                EditNoteActivity.class);
        intent.putExtra("note_id", mNote.mId);
        intent.putExtra("ACTION_TYPE",
                "ACTION_VIEW_NOTE");
        startActivity(intent);
        finish();
    }

    private void verifyPassword() {
        Intent intent = new Intent(NoteReminderDialog.this,
                VerifyPasswordDialog.class);
        startActivityForResult(intent, START_ACTIVITY_VERIFY_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled password entry, leaves the reminder open.
        if (requestCode == START_ACTIVITY_VERIFY_PASSWORD
                && resultCode == Activity.RESULT_OK) {
            viewNote();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void stopRingtone() {
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }

    /**
     * Stops the sound when the activity is destroyed without a button press.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        super.onDestroy();
    }
}
