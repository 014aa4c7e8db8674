/*
 * Sends ACTION_SEARCH with a QUERY extra to SearchableActivity. "MILK" matches three notes,
 * including the locked "Diary". New queries reach the same screen through onNewIntent and replace
 * its results. Tapping a result opens its note, and a locked note first needs unlocking, after
 * which its editor opens from the search screen.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ACTION_SEARCH, also to the open search screen; a result opens its note. */
@RunWith(RobolectricTestRunner.class)
public class SystemSearchTest {

	@Test
	public void systemSearchOpensResults() {
		Activity main = AppRunner.launch();
		Fixtures.note("Milk run", "errands");
		Fixtures.note("Dairy", "buy MILK");
		Fixtures.lock(Fixtures.note("Diary", "secret milk"));

		Activity search = AppRunner.start(query(main, "MILK"));
		// The notes were made as Milk run, Dairy, Diary, and the results list them newest first.
		assertEquals(Arrays.asList("Diary", "Dairy", "Milk run"), Fixtures.results(search));
		newQuery(search, "dairy");
		assertEquals(Arrays.asList("Dairy"), Fixtures.results(search));
		assertEquals("buy MILK", AppRunner.text(tap(search, "Dairy"), R.id.edit_note_content));

		newQuery(search, "secret");
		// Tapping the locked note opens an unlock screen; once it is unlocked, the editor follows
		// from the search screen.
		Fixtures.unlock(search, tap(search, "Diary"));
		assertEquals("secret milk", AppRunner.text(AppRunner.follow(search), R.id.edit_note_content));
	}

	private static Intent query(Activity from, String text) {
		return new Intent(Intent.ACTION_SEARCH).setClass(from, SearchableActivity.class)
				.putExtra(SearchManager.QUERY, text);
	}

	/** A new query to the search screen on top (singleTop) comes through onNewIntent. */
	private static void newQuery(Activity search, String text) {
		// Delivers the intent as the system would to a singleTop activity already on top; idle
		// lets the results update.
		new Instrumentation().callActivityOnNewIntent(search, query(search, text));
		AppRunner.idle();
	}

	private static Activity tap(Activity search, String title) {
		return Fixtures.openNote(search, (ListView) search.findViewById(R.id.searchResultList), title);
	}
}
