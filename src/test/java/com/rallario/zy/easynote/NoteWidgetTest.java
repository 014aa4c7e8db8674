/*
 * Places widget 5 on a checklist note and follows it through a title change, a lock, the password
 * dialog, an unlock while the app password stays on, and the move to trash. After each change,
 * idle runs the provider's update before the same widget view is read again.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.*;
import android.widget.*;

import com.rallario.zy.easynote.helper.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NoteWidgetProvider renders note widgets again on updates and note changes;
 * one Enter opens one editor, and a trashed note's widget turns yellow.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteWidgetTest {

	@Test
	public void noteWidget() {
		String note = note("Shop", SHOP, 0, "00006"); // red
		View widget = widget(5, note);
		assertEquals("Shop", text(widget, R.id.note_widget_title_select));
		ViewGroup rows = (ViewGroup) widget.findViewById(R.id.note_widget_checklist_layout);
		// The second item of SHOP is the checked one, so only it is struck through.
		assertEquals("Milk", ((TextView) rows.getChildAt(1)).getText().toString());
		assertFalse(struck(rows.getChildAt(0)));
		assertTrue(struck(rows.getChildAt(1)));
		notes().setItemTitle(note, "Shop today");
		idle();
		assertEquals("Shop today", text(widget, R.id.note_widget_title_select));

		lock(note);
		idle();
		assertEquals(View.VISIBLE, shown(widget, R.id.note_widget_locked_layout));
		// A locked widget shows the lock layout and hides the checklist rows.
		assertEquals(View.GONE, rows.getVisibility());
		click(widget.findViewById(R.id.note_widget_locked_layout));
		Activity dialog = next();
		EditText password = (EditText) dialog.findViewById(R.id.verify_password_edit);
		password.setText("9999");
		click(dialog.findViewById(R.id.verify_password_ok));
		// The wrong "9999" leaves the dialog open with the error on the field, and "1234" is the
		// password that opens it here.
		assertEquals(dialog.getString(R.string.toast_wrong_password), password.getError().toString());
		assertFalse(dialog.isFinishing());
		password.setText("1234");
		key(password::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
		assertEquals(note, started(EditNoteActivity.class).getStringExtra("note_id"));
		// key sends Enter once, and no second start proves that one press opens a single editor.
		assertNull(nextStarted()); // one press of Enter, one editor
		PrefsHelper.putBoolean("use_password_app", true);
		notes().unlockNote(note);
		idle();
		// With the app password still on, unlocking the note leaves the widget showing the lock
		// layout.
		assertEquals(View.VISIBLE, shown(widget, R.id.note_widget_locked_layout));

		notes().moveToTrash(note);
		idle();
		assertEquals(app().getString(R.string.text_note_deleted), text(widget, R.id.note_widget_note_view));
		assertEquals(View.GONE, shown(widget, R.id.note_widget_locked_layout));
		// A trashed note shows the deleted text and no lock, and it goes to the yellow background
		// whatever its colour was.
		assertEquals(R.drawable.edit_select_color_yellow, image(widget.findViewById(R.id.note_widget_bg)));
		click(widget.findViewById(R.id.note_widget_content_layout));
		// Tapping a trashed note's widget starts an activity that carries widget id 5.
		assertEquals(5, nextStarted().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
