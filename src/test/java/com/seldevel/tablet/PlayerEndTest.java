/*
 * Robolectric tests for the end of playback that reuse PlayerTest's static helpers and its
 * media-player setup. Setup runs PlayerTest's @Before, then removes Anna's resume marks and her
 * like on 1001, so each test starts without a mark or a like. watch taps Watch and waits for the
 * surface. toTheEnd waits until the seek bar's maximum equals the media's duration, drags to ten
 * seconds before the end, then plays fifteen seconds so playback completes. The tests then check
 * the playing-complete view's buttons: next episode after an episode, play again and like after a
 * movie.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.view.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.concurrent.Callable;

import backend.Store;

import static com.seldevel.tablet.PlayerTest.actionBar;
import static com.seldevel.tablet.PlayerTest.itemPage;
import static com.seldevel.tablet.PlayerTest.player;
import static com.seldevel.tablet.PlayerTest.sPlayed;
import static com.seldevel.tablet.PlayerTest.tap;
import static com.seldevel.tablet.PlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The end of a movie or an episode: the playing-complete view, the next episode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEndTest {

	/**
	 * The type value passed with asset 1001 to the store's likes and findAction queries.
	 */
	static final int MEDIA = 2;

	@Before
	public void hostMediaPlayer() throws Exception {
		new PlayerTest().hostMediaPlayer();
		Store store = AppRun.backend().state();
		// The store's collections are edited under its lock, the same object the test's other
		// store access shares.
		synchronized (store) {
			store.users.get("411001").marks.clear();
			// Anna has not liked the movie
			for (Iterator<Store.Action> i = store.actions.iterator(); i.hasNext();) {
				Store.Action a = i.next();
				if (a.assetId.equals("1001") && a.siteGuid.equals("411001")) {
					i.remove();
				}
			}
		}
	}

	/** Taps Watch on the item page and waits for the playback. */
	static void watch(final Activity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return itemPage(main) != null && itemPage(main).isVisible();
			}
		});
		// Tapping before the item page exists would throw, which is why the wait comes first.
		tap(itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch));
		PlayerTest.surfaceShown(main);
	}

	/** Seeks on the controller's bar to ten seconds before the end and plays on past it. */
	static void toTheEnd(Activity main, final int duration) throws Exception {
		final SeekBar bar = actionBar(main).getCustomSeekBar().getSeekBar();
		// the bar takes the duration once the player reports it
		PlayerTest.playUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getMax() == duration;
			}
		});
		// Start and stop tracking wrap setProgress the way a drag does. For example, duration 2610
		// gives progress 2600, and 15 seconds of play then pass the end by 5.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(duration - 10);
		seek.onStopTrackingTouch(bar);
		PlayerTest.play(15);
	}

	static View completeView(Activity main) {
		return player(main).getView().findViewById(R.id.fragment_player_complete_view);
	}

	static RoundCornersButton completeButton(Activity main, int id) {
		return (RoundCornersButton) completeView(main).findViewById(id);
	}

	@Test
	public void episodeEndOffersTheNextEpisodeWhichPlays() throws Exception {
		final Activity main = SeriesTest.openSeries(true);
		Preferences.from(main).setIsFirstTimeInVodPlayer(false);
		// Season 2's episodes, newest first: 2006, 2005, 2004
		AdapterView<?> grid = SeriesTest.episodes(main);
		// Position 2 in the newest-first list is 2004, so the next episode is 2005.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		watch(main);
		toTheEnd(main, 2610);
		assertTrue(AppRun.describe(main), completeView(main).isShown());
		RoundCornersButton next = completeButton(main, R.id.playing_complete_view_button_play_again);
		assertEquals(main.getString(com.seldevel.android.R.string.next_episode_port), next.getButtonText());

		tap(next);
		// The tap makes 2005 the current media before its item page shows.
		assertEquals("2005", SdkHandler.getInstance(main).getCurrentMedia().getId());
		// the next episode's item page, then its playback
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return itemPage(main) != null && itemPage(main).isVisible();
			}
		});
		assertEquals("Blue Coast: Undertow", ((TextView) itemPage(main).getView().findViewById(R.id.fragment_item_page_text_title)).getText().toString());
		// Cleared so that index 0 holds the file the next watch plays.
		sPlayed.clear();
		watch(main);
		assertTrue(sPlayed.toString(), sPlayed.get(0).contains("/v/2005/main.mp4"));
	}

	@Test
	public void likeOnTheInfoPaneAndOnTheMoviesEnd() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = PlayerTest.startAsAnna(false);
		PlayerTest.openItemPage(main, "1001");
		final LikeButton like = (LikeButton) main.findViewById(2).findViewById(R.id.fragment_media_item_whats_on_like_btn);
		// The baseline count from the store; the wait below holds until the button shows the same
		// number.
		final int likes = store.likes(MEDIA, "1001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return likeCount(like).equals(String.valueOf(likes));
			}
		});
		like.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.findAction("411001", "LIKE", MEDIA, "1001") != null;
			}
		});
		// Extra idle time lets the button update after the store has recorded the like.
		AppRun.runUntil(AppRun.idleFor(300));
		assertTrue(like.isLiked());
		assertEquals(String.valueOf(likes + 1), likeCount(like));

		// the movie's end: the playing-complete view offers to play it again, and its like shows the like
		watch(main);
		// With 6120 the seek lands at 6110, and 15 seconds of play run past the end.
		toTheEnd(main, 6120);
		assertTrue(AppRun.describe(main), completeView(main).isShown());
		assertEquals(main.getString(com.seldevel.android.R.string.play_again), completeButton(main, R.id.playing_complete_view_button_play_again).getButtonText());
		RoundCornersButton endLike = completeButton(main, R.id.playing_complete_view_button_like);
		assertEquals(main.getString(com.seldevel.android.R.string.liked), endLike.getButtonText());
		// a tap there takes the like back, also on the info pane
		tap(endLike);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.findAction("411001", "LIKE", MEDIA, "1001") == null;
			}
		});
		AppRun.runUntil(AppRun.idleFor(300));
		assertEquals(main.getString(com.seldevel.android.R.string.like), endLike.getButtonText());
		// Taking the like back returns the store's count to the baseline.
		assertEquals(likes, store.likes(MEDIA, "1001"));
		assertEquals(String.valueOf(likes), likeCount(like));
		assertFalse(like.isLiked());
	}

	static String likeCount(LikeButton like) {
		return ((TextView) like.findViewById(R.id.custom_like_with_count_number_of_likes_tv)).getText().toString();
	}
}
