package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.SettingsFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.rallario.zy.easynote.helper.NoteColor;
import com.rallario.zy.easynote.helper.NoteColorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11 a: the default colour popup, the item's image and the colour of new notes. */
@RunWith(RobolectricTestRunner.class)
public class DefaultColorTest {

	private static int mark(int id) {
		View popup = latestPopup().getContentView();
		return shadowOf(((ImageButton) popup.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void defaultColor() {
		View item = openSettings().findViewById(R.id.setting_default_color_layout);
		click(item);
		assertEquals(R.drawable.note_selected_icon, mark(R.id.select_color_yellow));
		tap(null, R.id.select_color_blue);
		assertEquals(NoteColorManager.getColorBackground(NoteColor.COLOR_BLUE,
				NoteColorManager.BackgroundType.SELECT_COLOR_POPUP), shadowOf(item.findViewById(
				R.id.settings_item_right_img).getBackground()).getCreatedFromResId());
		click(item);
		assertEquals(R.drawable.note_selected_icon, mark(R.id.select_color_blue));

		Activity main = launch();
		tap(main, R.id.main_add);
		tap(null, R.id.add_popup_window_add_note);
		start(nextStarted());
		assertEquals(NoteColor.COLOR_BLUE.getText(), NoteManager.getInstance().getNoteColor("1"));
	}
}
