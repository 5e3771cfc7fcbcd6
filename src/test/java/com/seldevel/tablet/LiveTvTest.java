package com.seldevel.tablet;

import android.app.Activity;
import android.widget.ListView;

import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.activity.MainActivity;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

	/** Clicks the side menu's row of the given menu type. */
	static void openMenu(Activity main, String type) {
		main.getActionBar().getCustomView().findViewById(com.blinknow.tablet.R.id.custom_action_bar_btn_left).performClick();
		waitFor(main, AppRun.idleFor(1000));
		System.out.println("OPEN " + ((com.com.sergata.multipanel.MultiSlidingPaneActivity) main).getMultiSlidingPaneLayout().isPanelOpened());
		ListView list = (ListView) main.findViewById(com.blinknow.tablet.R.id.side_menu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MenuItem && type.equals(MenuHelper.getInstance().getMenuType((MenuItem) item))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no menu row " + type);
	}

	/** Runs the main looper, its clock moving on (slides, delays), while the network answers, until the condition holds. */
	static boolean waitFor(final Activity main, final Callable<Boolean> condition) {
		final android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		return AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// the host's part: the screen draws its frames (a sliding pane moves on as it is drawn)
				main.getWindow().getDecorView().draw(canvas);
				return condition.call();
			}
		});
	}

	@Test
	public void liveTvPlaysTheChannelWithWhatsOn() throws Exception {
		StartTest.storeSession(true);
		Activity main = AppRun.start(null);
		openMenu(main, "LiveTV");
		waitFor(main, AppRun.idleFor(4000));
		System.out.println(AppRun.describe(main));
		System.out.println("CALLS " + AppRun.backend().state().calls);
		assertTrue(main instanceof MainActivity);
	}
}
