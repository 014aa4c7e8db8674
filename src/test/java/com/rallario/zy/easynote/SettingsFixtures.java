package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;

/** Shared steps of the settings and password tests. */
class SettingsFixtures {

	/** From the launcher: main list, More, Settings. */
	static SettingsActivity openSettings() {
		Activity main = launch();
		tap(main, R.id.main_more);
		tap(null, R.id.main_more_settings);
		return (SettingsActivity) follow(main);
	}

	/** Taps the view id of activity, or of the latest popup when activity is null. */
	static void tap(Activity activity, int id) {
		click(activity == null ? latestPopup().getContentView().findViewById(id)
				: activity.findViewById(id));
	}

	static String addNote(String content) {
		Note note = new Note();
		note.mContent = content;
		return NoteManager.getInstance().addNote(note) + "";
	}

	/** Taps the first row of the main list. */
	static void openRow(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
	}

	/** Asserts that the app asked for an activity of type next; returns its intent. */
	static Intent started(Class<?> next) {
		Intent intent = nextStarted();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void storePassword(String password, boolean withQuestion) {
		PrefsFactory.setAppPassword(AESEncrypt.getEncryptedBase64String(password));
		if (withQuestion) {
			PrefsFactory.setSecurityQuestion("Q?", "blue");
		}
	}

	static String storedPassword() {
		return AESEncrypt.getDecryptBase64String(PrefsFactory.getPassword());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String error(Activity activity, int id) {
		return String.valueOf(((EditText) activity.findViewById(id)).getError());
	}

	/** Types new password and confirmation on the (set or change) password screen, taps Next. */
	static void enterNew(Activity screen, String password, String confirm) {
		type(screen, R.id.edit_new_password, password);
		type(screen, R.id.edit_confirm_new_password, confirm);
		tap(screen, R.id.set_password_next);
	}

	/** Starts the question screen, picks the first question, types the answer and taps OK. */
	static Activity saveQuestion(Intent intent, String answer) {
		Activity question = start(intent);
		tap(question, R.id.security_question_select_layout);
		tap(null, R.id.security_question_popup_1);
		type(question, R.id.security_question_answer_edit, answer);
		tap(question, R.id.security_question_ok);
		return question;
	}
}
