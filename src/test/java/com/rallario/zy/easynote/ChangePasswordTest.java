/*
 * Starting from the password old with a security question, changes it through the change-password
 * screen and the question screen it starts. A wrong old password must be refused, and the new one
 * is stored, encrypted, only once the question's result comes back. A second change must survive
 * recreating the change screen before that result arrives. Empty new fields then remove the
 * password once the confirmation dialog is accepted.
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

/** Change the password, and remove it with empty new fields; a turn keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Test
	public void changeAndRemove() {
		password("old", true);
		SettingsActivity settings = openSettings();
		tap(settings, R.id.set_new_password_layout);
		Activity change = start(started(ChangePasswordActivity.class));
		type(change, R.id.enter_password, "wrong");
		enterNew(change, "new", "new");
		assertEquals(change.getString(R.string.toast_wrong_password),
				error(change, R.id.enter_password));
		type(change, R.id.enter_password, "old");
		enterNew(change, "new", "new");
		Intent questionIntent = started(SecurityQuestionActivity.class);
		// Until the question is saved, the old password stays stored.
		assertEquals("old", storedPassword());
		returnResult(change, questionIntent, saveQuestion(questionIntent, "red"));
		assertEquals("new", storedPassword());
		// The raw preference must not be the plain text, as the password is stored encrypted.
		assertNotEquals("new", PrefsFactory.getPassword());

		// The phone turns while the question shows: the new screen still stores the new password.
		tap(settings, R.id.set_new_password_layout);
		ActivityController<Activity> turned = open(nextStarted());
		type(turned.get(), R.id.enter_password, "new");
		enterNew(turned.get(), "newer", "newer");
		questionIntent = started(SecurityQuestionActivity.class);
		// recreate gives a new activity, as a turn would; the result goes to it, and it must still
		// store newer.
		returnResult(turned.recreate().get(), questionIntent, saveQuestion(questionIntent, "red"));
		assertEquals("newer", storedPassword());

		tap(settings, R.id.set_new_password_layout);
		Activity remove = next();
		type(remove, R.id.enter_password, "newer");
		enterNew(remove, "", "");
		// Empty fields ask first; the password stays until the dialog's OK.
		assertTrue(PrefsFactory.hasPassword());
		ok();
		assertFalse(PrefsFactory.hasPassword());
		// Once the password is removed, the change screen closes itself.
		assertTrue(remove.isFinishing());
	}
}
