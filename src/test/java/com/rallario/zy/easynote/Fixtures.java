package com.rallario.zy.easynote;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.*;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Notes, alarms, widgets and screens for the reminder, calendar and widget tests. */
class Fixtures {

	/** A checklist with Eggs, then Milk checked. */
	static final String SHOP = "[easynote-checklist][easynote-checklist-item]Eggs[/easynote-checklist-item]"
			+ "[easynote-checklist-item][easynote-checklist-item-checked]Milk[/easynote-checklist-item][/easynote-checklist]";

	/** Adds a note through the app's NoteManager and returns its id. */
	static String note(String title, String content) {
		Note note = new Note();
		note.mTitle = title;
		note.mContent = content;
		String id = "" + notes().addNote(note);
		AppRunner.idle();
		return id;
	}

	static NoteManager notes() {
		return NoteManager.getInstance();
	}

	static void password(String password) {
		PrefsFactory.setAppPassword(AESEncrypt.getEncryptedBase64String(password));
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** Places note widget id on the note, as NoteWidgetConfigure leaves it; the system's update renders it. */
	static View widget(int id, String note) {
		widgets().bindAppWidgetId(id, new ComponentName(app(), NoteWidgetProvider.class));
		PrefsHelper.putString("PREF_WIDGET_NOTE_" + id, note);
		new NoteWidgetProvider().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		return widgets().getViewFor(id);
	}

	/** Starts the next activity the app asked for. */
	static <T extends Activity> T next() {
		return AppRunner.start(AppRunner.nextStarted());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	static boolean struck(View text) {
		return (((TextView) text).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
