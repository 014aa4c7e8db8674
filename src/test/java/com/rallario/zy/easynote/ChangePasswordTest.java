package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
		SettingsFixtures.storePassword("old", true);
		SettingsActivity settings = SettingsFixtures.openSettings();
		AppRunner.click(settings.findViewById(R.id.set_new_password_layout));
		Activity change = AppRunner.start(AppRunner.nextStarted());

		SettingsFixtures.type(change, R.id.enter_password, "wrong");
		SettingsFixtures.enterNew(change, "new", "new");
		assertEquals(change.getString(R.string.toast_wrong_password),
				SettingsFixtures.error(change, R.id.enter_password).toString());
		SettingsFixtures.type(change, R.id.enter_password, "old");
		SettingsFixtures.enterNew(change, "new", "new");
		Intent questionIntent = AppRunner.nextStarted();
		assertEquals("old", SettingsFixtures.storedPassword());
		AppRunner.returnResult(change, questionIntent,
				SettingsFixtures.saveQuestion(questionIntent, "red"));
		assertTrue(change.isFinishing());
		assertEquals("new", SettingsFixtures.storedPassword());
		assertFalse("new".equals(PrefsFactory.getPassword()));

		AppRunner.click(settings.findViewById(R.id.set_new_password_layout));
		Intent removeIntent = AppRunner.nextStarted();
		Activity remove = AppRunner.start(removeIntent);
		SettingsFixtures.type(remove, R.id.enter_password, "new");
		SettingsFixtures.enterNew(remove, "", "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(PrefsFactory.hasPassword());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertFalse(PrefsFactory.hasPassword());
		AppRunner.returnResult(settings, removeIntent, remove);
		assertFalse(settings.findViewById(R.id.require_password_on_start).isEnabled());
	}
}
