package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens Settings, backup from the launcher and makes notes for the backup tests. */
class BackupFlow {

	/** Launcher, main list's More, Settings; AsyncTasks run in place. */
	static Activity openSettings() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity main = AppRunner.launch();
		AppRunner.click(main.findViewById(R.id.main_more));
		AppRunner.click(AppRunner.latestPopup().getContentView()
				.findViewById(R.id.main_more_settings));
		return AppRunner.follow(main);
	}

	/** Settings, Backup: the backup history. */
	static SDBackupHistoryActivity openHistory(Activity settings) {
		AppRunner.click(settings.findViewById(R.id.settings_backup));
		return (SDBackupHistoryActivity) AppRunner.follow(settings);
	}

	/** Adds a note; flags are "locked starred archived colour", e.g. "1106". */
	static Note note(String title, String content, long created, String flags) {
		Note note = new Note();
		note.mTitle = title;
		note.mContent = content;
		note.mCreatedTime = note.mModifiedTime = "" + created;
		note.mLocked = flags.substring(0, 1);
		note.mStarred = flags.substring(1, 2);
		note.mArchived = flags.substring(2, 3);
		note.mColor = flags.substring(3);
		note.mId = "" + new NoteManager(RuntimeEnvironment.getApplication()).addNote(note);
		return note;
	}

	/** The note with this created time, read through the app's NoteManager. */
	static Note find(long created) {
		NoteManager manager = new NoteManager(RuntimeEnvironment.getApplication());
		Cursor c = manager.getNotesCursor(new String[] { "_id" }, "created_time=" + created, null);
		c.moveToFirst();
		String id = c.getString(0);
		c.close();
		return manager.getNote(id);
	}

	/** Long-presses the list's row, picks the menu's item, then OK in the confirm dialog. */
	static void menuAndConfirm(ListView list, int row, int item) {
		list.showContextMenuForChild(list.getChildAt(row));
		AppRunner.idle();
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		menu.performItemClick(menu.getChildAt(item), item, item);
		AppRunner.idle();
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog()
				.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** Texts of each row shown in the list. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(String.join(" ", AppRunner.texts(list.getChildAt(i))));
		}
		return rows;
	}
}
