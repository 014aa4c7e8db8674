package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Set title" from a row's long-press menu; an empty answer keeps the old title;
 * the prompt is wide enough for its field and buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetNoteTitleTest {

	/** Long-presses the row, picks "Set title" and answers the prompt, which shows oldTitle. */
	private static PromptDialog setTitle(Activity main, String oldTitle, String title) throws Exception {
		ListView list = Fixtures.list(main);
		float y = AppRunner.hold(list, list.getChildAt(0));
		AppRunner.touch(list, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 20, y);
		AppRunner.idle();
		AppRunner.pick((ListView) AppRunner.latestPopup().getContentView(),
				main.getString(R.string.context_menu_set_title));
		return Fixtures.answer(main, oldTitle, title);
	}

	@Test
	public void setTitle() throws Exception {
		Fixtures.note("Groceries", "milk", 1000, "00001");
		Activity main = AppRunner.launch();
		PromptDialog prompt = setTitle(main, "Groceries", "Shopping");
		EditText edit = (EditText) prompt.findViewById(R.id.prompt_dialog_edit);
		assertTrue(edit.getWidth() - edit.getTotalPaddingLeft() - edit.getTotalPaddingRight()
				> edit.getPaint().measureText("Groceries"));
		assertEquals(1, ((Button) prompt.findViewById(R.id.prompt_dialog_cancel)).getLineCount());
		assertEquals(Arrays.asList("Shopping"), Fixtures.titles(main));
		setTitle(main, "Shopping", "");
		assertEquals(Arrays.asList("Shopping"), Fixtures.titles(main));
	}
}
