/*
 * On the first launch the main screen's content holds the sliding menu plus a guide view on top;
 * clicking the guide opens the menu and removes the guide. After that activity is destroyed, a
 * second launch shows only the menu, closed, so the guide appears on the first start alone.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.slidingmenu.lib.SlidingMenu;

/** The guide over the note list on the first start only; a tap opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void guideShowsOnceAndOpensMenu() throws Exception {
		// launchScreen returns the controller so this activity can be taken through destroy before
		// the second launch.
		ActivityController<EasyNoteMain> first = AppRunner.launchScreen();
		ViewGroup content = (ViewGroup) first.get().findViewById(android.R.id.content);
		SlidingMenu menu = (SlidingMenu) content.getChildAt(0);
		assertEquals(2, content.getChildCount());
		View guide = content.getChildAt(1);
		assertEquals(Arrays.asList("Tap anywhere to open the menu"), AppRunner.texts(guide));
		assertFalse(menu.isMenuShowing());

		AppRunner.click(guide);
		assertTrue(menu.isMenuShowing());
		assertEquals(1, content.getChildCount());

		// The second launch is a new activity, so whatever keeps the guide hidden must outlast
		// this one.
		first.pause().stop().destroy();
		ViewGroup again = (ViewGroup) AppRunner.launch().findViewById(android.R.id.content);
		assertEquals(1, again.getChildCount());
		assertFalse(((SlidingMenu) again.getChildAt(0)).isMenuShowing());
	}
}
