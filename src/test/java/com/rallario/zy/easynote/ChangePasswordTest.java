package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.SettingsFixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8 b: change the password, and remove it with empty new fields. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Test
	public void changeAndRemove() {
		storePassword("old", true);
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
		assertEquals("old", storedPassword());
		returnResult(change, questionIntent, saveQuestion(questionIntent, "red"));
		assertEquals("new", storedPassword());
		assertNotEquals("new", PrefsFactory.getPassword());

		tap(settings, R.id.set_new_password_layout);
		Activity remove = start(nextStarted());
		type(remove, R.id.enter_password, "new");
		enterNew(remove, "", "");
		assertTrue(PrefsFactory.hasPassword());
		click(ShadowAlertDialog.getLatestAlertDialog()
				.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(PrefsFactory.hasPassword());
		assertTrue(remove.isFinishing());
	}
}
