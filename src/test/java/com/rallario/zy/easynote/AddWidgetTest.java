/*
 * Creates the add widget and taps each of its two buttons. Each tap should start the editor with
 * an ACTION_TYPE extra for a note or a checklist. The opened editor hides the area that doesn't
 * belong to that type.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The add widget's two buttons open the editor on a new note or checklist. */
@RunWith(RobolectricTestRunner.class)
public class AddWidgetTest {

	@Test
	public void addWidget() {
		// createWidget returns the new widget id, and getViewFor gives the view inflated for it.
		View widget = widgets().getViewFor(widgets().createWidget(AddWidgetProvider.class, R.layout.add_widget_layout));
		click(widget.findViewById(R.id.add_widget_note));
		Intent note = nextStarted();
		assertEquals("ACTION_ADD_NOTE", note.getStringExtra("ACTION_TYPE"));
		// A note editor hides the checklist area.
		assertEquals(View.GONE, shown(start(note).getWindow().getDecorView(), R.id.edit_checklist_erea));
		click(widget.findViewById(R.id.add_widget_checklist));
		Intent checklist = nextStarted();
		assertEquals("ACTION_ADD_CHECKLIST", checklist.getStringExtra("ACTION_TYPE"));
		// A checklist editor hides the plain content field.
		assertEquals(View.GONE, shown(start(checklist).getWindow().getDecorView(), R.id.edit_note_content));
		// Opening each editor is expected to count one note in storage, so two in all.
		assertEquals(2, notes().getAllCount());
	}
}
