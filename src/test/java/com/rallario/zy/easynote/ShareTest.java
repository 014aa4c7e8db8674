/*
 * Sends text/plain as another app would, resolved through the package manager, then follows the
 * editor that the receiving activity starts. With a subject, the title and content are subject and
 * text. Without a subject, the title is a shortened start of the text. Empty text gives a toast,
 * finishes the receiving activity, starts nothing and adds no note.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text shared into the app becomes a note that opens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void sharedTextBecomesANote() {
		Activity note = share("Recipe", "Flour, eggs");
		assertEquals("Recipe", AppRunner.text(note, R.id.edit_title));
		assertEquals("Flour, eggs", AppRunner.text(note, R.id.edit_note_content));
		note = share(null, "Buy milk and eggs tomorrow morning please");
		// With a null subject, "Buy milk and eggs tomorrow morning please" gives the title "Buy
		// milk and eggs".
		assertEquals("Buy milk and eggs", AppRunner.text(note, R.id.edit_title));
		// The count is two: one note from each share.
		assertEquals(2, NoteManager.getInstance().getAllCount());

		Activity empty = share("", "");
		assertEquals("The shared text is empty", AppRunner.latestToast());
		assertTrue(empty.isFinishing());
		assertNull(AppRunner.nextStarted());
		// Still two, so the empty share added nothing.
		assertEquals(2, NoteManager.getInstance().getAllCount());
	}

	/** Sends text/plain as another app would, to the activity the system picks for it. */
	private static Activity share(String subject, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
		// resolveActivity finds the activity whose manifest filter takes this intent, so the test
		// does not name it; setClassName then makes the intent explicit.
		ActivityInfo target = AppRunner.app().getPackageManager()
				.resolveActivity(send, 0).activityInfo;
		send.setClassName(target.packageName, target.name);
		return AppRunner.follow(AppRunner.start(send));
	}
}
