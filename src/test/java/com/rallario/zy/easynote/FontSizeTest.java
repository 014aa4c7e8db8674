/*
 * Checks that each font size chosen in Settings reaches both a plain note's text and the first row
 * of a checklist note. The test stores the two notes, opens Settings once, and for each choice
 * taps the font-size item and clicks the option in its popup. It then opens each note in a new
 * editor through view and compares the text size with the matching dimension resource.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Font sizes; the editor's text and checklist rows take the size. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

	/**
	 * Starts a new editor in view mode for noteId, from the settings activity's context, and
	 * returns the view with the given id, so every check reads a newly built layout.
	 */
	private static View view(Activity settings, String noteId, int id) {
		return start(new Intent(settings, EditNoteActivity.class)
				.putExtra("ACTION_TYPE", "ACTION_VIEW_NOTE").putExtra("note_id", noteId))
				.findViewById(id);
	}

	@Test
	public void fontSize() {
		String noteId = note("", "text");
		String listId = note("", "[easynote-checklist][easynote-checklist-item]"
				+ "milk[/easynote-checklist-item][/easynote-checklist]");
		SettingsActivity settings = openSettings();
		int[] choices = { R.id.settings_fontsize_large, R.id.settings_fontsize_small };
		int[] sizes = { R.dimen.font_size_large, R.dimen.font_size_small };
		// There are two passes, large then small, so the second pass shows that a size already set
		// by the first can still change.
		for (int i = 0; i < 2; i++) {
			tap(settings, R.id.settings_font_size);
			click(popup(choices[i]));
			// getDimension returns pixels, the same unit as getTextSize, and the 0.01 delta allows
			// for float rounding.
			float px = settings.getResources().getDimension(sizes[i]);
			assertEquals(px, ((TextView) view(settings, noteId, R.id.edit_note_content))
					.getTextSize(), 0.01);
			// Row 0 is the single "milk" item stored above.
			ViewGroup rows = (ViewGroup) view(settings, listId, R.id.edit_checklist_listview);
			assertEquals(px, ((TextView) rows.getChildAt(0).findViewById(
					R.id.edit_checklist_item_content)).getTextSize(), 0.01);
		}
	}
}
