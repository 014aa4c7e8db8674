package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 6 e: the editor's colour popup colours the editor and the list row, and marks the choice. */
@RunWith(RobolectricTestRunner.class)
public class NoteColourTest {

	private static int mark(View popup, int button) {
		return NoteScreens.resource(((ImageButton) popup.findViewById(button)).getDrawable());
	}

	@Test
	public void changeColour() throws Exception {
		NoteScreens.note("Groceries", "milk", "1", 1000);
		Activity main = NoteScreens.launch().get();
		ActivityController<EditNoteActivity> editor = NoteScreens.tap(NoteScreens.list(main), 0);
		View colour = editor.get().findViewById(R.id.edit_toolbar_color);
		AppRunner.click(colour);
		View popup = AppRunner.latestPopup().getContentView();
		AppRunner.click(popup.findViewById(R.id.select_color_blue));
		assertEquals(R.drawable.edit_note_blue,
				NoteScreens.resource(editor.get().findViewById(R.id.edit_layout).getBackground()));
		AppRunner.click(colour);
		assertEquals(R.drawable.note_selected_icon, mark(popup, R.id.select_color_blue));
		assertEquals(R.drawable.shape_transparent, mark(popup, R.id.select_color_yellow));

		NoteScreens.leave(editor);
		assertEquals(R.drawable.note_item_bg_blue, NoteScreens.resource(NoteScreens.list(main)
				.getChildAt(0).findViewById(R.id.note_item_bg).getBackground()));
	}
}
