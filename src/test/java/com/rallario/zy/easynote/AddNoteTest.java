/*
 * Adds a note through the add popup and editor, and checks the list row, the count and the
 * storage. An empty note is refused with a toast. Opening and leaving a second editor empty adds
 * nothing.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.rallario.zy.easynote.helper.TimeHelper;

/** A note added from the list's add popup is saved on finish and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteTest {

	@Test
	public void addNote() throws Exception {
		Activity main = AppRunner.launch();
		TextView count = (TextView) main.findViewById(R.id.sliding_menu_all_count);
		// On fresh storage the sliding menu's all-notes count starts at 0.
		assertEquals("0", count.getText().toString());
		ActivityController<EditNoteActivity> editor = Fixtures.add(main, R.id.add_popup_window_add_note);
		View finish = editor.get().findViewById(R.id.edit_finish_edit);
		AppRunner.click(finish);
		// Finishing with empty content only shows a toast; the editor stays open.
		assertEquals(main.getString(R.string.toast_note_empty), AppRunner.latestToast());

		((EditText) editor.get().findViewById(R.id.edit_note_content))
				.setText("Buy milk and eggs tomorrow morning");
		// The same finish button now saves the note.
		AppRunner.click(finish);
		ListView list = Fixtures.list(main);
		// The first saved note gets id "1", and the row shows its modified time as MM-dd.
		String date = TimeHelper.getTimeStr("MM-dd", NoteManager.getInstance().getNote("1").mModifiedTime);
		// The row shows only the first words of the content, followed by the date.
		assertEquals(Arrays.asList("Buy milk and eggs", date), AppRunner.texts(list));
		// A new note gets the yellow background.
		assertEquals(R.drawable.note_item_bg_yellow,
				AppRunner.background(list.getChildAt(0).findViewById(R.id.note_item_bg)));
		// The count updates as soon as the note is saved.
		assertEquals("1", count.getText().toString());
		AppRunner.leave(editor);

		// A second editor left without typing must not add a note: storage and the list both stay
		// at 1.
		AppRunner.leave(Fixtures.add(main, R.id.add_popup_window_add_note));
		assertEquals(1, NoteManager.getInstance().getAllCount());
		assertEquals(1, list.getCount());
	}
}
