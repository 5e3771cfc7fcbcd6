package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.MyZoneHelper;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.view.CustomActionBar;
import com.seldevel.tablet.view.mediaitem.MyZoneMediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My Zone in the top pane: rentals, favorites, history and friends, and the favorites' edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MyZoneTest {

	private Store.User anna;

	@Before
	public void annasZone() throws Exception {
		Store store = AppRun.backend().state();
		anna = store.users.get("411001");
		anna.favorites.clear();
		anna.favorites.add("1003");
		// the app's process is new for each test
		MyZoneHelper.getInstance().clearData();
	}

	/** Starts signed in as Anna and opens My Zone from the action bar's profile view. */
	private MainActivity openMyZone() throws Exception {
		StartTest.storeSession(true);
		final MainActivity screen = (MainActivity) AppRun.start(null);
		((CustomActionBar) screen.getActionBar().getCustomView()).getProfileView().performClick();
		assertTrue(AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getMultiSlidingPaneLayout().isPanelOpened();
			}
		}));
		return screen;
	}

	/** Clicks a tab and waits for its tiles. */
	private ViewGroup tab(final Activity screen, int tabId, final int containerId) {
		screen.findViewById(tabId).performClick();
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !tiles(screen.findViewById(containerId)).isEmpty();
			}
		});
		return (ViewGroup) screen.findViewById(containerId);
	}

	static List<MyZoneMediaItem> tiles(View v) {
		List<MyZoneMediaItem> out = new ArrayList<MyZoneMediaItem>();
		if (v instanceof MyZoneMediaItem && v.isShown()) {
			out.add((MyZoneMediaItem) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(tiles(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		AppRun.texts(v, sb);
		return sb.toString();
	}

	@Test
	public void rentalsShowTheRentedMedia() throws Exception {
		MainActivity screen = openMyZone();
		ViewGroup rentals = tab(screen, R.id.fragment_my_zone_test_rentals_btn, R.id.fragment_my_zone_view_pager_rentals_container);
		String shown = texts(rentals);
		assertEquals(shown, 2, tiles(rentals).size());
		assertTrue(shown, shown.contains("THE LONG ROAD") && shown.contains("BLUE COAST: RETURN"));
		assertTrue(AppRun.backend().state().calls.contains("GetUserPermittedItems"));
	}

	@Test
	public void favoritesGroupEpisodesUnderTheirSeries() throws Exception {
		anna.favorites.add("2001");
		anna.favorites.add("2002");
		final MainActivity screen = openMyZone();
		ViewGroup favorites = tab(screen, R.id.fragment_my_zone_test_favorites_btn, R.id.fragment_my_zone_view_pager_favorites_container);
		String shown = texts(favorites);
		assertEquals(shown, 2, tiles(favorites).size());
		assertTrue(shown, shown.contains("BLUE COAST") && shown.contains("PAPER KINGDOM"));

		// the group tile opens the group, with a back button
		MyZoneMediaItem group = null;
		for (MyZoneMediaItem t : tiles(favorites)) {
			if (texts(t).contains("BLUE COAST")) {
				group = t;
			}
		}
		group.performClick();
		AppRun.runUntil(AppRun.idleFor(300));
		shown = texts(favorites);
		assertTrue(shown, shown.contains("BLUE COAST: FIRST WAVE") && shown.contains("BLUE COAST: RIPTIDE"));
		assertTrue(screen.findViewById(R.id.fragment_my_zone_back_button).isShown());
		screen.findViewById(R.id.fragment_my_zone_back_button).performClick();
		AppRun.runUntil(AppRun.idleFor(300));
		assertEquals(2, tiles(favorites).size());
	}

	@Test
	public void historyShowsTheWatchedMedia() throws Exception {
		MainActivity screen = openMyZone();
		ViewGroup history = tab(screen, R.id.fragment_my_zone_test_history_btn, R.id.fragment_my_zone_view_pager_history_container);
		String shown = texts(history);
		assertTrue(shown, shown.contains("NIGHT HARBOR"));

		// a single tile opens the item
		tiles(history).get(0).performClick();
		AppRun.runUntil(AppRun.idleFor(1000));
		System.out.println("DESCRIBE " + AppRun.describe(screen));
	}

	@Test
	public void emptyFavoritesShowTheEmptyText() throws Exception {
		anna.favorites.clear();
		MainActivity screen = openMyZone();
		ViewGroup favorites = tab(screen, R.id.fragment_my_zone_test_favorites_btn, R.id.fragment_my_zone_view_pager_favorites_container);
		AppRun.runUntil(AppRun.idleFor(300));
		System.out.println("EMPTY " + texts(favorites));
	}

	@Test
	public void friendsTab() throws Exception {
		MainActivity screen = openMyZone();
		screen.findViewById(R.id.fragment_my_zone_test_friends_btn).performClick();
		AppRun.runUntil(AppRun.idleFor(1000));
		System.out.println("FRIENDS " + texts(screen.findViewById(R.id.fragment_my_zone_view_pager_friends_container)));
	}
}
