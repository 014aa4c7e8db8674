/*
 * Wraps the SQLite "notes" table: every read and write goes through NoteDBHelper, and flag and
 * time columns such as starred, archived, locked, deleted_time and reminder_time decide which rows
 * each query or count selects. Scalar lookups and counts open the database, read and close it
 * again, while the Cursor-returning queries leave the database open and closing to the caller.
 * Updates funnel through modifyNote or modifyNoteByCreatedTime, which send
 * "broadcast_update_widgets" and "broadcast_update_notes" so other components can refresh. A note
 * is in the trash while deleted_time is above 0, archived while archived is 1, and has a pending
 * reminder while reminder_time is above 0.
 */
package com.rallario.zy.easynote;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallario.zy.easynote.helper.AlarmHelper;
import com.rallario.zy.easynote.helper.Const;
import com.rallario.zy.easynote.helper.L;

public class NoteManager {
	/**
	 * Newest edit first; only getNoteByReminder uses this constant.
	 */
	private final static String DEFAULT_SORT = "modified_time"
			+ " DESC";
	/**
	 * Lazily created by getInstance with the application context; the public constructor still
	 * lets callers build their own instances.
	 */
	private static NoteManager mSingleManager;
	private NoteDBHelper mDBHelper;
	/**
	 * Projection of just the row id, which is all that counting rows needs.
	 */
	private static final String[] mIds = { "_id" };
	/**
	 * Used to send the refresh broadcasts after writes.
	 */
	private Context mContext;

	public NoteManager(Context context) {
		mContext = context;
		mDBHelper = new NoteDBHelper(context,
				Const.DATABASE_VERSION);
	}

	public static NoteManager getInstance() {
		if (mSingleManager == null) {
			mSingleManager = new NoteManager(MyApplication.getContext());
		}
		return mSingleManager;
	}

