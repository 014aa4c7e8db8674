package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 d: reset the password with the security answer. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Test
	public void resetWithAnswer() {
		SettingsFixtures.storePassword("pin", true);
		SettingsActivity settings = SettingsFixtures.openSettings();
		AppRunner.click(settings.findViewById(R.id.settings_reset_password));
		Intent resetIntent = AppRunner.nextStarted();
		Activity reset = AppRunner.start(resetIntent);
		assertTrue(AppRunner.texts(reset.getWindow().getDecorView()).contains("Q?"));

		AppRunner.click(reset.findViewById(R.id.reset_password_reset));
		assertEquals(reset.getString(R.string.toast_input_your_answer), AppRunner.latestToast());
		SettingsFixtures.type(reset, R.id.reset_password_answer_edit, "Blue");
		AppRunner.click(reset.findViewById(R.id.reset_password_reset));
		assertEquals(reset.getString(R.string.error_answer_not_match),
				SettingsFixtures.error(reset, R.id.reset_password_answer_edit).toString());
		assertTrue(PrefsFactory.hasPassword());

		SettingsFixtures.type(reset, R.id.reset_password_answer_edit, " blue ");
		AppRunner.click(reset.findViewById(R.id.reset_password_reset));
		assertFalse(PrefsFactory.hasPassword());
		assertFalse(PrefsFactory.hasSecurityQuesion());
		assertEquals(SetPasswordActivity.class.getName(),
				AppRunner.nextStarted().getComponent().getClassName());
		AppRunner.returnResult(settings, resetIntent, reset);
		assertFalse(settings.findViewById(R.id.settings_reset_password).isEnabled());

		SettingsFixtures.storePassword("pin", false);
		Activity noQuestion = AppRunner.start(new Intent(settings, ResetPassword.class));
		assertEquals(noQuestion.getString(R.string.text_no_question_set), ((TextView) noQuestion
				.findViewById(R.id.reset_password_no_question_view)).getText().toString());
		assertFalse(noQuestion.findViewById(R.id.reset_password_has_question_layout).isShown());
	}
}
