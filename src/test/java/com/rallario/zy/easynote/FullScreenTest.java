package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.doodlemobile.gamecenter.event.DHandlerThread;
import com.doodlemobile.gamecenter.fullscreen.FullScreen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the full-screen promotion runs through its stand-ins and shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

	@Test
	public void showsNothing() throws Exception {
		Activity main = AppRunner.launch();
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		int shown = content.getChildCount();
		FullScreen.showFullScreen(main);
		CountDownLatch done = new CountDownLatch(1);
		new Handler(DHandlerThread.getInstance().getLooper()).post(done::countDown);
		assertTrue(done.await(60, TimeUnit.SECONDS));
		AppRunner.idle();
		assertFalse(FullScreen.isShowing() || FullScreen.isLandscape());
		assertEquals(shown, content.getChildCount());
	}
}
