/*
 * For each of three background choices, picked from the settings popup in the order 2, 1, 0,
 * checks the level set on the settings item's image. It then launches the main screen, draws its
 * window into a bitmap and compares one pixel near the bottom-left corner with the top-left pixel
 * of that background's drawable. Native graphics mode makes drawing produce real pixels.
 */
package com.rallario.zy.easynote;

import static com.rallario.zy.easynote.AppRunner.*;
import static com.rallario.zy.easynote.Fixtures.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Three backgrounds; the item's image and the note screens follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

	@Test
	public void background() {
		SettingsActivity settings = openSettings();
		View item = settings.findViewById(R.id.settings_set_background);
		int[] choices = { R.id.settings_set_bg_apple_black, R.id.settings_set_bg_wooden,
				R.id.settings_set_bg_brown_check };
		int[] images = { R.drawable.bg_apple_black, R.drawable.bg_wooden, R.drawable.bg_brown_check };
		// Counting down makes each pick after the first differ from the one in the pass before.
		for (int level = 2; level >= 0; level--) {
			click(item);
			click(popup(choices[level]));
			assertEquals(level, item.findViewById(R.id.settings_item_right_img).getBackground()
					.getLevel());
			View screen = launch().getWindow().getDecorView();
			Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					Bitmap.Config.ARGB_8888);
			// Drawn twice: the wooden level sets its background while drawing, for the next frame.
			screen.draw(new Canvas(shown));
			screen.draw(new Canvas(shown));
			// Pixel (1, height − 2) lies just inside the window's bottom-left corner and must
			// equal the resource's own corner pixel.
			assertEquals(BitmapFactory.decodeResource(settings.getResources(), images[level])
					.getPixel(0, 0), shown.getPixel(1, screen.getHeight() - 2));
		}
	}
}
