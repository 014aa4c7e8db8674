/*
 * With a password set and no security question, launching opens the security-question guide. A
 * wrong password shows an error. The right one leads to question setup and then to the main
 * screen. After the question is removed, an empty password shows its own error, Skip goes to the
 * main screen, and later launches go straight there.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The security-question guide on start, Next and Skip. */
@RunWith(RobolectricTestRunner.class)
public class GuideSecurityQuestionTest {

	@Test
	public void guide() {
		password("pin", false);
		Activity guide = launch();
		assertTrue(guide instanceof GuideSecurityQuestion);
		int edit = R.id.guide_security_password_edit;
		type(guide, edit, "pon");
		tap(guide, R.id.guide_security_next);
		assertEquals(guide.getString(R.string.error_wrong_password), error(guide, edit));
		type(guide, edit, "pin");
		tap(guide, R.id.guide_security_next);
		// Saving the answer "blue" in the question screen the guide started stores the question,
		// as the next assertion checks.
		saveQuestion(started(SecurityQuestionActivity.class), "blue");
		assertTrue(PrefsFactory.hasSecurityQuestion());
		started(EasyNoteMain.class);

		PrefsFactory.removeSecurityQuestion();
		guide = launch();
		tap(guide, R.id.guide_security_next);
		assertEquals(guide.getString(R.string.error_password_empty), error(guide, edit));
		tap(guide, R.id.guide_security_skip);
		assertTrue(follow(guide) instanceof EasyNoteMain);
		// After Skip, a fresh launch opens the main screen directly, so the skip holds past this
		// screen.
		assertTrue(launch() instanceof EasyNoteMain);
	}
}
