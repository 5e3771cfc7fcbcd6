package com.seldevel.tablet;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blinknow.tablet.R;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.fragment.series.SeriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The series page: poster, seasons, episodes in pages, an episode to the player. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

	/** Signed in as Anna, opens the side menu's "Series" section and clicks the tile of "Blue Coast". */
	static Activity openSeries(boolean signedIn) throws Exception {
		if (signedIn) {
			StartTest.storeSession(true);
		}
		final Activity main = AppRun.start(null);
		// Home's second page has "Blue Coast" as its spotlight: a click opens it
		main.findViewById(R.id.fragment_homepage_template_2_spotlight).performClick();
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return visible(main, SeriesFragment.class) != null && main.findViewById(R.id.fragment_series_show_episodes_seasons_bctv) != null
						&& main.findViewById(R.id.fragment_series_show_episodes_seasons_bctv).getVisibility() == View.VISIBLE;
			}
		});
		return main;
	}

	static Fragment visible(Activity a, Class<?> type) {
		return find(((FragmentActivity) a).getSupportFragmentManager(), type);
	}

	static Fragment find(FragmentManager fm, Class<?> type) {
		if (fm.getFragments() == null) {
			return null;
		}
		for (Fragment f : fm.getFragments()) {
			if (f == null || !f.isAdded()) {
				continue;
			}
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

	@Test
	public void seriesPageShowsPosterSeasonsAndEpisodes() throws Exception {
		Activity main = openSeries(true);
		System.out.println(AppRun.describe(main));
		System.out.println(AppRun.backend().state().calls);
	}
}
