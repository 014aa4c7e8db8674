/*
 * Runs the reset-password screen under Robolectric with and without a security question. With a
 * question, an empty answer gives a toast, and a wrong answer sets a field error and keeps the
 * password. The right answer clears both password and question and leads on to
 * SetPasswordActivity. Without a question, the screen shows a message and hides the question
 * layout.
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

/** Reset the password with the security answer. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Test
	public void resetWithAnswer() {
		// The second argument decides whether a question exists: with true the screen shows "Q?",
		// with false it shows the no-question text.
		password("pin", true);
		SettingsActivity settings = openSettings();
		tap(settings, R.id.settings_reset_password);
		Activity reset = start(started(ResetPassword.class));
		assertEquals("Q?", text(reset, R.id.reset_password_question_view));
		tap(reset, R.id.reset_password_reset);
		assertEquals(reset.getString(R.string.toast_input_your_answer), latestToast());
		type(reset, R.id.reset_password_answer_edit, "Blue");
		tap(reset, R.id.reset_password_reset);
		assertEquals(reset.getString(R.string.error_answer_not_match),
				error(reset, R.id.reset_password_answer_edit));
		assertTrue(PrefsFactory.hasPassword());
		// "Blue" was rejected but " blue " is accepted, so the check ignores surrounding spaces
		// but not letter case.
		type(reset, R.id.reset_password_answer_edit, " blue ");
		tap(reset, R.id.reset_password_reset);
		assertFalse(PrefsFactory.hasPassword() || PrefsFactory.hasSecurityQuestion());
		// The reset is expected to start SetPasswordActivity next; the returned Intent is not
		// used.
		started(SetPasswordActivity.class);

		// The same screen is then opened without a question, to reach its other layout.
		password("pin", false);
		Activity none = start(new Intent(settings, ResetPassword.class));
		assertEquals(none.getString(R.string.text_no_question_set),
				text(none, R.id.reset_password_no_question_view));
		assertFalse(none.findViewById(R.id.reset_password_has_question_layout).isShown());
	}
}
