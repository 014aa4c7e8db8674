/*
 * Checks the main screen's banner and loading spinner when no ad is served. After launch and
 * idling, the banner is gone and the spinner is hidden. A freshly created second instance shows
 * the spinner until the looper runs.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner and the interstitial on the main screen, with no ad served. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void adsLoadNothing() {
		Activity main = AppRunner.launch();
		// launch has already idled the looper, so loading has finished.
		assertAds(main, View.INVISIBLE);

		// Only create runs here, without idling, so the spinner is still visible.
		Activity again = Robolectric.buildActivity(EasyNoteMain.class, main.getIntent()).create()
				.get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.adView_loading).getVisibility());
		AppRunner.idle();
		assertAds(again, View.INVISIBLE);
	}

	/**
	 * With no ad served the banner's parent stays GONE, but the AdView is still its first child.
	 */
	private static void assertAds(Activity main, int spinner) {
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.adView_parent);
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(spinner, main.findViewById(R.id.adView_loading).getVisibility());
	}
}
