package com.rallario.zy.easynote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens Settings and its backup screen from the launcher; notes for the backup tests. */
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
	static Activity openHistory(Activity settings) {
		AppRunner.click(settings.findViewById(R.id.settings_backup));
		return AppRunner.follow(settings);
	}

	static NoteManager manager() {
		return new NoteManager(RuntimeEnvironment.getApplication());
	}

	static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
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
		note.mId = "" + manager().addNote(note);
		return note;
	}

	/** The stored note with this created time, as "title content colour lock star archive". */
	static String find(long created) {
		Cursor c = manager().getNotesCursor(new String[] { "_id" }, "created_time=" + created, null);
		c.moveToFirst();
		Note n = manager().getNote(c.getString(0));
		c.close();
		return n.mId + ": " + n.mTitle + " " + n.mContent + " " + n.mColor + " " + n.mLocked
				+ " " + n.mStarred + " " + n.mArchived;
	}

	/** Clicks OK in the dialog shown last. */
	static void confirm() {
		AppRunner.click(ShadowAlertDialog.getLatestAlertDialog()
				.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** Long-presses the list's row, picks the menu's item, then OK in the confirm dialog. */
	static void menuAndConfirm(ListView list, int row, int item) {
		list.showContextMenuForChild(list.getChildAt(row));
		AppRunner.idle();
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		menu.performItemClick(menu.getChildAt(item), item, item);
		AppRunner.idle();
		confirm();
	}

	/** Texts of each row shown in the list. */
	static List<String> rows(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			rows.add(String.join(" ", AppRunner.texts(view.getChildAt(i))));
		}
		return rows;
	}
}
