/*
 * Runs the game-center full-screen promotion under Robolectric with native graphics. showsNothing
 * first shows it with no featured game and checks that nothing is added to the activity's content.
 * It then shows it for two featured games in turn, closing it in between, and checks that each
 * shows the picture stored for that game. Pictures are saved as files named by the Base64 of their
 * address. Each show is awaited by draining DHandlerThread's looper with waitForWorker and then
 * idling the main looper.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.ViewGroup;

import com.doodlemobile.gamecenter.event.DHandlerThread;
import com.doodlemobile.gamecenter.fullscreen.DFullScreenGame;
import com.doodlemobile.gamecenter.fullscreen.FullScreen;
import com.doodlemobile.gamecenter.utils.DBase64;
import com.doodlemobile.gamecenter.utils.DFillPro;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The full-screen promotion runs through its stand-ins and shows nothing without a game;
 * each featured game shows its own stored picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenTest {

	@Test
	public void showsNothing() throws Exception {
		Activity main = AppRunner.launch();
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The content's child count is taken before the show, so the later assertion proves that
		// no full-screen layout was attached.
		int shown = content.getChildCount();
		FullScreen.showFullScreen(main);
		// The worker's queue is drained first, then the main looper is idled, so work on both
		// threads has run before the check.
		waitForWorker();
		AppRunner.idle();
		assertFalse(FullScreen.isShowing() || FullScreen.isLandscape());
		assertEquals(shown, content.getChildCount());

		// The two games use different colours, so the second check proves the second picture is
		// not the first one shown again.
		assertEquals(Color.RED, shows(main, "first", Color.RED));
		// The full screen is closed between the two shows, so the second starts from a closed
		// state.
		FullScreen.closeFullScreen();
		assertEquals(Color.BLUE, shows(main, "second", Color.BLUE));
	}

	/** Stores a picture for a new featured game, shows the full screen and returns its colour. */
	private static int shows(Activity main, String game, int colour) throws Exception {
		String image = "http://pictures.example/" + game + ".jpg";
		// A 4×4 bitmap filled with one colour means that any pixel, here (0,0), gives that colour
		// back.
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the pixel read back equals colour exactly.
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG bytes are saved under a name made from the Base64 of the image address, so a
		// picture for that address is already stored when the show runs.
		DFillPro.SDCard.saveFile(new String(DBase64.encode(image.getBytes())), png.toByteArray());
		DGlobalPrefences.setFullScreenGame(
				new DFullScreenGame("market://details?id=com.example." + game, image));
		FullScreen.showFullScreen(main);
		// The worker is drained twice, so work queued onto it while the first drain ran also
		// finishes before the main looper is idled for two seconds of clock.
		waitForWorker();
		waitForWorker();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(FullScreen.isShowing());
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The full-screen layout is taken to be the last child added to content, and its first
		// child's background holds the picture.
		ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		return ((BitmapDrawable) layout.getChildAt(0).getBackground()).getBitmap().getPixel(0, 0);
	}

	/** Waits until the download thread has run what was posted to it so far. */
	private static void waitForWorker() throws InterruptedException {
		// countDown is posted behind everything already queued on the download thread, so the
		// latch opens only after that work has run. The 60-second limit makes a stuck worker fail
		// the test instead of hanging it.
		CountDownLatch done = new CountDownLatch(1);
		new Handler(DHandlerThread.getInstance().getLooper()).post(done::countDown);
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}
}
