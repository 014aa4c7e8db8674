/*
 * Opens the default colour popup from settings, checks that yellow carries the selected mark, and
 * checks that every swatch is drawn distinct, with a mark only on the chosen one. It then picks
 * blue. The settings item's image must take blue's popup background, the reopened popup must mark
 * blue, and a note added from the main screen must be stored with blue.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The default colour popup, the item's image and the colour of new notes;
 * every swatch shows on the popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultColorTest {

	@Test
	public void defaultColor() {
		View item = openSettings().findViewById(R.id.setting_default_color_layout);
		click(item);
		// Yellow is marked before any colour has been chosen.
		assertEquals(R.drawable.note_selected_icon, image(popup(R.id.select_color_yellow)));
		swatchesShow((ViewGroup) latestPopup().getContentView(), R.id.select_color_yellow);
		click(popup(R.id.select_color_blue));
		assertEquals(NoteColorManager.getColorBackground(NoteColor.COLOR_BLUE,
				NoteColorManager.BackgroundType.SELECT_COLOR_POPUP),
				background(item.findViewById(R.id.settings_item_right_img)));
		click(item);
		assertEquals(R.drawable.note_selected_icon, image(popup(R.id.select_color_blue)));

		add(launch(), R.id.add_popup_window_add_note);
		// The note just added has the id "1", and its stored colour text must be blue's.
		assertEquals(NoteColor.COLOR_BLUE.getText(), NoteManager.getInstance().getNoteColor("1"));
	}
}
