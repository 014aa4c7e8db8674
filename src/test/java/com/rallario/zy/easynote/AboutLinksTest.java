/*
 * Runs the settings screen and checks the intents its rows start. These are the market link, the
 * feedback mail chooser and the privacy page, plus the about text with version 1.0. Then activity
 * resolution is switched on, so with no market app the rate row shows a toast instead.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rate, Feedback, Privacy policy and About. */
@RunWith(RobolectricTestRunner.class)
public class AboutLinksTest {

	/**
	 * Returns the intent the tap asked for without starting it, or null if none.
	 */
	private static Intent open(SettingsActivity settings, int id) {
		tap(settings, id);
		return nextStarted();
	}

	@Test
	public void links() {
		SettingsActivity settings = openSettings();
		// The about row's primary text is the version label followed by " 1.0".
		assertEquals(settings.getString(R.string.app_name_version) + " 1.0", text(settings.findViewById(R.id.about_layout), R.id.settings_item_primary));
		assertEquals("market://details?id=com.rallario.zy.easynote",
				open(settings, R.id.rate_layout).getDataString());
		// Feedback starts a chooser, and the mail intent itself sits in its EXTRA_INTENT.
		Intent mail = open(settings, R.id.settings_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" 1.0"));
		Intent policy = open(settings, R.id.settings_privacy);
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("http://www.notes-maker.example/policy.htm", policy.getDataString());

		// From here an intent that no installed activity handles fails to start, as it would on a
		// phone.
		shadowOf(settings.getApplication()).checkActivities(true);
		tap(settings, R.id.rate_layout);
		// The failed market start is expected to show this toast.
		assertEquals(settings.getString(R.string.toast_no_market_app), latestToast());
	}
}
