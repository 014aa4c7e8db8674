package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A note widget tapped after its note was deleted for good tells so and closes. */
@RunWith(RobolectricTestRunner.class)
public class DeletedNoteFromWidgetTest {

	@Test
	public void openDeletedNote() {
		String note = note("Plan", "Walk the dog");
		View widget = widget(3, note);
		assertEquals("Walk the dog", text(widget, R.id.note_widget_note_view));
		// Deleted for good while the widget still shows it: the tap comes before the refresh.
		notes().deleteNote(note);
		widget.findViewById(R.id.note_widget_content_layout).performClick();
		EditNoteActivity editor = next();
		assertTrue(editor.isFinishing());
		assertEquals(editor.getString(R.string.toast_note_deleted), latestToast());
		idle();
		assertEquals(editor.getString(R.string.text_note_deleted), text(widget, R.id.note_widget_note_view));
	}
}
