package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rallario.zy.easynote.helper.PrefsFactory;
import com.rallario.zy.easynote.helper.ResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 e: the security-question guide on start, Next and Skip. */
@RunWith(RobolectricTestRunner.class)
public class GuideSecurityQuestionTest {

	@Test
	public void guide() {
		SettingsFixtures.storePassword("pin", false);
		Activity guide = AppRunner.launch();
		assertTrue(guide instanceof GuideSecurityQuestion);
		AppRunner.click(guide.findViewById(R.id.guide_security_next));
		assertEquals(ResHelper.getString(R.string.error_password_empty),
				SettingsFixtures.error(guide, R.id.guide_security_password_edit).toString());
		SettingsFixtures.type(guide, R.id.guide_security_password_edit, "pon");
		AppRunner.click(guide.findViewById(R.id.guide_security_next));
		assertEquals(ResHelper.getString(R.string.error_wrong_password),
				SettingsFixtures.error(guide, R.id.guide_security_password_edit).toString());
		SettingsFixtures.type(guide, R.id.guide_security_password_edit, "pin");
		AppRunner.click(guide.findViewById(R.id.guide_security_next));
		assertTrue(guide.isFinishing());
		Intent questionIntent = AppRunner.nextStarted();
		SettingsFixtures.saveQuestion(questionIntent, "blue");
		assertTrue(PrefsFactory.hasSecurityQuesion());
		assertTrue(AppRunner.follow(guide) instanceof EasyNoteMain);

		PrefsFactory.removeSecurityQuestion();
		guide = AppRunner.launch();
		AppRunner.click(guide.findViewById(R.id.guide_security_skip));
		assertTrue(AppRunner.follow(guide) instanceof EasyNoteMain);
		assertTrue(AppRunner.launch() instanceof EasyNoteMain);
	}
}
