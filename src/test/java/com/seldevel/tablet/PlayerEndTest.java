package com.seldevel.tablet;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.RoundCornersButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.seldevel.tablet.PlayerTest.actionBar;
import static com.seldevel.tablet.PlayerTest.itemPage;
import static com.seldevel.tablet.PlayerTest.player;
import static com.seldevel.tablet.PlayerTest.sPlayed;
import static com.seldevel.tablet.PlayerTest.tap;
import static com.seldevel.tablet.PlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The end of a movie or an episode: the playing-complete view, the next episode (J15). */
@RunWith(RobolectricTestRunner.class)
public class PlayerEndTest {

	@Before
	public void hostMediaPlayer() throws Exception {
		new PlayerTest().hostMediaPlayer();
		AppRun.backend().state().users.get("411001").marks.clear();
	}

	/** Taps Watch on the item page, then seeks on the controller's bar to some seconds before the end and plays there. */
	static void watchToTheEnd(final Activity main, final int duration) throws Exception {
		assertTrue(AppRun.describe(main), AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return itemPage(main) != null && itemPage(main).isVisible();
			}
		}));
		tap(itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch));
		PlayerTest.surfaceShown(main);
		final SeekBar bar = actionBar(main).getCustomSeekBar().getSeekBar();
		// the bar takes the duration once the player reports it
		for (int i = 0; i < 60 && bar.getMax() != duration; i++) {
			PlayerTest.play(1);
		}
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(duration - 10);
		seek.onStopTrackingTouch(bar);
		PlayerTest.play(15);
		System.out.println("DBG " + bar.getProgress() + "/" + bar.getMax() + " " + actionBar(main).getCustomSeekBar().getLeftTime().getText() + " " + PlayerTest.playButton(main).isChecked());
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
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		watchToTheEnd(main, 2610);
		assertTrue(AppRun.describe(main), completeView(main).isShown());
		RoundCornersButton next = completeButton(main, R.id.playing_complete_view_button_play_again);
		assertEquals(main.getString(com.seldevel.android.R.string.next_episode_port), next.getButtonText());

		tap(next);
		assertEquals("2005", SdkHandler.getInstance(main).getCurrentMedia().getId());
		sPlayed.clear();
		watchToTheEnd(main, 2550);
		assertTrue(sPlayed.toString(), sPlayed.get(0).contains("/v/2005/main.mp4"));
	}
}
