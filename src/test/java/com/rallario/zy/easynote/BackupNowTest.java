/*
 * Presses Back up now in the backup history with no notes, with the SD card removed and with it
 * mounted, checking the toast or the backup folder each time. Two backups made a minute apart are
 * then matched to the history rows, newest first, by the time and note count in each file name.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.rallario.zy.easynote.helper.Const;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings, backup, "Back up now". */
@RunWith(RobolectricTestRunner.class)
public class BackupNowTest {

	@Test
	public void backUpNow() {
		Activity history = Fixtures.openHistory(Fixtures.openSettings());
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		assertEquals("There are no notes", AppRunner.latestToast());

		Fixtures.note("a", "one", 1000, "00001");
		Fixtures.note("b", "two", 2000, "00001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		assertEquals("The SD card is not available", AppRunner.latestToast());
		// Nothing may be written while the card is removed.
		assertEquals(0, new File(Const.BACKUP_DIR).list().length);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));
		Fixtures.note("c", "three", 3000, "00001");
		// A minute of main-looper time passes between the two backups, so their times differ.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		AppRunner.click(history.findViewById(R.id.sdcard_backup_start));

		String[] files = new File(Const.BACKUP_DIR).list();
		// Sorted by name, files[1] is the later, three-note backup and files[0] the two-note one;
		// the rows list newest first, hence the index 1 − i.
		Arrays.sort(files);
		List<String> rows = AppRunner.rows(history, R.id.sdcard_backup_backup_list);
		assertEquals(2, rows.size());
		for (int i = 0; i < 2; i++) {
			assertTrue(files[1 - i], files[1 - i].matches("easynote-\\d+-" + (3 - i) + "\\.xml"));
			long time = Long.parseLong(files[1 - i].split("-")[1]);
			// The row is built from the time in the file name: %tF gives the date, %<tR reuses it
			// for hour:minute, then comes the note count.
			assertEquals(String.format("%tF %<tR %d notes", time, 3 - i), rows.get(i));
		}
	}
}
