package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rallario.zy.easynote.helper.PrefsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8 f: lock a note from the editor; a locked note asks the password. */
@RunWith(RobolectricTestRunner.class)
public class LockNoteTest {

	private static View row(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		return list.getChildAt(0);
	}

	private static void open(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		list.performItemClick(row(main), 0, list.getItemIdAtPosition(0));
		AppRunner.idle();
	}

	/** Long-presses the first row and taps the context menu item at index. */
	private static void contextItem(Activity main, int index) {
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		list.showContextMenuForChild(row(main));
		AppRunner.idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		menu.getListView().performItemClick(menu.getListView().getChildAt(index), index, index);
		AppRunner.idle();
	}

	/** The action the next password dialog asks for. */
	private static String asked() {
		Intent intent = AppRunner.nextStarted();
		assertEquals(VerifyPasswordDialog.class.getName(), intent.getComponent().getClassName());
		return intent.getBundleExtra("extra_bundle_password").getString("ACTION_TYPE");
	}

	@Test
	public void lockNote() {
		Note note = new Note();
		note.mTitle = "Diary";
		note.mContent = "text";
		String id = NoteManager.getInstance().addNote(note) + "";
		Activity main = AppRunner.launch();
		open(main);
		Activity editor = AppRunner.start(AppRunner.nextStarted());
		AppRunner.click(editor.findViewById(R.id.edit_toolbar_lock));
		Intent setIntent = AppRunner.nextStarted();
		Activity set = AppRunner.start(setIntent);
		SettingsFixtures.enterNew(set, "pin", "pin");
		Intent questionIntent = AppRunner.nextStarted();
		AppRunner.returnResult(set, questionIntent, SettingsFixtures.saveQuestion(questionIntent, "blue"));
		AppRunner.returnResult(editor, setIntent, set);
		assertTrue(NoteManager.getInstance().isLocked(id));

		main = AppRunner.launch();
		assertTrue(row(main).findViewById(R.id.note_item_locked).isShown());
		open(main);
		Intent verifyIntent = AppRunner.nextStarted();
		assertEquals(VerifyPasswordDialog.class.getName(), verifyIntent.getComponent().getClassName());
		Activity verify = AppRunner.start(verifyIntent);
		SettingsFixtures.type(verify, R.id.verify_password_edit, "pun");
		AppRunner.click(verify.findViewById(R.id.verify_password_ok));
		assertFalse(verify.isFinishing());
		assertEquals(verify.getString(R.string.toast_wrong_password),
				SettingsFixtures.error(verify, R.id.verify_password_edit).toString());
		SettingsFixtures.type(verify, R.id.verify_password_edit, "pin");
		AppRunner.click(verify.findViewById(R.id.verify_password_ok));
		AppRunner.returnResult(main, verifyIntent, verify);
		assertEquals(EditNoteActivity.class.getName(),
				AppRunner.nextStarted().getComponent().getClassName());

		contextItem(main, 3);
		assertEquals("ACTION_DELETE", asked());
		contextItem(main, 2);
		assertEquals("ACTION_CHANGE_TITLE", asked());

		PrefsFactory.removeAppPassword();
		main = AppRunner.launch();
		assertFalse(row(main).findViewById(R.id.note_item_locked).isShown());
		open(main);
		assertEquals(EditNoteActivity.class.getName(),
				AppRunner.nextStarted().getComponent().getClassName());
	}
}
