package com.seldevel.tablet;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.blinknow.tablet.R;
import com.com.sergata.multipanel.MultiSlidingPaneLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	static MultiSlidingPaneLayout pane(Activity a) {
		return (MultiSlidingPaneLayout) ((android.view.View) a.findViewById(1).getParent());
	}

	/** The host's part: frames drawn while the clock moves on (a pane slides in computeScroll, called while drawing). */
	static void frames(Activity a, int n) {
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(1280, 800, android.graphics.Bitmap.Config.ARGB_8888);
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			a.getWindow().getDecorView().draw(new android.graphics.Canvas(bmp));
		}
	}

	@Test
	public void explore() throws Exception {
		StartTest.storeSession(true);
		Activity screen = AppRun.start(null);
		screen.findViewById(R.id.custom_action_bar_btn_left).performClick();
		frames(screen, 40);
		System.out.println("OPEN " + pane(screen).isPanelOpened());
		ListView menu = (ListView) screen.findViewById(R.id.side_menu_listview);
		int pos = 3;
		menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
		frames(screen, 40);
		System.out.println("OPEN " + pane(screen).isPanelOpened());
		AppRun.runUntil(AppRun.idleFor(3000));
		System.out.println("DESCRIBE " + AppRun.describe(screen));
		System.out.println("CALLS " + AppRun.backend().state().calls);
	}
}
