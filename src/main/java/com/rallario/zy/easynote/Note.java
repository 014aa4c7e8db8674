/*
 * Holds one note's column values as strings, using NoteDBHelper's "1"/"0" flag strings and
 * defaults, and flips its flags in place. Checklist notes are encoded in the content text: the
 * whole content is wrapped in list head and tail markers, and each item in item head and tail
 * markers. A checked item also has a checked marker placed right after its item head. listToString
 * builds that text from maps keyed item_checked and item_content, and getChecklistItems parses it
 * back into the same kind of maps.
 */
package com.rallario.zy.easynote;

import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Note {
    String mId = null;
    String mTitle = "";
    /**
     * The creation time is the construction moment in epoch milliseconds as a decimal string, and
     * the modified time starts equal to it.
     */
    String mCreatedTime = "" + System.currentTimeMillis();
    String mModifiedTime = mCreatedTime;
    /**
     * The color text is read through PrefsHelper under the key default_color, with the default
     * constant's text as the second argument, once for each new Note.
     */
    String mColor = PrefsHelper.getString("default_color", Const.COLOR_NOTE_DEFAULT.getText());
    String mReminderTime = NoteDBHelper.NOTE_REMINDER_TIME_DEFAULT;
    String mLocked = NoteDBHelper.NOTE_LOCKED_DEFAULT;
    String mBackupTime = NoteDBHelper.NOTE_BACKUP_TIME_DEFAULT;
    String mContent = "";
    String mStarred = NoteDBHelper.NOTE_STARRED_DEFAULT;
    String mDeletedTime = NoteDBHelper.NOTE_DELETED_TIME_DEFAULT;
    String mArchived = NoteDBHelper.NOTE_ARCHIVED_DEFAULT;

    // Check if a note is a checklist
    public boolean isChecklist() {
        return isChecklist(mContent);
    }

    public boolean isStarred() {
        // Flags are compared to "1" exactly, so any other stored text counts as false, and the
        // toggles below then set it to "1".
        return mStarred.equals(NoteDBHelper.FLAG_TRUE);
    }

    public boolean isArchived() {
        return mArchived.equals(NoteDBHelper.FLAG_TRUE);
    }

    public void toggleStar() {
        if (isStarred()) {
            mStarred = NoteDBHelper.FLAG_FALSE;
        } else {
            mStarred = NoteDBHelper.FLAG_TRUE;
        }
    }

    public void toggleArchive() {
        if (isArchived()) {
            mArchived = NoteDBHelper.FLAG_FALSE;
        } else{
            mArchived = NoteDBHelper.FLAG_TRUE;
        }
    }

    public void toggleLock() {
        if (isLocked()) {
            mLocked = NoteDBHelper.FLAG_FALSE;
        } else {
            mLocked = NoteDBHelper.FLAG_TRUE;
        }
    }

    public boolean isLocked() {
        return mLocked.equals(NoteDBHelper.FLAG_TRUE);
    }

    /**
     * Saved content is parsed by these exact strings, so changing them stops earlier checklists
     * from being recognised.
     */
    private static final String NOTE_CHECKLIST_HEAD = "[easynote-checklist]";
    private static final String NOTE_CHECKLIST_TAIL = "[/easynote-checklist]";
    private static final String NOTE_CHECKLIST_ITEM_HEAD = "[easynote-checklist-item]";
    private static final String NOTE_CHECKLIST_ITEM_TAIL = "[/easynote-checklist-item]";
    private static final String NOTE_CHECKLIST_ITEM_CHECKED = "[easynote-checklist-item-checked]";

    /**
     * Only the outer markers are checked, so content made of just the head and tail still counts
     * as an empty checklist.
     */
    public static boolean isChecklist(String content) {
        return (content.startsWith(NOTE_CHECKLIST_HEAD)
                && content.endsWith(NOTE_CHECKLIST_TAIL));
    }

    /**
     * makeup checklist item ,add description for this checklist
     * @param item describe what to do
     */
    public static String checklistItem(String item) {
        // A null item becomes empty text; the result is one unchecked item without the outer list
        // markers.
        return NOTE_CHECKLIST_ITEM_HEAD + (item == null ? "" : item) + NOTE_CHECKLIST_ITEM_TAIL;
    }

    public ArrayList<HashMap<String, String>> getChecklistItems() {
        ArrayList<HashMap<String, String>> itemList;

        // Non-checklist content yields null rather than an empty list, so callers must check for
        // it.
        if (!isChecklist()) {
            itemList = null;
        } else {
            itemList = new ArrayList<>();
            String content = mContent;
            int start = 0, end;

            String itemContent;
            HashMap<String, String> map;
            while (true) {
                // next search starts right after the previous item head
                start = content.indexOf(NOTE_CHECKLIST_ITEM_HEAD, start)
                        + NOTE_CHECKLIST_ITEM_HEAD.length();
                // indexOf returns -1 when no item head remains, which makes start 24 (the
                // 25-character head minus one); that is the loop exit. For example, after the
                // 20-character list head the first item head sits at index 20, so start becomes
                // 45, the first character of that item's text. The checked marker and the item
                // tail do not contain the item-head text, so they are never matched here.
                if (start == NOTE_CHECKLIST_ITEM_HEAD.length() - 1) {
                    break;
                }
                end = content.indexOf(NOTE_CHECKLIST_ITEM_TAIL, start);

                itemContent = content.substring(start, end);
                map = new HashMap<>();

                // Checked or not?
                if (itemContent.contains(NOTE_CHECKLIST_ITEM_CHECKED)) {
                    map.put("item_checked", NoteDBHelper.FLAG_TRUE);
                    // The marker is cut from the front of the text, which is where listToString
                    // writes it.
                    itemContent = itemContent.substring(NOTE_CHECKLIST_ITEM_CHECKED.length());
                } else {
                    map.put("item_checked", NoteDBHelper.FLAG_FALSE);
                }
                map.put("item_content", itemContent);
                itemList.add(map);
            }
        }

        return itemList;
    }

    /**
     * @param itemList included the checkedBox and each item's describe
     */
    public static String listToString(ArrayList<HashMap<String, String>> itemList) {
        StringBuilder sb = new StringBuilder();
        sb.append(NOTE_CHECKLIST_HEAD);
        // Items are written in list order; a missing item_checked value, or any value other than
        // "1", is written as unchecked.
        for (Map<String, String> map : itemList) {
            String checked = map.get("item_checked");
            sb.append(NOTE_CHECKLIST_ITEM_HEAD);
            if (checked != null && checked.equals(NoteDBHelper.FLAG_TRUE)) {
                sb.append(NOTE_CHECKLIST_ITEM_CHECKED);
            }
            sb.append(map.get("item_content"));
            sb.append(NOTE_CHECKLIST_ITEM_TAIL);
        }
        sb.append(NOTE_CHECKLIST_TAIL);
        return sb.toString();
    }

}
