/*
 * A note opened from the list shows its text in view mode, where the field cannot take focus. A
 * double tap switches it to editing. The finish button saves the text and returns to view mode,
 * and leaving the editor also saves.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A note opened from the list is in view mode; a double tap edits it; changes are
 * saved on finish and when leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenNoteTest {

	/**
	 * Two down and up pairs at the same point, with the second down 150 ms after the first, fall
	 * inside Android's double-tap timeout. idle then runs whatever the gesture posted.
	 */
	private static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		AppRunner.touch(view, MotionEvent.ACTION_DOWN, t, 20, 20);
		AppRunner.touch(view, MotionEvent.ACTION_UP, t + 50, 20, 20);
		AppRunner.touch(view, MotionEvent.ACTION_DOWN, t + 150, 20, 20);
		AppRunner.touch(view, MotionEvent.ACTION_UP, t + 200, 20, 20);
		AppRunner.idle();
	}

	@Test
	public void openEditAndSave() throws Exception {
		Fixtures.note("Groceries", "old text", 1000, "00001");
		AppRunner.tapRow(Fixtures.list(AppRunner.launch()), 0);
		ActivityController<EditNoteActivity> editor = AppRunner.open(AppRunner.nextStarted());
		EditText text = (EditText) editor.get().findViewById(R.id.edit_note_content);
		assertEquals("old text", text.getText().toString());
		// In view mode the field cannot take focus, so it cannot be typed in.
		assertFalse(text.isFocusable());

		doubleTap(text);
		assertTrue(text.isFocusable());
		text.setText("new text");
		AppRunner.click(editor.get().findViewById(R.id.edit_finish_edit));
		// "1" is read as the id of the note stored above.
		assertEquals("new text", NoteManager.getInstance().getNoteContent("1"));
		assertFalse(text.isFocusable());

		doubleTap(text);
		text.setText("newer text");
		// Leaving the editor without pressing finish still saves the text.
		AppRunner.leave(editor);
		assertEquals("newer text", NoteManager.getInstance().getNoteContent("1"));
	}
}
