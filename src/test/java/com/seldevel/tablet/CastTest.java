/*
 * Robolectric tests of casting: a signed-in user starts a movie on the tablet, then picks the
 * in-process Chromecast through the action bar's MediaRouteButton. Each test runs after hosts()
 * resets the route, the device, the user's stored mark and the media player's duration lookup;
 * castEnded() ends the route again and closes every created activity. Helpers locate the player,
 * item page and cast player fragments by container or tag and poll with AppRun.runUntil. The tests
 * check what the TV plays and from where, the hits and marks reaching the test backend, pause, the
 * end of the movie, stopping the cast and the cast player coming back on reopening.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.google.android.gms.cast.InProcessCastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.fragment.player.ItemPageFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;
import com.seldevel.tablet.fragment.player.cast.CastPlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Casting a movie that plays on the tablet to the TV (the Cast stand-in's in-process Chromecast). */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

	@Before
	public void hosts() throws Exception {
		// Starts signed out of Facebook, through that test's helper.
		FacebookTest.signedOut();
		// Ends any route and device state a crashed earlier test left behind.
		endCast();
		// no mark of an earlier test: Watch plays from the start, without the "continue watching" question
		AppRun.backend().state().users.get("411001").marks.remove("1003");
		// the host's part: the device's media player reads the file's duration; here it is the stand-in's duration
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
				// Read by reflection because DataSource keeps the URL in a private field.
				String url = ReflectionHelpers.getField(ds, "dataSource");
				// The id is the digits between "/v/" and the next slash, so ".../v/1003/main.mp4"
				// gives "1003".
				String id = url.replaceFirst(".*/v/(\\d+)/.*", "$1");
				// Backend durations are in seconds and MediaInfo wants milliseconds: a stored 90
				// becomes 90000.
				return new ShadowMediaPlayer.MediaInfo(AppRun.sBackend.state().media.get(id).get("duration").getAsInt() * 1000, 0);
			}
		});
	}

	/** The host's part: each test is a new start of the app, and the cast and the app of an earlier test have ended. */
	@After
	public void castEnded() {
		// The cast ends before the activities close, so unselecting the route still reaches the
		// app's callbacks.
		endCast();
		AppRun.closeAll();
	}

	static void endCast() {
		MediaRouter router = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
		// Only a non-default route is unselected; the default one stands for no cast. The half
		// second of idling lets the app handle the route change.
		if (!router.getSelectedRoute().isDefault()) {
			router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
			AppRun.runUntil(AppRun.idleFor(500));
		}
		// The device is reset whether or not a route was selected.
		InProcessCastDevice.getInstance().reset();
	}

	/**
	 * Depth-first, collects every view with the given id, the root included.
	 */
	static void find(View v, int id, List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** Anna, signed in with a live SSO session, watches Night Harbor on the tablet. */
	static Activity watching() throws Exception {
		final Activity main = LiveTvTest.startAsAnna();
		Preferences.from(main).setIsFirstTimeInVodPlayer(false);
		// A one-element array carries the response out of the anonymous callback; onError leaves
		// it null, so the wait below times out after ten seconds.
		final Media[] media = new Media[1];
		SeldevelAPIManagerV2.getInstance().requestMediaByID("1003", 0, new AbsOnSeldevelAPIResponse<Media>() {
			public void onData(SeldevelAPIManagerV2.APIResponse<Media> r) { media[0] = r.getResponse(); }
			public void onError(SeldevelAPIManagerV2.APIErrorTypes e) { }
		});
		AppRun.runUntil(new Callable<Boolean>() { public Boolean call() { return media[0] != null; } });
		SdkHandler.getInstance(main).setCurrentMedia(media[0]);
		main.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		AppRun.runUntil(new Callable<Boolean>() { public Boolean call() { return itemPage(main) != null && itemPage(main).isVisible(); } });
		// RoundCornersButton wraps its clickable view, so the click goes to getButtonView().
		RoundCornersButton watch = (RoundCornersButton) itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch);
		watch.getButtonView().performClick();
		PlayerTest.surfaceShown(main);
		// After this the local position is at least 20 seconds, which
		// castingGoesOnWithTheMovieOnTheTv relies on when it checks the TV's start.
		play(20);
		return main;
	}

	static PlayerFragment player(Activity main) {
		// Throws ClassCastException if center_container holds a fragment of another type.
		return (PlayerFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.center_container);
	}

	static ItemPageFragment itemPage(Activity main) {
		// Looked up by tag, so it returns null when no item page is attached; watching() checks
		// for that before isVisible().
		return (ItemPageFragment) player(main).getChildFragmentManager().findFragmentByTag(ItemPageFragment.class.getSimpleName());
	}

	static void play(int seconds) throws InterruptedException {
		// Each round advances the main looper's clock by one second, and the 60 ms of real sleep
		// lets the network threads answer: play(40) moves scheduled time on by 40 seconds.
		for (int i = 0; i < seconds; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(60);
		}
		AppRun.runUntil(AppRun.idleFor(500));
	}

	/** Picks the TV in the action bar's cast button dialog and waits for the cast player. */
	static CastPlayerFragment castToTv(final Activity main) {
		List<View> buttons = new ArrayList<View>();
		// Only MediaRouteButtons are collected, in depth-first order; the first one found is used.
		collect(main.getActionBar().getCustomView(), buttons);
		buttons.get(0).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The in-process device must be the first route offered.
		assertEquals("In-process Chromecast", chooser.getListView().getAdapter().getItem(0).toString());
		shadowOf(chooser).clickOnItem(0);
		// On timeout the failure message is the screen as AppRun.describe renders it.
		assertTrue(AppRun.describe(main), AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return castPlayer(main) != null && InProcessCastDevice.getInstance().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
			}
		}));
		return castPlayer(main);
	}

	static CastPlayerFragment castPlayer(Activity main) {
		Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_bottom_container);
		// Returns null unless a visible CastPlayerFragment sits in main_bottom_container; callers
		// poll this for the cast player both appearing and going.
		return f instanceof CastPlayerFragment && f.isVisible() ? (CastPlayerFragment) f : null;
	}

	static void awaitDevice(final int playerState) {
		// The failure message reports the device's last state.
		assertTrue("device state " + InProcessCastDevice.getInstance().getPlayerState(), AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return InProcessCastDevice.getInstance().getPlayerState() == playerState;
			}
		}));
	}

	@Test
	public void castingGoesOnWithTheMovieOnTheTv() throws Exception {
		Activity main = watching();
		castToTv(main);
		InProcessCastDevice tv = InProcessCastDevice.getInstance();
		assertTrue(tv.getMediaInfo().getContentId(), tv.getMediaInfo().getContentId().contains("/v/1003/main.mp4"));
		// 20000 ms matches the 20 seconds played locally, so the cast picked up where the tablet
		// was.
		assertTrue("position " + tv.getStreamPosition(), tv.getStreamPosition() >= 20000);
		// the tablet stopped its player and shows the item page without its buttons
		assertTrue(itemPage(main).isVisible());
		assertFalse(itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch).isShown());
		StringBuilder shown = new StringBuilder();
		AppRun.texts(castPlayer(main).getView(), shown);
		assertTrue(shown.toString(), shown.toString().contains("Paper Kingdom"));
		// the TV plays on: the cast player's hits and marks reach the backend as the local player's do
		int hits = Collections.frequency(AppRun.backend().state().calls, "MediaHit");
		play(40);
		// 20 seconds before plus 40 more gives the 60000 ms bound.
		assertTrue("position " + tv.getStreamPosition(), tv.getStreamPosition() >= 60000);
		assertTrue(AppRun.backend().state().calls.toString(), Collections.frequency(AppRun.backend().state().calls, "MediaHit") > hits);
		Integer mark = AppRun.backend().state().users.get("411001").marks.get("1003");
		assertTrue("mark " + mark, mark != null && mark >= 50);
	}

	@Test
	public void pauseOnTheCastPlayerPausesTheTv() throws Exception {
		Activity main = watching();
		CastPlayerFragment cast = castToTv(main);
		AppRun.runUntil(AppRun.idleFor(500));
		// Read before the pause, for comparison after it.
		int views = AppRun.backend().state().media.get("1003").get("views").getAsInt();
		cast.getPlayerControllerView().getPlayButton().performClick();
		awaitDevice(MediaStatus.PLAYER_STATE_PAUSED);
		AppRun.runUntil(AppRun.idleFor(500));
		// An unchecked play button is the controller's paused state.
		assertFalse(cast.getPlayerControllerView().getPlayButton().isChecked());
		// the TV's status after the pause is no new first play: the movie's views stay
		assertEquals(views, AppRun.backend().state().media.get("1003").get("views").getAsInt());
	}

	@Test
	public void endOfTheMovieOnTheTvClosesTheCastPlayer() throws Exception {
		final Activity main = watching();
		castToTv(main);
		// Stands for the movie reaching its end on the TV.
		InProcessCastDevice.getInstance().finishCurrentItem();
		assertTrue(AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return castPlayer(main) == null;
			}
		}));
		// The device is idle once its item has ended.
		awaitDevice(MediaStatus.PLAYER_STATE_IDLE);
	}

	@Test
	public void stopCastingReturnsToTheItemPage() throws Exception {
		final Activity main = watching();
		castToTv(main);
		// the TV plays on until the cast's media hit stores where it is; till then the stored mark is its first_play mark at 0
		play(10);
		assertTrue(AppRun.runUntil(() -> AppRun.backend().state().users.get("411001").marks.get("1003") >= 30));
		List<View> buttons = new ArrayList<View>();
		collect(main.getActionBar().getCustomView(), buttons);
		// While a cast is connected, the same route button opens a dialog whose positive button is
		// pressed to end the cast.
		buttons.get(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return castPlayer(main) == null && itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch).isShown();
			}
		});
		// the cast player is gone, the tablet's controllers and the item page's Watch button are back
		assertTrue(castPlayer(main) == null && player(main).getPlayerControllerView().isShown());
		assertTrue(itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch).isShown());

		// Watch plays on the tablet again, from where the TV was, and its time moves on
		PlayerTest.tap(itemPage(main).getView().findViewById(R.id.fragment_item_page_button_watch));
		// The item page's first child fragment is taken to be the continue-watching dialog.
		Fragment dialog = itemPage(main).getChildFragmentManager().getFragments().get(0);
		PlayerTest.tap(dialog.getView().findViewById(R.id.fragment_continue_watching_button_continue));
		PlayerTest.surfaceShown(main);
		int marks = Collections.frequency(AppRun.backend().state().calls, "MediaMark");
		play(25);
		String at = PlayerTest.actionBar(main).getCustomSeekBar().getLeftTime().getText().toString();
		// Fixed-width, zero-padded times compare correctly as strings: "00:00:45" is not less than
		// "00:00:40", and neither is "00:01:05".
		assertTrue(at, at.compareTo("00:00:40") >= 0);
		PlayerTest.tapPlay(main);
		// Passes once a MediaMark call arrives beyond those counted before play(25).
		assertTrue(AppRun.runUntil(() -> Collections.frequency(AppRun.backend().state().calls, "MediaMark") > marks));
	}

	@Test
	public void reopeningTheAppRestoresTheCastPlayer() throws Exception {
		castToTv(watching());
		// A new start while the cast of the first activities still runs, as when the user reopens
		// the app.
		Activity again = AppRun.start(null);
		AppRun.runUntil(AppRun.idleFor(500));
		CastPlayerFragment cast = castPlayer(again);
		assertTrue(AppRun.describe(again), cast != null);
		StringBuilder shown = new StringBuilder();
		AppRun.texts(cast.getView(), shown);
		assertTrue(shown.toString(), shown.toString().contains("Paper Kingdom"));
		// A checked play button shows the TV still playing.
		assertTrue(cast.getPlayerControllerView().getPlayButton().isChecked());
	}

	/**
	 * Depth-first, collects every MediaRouteButton under the view, the view itself included.
	 */
	static void collect(View v, List<View> out) {
		if (v instanceof MediaRouteButton) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
