/*
 * Turns each row of a notes cursor into a list item. newView inflates the note_item layout once
 * and caches its child views in a ViewHolder stored as the view's tag. bindView then fills those
 * views from the row's columns each time a row is shown, including when an item is recycled.
 * Because items are reused, bindView sets the visibility of every optional view on both branches
 * rather than relying on the layout's defaults. The lock icon depends on whether a password is
 * set, and the reminder badge depends on the current clock, so both are decided at bind time.
 */
package com.rallario.zy.easynote;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;
import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.TimeHelper;

public class MyCursorAdapter extends CursorAdapter {

    /**
     * autoRequery is passed straight to CursorAdapter, which decides whether the cursor is
     * requeried when its data changes.
     */
    public MyCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is set in newView, so every view passed here must have been created by newView.
        ViewHolder holder = (ViewHolder) view.getTag();

        //background
        String color = cursor.getString(cursor.getColumnIndex(NoteDBHelper.NOTE_BACK_COLOR));
        holder.background.setBackgroundResource(getColorBackground(color));

        //id
        String idStr = cursor.getString(cursor.getColumnIndex(NoteDBHelper.NOTE_ID));
        holder.idView.setText(idStr);

        // title
        String title = cursor.getString(cursor.getColumnIndex(NoteDBHelper.NOTE_TITLE));
        holder.titleView.setText(title);

        //modified time
        long modifiedTime = cursor.getLong(cursor.getColumnIndex(NoteDBHelper.NOTE_MODIFIED_TIME));
        // Only month and day are shown, using the MM-dd pattern on the stored millisecond value.
        holder.modifiedTimeView.setText(TimeHelper.getTimeStr("MM-dd", modifiedTime));

        //lock and reminder view
        holder.lockReminderView.setVisibility(View.VISIBLE);

        //locked
        boolean useLock;
        // useLock records the lock state actually shown, so the reminder branch below can decide
        // whether the shared lock/reminder container may be hidden.
        if (cursor.getInt(cursor.getColumnIndex(NoteDBHelper.NOTE_LOCKED)) == NoteDBHelper.FLAG_INT_TRUE) {
            // if user doesn't set password, the 'use Lock' flag is considered to be always false
            // to avoid user defined the note locked and then can never access it
            if (PrefsFactory.hasPassword()) {
                holder.lockView.setVisibility(View.VISIBLE);
                // The lock view's text mirrors the shown state as the flag string "1" or "0",
                // alongside its visibility.
                holder.lockView.setText(NoteDBHelper.FLAG_TRUE);
                useLock = true;
            } else {
                holder.lockView.setVisibility(View.GONE);
                holder.lockView.setText(NoteDBHelper.FLAG_FALSE);
                useLock = false;
            }
        } else {
            holder.lockView.setVisibility(View.GONE);
            holder.lockView.setText(NoteDBHelper.FLAG_FALSE);
            useLock = false;
        }

        //reminder
        long reminder = cursor.getLong(cursor.getColumnIndex(NoteDBHelper.NOTE_REMINDER_TIME));
        // Only a reminder strictly in the future is shown; the column default 0 and any past time
        // both take the else branch.
        if (reminder > System.currentTimeMillis()) {
            holder.reminderIconView.setVisibility(View.VISIBLE);
            holder.reminderTimeView.setText(TimeHelper.getTimeStr(getReminderTimeFormat(), reminder));
            holder.reminderTimeView.setVisibility(View.VISIBLE);
        } else {
            holder.reminderIconView.setVisibility(View.GONE);
            holder.reminderTimeView.setVisibility(View.GONE);
            // The container was made visible above and is hidden only when there is neither an
            // upcoming reminder nor a shown lock.
            if (!useLock) {
                holder.lockReminderView.setVisibility(View.GONE);
            }
        }

        //content (checklist icon)
        String content = cursor.getString(cursor.getColumnIndex(NoteDBHelper.NOTE_CONTENT));
        // Detection relies only on the outer checklist marker strings that Note.isChecklist
        // checks.
        if (Note.isChecklist(content)) {
            holder.checklistView.setVisibility(View.VISIBLE);
        } else {
            holder.checklistView.setVisibility(View.GONE);
        }

        //star
        if (cursor.getInt(cursor.getColumnIndex(NoteDBHelper.NOTE_STARRED)) == NoteDBHelper.FLAG_INT_TRUE) {
            holder.starredView.setVisibility(View.VISIBLE);
        } else {
            holder.starredView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a 24-hour pattern or a 12-hour pattern with an AM/PM marker from the user's
     * preference, read again on every bind.
     */
    private String getReminderTimeFormat() {
        return PrefsFactory.isUse24Hour() ? "MM.dd HH:mm" : "MM.dd hh:mm a";
    }

    /**
     * Parses the stored color text into a NoteColor, then returns the drawable resource ID for its
     * list-item background.
     */
    private int getColorBackground(String color) {
        NoteColor noteColor = NoteColor.fromString(color);
        return NoteColorManager.getColorBackground(noteColor, NoteColorManager.BackgroundType.LIST_ITEM);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the item itself; parent is still passed so
        // the XML layout params apply.
        final View v = LayoutInflater.from(context).inflate(R.layout.note_item, parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.background = v.findViewById(R.id.note_item_bg);
        holder.idView = (TextView) v.findViewById(R.id.note_item_id);
        holder.titleView = (TextView) v.findViewById(R.id.note_item_title);
        holder.modifiedTimeView = (TextView) v.findViewById(R.id.note_item_modified_time);
        holder.lockView = (TextView) v.findViewById(R.id.note_item_locked);
        holder.lockReminderView = v.findViewById(R.id.note_item_lock_reminder);
        holder.starredView = v.findViewById(R.id.note_item_starred);
        holder.checklistView = v.findViewById(R.id.note_item_checklist);
        holder.reminderIconView = v.findViewById(R.id.note_item_reminder);
        holder.reminderTimeView = (TextView) v.findViewById(R.id.note_item_reminder_time);

        // Storing the holder as the tag lets bindView reach the child views without repeating
        // findViewById on every bind.
        v.setTag(holder);
        return v;
    }

    /**
     * One instance is created per inflated item and lives as that item's tag for as long as the
     * view is reused.
     */
    private class ViewHolder {
        View background;
        TextView idView;
        TextView titleView;
        TextView modifiedTimeView;
        TextView lockView;
        View lockReminderView;
        View starredView;
        View checklistView;
        View reminderIconView;
        TextView reminderTimeView;
    }
}
