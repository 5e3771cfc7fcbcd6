package com.seldevel.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@Test
	public void explore() throws Exception {
		Activity screen = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("blinknow://app/movies/night-harbor?token=dl-ben")));
		System.out.println("DESCRIBE1 " + AppRun.describe(screen));
		Activity next = AppRun.next(screen);
		AppRun.runUntil(AppRun.idleFor(2000));
		System.out.println("DESCRIBE " + AppRun.describe(next));
		System.out.println("CALLS " + AppRun.backend().state().calls);
	}
	@Test
	public void explore2() throws Exception {
		StartTest.storeSession(true);
		Activity screen = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("blinknow://app/movies/nothing-here")));
		AppRun.runUntil(AppRun.idleFor(2000));
		System.out.println("DESCRIBE " + AppRun.describe(screen));
	}
}
