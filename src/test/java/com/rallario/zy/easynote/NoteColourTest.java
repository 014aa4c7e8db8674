/*
 * Opens a stored note from the list, picks blue in the editor's colour popup, and checks the
 * editor's background and the popup's marks. It then leaves the editor and checks the list row's
 * background. swatchesShow checks the swatches on the popup. The marks are read from the content
 * view taken at first opening, after the colour button is clicked again.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor's colour popup colours the editor and the list row, and marks the choice;
 * every swatch shows on the popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteColourTest {

	@Test
	public void changeColour() throws Exception {
		Fixtures.note("Groceries", "milk", 1000, "00001");
		Activity main = AppRunner.launch();
		AppRunner.tapRow(Fixtures.list(main), 0);
		ActivityController<EditNoteActivity> editor = AppRunner.open(AppRunner.nextStarted());
		View colour = editor.get().findViewById(R.id.edit_toolbar_color);
		AppRunner.click(colour);
		ViewGroup popup = (ViewGroup) AppRunner.latestPopup().getContentView();
		// The swatches are checked right after the popup opens, before any colour is picked.
		Fixtures.swatchesShow(popup, R.id.select_color_yellow);
		AppRunner.click(popup.findViewById(R.id.select_color_blue));
		// Picking blue changes the editor layout's background at once.
		assertEquals(R.drawable.edit_note_blue,
				AppRunner.background(editor.get().findViewById(R.id.edit_layout)));
		AppRunner.click(colour);
		// Reopening marks the chosen blue swatch with the selected icon, while yellow shows only a
		// transparent shape.
		assertEquals(R.drawable.note_selected_icon, AppRunner.image(popup.findViewById(R.id.select_color_blue)));
		assertEquals(R.drawable.shape_transparent, AppRunner.image(popup.findViewById(R.id.select_color_yellow)));

		// The row is checked only after leaving the editor, so the list is read once the change
		// has reached it.
		AppRunner.leave(editor);
		assertEquals(R.drawable.note_item_bg_blue, AppRunner.background(Fixtures.list(main)
				.getChildAt(0).findViewById(R.id.note_item_bg)));
	}
}