	/**
	 * Reads one column of the row whose _id equals noteId and returns it as text; when no row
	 * matches, the empty string is returned. The database is closed before returning, so each call
	 * opens it anew.
	 */
	public String getNoteField(String field, String noteId) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		String[] columns = { "_id", field };
		Cursor cursor = db.query("notes", columns,
				"_id" + "=?", new String[] { noteId }, null, null, null);
		String value = "";
		if (cursor.moveToNext()) {
			value = cursor.getString(cursor.getColumnIndex(field));
		}
		cursor.close();
		db.close();
		return value;
	}

	public String getNoteTitle(String noteId) {
		return getNoteField("title", noteId);
	}

	/**
	 * Long.parseLong throws NumberFormatException when the field comes back empty, as for an id
	 * with no row; getNoteReminder treats that case as 0 instead.
	 */
	public long getReminderTime(String noteId) {
		return Long.parseLong(getNoteField("reminder_time",
				noteId));
	}

	public String getNoteColor(String noteId) {
		return getNoteField("color", noteId);
	}

	public String getNoteContent(String noteId) {
		return getNoteField("content", noteId);
	}

	/**
	 * Flags are stored as integers and read back as text, so a locked note yields "1".
	 */
	public boolean isLocked(String noteId) {
		return getNoteField("locked", noteId).equals("1");
	}

	/**
	 * An empty or null reminder_time counts as no reminder: 0 is written back through
	 * setNoteReminder, which also sets modified_time to now and broadcasts refreshes, and then 0
	 * is returned.
	 */
	public long getNoteReminder(String noteId) {
		String reminderString = getNoteField(
				"reminder_time", noteId);
		long reminderTime = 0;
		if (reminderString == null || reminderString.length() == 0) {
			setNoteReminder(noteId, 0);
		}else{
			reminderTime=Long.parseLong(reminderString);
		}
		return reminderTime;
	}

	/**
	 * Returns an open cursor the caller must close. Cleared reminders, stored as 0 or -1, fall
	 * outside the reminder_time>0 filter.
	 */
	public Cursor getNoteReminderCursor(String[] columns, String sortBy) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query("notes", columns,
				"reminder_time" + ">0", null, null, null,
				sortBy);
	}

	/**
	 * selection is raw SQL with no bound arguments. The database is not closed here because the
	 * returned cursor still reads from it.
	 */
	public Cursor getNotesCursor(String[] columns, String selection,
			String sortBy) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query("notes", columns,
				selection, null, null, null, sortBy);
	}

	/**
	 * Active means neither in the trash nor archived.
	 */
	public Cursor getActiveNotes(String[] columns, String sortBy) {
		String selection = "deleted_time" + "=0 AND "
				+ "archived" + "=0";
		return getNotesCursor(columns, selection, sortBy);
	}

	public Cursor getUndeletedNotes(String[] columns, String sortBy) {
		String selection = "deleted_time" + "=0";
		return getNotesCursor(columns, selection, sortBy);
	}

	public int getNoteCount(String selection) {
		return getNoteCount(selection, null);
	}

	/**
	 * Counts rows by fetching only _id and taking the cursor's size; selectionArgs bind any ?
	 * placeholders, and a null selection counts every row.
	 */
	private int getNoteCount(String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.query("notes", mIds, selection,
				selectionArgs, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public int getActiveCount() {
		String selection = "deleted_time" + "=0 AND "
				+ "archived" + "=0";
		return getNoteCount(selection);
	}

	public int getUndeletedCount() {
		String selection = "deleted_time" + "=0";
		return getNoteCount(selection);
	}

	public int getAllCount() {
		return getNoteCount(null);
	}

	public int getDeletedCount() {
		String selection = "deleted_time" + ">0";
		return getNoteCount(selection);
	}

	/**
	 * Uses the same filter as getStarredNotes, so starred notes that are archived or trashed are
	 * not counted.
	 */
	public int getStarredCount() {
		String selection = "starred" + "=1 AND "
				+ "deleted_time" + "=0 AND "
				+ "archived" + "=0";
		return getNoteCount(selection);
	}

	public int getArchivedCount() {
		String selection = "archived" + "=1 AND "
				+ "deleted_time" + "=0";
		return getNoteCount(selection);
	}

	/**
	 * Every column of the notes edited since their last backup, oldest edit first; trashed and
	 * archived notes are included because only the two timestamps are compared.
	 */
	public Cursor getBackupNotes() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query("notes", null,
				"modified_time" + ">"
						+ "backup_time", null, null, null,
				"modified_time");
	}

	public int getBackupCount() {
		String selection = "modified_time" + ">"
				+ "backup_time";
		return getNoteCount(selection);
	}

	/**
	 * Builds a Note from the matching row, or returns null when noteId has no row. deleted_time is
	 * not copied into the Note here.
	 */
	public Note getNote(String noteId) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.query("notes",
				null, "_id" + "=?",
				new String[] { noteId }, null, null, "modified_time");
		Note note = null;

		if (cursor.moveToNext()) {
			note = new Note();
			note.mId = noteId;
			note.mTitle = cursor.getString(cursor
					.getColumnIndex("title"));
			note.mContent = cursor.getString(cursor
					.getColumnIndex("content"));
			note.mColor = cursor.getString(cursor
					.getColumnIndex("color"));
			note.mReminderTime = cursor.getString(cursor
					.getColumnIndex("reminder_time"));
			note.mLocked = cursor.getString(cursor
					.getColumnIndex("locked"));
			note.mModifiedTime = cursor.getString(cursor
					.getColumnIndex("modified_time"));
			note.mBackupTime = cursor.getString(cursor
					.getColumnIndex("backup_time"));
			note.mCreatedTime = cursor.getString(cursor
					.getColumnIndex("created_time"));
			note.mStarred = cursor.getString(cursor
					.getColumnIndex("starred"));
			note.mArchived = cursor.getString(cursor
					.getColumnIndex("archived"));
		}
		cursor.close();
		db.close();
		return note;
	}

	/**
	 * Counts notes whose content holds the checklist tag anywhere, in any letter case, trashed and
	 * archived ones included; brackets have no special meaning in SQLite LIKE, so only the % signs
	 * act as wildcards.
	 */
	public int getChecklistCount() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.query("notes", null,
				"content"
						+ " LIKE '%[easynote-checklist]%' COLLATE NOCASE",
				null, null, null, null);
		int n = cursor.getCount();
		cursor.close();
		db.close();
		return n;
	}

	public int getLockNoteCount() {
		String selection = "locked" + "=1";
		return getNoteCount(selection);
	}

	public int getReminderCount() {
		String selection = "reminder_time" + ">0";
		return getNoteCount(selection);
	}

	/**
	 * Case-insensitive substring match on content or title among notes not in the trash, newest
	 * edit first.
	 */
	public Cursor searchNote(String query, String[] columns) {
		// quote characters are doubled so the text stays inside the SQL literal
		String escaped = query == null ? null : query.replace("'", "''");
		// For the query it's, the pattern becomes '%it''s%', which SQLite reads as it's.
		String selection = "( " + "content"
				+ " LIKE '%" + escaped + "%' COLLATE NOCASE" + " OR "
				+ "title" + " LIKE '%" + escaped
				+ "%' COLLATE NOCASE" + " ) AND "
				+ "deleted_time" + "=0";
		String sortBy = "modified_time" + " DESC";
		L.l(this, "selection: " + selection);
		return getNotesCursor(columns, selection, sortBy);
	}

	/**
	 * restoreSDCardNote uses created_time, not the row id, to tell whether a backed-up note
	 * already exists.
	 */
	public boolean hasNote(String createdTime) {
		String selection = "created_time" + "=?";
		return getNoteCount(selection, new String[] { createdTime }) > 0 ? true : false;
	}

	public boolean hasNoteById(String id) {
		String selection = "_id" + "=?";
		int count = getNoteCount(selection, new String[] { id });
		return count > 0 ? true : false;
	}

	public boolean hasLockNoteInTrash() {
		String selection = "deleted_time" + ">0 AND "
				+ "locked" + "=1";
		return getNoteCount(selection) > 0 ? true : false;
	}

	public boolean isStarred(String noteId) {
		return getNoteField("starred", noteId).equals("1");
	}

	public boolean isArchived(String noteId) {
		return getNoteField("archived", noteId)
				.equals("1");
	}

	/**
	 * A trashed note holds the time it was moved there, so any deleted_time above 0 means deleted.
	 */
	public boolean isDeleted(String noteId) {
		return Long.parseLong(getNoteField("deleted_time",
				noteId)) > 0;
	}

	public Cursor getTrashNotes(String[] columns, String sortBy) {
		String whereClause = "deleted_time" + ">0";
		return getNotesCursor(columns, whereClause, sortBy);
	}

	public Cursor getStarredNotes(String[] columns, String sortBy) {
		String whereClause = "starred" + "=1 AND "
				+ "deleted_time" + "=0 AND "
				+ "archived" + "=0";

		return getNotesCursor(columns, whereClause, sortBy);
	}

	public Cursor getArchiveNotes(String[] columns, String sortBy) {
		String whereClause = "archived" + "=1 AND "
				+ "deleted_time" + "=0";
		return getNotesCursor(columns, whereClause, sortBy);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. Only the
	 * note-list broadcast is sent here, not the widget one.
	 */
	public long addNote(ContentValues values) {
		SQLiteDatabase sdb = mDBHelper.getWritableDatabase();
		long noteId = sdb.insert("notes", null, values);
		sdb.close();
		updateNoteList();
		return noteId;
	}

	/**
	 * Every Note field is a string parsed into a number here, so each must hold digits; a null or
	 * non-numeric value throws NumberFormatException before anything is written.
	 */
	public long addNote(Note note) {
		ContentValues values = new ContentValues();
		values.put("title", note.mTitle);
		values.put("content", note.mContent);
		values.put("color", note.mColor);
		values.put("created_time",
				Long.parseLong(note.mCreatedTime));
		values.put("modified_time",
				Long.parseLong(note.mModifiedTime));
		values.put("locked",
				Integer.parseInt(note.mLocked));
		values.put("reminder_time",
				Long.parseLong(note.mReminderTime));
		values.put("backup_time",
				Long.parseLong(note.mBackupTime));
		values.put("starred",
				Long.parseLong(note.mStarred));
		values.put("archived",
				Long.parseLong(note.mArchived));
		values.put("deleted_time",
				Long.parseLong(note.mDeletedTime));
		return addNote(values);
	}

	/**
	 * Updates only the columns present in values, then asks widgets and note lists to refresh.
	 * Nothing is returned, so a noteId with no row changes nothing and reports nothing.
	 */
	public void modifyNote(ContentValues values, String noteId) {
		SQLiteDatabase sdb = mDBHelper.getWritableDatabase();
		sdb.update("notes", values, "_id"
				+ "=?", new String[] { noteId });
		sdb.close();
		updateWidgets();
		updateNoteList();
	}

	/**
	 * Same as modifyNote but matched by created_time; every row sharing that time is updated.
	 */
	public void modifyNoteByCreatedTime(ContentValues values, String createdTime) {
		SQLiteDatabase sdb = mDBHelper.getWritableDatabase();
		sdb.update("notes", values,
				"created_time" + "=?", new String[] { createdTime });
		sdb.close();
		updateWidgets();
		updateNoteList();
	}

	public void unlockNote(String noteId) {
		ContentValues values = new ContentValues();
		values.put("locked", NoteDBHelper.FLAG_INT_FALSE);
		modifyNote(values, noteId);
	}

	public void lockNote(String noteId) {
		ContentValues values = new ContentValues();
		values.put("locked", NoteDBHelper.FLAG_INT_TRUE);
		modifyNote(values, noteId);
	}

	/**
	 * Writes -1 rather than 0; either value keeps the note out of the reminder_time>0 queries.
	 */
	public void removeReminder(String noteId) {
		ContentValues values = new ContentValues();
		values.put("reminder_time", -1);
		modifyNote(values, noteId);
	}

	public void updateBackupTime(String noteId, long backupTime) {
		ContentValues values = new ContentValues();
		values.put("backup_time", backupTime);
		modifyNote(values, noteId);
	}

	public void setItemTitle(String noteId, String newTitle) {
		ContentValues values = new ContentValues();
		values.put("title", newTitle);
		modifyNote(values, noteId);
	}

	/*
	 * timeInMillis 提醒时间
	 */
	public void setNoteReminder(String noteId, long timeInMillis) {
		ContentValues values = new ContentValues();
		values.put("reminder_time", timeInMillis);
		values.put("modified_time",
				System.currentTimeMillis());
		modifyNote(values, noteId);
	}
	
	/**
	 * Reads the current flag and writes its opposite, opening the database once for each step.
	 */
	public void toggleStar(String noteId) {
		ContentValues values = new ContentValues();
		if (isStarred(noteId)) {
			values.put("starred", NoteDBHelper.FLAG_INT_FALSE);
		} else {
			values.put("starred", NoteDBHelper.FLAG_INT_TRUE);
		}
		modifyNote(values, noteId);
	}

	public void starNote(String noteId, boolean star) {
		ContentValues values = new ContentValues();
		if (star) {
			values.put("starred", NoteDBHelper.FLAG_INT_TRUE);
		} else {
			values.put("starred", NoteDBHelper.FLAG_INT_FALSE);
		}
		modifyNote(values, noteId);
	}

	/**
	 * Archiving also clears any reminder by writing 0 to reminder_time.
	 */
	public void archiveNote(String noteId) {
		ContentValues values = new ContentValues();
		values.put("reminder_time", 0);
		values.put("archived", NoteDBHelper.FLAG_INT_TRUE);
		modifyNote(values, noteId);
	}

	public void restoreFromTrashcan(String noteId) {
		ContentValues values = new ContentValues();
		values.put("deleted_time", 0);
		modifyNote(values, noteId);
	}

	/**
	 * Used when a restored backup matches an existing note: only deleted_time is reset, so the
	 * note's other columns keep their current values.
	 */
	public void restoreByCreatedTime(String createdTime) {
		ContentValues values = new ContentValues();
		values.put("deleted_time", 0);
		modifyNoteByCreatedTime(values, createdTime);
	}

	public void unarchiveNote(String noteId) {
		ContentValues values = new ContentValues();
		values.put("archived", NoteDBHelper.FLAG_INT_FALSE);
		modifyNote(values, noteId);
	}

	/**
	 * Removes the row for good, whereas moveToTrash only stamps deleted_time.
	 */
	public void deleteNote(String noteId) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		db.delete("notes", "_id" + "=?",
				new String[] { noteId });

		db.close();
		updateWidgets();
		updateNoteList();
	}

	public void emptyTrashcan() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Removes every note whose deleted_time is above 0, that is, the whole trash.
		db.delete("notes",
				"deleted_time" + ">0", null);
		db.close();
		updateWidgets();
		updateNoteList();
	}

	/**
	 * Stamping the current time makes deleted_time above 0, which every trash query checks;
	 * restoreFromTrashcan sets it back to 0.
	 */
	public void moveToTrash(String noteId) {
		ContentValues values = new ContentValues();
		values.put("deleted_time",
				System.currentTimeMillis());
		modifyNote(values, noteId);
	}

	/**
	 * No extras are attached; only the action string is sent.
	 */
	private void updateWidgets() {
		Intent updateWidget = new Intent();
		updateWidget.setAction("broadcast_update_widgets");
		mContext.sendBroadcast(updateWidget);
	}

	private void updateNoteList() {
		Intent intent = new Intent();
		intent.setAction("broadcast_update_notes");
		mContext.sendBroadcast(intent);
	}

	/*
	 * read from sdcard and insert into database
	 */
	public void restoreSDCardNote(String title, String content, String extra) {
		String color = getField(extra, "color");
		String backupTime = getField(extra, "backup_time");
		String createdTime = getField(extra,
				"created_time");
		String locked = getField(extra, "locked");
		String modifiedTime = getField(extra,
				"modified_time");
		String reminderTime = getField(extra,
				"reminder_time");

		String archived = getField(extra, "archived");
		String starred = getField(extra, "starred");
		if (Long.parseLong(reminderTime) < System.currentTimeMillis()) {
			reminderTime = "0";
		}
		if (hasNote(createdTime)) {
			restoreByCreatedTime(createdTime);
		} else {
			Note note = new Note();
			note.mTitle = title;
			note.mContent = content;
			note.mCreatedTime = createdTime;
			note.mModifiedTime = modifiedTime;
			note.mColor = color;
			note.mLocked = locked;
			note.mReminderTime = reminderTime;
			note.mBackupTime = backupTime;
			note.mArchived = archived;
			note.mStarred = starred;
			note.mDeletedTime = "0";
			long id =addNote(note);
			long remtime = Long.parseLong(reminderTime);
			if(remtime>System.currentTimeMillis()){
				AlarmHelper.setNoteReminder((int)id, remtime);
			}
		}
	}

	/**
	 * Finds field in des, skips the name and one separator character, and returns the text up to
	 * the next semicolon. For des "color=3;locked=1;" and field "locked", indexOf gives 8, plus 6
	 * plus 1 is 15, and the substring up to the ';' at 16 is "1". A field that is absent returns
	 * "0" so later number parsing succeeds; the first occurrence of the name is used.
	 */
	private String getField(String des, String field) {
		String s;
		if (des.contains(field)) {
			int fieldStart = des.indexOf(field) + field.length() + 1;
			s = des.substring(fieldStart, des.indexOf(";", fieldStart));
		} else {
			s = "0";
		}
		return s;
	}

	/*
	 * 某天是否有提醒
	 */
	public boolean hasNoteByReminder(long dayStart, long dayEnd) {
		String selection = "reminder_time" + ">" + dayStart
				+ " AND " + "reminder_time" + "<" + dayEnd + " AND deleted_time=0";
		int count = getNoteCount(selection);
		return count > 0 ? true : false;
	}

	/*
	 * 某天的提醒
	 */
	public Cursor getNoteByReminder(String[] columns, long startTime,
			long endTime) {
		String selection = "reminder_time" + ">"
				+ startTime + " AND " + "reminder_time"
				+ "<" + endTime + " AND " + "deleted_time"
				+ "=0";
		return getNotesCursor(columns, selection, DEFAULT_SORT);

	}

}
