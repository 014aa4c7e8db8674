package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 a: Settings, set password; stored only after the question, encrypted. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

	@Test
	public void setPassword() {
		SettingsActivity settings = SettingsFixtures.openSettings();
		assertFalse(settings.findViewById(R.id.require_password_on_start).isEnabled());
		AppRunner.click(settings.findViewById(R.id.set_new_password_layout));
		Intent setIntent = AppRunner.nextStarted();
		Activity set = AppRunner.start(setIntent);

		SettingsFixtures.enterNew(set, " ", "");
		assertEquals(ResHelper.getString(R.string.error_enter_new_password),
				SettingsFixtures.error(set, R.id.edit_new_password).toString());
		SettingsFixtures.enterNew(set, "secret", "secreT");
		assertEquals(set.getString(R.string.error_not_match),
				SettingsFixtures.error(set, R.id.edit_confirm_new_password).toString());
		assertNull(AppRunner.nextStarted());

		SettingsFixtures.enterNew(set, "secret", "secret");
		Intent questionIntent = AppRunner.nextStarted();
		assertEquals(SecurityQuestionActivity.class.getName(),
				questionIntent.getComponent().getClassName());
		assertFalse(PrefsFactory.hasPassword());
		Activity question = SettingsFixtures.saveQuestion(questionIntent, "blue");
		AppRunner.returnResult(set, questionIntent, question);

		assertTrue(set.isFinishing());
		assertEquals("blue", PrefsFactory.getSecurityAnswer());
		assertFalse("secret".equals(PrefsFactory.getPassword()));
		assertEquals("secret", SettingsFixtures.storedPassword());
		AppRunner.returnResult(settings, setIntent, set);
		assertTrue(settings.findViewById(R.id.require_password_on_start).isEnabled());
		assertTrue(settings.findViewById(R.id.settings_reset_password).isEnabled());
	}
}
