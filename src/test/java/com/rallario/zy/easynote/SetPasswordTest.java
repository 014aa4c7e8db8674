/*
 * Sets a password from settings. The require-password switch stays disabled until a password
 * exists. A blank password and a mismatched confirmation ("secret" against "secreT") each give a
 * field error and start nothing. A match opens SecurityQuestionActivity, but nothing is stored
 * until that screen's result comes back. Then the answer is kept, and the password is stored in a
 * form that differs from the plain text and that storedPassword reads back. The last part
 * recreates the activity while the question is open and checks that the password is still stored.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings, set password; stored only after the question, encrypted, also when the phone turns. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

	@Test
	public void setPassword() {
		SettingsActivity settings = openSettings();
		assertFalse(settings.findViewById(R.id.require_password_on_start).isEnabled());
		tap(settings, R.id.set_new_password_layout);
		Intent setIntent = started(SetPasswordActivity.class);
		Activity set = start(setIntent);
		// A single space counts as no password, so the error goes on the new-password field.
		enterNew(set, " ", "");
		assertEquals(set.getString(R.string.error_enter_new_password),
				error(set, R.id.edit_new_password));
		enterNew(set, "secret", "secreT");
		assertEquals(set.getString(R.string.error_not_match),
				error(set, R.id.edit_confirm_new_password));
		// No question screen was started, since the confirmation did not match.
		assertNull(nextStarted());

		enterNew(set, "secret", "secret");
		Intent questionIntent = started(SecurityQuestionActivity.class);
		// The password is held back until the question is answered.
		assertFalse(PrefsFactory.hasPassword());
		returnResult(set, questionIntent, saveQuestion(questionIntent, "blue"));
		assertEquals("blue", PrefsFactory.getSecurityAnswer());
		// getPassword gives the stored form, not "secret"; storedPassword turns it back into the
		// plain text.
		assertNotEquals("secret", PrefsFactory.getPassword());
		assertEquals("secret", storedPassword());
		// Passing the set screen's result to settings is what enables the switch.
		returnResult(settings, setIntent, set);
		assertTrue(settings.findViewById(R.id.require_password_on_start).isEnabled());

		// The phone turns while the question shows: the new screen still stores the password.
		PrefsFactory.removeAppPassword();
		ActivityController<Activity> turned = open(new Intent(app(), SetPasswordActivity.class));
		enterNew(turned.get(), "other", "other");
		questionIntent = started(SecurityQuestionActivity.class);
		// recreate gives a new activity instance and the result goes to it, so the pending
		// password must outlive the recreation.
		returnResult(turned.recreate().get(), questionIntent, saveQuestion(questionIntent, "blue"));
		assertEquals("other", storedPassword());
	}
}
