/*
 * Builds a checklist in a new editor and reads its state through items, which joins each row's
 * content and marks checked ones with +. New items go on top, and tapping a row toggles its check,
 * which moves the item among the rows. Editing goes through a prompt, a long press and drag
 * reorders rows, and the delete button and Clear completed remove items. After the editor is
 * finished and left, the note's title and saved checklist are read back from the main list.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Add, check, edit, delete, drag and clear checklist items; they come back saved. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	/** The items shown, a checked one with "+". */
	@SuppressWarnings("unchecked")
	private static String items(ListView list) {
		String items = "";
		for (int i = 0; i < list.getCount(); i++) {
			Map<String, String> item = (Map<String, String>) list.getItemAtPosition(i);
			// item_checked is "1" for a checked item, and the + follows its content directly.
			items += " " + item.get("item_content") + (item.get("item_checked").equals("1") ? "+" : "");
		}
		// Each item adds a leading space, trimmed off here; an empty list gives "".
		return items.trim();
	}

	@Test
	public void checklist() throws Exception {
		Activity main = AppRunner.launch();
		ActivityController<EditNoteActivity> editor = Fixtures.add(main, R.id.add_popup_window_add_checklist);
		EditNoteActivity page = editor.get();
		EditText add = (EditText) page.findViewById(R.id.edit_checklist_add_edit);
		ListView list = (ListView) page.findViewById(R.id.edit_checklist_listview);
		add.setText("milk");
		AppRunner.click(page.findViewById(R.id.edit_checklist_add_btn));
		add.setText("eggs");
		// Enter in the field adds the item just as the button does.
		AppRunner.key(add::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
		add.setText("bread");
		AppRunner.click(page.findViewById(R.id.edit_checklist_add_btn));
		assertEquals("bread eggs milk", items(list));
		AppRunner.tapRow(list, 0);
		// Checking bread moves it below the unchecked items.
		assertEquals("eggs milk bread+", items(list));
		AppRunner.tapRow(list, 0);
		// A newly checked item goes after the items checked before it.
		assertEquals("milk bread+ eggs+", items(list));
		AppRunner.tapRow(list, 2);
		// Unchecking eggs brings it back to the top.
		assertEquals("eggs milk bread+", items(list));

		AppRunner.click(list.getChildAt(1).findViewById(R.id.edit_checklist_item_edit));
		// The edit prompt must show the old text milk; OK with oat milk replaces it in place.
		Fixtures.answer(page, "milk", "oat milk");
		assertEquals("eggs oat milk bread+", items(list));

		// a long press on the first row's text, then a move to the last row and release
		AppRunner.hold(list, list.getChildAt(0));
		// The drop point is 10 pixels below the top of the last row.
		float y = list.getChildAt(2).getTop() + 10;
		AppRunner.touch(list, MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), 20, y);
		AppRunner.touch(list, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 20, y);
		AppRunner.idle();
		// Dragging eggs from the first row to the last puts it at the bottom, even below the
		// checked bread.
		assertEquals("oat milk bread+ eggs", items(list));

		AppRunner.tapRow(list, 0);
		// With oat milk checked, row 1 holds bread+, so deleting it leaves "oat milk+ eggs".
		AppRunner.click(list.getChildAt(1).findViewById(R.id.edit_checklist_item_delete));
		assertEquals("oat milk+ eggs", items(list));
		AppRunner.click(page.findViewById(R.id.edit_toolbar_more));
		AppRunner.click(AppRunner.popup(R.id.edit_more_popup_clear_completed));
		// ok() must return the clear-completed question before the checked items go.
		assertEquals(page.getString(R.string.dialog_message_clear_completed_items), AppRunner.ok());
		assertEquals("eggs", items(list));
		// eggs is checked before finishing, so the reopened note must show it checked.
		AppRunner.tapRow(list, 0);
		AppRunner.click(page.findViewById(R.id.edit_finish_edit));
		AppRunner.leave(editor);

		ListView notes = Fixtures.list(main);
		// The untitled checklist is listed as Checklist followed by an HH:MM time.
		assertTrue(Fixtures.titles(notes).get(0).matches("Checklist \\d\\d:\\d\\d"));
		AppRunner.tapRow(notes, 0);
		EditNoteActivity reopened = AppRunner.next();
		assertEquals("eggs+", items((ListView) reopened.findViewById(R.id.edit_checklist_listview)));
	}
}
