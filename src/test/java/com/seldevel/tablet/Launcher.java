package com.seldevel.tablet;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app (README: the start command): the backend stand-in, SplashActivity, then prints the screen it hands on to. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// No link intent, so the app starts as a plain launch.
		Activity screen = AppRun.start(null);
		System.out.println("\n==== screen ====\n" + AppRun.describe(screen) + "\n================");
	}
}
