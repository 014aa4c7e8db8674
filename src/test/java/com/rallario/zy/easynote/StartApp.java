package com.rallario.zy.easynote;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app from the launcher under Robolectric, prints the screen that stays
 * and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = AppRunner.launch();
		System.out.println("On screen: " + activity.getClass().getName());
		for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		File screenshot = new File("target/screen.png");
		AppRunner.screenshot(activity, screenshot);
		System.out.println("Screenshot: " + screenshot.getAbsolutePath());
	}
}
