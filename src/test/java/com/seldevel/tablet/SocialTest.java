/*
 * Robolectric tests of the series page's like, favorite and share controls, opened through
 * SeriesTest helpers, that check both the screen and the in-memory Store behind AppRun's backend.
 * Each test taps a view, then polls with AppRun.runUntil until the Store shows the change, and
 * counts recorded backend calls by method name to prove how many requests went out. The @Before
 * step removes earlier likes and the favorite of the series for users 411001 and 411002, so every
 * test starts unliked and unfavorited whatever the run order. Share tests inspect the intents the
 * activity started and the latest popup window through Robolectric shadows.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.FacebookActivity;
import com.seldevel.android.activity.TwitterWebViewActivity;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.view.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Like, favorite and share, from the series page. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Passed with the series id to Store.findAction, newAction and likes; the same value is used
	 * in each call so the lookups match the recorded actions.
	 */
	static final int MEDIA = 2;

	/**
	 * Set before every test; tests read its calls, actions and users directly.
	 */
	Store store;

	@Before
	public void noLikeNorFavoriteOfTheSeries() throws Exception {
		store = AppRun.backend().state();
		// Edits the Store's collections while holding its monitor, so they do not interleave with
		// other code locking the same Store.
		synchronized (store) {
			// An explicit Iterator lets entries be dropped with i.remove() mid-loop; removing
			// through the list itself would throw ConcurrentModificationException.
			for (Iterator<Store.Action> i = store.actions.iterator(); i.hasNext();) {
				Store.Action a = i.next();
				// Only these two users' actions on the series are dropped, so likes by any other
				// user still count in store.likes and in the shown count.
				if (a.assetId.equals(SeriesTest.SERIES_ID) && (a.siteGuid.equals("411001") || a.siteGuid.equals("411002"))) {
					i.remove();
				}
			}
			store.users.get("411001").favorites.remove(SeriesTest.SERIES_ID);
		}
	}

	static LikeButton likeButton(Activity main) {
		return (LikeButton) main.findViewById(R.id.fragment_series_show_poster_like_btn);
	}

	static String likeCount(Activity main) {
		return SeriesTest.text(main, R.id.custom_like_with_count_number_of_likes_tv);
	}

	static String likeText(Activity main) {
		return SeriesTest.text(main, R.id.like_button_like_text);
	}

	int calls(String method) {
		// Counts over a copy of store.calls, so the scan does not walk the live collection; for
		// calls [DoUserAction, IsMediaFavorite, DoUserAction] it returns 2 for DoUserAction.
		return Collections.frequency(new java.util.ArrayList<String>(store.calls), method);
	}

	/** Back to Home, then the spotlight again: the series page reads its state back from the stand-in. */
	static void visitAgain(Activity main) {
		main.onBackPressed();
		// The idle waits let pending work finish, so the reopened page has rebuilt its views and
		// fetched its state again before the caller asserts.
		AppRun.runUntil(AppRun.idleFor(500));
		SeriesTest.clickSpotlight(main);
		AppRun.runUntil(AppRun.idleFor(500));
	}

	static void waitFor(Callable<Boolean> c) {
		// Fails the test when runUntil returns false, meaning the condition never became true.
		assertTrue(AppRun.runUntil(c));
	}

	@Test
	public void likeOnTheSeriesPosterIsSentOnceAndReadBack() throws Exception {
		final Activity main = SeriesTest.openSeries(true);
		// Baselines make the assertions relative: if 5 likes are shown before, the count must read
		// 6 right after the taps.
		int likes = Integer.parseInt(likeCount(main));
		int sent = calls("DoUserAction");
		// a double tap: the second tap comes while the first action is on its way
		likeButton(main).performClick();
		likeButton(main).performClick();
		// Exactly one more like proves the second tap neither added another nor undid the first.
		assertEquals(String.valueOf(likes + 1), likeCount(main));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.findAction("411001", "LIKE", MEDIA, SeriesTest.SERIES_ID) != null;
			}
		});
		// Extra idle time after the action lands gives a late duplicate request the chance to
		// arrive before the calls are counted.
		AppRun.runUntil(AppRun.idleFor(300));
		assertEquals(sent + 1, calls("DoUserAction"));
		assertEquals("Liked", likeText(main));
		assertEquals(likes + 1, store.likes(MEDIA, SeriesTest.SERIES_ID));

		// After leaving and reopening, the liked state and count must come back from the backend,
		// not from the old views.
		visitAgain(main);
		assertTrue(likeButton(main).isLiked());
		assertEquals("Liked", likeText(main));
		assertEquals(String.valueOf(likes + 1), likeCount(main));
	}

	@Test
	public void failedLikeRollsBack() throws Exception {
		final Activity main = SeriesTest.openSeries(true);
		int likes = Integer.parseInt(likeCount(main));
		// meanwhile Anna liked the series on another device: the stand-in refuses a second like
		store.newAction("411001", "LIKE", MEDIA, SeriesTest.SERIES_ID);
		final int sent = calls("DoUserAction");
		likeButton(main).performClick();
		// The label flips at once, before the refused request returns.
		assertEquals("Liked", likeText(main));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed, since the label already read "Like" before the tap.
				return calls("DoUserAction") > sent && "Like".equals(likeText(main));
			}
		});
		assertFalse(likeButton(main).isLiked());
		// The count rolls back to the value read before the tap.
		assertEquals(String.valueOf(likes), likeCount(main));
	}

	@Test
	public void favoriteTogglesTheSeriesAndIsReadBack() throws Exception {
		final Activity main = SeriesTest.openSeries(true);
		final View favorite = main.findViewById(R.id.fragment_series_show_poster_fav_btn);
		assertFalse(favorite.isSelected());
		tap(main, R.id.fragment_series_show_poster_fav_btn);
		assertTrue(favorite.isSelected());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.users.get("411001").favorites.contains(SeriesTest.SERIES_ID);
			}
		});
		// A rise in IsMediaFavorite calls proves the selected state after the revisit came from a
		// fresh query.
		int asked = calls("IsMediaFavorite");
		visitAgain(main);
		assertTrue(calls("IsMediaFavorite") > asked);
		// Looked up again because the revisit may have rebuilt the view.
		assertTrue(main.findViewById(R.id.fragment_series_show_poster_fav_btn).isSelected());

		tap(main, R.id.fragment_series_show_poster_fav_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !store.users.get("411001").favorites.contains(SeriesTest.SERIES_ID);
			}
		});
		assertFalse(main.findViewById(R.id.fragment_series_show_poster_fav_btn).isSelected());
	}

	@Test
	public void likeFavoriteAndShareAreOffWhenAnonymous() throws Exception {
		Activity main = SeriesTest.openSeries(false);
		assertFalse(likeButton(main).isEnabled());
		assertFalse(main.findViewById(R.id.fragment_series_show_poster_fav_btn).isEnabled());
		// Both action methods are summed, so any request of either kind fails the test.
		int sent = calls("DoUserAction") + calls("ActionDone");
		likeButton(main).performClick();
		tap(main, R.id.fragment_series_show_poster_fav_btn);
		// The reference is compared by identity afterwards: an unchanged latest popup means the
		// share tap opened none.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(main, R.id.fragment_series_show_episodes_share_btn);
		AppRun.runUntil(AppRun.idleFor(300));
		assertEquals(sent, calls("DoUserAction") + calls("ActionDone"));
		assertFalse(likeButton(main).isSelected());
		assertTrue(before == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** A tap on a RoundCornersButton lands on its inner button, which holds the listener. */
	static void tap(Activity main, int id) {
		((RoundCornersButton) main.findViewById(id)).getButtonView().performClick();
	}

	/**
	 * Opens the share popup, clicks the given entry and checks the popup closes; returns the
	 * clicked view.
	 */
	static View openShare(Activity main, int button) {
		tap(main, R.id.fragment_series_show_episodes_share_btn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View b = popup.getContentView().findViewById(button);
		assertNotNull(b);
		b.performClick();
		assertFalse(popup.isShowing());
		return b;
	}

	@Test
	public void shareOffersEmailTwitterAndFacebook() throws Exception {
		Activity main = SeriesTest.openSeries(true);
		// email: the send chooser
		openShare(main, R.id.quick_action_bar_share_mail_btn);
		// getNextStartedActivity takes the oldest started intent, so each section consumes its own
		// intent in order.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Blue Coast"));

		// Twitter: the tweet intent, or the web view when nothing handles it
		openShare(main, R.id.quick_action_bar_share_twitter_btn);
		Intent tweet = shadowOf(main).getNextStartedActivity();
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?"));
		// With activity checks on, Robolectric's startActivity throws when no activity resolves
		// the intent, so the tweet intent goes unhandled and the app falls back to the web view.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			openShare(main, R.id.quick_action_bar_share_twitter_btn);
		} finally {
			// Reset in finally so later steps and tests run with checks off even if the share
			// fails.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(TwitterWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("twitterMessageExtraKey").contains("Blue Coast"));

		// Facebook: Anna is no Facebook user, so the sign-in opens (Facebook mode)
		openShare(main, R.id.quick_action_bar_share_facebook_btn);
		Intent signIn = shadowOf(main).getNextStartedActivity();
		assertEquals(UsersActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(2, signIn.getIntExtra("argument_mode", -1));
	}

	@Test
	public void facebookShareOpensFacebookForAFacebookUser() throws Exception {
		// Signs in as user 411002 in domain 7702; the @Before step clears this user's actions too.
		Activity main = SeriesTest.openSeries("411002", 7702);
		openShare(main, R.id.quick_action_bar_share_facebook_btn);
		Intent facebook = shadowOf(main).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
		assertTrue(facebook.getStringExtra("facebookMessageKey").contains("Blue Coast"));
	}
}
