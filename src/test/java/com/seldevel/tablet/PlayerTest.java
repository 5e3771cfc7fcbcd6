package com.seldevel.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blinknow.tablet.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.parser.CountryProgramEntry;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.activity.CoachMarksActivity;
import com.seldevel.tablet.fragment.player.ItemPageFragment;
import com.seldevel.tablet.fragment.player.ParentalControlFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;
import com.seldevel.tablet.view.CustomActionBar;
import com.seldevel.tablet.view.MediaItemImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Item page, playing a movie, coach marks and the parental PIN. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/** the files the media player was given */
	static final List<String> sPlayed = new ArrayList<String>();

	@Before
	public void hostMediaPlayer() throws Exception {
		sPlayed.clear();
		AppRun.backend().state().calls.clear();
		// the host's part: the device's media player reads the file's duration; here it is the stand-in's duration
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
				String url = ReflectionHelpers.getField(ds, "dataSource");
				sPlayed.add(url);
				String id = url.replaceFirst(".*/v/(\\d+)/.*", "$1");
				int seconds = url.contains("/trailer.") ? 90 : AppRun.sBackend.state().media.get(id).get("duration").getAsInt();
				return new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
			}
		});
	}

	/** Signs Anna in with a live SSO session (the token the SSO authorization checks) and starts the app. */
	static Activity startAsAnna(boolean firstPlay) throws Exception {
		StartTest.storeSession(true);
		Store.Session s = AppRun.sBackend.state().newSession("411001", "cablenorte", "ar");
		Preferences prefs = Preferences.from(RuntimeEnvironment.getApplication());
		prefs.setSessionId(s.id);
		// a sign-in also stores the operator chosen on the sign-in screen
		prefs.setSelectedChannel(new CountryProgramEntry("cablenorte", "Cable Norte", "sched-ar-1", "0", ""));
		prefs.setIsFirstTimeInVodPlayer(firstPlay);
		prefs.setIsFirstTimeInLivePlayer(firstPlay);
		return AppRun.start(null);
	}

	/** Fetches the media from the stand-in as the app does. */
	static Media media(String id) {
		final Media[] out = new Media[1];
		SeldevelAPIManagerV2.getInstance().requestMediaByID(id, 0, new AbsOnSeldevelAPIResponse<Media>() {
			@Override
			public void onData(SeldevelAPIManagerV2.APIResponse<Media> r) {
				out[0] = r.getResponse();
			}

			@Override
			public void onError(SeldevelAPIManagerV2.APIErrorTypes e) {
				throw new AssertionError("no media " + e);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return out[0] != null;
			}
		});
		return out[0];
	}

	/** The PLAY-ROUTE, as a tile click does it. */
	static void open(Activity main, String id) {
		SdkHandler.getInstance(main).setCurrentMedia(media(id));
		main.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		AppRun.runUntil(AppRun.idleFor(1000));
	}

	static void waitFor(Callable<Boolean> condition) {
		assertTrue("timed out", AppRun.runUntil(condition));
	}

	static PlayerFragment player(Activity main) {
		return (PlayerFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.center_container);
	}

	static ItemPageFragment itemPage(Activity main) {
		return (ItemPageFragment) player(main).getChildFragmentManager().findFragmentByTag(ItemPageFragment.class.getSimpleName());
	}

	/** Opens the media and waits for its item page. */
	static View openItemPage(final Activity main, String id) {
		open(main, id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return itemPage(main) != null && itemPage(main).isVisible();
			}
		});
		return itemPage(main).getView();
	}

	/** A tap on a button as the user makes it (a RoundCornersButton's tap lands on its inner button). */
	static void tap(View v) {
		(v instanceof RoundCornersButton ? ((RoundCornersButton) v).getButtonView() : v).performClick();
		AppRun.runUntil(AppRun.idleFor(800));
	}

	static CustomActionBar actionBar(Activity main) {
		return (CustomActionBar) main.getActionBar().getCustomView();
	}

	/** Waits for the SDK's player view and gives it its surface, as the device does once the view is shown. */
	static void surfaceShown(final Activity main) throws InterruptedException {
		final ViewGroup container = (ViewGroup) main.findViewById(R.id.fragment_player_bar).getParent();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return container.getChildAt(0) instanceof SurfaceView;
			}
		});
		// the host's part: Android 15 adds the status bar's FULLSCREEN bit the window flag hides; the app's devices did not
		final PlayerFragment fragment = player(main);
		container.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			public void onSystemUiVisibilityChange(int visibility) {
				fragment.onSystemUiVisibilityChange(visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		});
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) container.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return playButton(main).isChecked();
			}
		});
		play(1);
	}

	static ToggleButton playButton(Activity main) {
		return player(main).getPlayerControllerView().getPlayButton();
	}

	/** Taps the controller's play/pause button once it takes taps (the SDK disables it while it sees no progress). */
	static void tapPlay(Activity main) throws InterruptedException {
		for (int i = 0; i < 10 && !playButton(main).isEnabled(); i++) {
			play(1);
		}
		tap(playButton(main));
	}

	/** Lets the playback run for the given seconds. */
	static void play(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// the SDK's buffering watch samples the position once a (real) second
			Thread.sleep(60);
		}
		AppRun.runUntil(AppRun.idleFor(500));
	}

	/**
	 * Plays on until the condition holds. The player reports the duration at the end of a buffering that the SDK's
	 * watch (a real-time thread sampling each second) sees, so the host stalls a moment before each step, as a device's player does.
	 */
	static void playUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 10 && !condition.call(); i++) {
			Thread.sleep(1100);
			play(2);
		}
	}

	static Integer mark(String mediaId) {
		return AppRun.sBackend.state().users.get("411001").marks.get(mediaId);
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void itemPageShowsTheMovieWithWatchTrailerInfoAndRelated() throws Exception {
		final Activity main = startAsAnna(false);
		final View page = openItemPage(main, "1001");
		assertEquals("The Long Road", ((TextView) page.findViewById(R.id.fragment_item_page_text_title)).getText().toString());
		assertTrue(page.findViewById(R.id.fragment_item_page_button_watch).isShown());
		assertTrue(page.findViewById(R.id.fragment_item_page_button_trailer).isShown());
		assertFalse(page.findViewById(R.id.fragment_item_page_button_brand_login).isShown());
		// the poster and its blurred top as the background
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// time passes: Volley hands on loaded images in batches after a short delay
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return page.findViewById(R.id.fragment_item_page_image_background).getBackground() != null
						&& ((MediaItemImage) page.findViewById(R.id.fragment_item_page_poster)).getNetworkImageView().getImageURL() != null;
			}
		});
		String shown = AppRun.describe(main);
		// info pane: details and like button; right pane: related movies
		assertTrue(shown, shown.contains("PlayerRelatedInfoFragment"));
		assertTrue(main.findViewById(2).findViewById(R.id.fragment_media_item_whats_on_like_btn).isEnabled());
		assertTrue(shown, shown.contains("Two brothers drive across the desert") && shown.contains("El camino largo"));
		assertTrue(shown, shown.contains("PlayerRelatedMoviesFragment") && shown.contains("Quiet Storm"));
	}

	@Test
	public void episodeOpenedOutsideItsSeriesListsItsSeason() throws Exception {
		final Activity main = startAsAnna(false);
		open(main, "2001");
		// the side pane fetches the series it did not have, then lists the episode's season
		final ListView episodes = (ListView) main.findViewById(R.id.player_more_episodes_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return episodes.getAdapter() != null && episodes.getAdapter().getCount() == 3;
			}
		});
		// its seasons list sits in the pane's season menu, not on top of the screen
		View holder = main.findViewById(R.id.custom_fragment_holder_container);
		assertNotNull(holder.findViewById(R.id.series_show_listView));
	}

	@Test
	public void watchPlaysTheMovieAndSendsHitsAndMarks() throws Exception {
		final Activity main = startAsAnna(false);
		View page = openItemPage(main, "1003");
		tap(page.findViewById(R.id.fragment_item_page_button_watch));
		surfaceShown(main);
		assertNull(itemPage(main));
		assertTrue(sPlayed.toString(), sPlayed.get(0).contains("/v/1003/main.mp4") && sPlayed.get(0).contains("license=411001"));
		play(35);
		playUntil(new Callable<Boolean>() {
			public Boolean call() {
				return actionBar(main).getCustomSeekBar().getRightTime().getText().length() > 0;
			}
		});
		assertEquals("01:39:00", actionBar(main).getCustomSeekBar().getRightTime().getText().toString());
		// a hit at 30 s of progress
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.sBackend.state().calls.contains("MediaHit") && mark("1003") != null && mark("1003") >= 30;
			}
		});
		// pause on the controller: a mark with the position
		tapPlay(main);
		assertFalse(playButton(main).isChecked());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mark("1003") >= 35;
			}
		});
		assertTrue(AppRun.sBackend.state().users.get("411001").watched.containsKey("1003"));
		// seek on the controller's bar to 01:00:00, then play on
		SeekBar bar = actionBar(main).getCustomSeekBar().getSeekBar();
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(3600);
		seek.onStopTrackingTouch(bar);
		tapPlay(main);
		play(20);
		assertTrue(playButton(main).isChecked());
		assertTrue(actionBar(main).getCustomSeekBar().getLeftTime().getText().toString(),
				actionBar(main).getCustomSeekBar().getLeftTime().getText().toString().startsWith("01:00:"));
	}

	@Test
	public void watchResumesFromTheStoredMark() throws Exception {
		final Activity main = startAsAnna(false);
		AppRun.sBackend.state().users.get("411001").marks.put("1002", 1200);
		View page = openItemPage(main, "1002");
		tap(page.findViewById(R.id.fragment_item_page_button_watch));
		Fragment dialog = itemPage(main).getChildFragmentManager().getFragments().get(0);
		RoundCornersButton resume = (RoundCornersButton) dialog.getView().findViewById(R.id.fragment_continue_watching_button_continue);
		assertEquals("Continue from 00:20:00", resume.getButtonText());
		tap(resume);
		surfaceShown(main);
		play(20);
		assertTrue(actionBar(main).getCustomSeekBar().getLeftTime().getText().toString(),
				actionBar(main).getCustomSeekBar().getLeftTime().getText().toString().startsWith("00:20:"));
	}

	@Test
	public void trailerPlaysAndBackReturnsToTheItemPage() throws Exception {
		final Activity main = startAsAnna(false);
		View page = openItemPage(main, "1001");
		tap(page.findViewById(R.id.fragment_item_page_button_trailer));
		surfaceShown(main);
		assertTrue(sPlayed.toString(), sPlayed.get(0).contains("/v/1001/trailer.mp4"));
		assertNull(itemPage(main));
		main.onBackPressed();
		AppRun.runUntil(AppRun.idleFor(800));
		assertTrue(AppRun.describe(main), itemPage(main) != null && itemPage(main).isVisible());
		assertTrue(player(main).isVisible());
	}

	@Test
	public void coachMarksShowOnceOnTheFirstVodPlay() throws Exception {
		final Activity main = startAsAnna(true);
		open(main, "1001");
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CoachMarksActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity coach = Robolectric.buildActivity(CoachMarksActivity.class, started.intent).setup().get();
		assertTrue(AppRun.describe(coach), AppRun.describe(coach).contains("Related"));
		coach.findViewById(R.id.activity_coach_marks_close_button).performClick();
		assertTrue(coach.isFinishing());
		// the host's part: the closed activity's result reaches the activity that started it
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return itemPage(main) != null && itemPage(main).isVisible();
			}
		});
		// a second play goes straight to the item page
		while (shadowOf(main).getNextStartedActivity() != null) {
			// drops what was started before
		}
		openItemPage(main, "1002");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertTrue(next == null || !next.getComponent().getClassName().equals(CoachMarksActivity.class.getName()));
	}

	@Test
	public void parentalPinPlaysTheRuledMedia() throws Exception {
		final Activity main = startAsAnna(false);
		View page = openItemPage(main, "1004");
		tap(page.findViewById(R.id.fragment_item_page_button_watch));
		View pad = itemPage(main).getChildFragmentManager().findFragmentById(R.id.fragment_parental_container).getView();
		assertTrue(pad.isShown());
		for (int id : new int[] {R.id.number1, R.id.number2, R.id.number3, R.id.number4}) {
			tap(pad.findViewById(id));
		}
		surfaceShown(main);
		assertTrue(AppRun.sBackend.state().calls.contains("CheckParentalPIN"));
		assertTrue(sPlayed.toString(), sPlayed.get(0).contains("/v/1004/main.mp4"));
	}

	@Test
	public void wrongParentalPinClearsThePadAndAsksAgain() throws Exception {
		final Activity main = startAsAnna(false);
		View page = openItemPage(main, "1004");
		tap(page.findViewById(R.id.fragment_item_page_button_watch));
		View pad = itemPage(main).getChildFragmentManager().findFragmentById(R.id.fragment_parental_container).getView();
		for (int id : new int[] {R.id.number9, R.id.number9, R.id.number9, R.id.number9}) {
			tap(pad.findViewById(id));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.sBackend.state().calls.contains("CheckParentalPIN");
			}
		});
		assertTrue(pad.findViewById(R.id.try_again).isShown());
		assertNull(((android.widget.ImageView) pad.findViewById(R.id.point1)).getColorFilter());
		assertFalse(AppRun.sBackend.state().calls.contains("GetMediaLicenseLink"));
		assertTrue(itemPage(main).isVisible());
	}

	@Test
	public void geoBlockedMediaShowsItsDialog() throws Exception {
		final Activity main = startAsAnna(false);
		View page = openItemPage(main, "1005");
		tap(page.findViewById(R.id.fragment_item_page_button_watch));
		assertEquals(main.getString(com.seldevel.android.R.string.watching_is_geo_blocked), dialogText());
		assertTrue(itemPage(main).isVisible());
	}

	@Test
	public void mediaWhoseRulesCannotBeReadStillOffersItsItemPage() throws Exception {
		final Activity main = startAsAnna(false);
		// the rules the stand-in sends for 1003 cannot be read: the request fails
		JsonObject unreadable = new JsonObject();
		unreadable.addProperty("RuleID", "none");
		unreadable.add("media", new Gson().toJsonTree(new String[] {"1003"}));
		AppRun.sBackend.state().rules.add(unreadable);
		try {
			View page = openItemPage(main, "1003");
			assertTrue(page.findViewById(R.id.fragment_item_page_button_watch).isShown());
		} finally {
			AppRun.sBackend.state().rules.remove(unreadable);
		}
	}

	@Test
	public void mediaTheUserMayNotWatchShowsForbidden() throws Exception {
		final Activity main = startAsAnna(false);
		// the operator's session ended: the SSO authorization no longer knows the token
		AppRun.sBackend.state().sessions.remove(Preferences.from(main).getSessionId());
		View page = openItemPage(main, "1003");
		tap(page.findViewById(R.id.fragment_item_page_button_watch));
		assertEquals(main.getString(com.seldevel.android.R.string.forbidden_watching), dialogText());
		assertTrue(itemPage(main).isVisible());
	}
}
