package com.seldevel.tablet;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.fragment.player.PlayerFragment;
import com.seldevel.tablet.fragment.series.SeriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The series page: poster, seasons, episodes in pages, an episode to the player. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

	/**
	 * The series "Blue Coast"; also the only id left in channel 102 while Home starts.
	 */
	static final String SERIES_ID = "2000";

	/** Stores the session of the stand-in's user (Anna 411001 / domain 7701, or Ben 411002 / domain 7702) as a sign-in leaves it. */
	static void storeSession(String siteGuid, int domainId) throws Exception {
		StartTest.storeSession(true);
		backend.Store store = AppRun.backend().state();
		String udid = com.seldevel.sdk.logic.SeldevelSDK.getConfiguration().getDeviceUUID().toString();
		// The device is added only when the domain lacks it, so repeated calls against the same
		// backend state add no duplicate. State 4 is what SignInTest expects after a registration,
		// so the restored session needs none.
		if (store.domains.get(domainId).device(udid) == null) {
			store.addDevice(store.domains.get(domainId), udid, "Tablet", 31, 4);
		}
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		prefs.setSiteGuid(siteGuid);
		// a sign-in also stores the chosen operator (UsersActivity), which the restored session reads back
		prefs.setSelectedChannel(new CountryProgramEntry("cablenorte", "Cable Norte", "sched-ar-1", "0", null));
	}

	/** Starts the app (signed in as Anna, or anonymous through "skip") and opens "Blue Coast" from Home's spotlight. */
	static Activity openSeries(boolean signedIn) throws Exception {
		// Anonymous: siteGuid null, and domain 0 is then never read.
		return signedIn ? openSeries("411001", 7701) : openSeries(null, 0);
	}

	/** The same, signed in as the given user, or anonymous when siteGuid is null. */
	static Activity openSeries(String siteGuid, int domainId) throws Exception {
		boolean signedIn = siteGuid != null;
		// a new process: nobody signed in yet (the SDK's session manager outlives a test in this JVM; a sign-out
		// would reach the listeners of the earlier test's app)
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mLoggedIn", false);
		ReflectionHelpers.setField(SeldevelSDK.getSessionManager(), "mSeldevelUser", null);
		if (signedIn) {
			storeSession(siteGuid, domainId);
		}
		// Home's second page draws its spotlight at random from channel 102: keep only "Blue Coast" there
		List<String> spotlight = AppRun.backend().state().channels.get("102");
		// A copy is kept so the finally block can put the backend's channel list back in place for
		// later tests.
		List<String> kept = new ArrayList<String>(spotlight);
		spotlight.retainAll(Collections.singleton(SERIES_ID));
		Activity main;
		try {
			// The start runs inside try so the channel list is restored even when the start fails.
			main = AppRun.start(null);
			if (!signedIn) {
				main.findViewById(R.id.authentication_main_mode_skip_button).performClick();
				main = AppRun.next(main);
			}
		} finally {
			// Restored before the click, so the spotlight must already be bound once the app has
			// started.
			spotlight.clear();
			spotlight.addAll(kept);
		}
		return clickSpotlight(main);
	}

	/** Home's second page has "Blue Coast" as its spotlight: a click opens the series page. */
	static Activity clickSpotlight(final Activity main) {
		main.findViewById(R.id.fragment_homepage_template_2_spotlight).performClick();
		assertTrue(AppRun.describe(main), AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				View seasons = main.findViewById(R.id.fragment_series_show_episodes_seasons_bctv);
				// The page fills in steps; it is ready only with the seasons label visible and at
				// least one episode tile.
				return visible(main, SeriesFragment.class) != null && seasons != null && seasons.getVisibility() == View.VISIBLE
						&& episodes(main) != null && episodes(main).getChildCount() > 0;
			}
		}));
		return main;
	}

	static AdapterView<?> episodes(Activity main) {
		View pager = main.findViewById(R.id.showpage_viewpager);
		// Null while the pager is not yet laid out, so polling callbacks can call this early.
		return pager == null ? null : (AdapterView<?>) pager.findViewById(R.id.fragment_show_episodes_grid_view);
	}

	static List<String> shownEpisodes(Activity main) {
		List<String> ids = new ArrayList<String>();
		AdapterView<?> grid = episodes(main);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each episode tile carries its Media as the view tag.
			ids.add(((Media) grid.getChildAt(i).getTag()).getId());
		}
		return ids;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Fragment visible(Activity a, Class<?> type) {
		return find(((FragmentActivity) a).getSupportFragmentManager(), type);
	}

	static Fragment find(FragmentManager fm, Class<?> type) {
		// The support FragmentManager can return a null list when no fragment was ever added.
		if (fm.getFragments() == null) {
			return null;
		}
		for (Fragment f : fm.getFragments()) {
			// Null slots and fragments not added are skipped.
			if (f == null || !f.isAdded()) {
				continue;
			}
			// Depth first: a visible match at this level wins before its children are searched.
			if (type.isInstance(f) && f.isVisible()) {
				return f;
			}
			Fragment in = find(f.getChildFragmentManager(), type);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms, running the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void seriesPageShowsPosterSeasonsAndEpisodesAndAnEpisodeOpensThePlayer() throws Exception {
		final Activity main = openSeries(true);
		String shown = AppRun.describe(main);
		// the poster: description, rating and like count; the newest season's episodes, newest first
		assertTrue(shown, shown.contains("Life guards, surfers and secrets on a stretch of blue coast.") && shown.contains("PG"));
		assertEquals("Season 2", text(main, R.id.fragment_series_show_episodes_seasons_bctv));
		// Newest season first, its episodes newest first.
		assertEquals(java.util.Arrays.asList("2006", "2005", "2004"), shownEpisodes(main));

		// the seasons button lists the seasons; choosing "Season 1" pages its episodes
		main.findViewById(R.id.fragment_series_show_episodes_seasons_bctv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView seasons = (ListView) popup.getContentView().findViewById(android.R.id.list);
		// Two seasons; row 1 is Season 1.
		assertEquals(2, seasons.getAdapter().getCount());
		seasons.performItemClick(seasons.getChildAt(1), 1, 1);
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The grid still holds Season 2's tiles for a while, so the wait looks for "2001"
				// and not just any tile.
				return episodes(main) != null && episodes(main).getChildCount() > 0 && shownEpisodes(main).contains("2001");
			}
		});
		assertEquals("Season 1", text(main, R.id.fragment_series_show_episodes_seasons_bctv));
		assertEquals(java.util.Arrays.asList("2003", "2002", "2001"), shownEpisodes(main));

		// an episode opens the player
		AdapterView<?> grid = episodes(main);
		// Tile 2 of Season 1 is its oldest episode, "2001".
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visible(main, PlayerFragment.class) != null;
			}
		}));
		assertEquals("2001", SdkHandler.getInstance(main).getCurrentMedia().getId());
		assertTrue(AppRun.describe(main).contains("Blue Coast: First Wave"));
	}
}
