package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 c: the Settings switch makes the launcher ask the password. */
@RunWith(RobolectricTestRunner.class)
public class RequirePasswordTest {

	@Test
	public void passwordOnStart() {
		SettingsFixtures.storePassword("pin", true);
		SettingsActivity settings = SettingsFixtures.openSettings();
		AppRunner.click(settings.findViewById(R.id.require_password_on_start));
		assertTrue(PrefsFactory.isAppLocked());

		Activity startup = AppRunner.launch();
		assertTrue(startup instanceof StartupActivity);
		EditText edit = (EditText) startup.findViewById(R.id.startup_password);
		edit.setText("pim");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(startup.getString(R.string.toast_wrong_password), edit.getError().toString());
		edit.setText("abc");
		AppRunner.click(startup.findViewById(R.id.startup_clear));
		assertEquals("", edit.getText().toString());
		AppRunner.click(startup.findViewById(R.id.startup_forgot_password));
		assertEquals(ResetPassword.class.getName(),
				AppRunner.nextStarted().getComponent().getClassName());

		edit.setText("pin");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(startup.isFinishing());
		assertTrue(AppRunner.follow(startup) instanceof EasyNoteMain);
	}
}
