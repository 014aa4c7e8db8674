package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.SettingsFixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8 f: lock a note from the editor; a locked note asks the password. */
@RunWith(RobolectricTestRunner.class)
public class LockNoteTest {

	/** Long-presses the first row, taps the context menu item; returns the action asked for. */
	private static String asked(Activity main, int item) {
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		list.showContextMenuForChild(list.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(menu.getListView().getChildAt(item), item, item);
		idle();
		return started(VerifyPasswordDialog.class).getBundleExtra("extra_bundle_password")
				.getString("ACTION_TYPE");
	}

	@Test
	public void lockNote() {
		String id = addNote("text");
		openRow(launch());
		Activity editor = start(nextStarted());
		tap(editor, R.id.edit_toolbar_lock);
		Intent setIntent = started(SetPasswordActivity.class);
		Activity set = start(setIntent);
		enterNew(set, "pin", "pin");
		Intent questionIntent = nextStarted();
		returnResult(set, questionIntent, saveQuestion(questionIntent, "blue"));
		returnResult(editor, setIntent, set);
		assertTrue(NoteManager.getInstance().isLocked(id));

		Activity main = launch();
		assertTrue(main.findViewById(R.id.note_item_locked).isShown());
		openRow(main);
		Intent verifyIntent = started(VerifyPasswordDialog.class);
		Activity verify = start(verifyIntent);
		type(verify, R.id.verify_password_edit, "pun");
		tap(verify, R.id.verify_password_ok);
		assertEquals(verify.getString(R.string.toast_wrong_password),
				error(verify, R.id.verify_password_edit));
		type(verify, R.id.verify_password_edit, "pin");
		tap(verify, R.id.verify_password_ok);
		returnResult(main, verifyIntent, verify);
		started(EditNoteActivity.class);
		assertEquals("ACTION_DELETE", asked(main, 3));
		assertEquals("ACTION_CHANGE_TITLE", asked(main, 2));

		PrefsFactory.removeAppPassword();
		main = launch();
		assertFalse(main.findViewById(R.id.note_item_locked).isShown());
		openRow(main);
		started(EditNoteActivity.class);
	}
}
