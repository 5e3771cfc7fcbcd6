/*
 * Walks the app on a phone-sized screen by touch alone, from the signed-out start through Home, an
 * item, the player, each side menu section, settings and My Zone. After each step usable() scans
 * the view tree: every clickable view with an id and every non-empty text must have a size, lie
 * wholly on screen and, if clickable, be the one a touch at its centre would reach. tap() first
 * checks that reach by its own hit test, which picks the topmost clickable view the way a window
 * does, and only then dispatches down and up events. Views inside lists, pagers and scroll views
 * are exempt from the position checks because scrolling brings them in.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.sdk.catalog.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The app on a phone of 360 by 740 dp, walked by touch from the start: each screen's controls and texts have a size, lie on the screen and are reached by a touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneTest {

	@Test
	public void everyScreenOnTheWayInIsUsable() throws Exception {
		Activity users = AppRun.start(null);
		usable(users, users.getWindow().getDecorView());
		tap(users, users.findViewById(R.id.authentication_main_mode_blink_account_button));
		usable(users, users.getWindow().getDecorView());
		AppRun.closeAll();

		// Home's first page draws its spotlight at random from channel 100: keep only the movie "Night Harbor" there
		List<String> spotlight = AppRun.backend().state().channels.get("100");
		List<String> kept = new ArrayList<String>(spotlight);
		spotlight.retainAll(Collections.singleton("1002"));
		final Activity main;
		try {
			main = PlayerTest.startAsAnna(false);
			assertTrue(AppRun.describe(main), BrowseTest.waitFor(main, () -> "Night Harbor".equals(((TextView) main.findViewById(R.id.fragment_homepage_template_1_spotlight)
					.findViewById(R.id.home_simple_item_text_view_title)).getText().toString())));
		} finally {
			spotlight.clear();
			spotlight.addAll(kept);
		}
		// the main screen with its action bar: the sliding panes' middle view
		View screen = main.findViewById(R.id.center_container_root);
		// Climbs from the centre container to the sliding layout's direct child, so the checks
		// cover the whole middle pane including the action bar.
		while (screen.getParent() != BrowseTest.panes(main)) {
			screen = (View) screen.getParent();
		}
		usable(main, screen);
		tap(main, main.findViewById(R.id.fragment_homepage_template_1_spotlight));
		BrowseTest.waitFor(main, () -> PlayerTest.itemPage(main) != null && PlayerTest.itemPage(main).isVisible());
		usable(main, screen);
		tap(main, main.findViewById(R.id.fragment_item_page_button_watch));
		usable(main, screen);
		// the player's left button goes back to Home
		tap(main, main.findViewById(R.id.custom_action_bar_btn_left));
		// Each round opens the side menu with the left button, checks the menu pane, picks the
		// section and checks the screen it brings.
		for (String name : new String[] {"Movies", "Series", "TV Guide", "Live TV", "Home"}) {
			tap(main, main.findViewById(R.id.custom_action_bar_btn_left));
			usable(main, BrowseTest.panes(main).getLeftView());
			tap(main, row(main, name));
			usable(main, screen);
		}
		tap(main, main.findViewById(R.id.custom_action_bar_btn_left));
		tap(main, main.findViewById(R.id.fragment_side_menu_settings_icon));
		usable(main, screen);
		tap(main, main.findViewById(R.id.custom_action_bar_btn_left));
		tap(main, row(main, "My Zone"));
		usable(main, BrowseTest.panes(main).getTopView());
	}

	static View row(Activity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.side_menu_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i of the list is adapter position firstVisiblePosition + i, so with the list
			// scrolled by 2 child 0 is item 2; only rows laid out now can be found.
			if (name.equals(((MenuItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getName())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no side menu row " + name);
	}

	/** A finger's touch at the view's centre, given to the window; it must reach the view. */
	static void tap(Activity a, View v) {
		assertTrue(name(v) + " is not shown", v != null && v.isShown());
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		// On failure the message names the view that would take the touch instead.
		assertTrue(name(v) + " is not reached by a touch: " + name(hit(v.getRootView(), r.centerX(), r.centerY())) + " takes it",
				reaches(v.getRootView(), r.centerX(), r.centerY(), v));
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// Fifty frames give the screen a second of clock to react before the looper is run idle.
		BrowseTest.frames(a, 50);
		AppRun.runUntil(AppRun.idleFor(500));
	}

	/** Fails on a control or text of the screen that is 0 px, lies off the screen or that a touch at its centre does not reach. */
	static void usable(Activity a, View screen) {
		BrowseTest.frames(a, 50);
		List<String> faults = new ArrayList<String>();
		faults(screen, faults);
		assertTrue(AppRun.describe(a) + "\n" + faults, faults.isEmpty());
	}

	static void faults(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		// a clickable view of the app has an id (the framework's own bar parts have none)
		if (v.isClickable() && v.getId() != View.NO_ID || v instanceof TextView && ((TextView) v).getText().length() > 0) {
			Rect r = new Rect();
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				out.add(name(v) + " is 0 px");
			} else if (!scrolled(v) && (!v.getGlobalVisibleRect(r) || r.width() * r.height() < v.getWidth() * v.getHeight())) {
				out.add(name(v) + " is off the screen");
			} else if (!scrolled(v) && v.isClickable() && !reaches(v.getRootView(), r.centerX(), r.centerY(), v)) {
				out.add(name(v) + " is not reached by a touch");
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			faults(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Inside a list, pager or scroll view, which shows its other parts when scrolled. */
	static boolean scrolled(View v) {
		// Climbs until the parent is no longer a View, which ends at the top of the window.
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof AdapterView || p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof ViewPager) {
				return true;
			}
		}
		return false;
	}

	/** Whether a touch at (x, y) reaches the view (or a view in it), given to the topmost clickable view there as a window does. */
	static boolean reaches(View root, int x, int y, View target) {
		View hit = hit(root, x, y);
		// Reached when the hit view is the target or lies inside it.
		for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p == target) {
				return true;
			}
		}
		// Also reached when the hit view is an ancestor of the target, as when the target itself
		// is not clickable and its clickable parent takes the touch.
		for (View p = target; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p == hit) {
				return true;
			}
		}
		return false;
	}

	static View hit(View v, int x, int y) {
		Rect r = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
			return null;
		}
		// Children are tried from last to first because later children draw on top.
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
			View h = hit(((ViewGroup) v).getChildAt(i), x, y);
			if (h != null) {
				return h;
			}
		}
		// A view with no clickable child under the point takes the touch only if it is itself
		// clickable; otherwise null lets the search continue with the views beneath it.
		return v.isClickable() ? v : null;
	}

	static String name(View v) {
		// Only ids above 0xffff are looked up as resource names; smaller ids give an empty name.
		String id = v != null && v.getId() > 0xffff ? v.getResources().getResourceEntryName(v.getId()) : "";
		return v == null ? "no view" : v.getClass().getSimpleName() + " " + id
				+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
	}
}
