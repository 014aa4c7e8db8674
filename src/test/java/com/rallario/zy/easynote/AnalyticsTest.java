/*
 * Saves three notes, two of them checklists, then backs out of and destroys the main screen. It
 * reads the logged analytics calls: the first log message under one tag, and the session start,
 * the checklist share, the deleted count and the session end under the other.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** Analytics stand-ins on the main screen, on real note counts. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void analytics() {
		Activity main = AppRunner.launch();
		// Checklist content as stored: an outer checklist tag wrapping one item.
		String list = "[easynote-checklist][easynote-checklist-item]x[/easynote-checklist-item]"
				+ "[/easynote-checklist]";
		// Arguments are id, content, modified time and a flag string.
		Fixtures.note("a", list, 1000, "11001");
		Fixtures.note("b", list, 2000, "00001");
		Fixtures.note("c", "text", 3000, "00001");
		// BACK, then destroy, as the system does when the screen closes, so the end-of-session
		// events are logged.
		AppRunner.key(main::dispatchKeyEvent, KeyEvent.KEYCODE_BACK);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);

		assertEquals("onCreate 1", ShadowLog.getLogsForTag("DoodleMobileAnaylise").get(0).msg);
		List<LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		// Only the first, third and last two messages are checked, so events logged in between may
		// change freely.
		int n = logs.size();
		// Two of the three notes are checklists, which is expected in the 50-and-more bucket; no
		// deleted notes falls in the 0 to 5 bucket.
		assertEquals("onStartSession "
				+ "logEvent data_checklist_percentage {key_checklist_percentage=percentage_50_more} "
				+ "logEvent data_deleted_note_count {key_deleted_note_count=count_0_5} onEndSession",
				logs.get(0).msg + " " + logs.get(2).msg + " " + logs.get(n - 2).msg + " "
						+ logs.get(n - 1).msg);
	}
}
