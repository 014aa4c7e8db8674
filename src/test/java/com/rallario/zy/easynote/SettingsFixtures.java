package com.rallario.zy.easynote;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rallario.doodleutils.AESEncrypt;
import com.rallario.zy.easynote.helper.PrefsFactory;

/** Shared steps of the settings and password tests. */
class SettingsFixtures {

	/** From the launcher: main list, More, Settings. */
	static SettingsActivity openSettings() {
		Activity main = AppRunner.launch();
		AppRunner.click(main.findViewById(R.id.main_more));
		AppRunner.click(AppRunner.latestPopup().getContentView()
				.findViewById(R.id.main_more_settings));
		return (SettingsActivity) AppRunner.follow(main);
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

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static CharSequence error(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getError();
	}

	/** Types new password and confirmation on the (set or change) password screen, taps Next. */
	static void enterNew(Activity screen, String password, String confirm) {
		type(screen, R.id.edit_new_password, password);
		type(screen, R.id.edit_confirm_new_password, confirm);
		AppRunner.click(screen.findViewById(R.id.set_password_next));
	}

	/** Starts the question screen, picks the first question, types the answer and taps OK. */
	static Activity saveQuestion(Intent intent, String answer) {
		Activity question = AppRunner.start(intent);
		AppRunner.click(question.findViewById(R.id.security_question_select_layout));
		AppRunner.click(AppRunner.latestPopup().getContentView()
				.findViewById(R.id.security_question_popup_1));
		type(question, R.id.security_question_answer_edit, answer);
		AppRunner.click(question.findViewById(R.id.security_question_ok));
		return question;
	}
}
