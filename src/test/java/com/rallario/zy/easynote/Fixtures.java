package com.rallario.zy.easynote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Notes, alarms and screens for the reminder, calendar and widget tests. */
class Fixtures {

	/** Adds a note through the app's NoteManager and returns its id. */
	static String note(String title, String content) {
		Note note = new Note();
		note.mTitle = title;
		note.mContent = content;
		String id = "" + NoteManager.getInstance().addNote(note);
		AppRunner.idle();
		return id;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
	}

	/** Starts the next activity the app asked for. */
	static <T extends Activity> T next() {
		return AppRunner.start(AppRunner.nextStarted());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
