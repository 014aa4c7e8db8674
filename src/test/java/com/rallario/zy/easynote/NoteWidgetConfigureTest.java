/*
 * Binds widget id 7 to the note widget provider and drives its configure screen. Without a widget
 * id the screen finishes at once. With one, it shows the empty view, offers to add a checklist or
 * a note, and lists a note once one is written. Choosing that note fills widget 7 with its title,
 * text and the yellow desktop background. It also stores the note id under a per-widget key, sets
 * RESULT_OK with the id and finishes.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.rallario.zy.easynote.helper.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Placing a note widget opens its configure screen, which shows the chosen note. */
@RunWith(RobolectricTestRunner.class)
public class NoteWidgetConfigureTest {

	@Test
	public void configureNoteWidget() {
		widgets().bindAppWidgetId(7, new ComponentName(app(), NoteWidgetProvider.class));
		Intent configure = new Intent(app(), NoteWidgetConfigure.class);
		// Without EXTRA_APPWIDGET_ID, the configure screen finishes as soon as it starts.
		assertTrue(start(configure).isFinishing());
		Activity screen = start(configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertEquals(View.VISIBLE, shown(screen.getWindow().getDecorView(), R.id.note_widget_config_empty));
		// Add checklist only has to start the editor with the add-checklist action, so that intent
		// is checked and dropped.
		click(screen.findViewById(R.id.note_widget_config_add_checkllist));
		assertEquals("ACTION_ADD_CHECKLIST", nextStarted().getStringExtra("ACTION_TYPE"));
		click(screen.findViewById(R.id.note_widget_config_add_note));
		Intent toEditor = nextStarted();
		EditNoteActivity editor = start(toEditor);
		((EditText) editor.findViewById(R.id.edit_note_content)).setText("Walk the dog");
		// The editor is paused before it finishes, and its result is then passed back, after which
		// the configure list shows one note.
		pause(editor);
		editor.finish();
		returnResult(screen, toEditor, editor);
		ListView list = (ListView) screen.findViewById(R.id.noteWidgetListView);
		assertEquals(1, list.getCount());
		// The row's id field gives the new note's id, which is compared later with the stored
		// preference.
		String id = text(list.getChildAt(0), R.id.note_item_id);

		tapRow(list, 0);
		View widget = widgets().getViewFor(7);
		assertEquals("Walk the dog", text(widget, R.id.note_widget_title_select));
		assertEquals("Walk the dog", text(widget, R.id.note_widget_note_view));
		// A new note gets yellow, and the widget shows it as the desktop-widget background for
		// that colour.
		assertEquals(NoteColorManager.getColorBackground(NoteColor.COLOR_YELLOW, NoteColorManager.BackgroundType.DESKTOP_WIDGET),
				image(widget.findViewById(R.id.note_widget_bg)));
		// The preference key is "PREF_WIDGET_NOTE_" followed by the widget id, here 7.
		assertEquals(id, PrefsHelper.getString("PREF_WIDGET_NOTE_7", null));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(screen.isFinishing());
	}
}
