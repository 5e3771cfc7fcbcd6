/*
 * Robolectric tests that drive the tablet app's My Zone pane against the backend store that AppRun
 * serves. The @Before seeds Anna's favorites and resets the SDK session singletons and the stored
 * session. Each test then starts the app, opens My Zone from the action bar, and clicks tabs,
 * tiles and dialog buttons. Progress depends on waitFor, which keeps idling the main looper in 50
 * ms steps and drawing the decor view until a condition holds. Assertions read both the text
 * gathered from the view tree and the store's state, such as its recorded call names and Anna's
 * favorites list.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.MyZoneHelper;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.view.DefaultWhiteButton;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.view.CustomActionBar;
import com.seldevel.tablet.view.mediaitem.MyZoneMediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Zone in the top pane: rentals, favorites, history and friends, and the favorites' edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MyZoneTest {

	/**
	 * Anna's user record in the store (site guid 411001); tests change its favorites before launch
	 * and read them back after deletions.
	 */
	private Store.User anna;

	@Before
	public void annasZone() throws Exception {
		Store store = AppRun.backend().state();
		anna = store.users.get("411001");
		// Every test starts from the one favorite 1003, so a deletion that removes a whole group
		// leaves exactly "[1003]".
		anna.favorites.clear();
		anna.favorites.add("1003");
		// the app's process is new for each start: its singletons begin empty
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mSeldevelUser", null);
		ReflectionHelpers.setStaticField(SocialHelper.class, "sInstance", null);
		MyZoneHelper.getInstance().clearData();
		// Stores a session before any start, so openMyZone's AppRun.start opens the signed-in
		// MainActivity rather than a sign-in screen.
		StartTest.storeSession(true);
	}

	/** Starts with the stored session (Anna's by default) and opens My Zone from the action bar's profile view. */
	private MainActivity openMyZone() throws Exception {
		return openMyZone((MainActivity) AppRun.start(null));
	}

	private MainActivity openMyZone(final MainActivity screen) throws Exception {
		((CustomActionBar) screen.getActionBar().getCustomView()).getProfileView().performClick();
		assertTrue(waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return screen.getMultiSlidingPaneLayout().isPanelOpened();
			}
		}));
		return screen;
	}

	/** Runs the main looper, its clock moving on, while the network answers, until the condition holds. */
	static boolean waitFor(final Activity screen, final Callable<Boolean> condition) {
		// Sized to the 1280x800 landscape qualifiers in @Config; it is allocated once per waitFor
		// and redrawn on each poll.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
		return AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll moves the main looper's clock by 50 ms, so delayed posts and
				// animations advance between checks of the condition.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// the host's part: the screen draws its frames (the sliding pane moves on as it is drawn)
				screen.getWindow().getDecorView().draw(canvas);
				return condition.call();
			}
		});
	}

	/** Clicks a tab and waits for its tiles. */
	private ViewGroup tab(final Activity screen, int tabId, final int containerId) {
		screen.findViewById(tabId).performClick();
		// The result of waitFor is ignored here; if no tiles ever show, the caller's own size or
		// text assertions report it.
		waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return !tiles(screen.findViewById(containerId)).isEmpty();
			}
		});
		return (ViewGroup) screen.findViewById(containerId);
	}

	/**
	 * Depth-first walk that collects shown MyZoneMediaItem views in child order. For example, a
	 * container with one shown tile and one whose isShown is false yields a list of size one.
	 */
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

	/** A RoundCornersButton is tapped on its inner button, which holds the click listener. */
	static void press(View roundCornersButton) {
		View v = roundCornersButton;
		// Follows the last child of each ViewGroup down to the DefaultWhiteButton; reaching a
		// plain View that is not one throws ClassCastException.
		while (!(v instanceof DefaultWhiteButton)) {
			v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
		}
		v.performClick();
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// The collected text doubles as the assertion message, and the tests match titles in the
		// upper case the tiles display.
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
		// The store's call log shows that the rentals came from GetUserPermittedItems.
		assertTrue(AppRun.backend().state().calls.contains("GetUserPermittedItems"));
	}

	@Test
	public void favoritesGroupEpisodesUnderTheirSeries() throws Exception {
		// With 1003, 2001 and 2002 the two episodes fold into one series tile, so three favorites
		// give two tiles.
		anna.favorites.add("2001");
		anna.favorites.add("2002");
		final MainActivity screen = openMyZone();
		ViewGroup favorites = tab(screen, R.id.fragment_my_zone_test_favorites_btn, R.id.fragment_my_zone_view_pager_favorites_container);
		String shown = texts(favorites);
		assertEquals(shown, 2, tiles(favorites).size());
		assertTrue(shown, shown.contains("BLUE COAST") && shown.contains("PAPER KINGDOM"));

		// the group tile opens the group, with a back button
		MyZoneMediaItem group = null;
		// Keeps the last tile whose text contains BLUE COAST; if none matches, group stays null
		// and the click below throws.
		for (MyZoneMediaItem t : tiles(favorites)) {
			if (texts(t).contains("BLUE COAST")) {
				group = t;
			}
		}
		group.performClick();
		// AppRun.idleFor(300) serves as the condition, giving the group's opening time to settle
		// before the text is read.
		waitFor(screen, AppRun.idleFor(300));
		shown = texts(favorites);
		assertTrue(shown, shown.contains("BLUE COAST: FIRST WAVE") && shown.contains("BLUE COAST: RIPTIDE"));
		assertTrue(screen.findViewById(R.id.fragment_my_zone_back_button).isShown());
		screen.findViewById(R.id.fragment_my_zone_back_button).performClick();
		waitFor(screen, AppRun.idleFor(300));
		assertEquals(2, tiles(favorites).size());
	}

	@Test
	public void deletingAFavoriteGroupRemovesEachOfItsItems() throws Exception {
		anna.favorites.add("2001");
		anna.favorites.add("2002");
		MainActivity screen = openMyZone();
		ViewGroup favorites = tab(screen, R.id.fragment_my_zone_test_favorites_btn, R.id.fragment_my_zone_view_pager_favorites_container);
		// The edit button switches the favorites to edit mode, where a tile click asks for
		// confirmation and does not open the tile.
		press(favorites.findViewById(R.id.fragment_myzone_viewpager_edit_button));
		waitFor(screen, AppRun.idleFor(300));
		MyZoneMediaItem group = tiles(favorites).get(0);
		assertTrue(group.getDeleteButton().isShown());
		group.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete Blue Coast", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen, AppRun.idleFor(1000));
		// Confirming on the group removes both of its episodes, 2001 and 2002, from the store.
		assertEquals("[1003]", anna.favorites.toString());
		String shown = texts(favorites);
		assertEquals(shown, 1, tiles(favorites).size());
		assertFalse(shown, shown.contains("BLUE COAST"));
	}

	@Test
	public void deletingOneItemOfAGroupRemovesJustIt() throws Exception {
		anna.favorites.add("2001");
		anna.favorites.add("2002");
		MainActivity screen = openMyZone();
		ViewGroup favorites = tab(screen, R.id.fragment_my_zone_test_favorites_btn, R.id.fragment_my_zone_view_pager_favorites_container);
		// The first click opens the group; after it, tile 0 is the episode the dialog below names
		// as Riptide.
		tiles(favorites).get(0).performClick();
		waitFor(screen, AppRun.idleFor(300));
		// a long press enters the edit mode
		tiles(favorites).get(0).performLongClick();
		waitFor(screen, AppRun.idleFor(300));
		tiles(favorites).get(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete Blue Coast: Riptide", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen, AppRun.idleFor(1000));
		// Only 2002 goes, so of the three favorites 1003 and 2001 remain, in their order.
		assertEquals("[1003, 2001]", anna.favorites.toString());
		String shown = texts(favorites);
		assertTrue(shown, shown.contains("BLUE COAST: FIRST WAVE") && !shown.contains("RIPTIDE"));
		// the player's favorite mark follows
		Intent removed = null;
		// Keeps the last broadcast with the removed-favorite action; if none was sent, removed
		// stays null and the assertion throws.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (BaseMainActivity.ACTION_FAVORITE_MEDIA_REMOVED.equals(i.getAction())) {
				removed = i;
			}
		}
		assertEquals("2002", removed.getStringExtra(BaseMainActivity.EXTRA_MEDIA_ID));
	}

	@Test
	public void historyShowsTheWatchedMedia() throws Exception {
		MainActivity screen = openMyZone();
		ViewGroup history = tab(screen, R.id.fragment_my_zone_test_history_btn, R.id.fragment_my_zone_view_pager_history_container);
		String shown = texts(history);
		assertTrue(shown, shown.contains("NIGHT HARBOR"));

		// a single tile opens the item
		for (MyZoneMediaItem t : tiles(history)) {
			if (texts(t).contains("NIGHT HARBOR")) {
				t.performClick();
			}
		}
		waitFor(screen, AppRun.idleFor(1000));
		// describe gives a text dump of the activity, fragment names included, so the player's
		// fragment and the synopsis can be matched.
		shown = AppRun.describe(screen);
		assertTrue(shown, shown.contains("PlayerFragment") && shown.contains("A harbor pilot uncovers a smuggling ring"));
	}

	@Test
	public void emptyFavoritesShowTheEmptyText() throws Exception {
		// This also drops the seeded 1003, leaving no favorites at all.
		anna.favorites.clear();
		MainActivity screen = openMyZone();
		// The container is read without tab(), because tab would wait for tiles that never come.
		ViewGroup favorites = (ViewGroup) screen.findViewById(R.id.fragment_my_zone_view_pager_favorites_container);
		assertTrue(favorites.findViewById(R.id.fragment_my_zone_view_pager_empty_layout).isShown());
		String shown = texts(favorites);
		assertTrue(shown, shown.contains("You have no favorites yet") && tiles(favorites).isEmpty());
	}

	@Test
	public void friendsShowTheirActivity() throws Exception {
		// Ben, a Facebook user, sees what his friends do
		Store store = AppRun.backend().state();
		String udid = SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		// Adds the device only when the domain does not already list this UUID, so a repeated
		// setup does not register it twice.
		if (store.domains.get(7702).device(udid) == null) {
			store.addDevice(store.domains.get(7702), udid, "Tablet", 31, 4);
		}
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		// Overrides the stored guid and session from setup, so the start signs in as Ben (411002).
		prefs.setSiteGuid("411002");
		prefs.setSessionId("s-ben");
		final MainActivity screen = openMyZone();
		screen.findViewById(R.id.fragment_my_zone_test_friends_btn).performClick();
		final View friends = screen.findViewById(R.id.fragment_my_zone_view_pager_friends_container);
		// The wait is on the container's text, since the friends' activity is checked as words,
		// not as tiles.
		waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return texts(friends).contains("Anna Berg");
			}
		});
		String shown = texts(friends);
		assertTrue(shown, shown.contains("Anna Berg watched Blue Coast: First Wave") && shown.contains("hours ago"));
	}

	@Test
	public void anonymousUsersAreAskedToSignIn() throws Exception {
		// With the user marked as logged out, the start opens the authentication screen, and the
		// skip button leads on to MainActivity.
		Preferences.from(RuntimeEnvironment.getApplication()).setUserLoggedIn(false);
		Activity users = AppRun.start(null);
		users.findViewById(R.id.authentication_main_mode_skip_button).performClick();
		MainActivity screen = openMyZone((MainActivity) AppRun.next(users));
		View signIn = screen.findViewById(R.id.fragment_myzone_anonymous_container).findViewById(R.id.fragment_anonymous_brand_button);
		assertTrue(signIn.isShown());
		// While anonymous, the favorites tab is disabled and the sign-in button is shown in place
		// of the content.
		assertFalse(screen.findViewById(R.id.fragment_my_zone_test_favorites_btn).isEnabled());
		press(signIn);
		Activity signInScreen = AppRun.next(screen);
		assertEquals(UsersActivity.class, signInScreen.getClass());
		// Back on the first sign-in step returns to My Zone, still anonymous
		signInScreen.onBackPressed();
		// After Back leaves the first sign-in step, control returns to My Zone, and the sign-in
		// button still shows.
		AppRun.finished(signInScreen, screen);
		assertTrue(signIn.isShown());
	}
}
