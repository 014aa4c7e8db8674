/*
 * Defines the notes table schema and the column names, defaults and flag constants that Note and
 * the list adapter use to read and write it. SQLiteOpenHelper calls onCreate to build the full
 * table in a new database file. It calls onUpgrade when the file's stored version is lower than
 * the version passed to the constructor. The string defaults are pasted into the SQL DEFAULT
 * clauses and also serve as Note's initial field values, so each must stay a valid SQL literal.
 */
package com.rallario.zy.easynote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallario.zy.easynote.helper.L;

/**
 * Database helper class
 */
public class NoteDBHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "fine_notes.db";
    public static final int NOTE_FLAG_DEFAULT = 0;

    //table for notes
    public static final String TABLE_NOTE = "notes";
    /**
     * CursorAdapter requires a column named _id, so this name must not change.
     */
    public static final String NOTE_ID = "_id";
    public static final String NOTE_TITLE = "title";
    public static final String NOTE_CONTENT = "content";
    public static final String NOTE_CREATED_TIME = "created_time";
    public static final String NOTE_MODIFIED_TIME = "modified_time";
    public static final String NOTE_BACK_COLOR = "color";
    public static final String NOTE_LOCKED = "locked";
    public static final String NOTE_LOCKED_DEFAULT = "0";
    public static final String NOTE_BACKUP_TIME = "backup_time";
    public static final String NOTE_BACKUP_TIME_DEFAULT = "0";
    public static final String NOTE_STARRED = "starred";
    public static final String NOTE_STARRED_DEFAULT = "0";
    public static final String NOTE_ARCHIVED = "archived";
    public static final String NOTE_ARCHIVED_DEFAULT = "0";
    public static final String NOTE_DELETED_TIME = "deleted_time";
    public static final String NOTE_DELETED_TIME_DEFAULT = "0";
    public static final String NOTE_REMINDER_TIME = "reminder_time";
    public static final String NOTE_REMINDER_TIME_DEFAULT = "0";
    /**
     * A new database gets every column here, including starred, archived and deleted_time, which
     * onUpgrade adds to a version 1 table.
     */
    private static final String NOTE_TABLE_CREATE =
            "CREATE TABLE " + TABLE_NOTE +
                    " (" +
                    NOTE_ID + " INTEGER PRIMARY KEY autoincrement," +
                    NOTE_TITLE + " TEXT, " +
                    NOTE_CONTENT + " TEXT, " +
                    NOTE_CREATED_TIME + " INTEGER, " +
                    NOTE_MODIFIED_TIME + " INTEGER, " +
                    NOTE_BACK_COLOR + " TEXT, " +
                    NOTE_LOCKED + " INTEGER DEFAULT " + NOTE_LOCKED_DEFAULT + ", " +
                    NOTE_BACKUP_TIME + " INTEGER DEFAULT " + NOTE_BACKUP_TIME_DEFAULT + ", " +
                    NOTE_STARRED + " INTEGER DEFAULT " + NOTE_STARRED_DEFAULT + ", " +
                    NOTE_ARCHIVED + " INTEGER DEFAULT " + NOTE_ARCHIVED_DEFAULT + ", " +
                    NOTE_DELETED_TIME + " INTEGER DEFAULT " + NOTE_DELETED_TIME_DEFAULT + ", " +
                    NOTE_REMINDER_TIME + " INTEGER DEFAULT " + NOTE_REMINDER_TIME_DEFAULT +
                    ");";

    //table for reminders
    public static final String TABLE_REMINDER = "reminders";

    //table for tags
    public static final String TABLE_TAG = "tags";

    /**
     * Note compares these string flags, while cursor.getInt reads compare against the integer
     * forms below; both pairs must stay in step with the 0 defaults.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    public static final int FLAG_INT_TRUE= 1;
    public static final int FLAG_INT_FALSE= 0;

    /**
     * Create database with specific version.
     */
    NoteDBHelper(Context context, int databaseVersion) {
        // The caller chooses the version; raising it above the stored one makes SQLiteOpenHelper
        // run onUpgrade the next time the database is opened.
        super(context, DATABASE_NAME, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            // This runs only when the database file does not exist yet, so existing installs reach
            // new columns only through onUpgrade.
            db.execSQL(NOTE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String addStarredColumn = "ALTER TABLE " + TABLE_NOTE + " ADD COLUMN " + NOTE_STARRED +
                " INTEGER DEFAULT " + NOTE_STARRED_DEFAULT + ";";
        String addArchivedColumn = "ALTER TABLE " + TABLE_NOTE + " ADD COLUMN " + NOTE_ARCHIVED +
                " INTEGER DEFAULT " + NOTE_ARCHIVED_DEFAULT + ";";
        String addDeletedTimeColumn = "ALTER TABLE " + TABLE_NOTE + " ADD COLUMN " + NOTE_DELETED_TIME +
                " INTEGER DEFAULT " + NOTE_DELETED_TIME_DEFAULT + ";";

        L.l(this, "in onUpgrade...");
        // Only the exact 1-to-2 step runs these statements; any other pair of versions leaves the
        // schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            L.l(this, "upgrading...");
            // Each ALTER adds one column whose DEFAULT fills the existing rows with 0.
            db.execSQL(addStarredColumn);
            db.execSQL(addArchivedColumn);
            db.execSQL(addDeletedTimeColumn);
        }
    }
}
