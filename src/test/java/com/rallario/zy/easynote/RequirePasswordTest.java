/*
 * Turns on the password-on-start switch in Settings, so launching opens the startup screen. A
 * wrong password entered with Enter shows an error, and Clear empties the field. Forgot password
 * leads, through the security answer "blue", to setting the new password "pin2" and saving the
 * question again. The startup screen then refuses the old password and goes to the main screen on
 * the new one.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Settings switch makes the launcher ask the password; after Forgot
 * password, the start screen takes the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class RequirePasswordTest {

	@Test
	public void passwordOnStart() {
		password("pin", true);
		click(openSettings().findViewById(R.id.require_password_on_start));
		Activity startup = launch();
		assertTrue(startup instanceof StartupActivity);
		EditText edit = (EditText) startup.findViewById(R.id.startup_password);
		edit.setText("pim");
		// A single key-up Enter is enough to check the password.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(startup.getString(R.string.toast_wrong_password), error(startup,
				R.id.startup_password));
		edit.setText("abc");
		tap(startup, R.id.startup_clear);
		assertEquals("", edit.getText().toString());
		tap(startup, R.id.startup_forgot_password);
		// Forgot password starts the reset screen, which accepts the security answer and then
		// opens password setup.
		Activity reset = start(started(ResetPassword.class));
		type(reset, R.id.reset_password_answer_edit, "blue");
		tap(reset, R.id.reset_password_reset);
		Activity set = next();
		enterNew(set, "pin2", "pin2");
		Intent question = nextStarted();
		// Setting the password again runs question setup, whose result is passed back to the
		// set-password screen.
		returnResult(set, question, saveQuestion(question, "blue"));

		edit.setText("pin");
		key(edit::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
		// The old "pin" no longer works, so the startup screen stays open.
		assertFalse(startup.isFinishing());
		edit.setText("pin2");
		key(edit::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
		assertTrue(follow(startup) instanceof EasyNoteMain);
	}
}
