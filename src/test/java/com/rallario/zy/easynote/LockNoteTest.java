/*
 * Locking a note from the editor with no app password set first runs password setup, then
 * security-question setup, each passing its result back up the chain, after which the note is
 * locked. The main list then marks the row, asks for the password when the row is opened, and
 * sends Delete and Set title through the verify dialog with the action named in its bundle. Once
 * the app password is removed, the mark hides and the row opens straight into the editor.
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

/** Lock a note from the editor; a locked note asks the password. */
@RunWith(RobolectricTestRunner.class)
public class LockNoteTest {

	/** Long-presses the first row, taps choice in its menu; returns the action asked for. */
	private static String asked(Activity main, String choice) {
		choose(list(main).getChildAt(0), choice);
		// The verify dialog carries the pending action in a bundle extra, and reading it tells
		// which menu choice asked for the password.
		return started(VerifyPasswordDialog.class).getBundleExtra("extra_bundle_password")
				.getString("ACTION_TYPE");
	}

	@Test
	public void lockNote() {
		String id = note("", "text");
		tapRow(list(launch()), 0);
		Activity editor = next();
		tap(editor, R.id.edit_toolbar_lock);
		// With no password yet, the lock button sends the user to set one first.
		Intent setIntent = started(SetPasswordActivity.class);
		Activity set = start(setIntent);
		enterNew(set, "pin", "pin");
		Intent questionIntent = nextStarted();
		// Results are returned innermost first, from the question screen to the set-password
		// screen and then to the editor. The lock is asserted only after both have returned.
		returnResult(set, questionIntent, saveQuestion(questionIntent, "blue"));
		returnResult(editor, setIntent, set);
		assertTrue(NoteManager.getInstance().isLocked(id));

		Activity main = launch();
		assertTrue(main.findViewById(R.id.note_item_locked).isShown());
		tapRow(list(main), 0);
		Intent verifyIntent = started(VerifyPasswordDialog.class);
		Activity verify = start(verifyIntent);
		// The wrong "pun" puts the error on the field, and the dialog stays open for another try.
		type(verify, R.id.verify_password_edit, "pun");
		tap(verify, R.id.verify_password_ok);
		assertEquals(verify.getString(R.string.toast_wrong_password),
				error(verify, R.id.verify_password_edit));
		type(verify, R.id.verify_password_edit, "pin");
		tap(verify, R.id.verify_password_ok);
		// Passing the verify dialog's result back to main is what opens the editor for the locked
		// note.
		returnResult(main, verifyIntent, verify);
		started(EditNoteActivity.class);
		assertEquals("ACTION_DELETE", asked(main, "Delete"));
		assertEquals("ACTION_CHANGE_TITLE", asked(main, "Set title"));

		// Without an app password, the lock mark hides and the row no longer goes through
		// verification.
		PrefsFactory.removeAppPassword();
		main = launch();
		assertFalse(main.findViewById(R.id.note_item_locked).isShown());
		tapRow(list(main), 0);
		started(EditNoteActivity.class);
	}
}
