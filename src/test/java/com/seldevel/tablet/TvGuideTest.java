package com.seldevel.tablet;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.v4.SeldeVelViewPager;
import com.seldevel.tablet.fragment.TvGuideFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;
import com.seldevel.tablet.view.CustomTvGuidePagerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TV guide from the side menu: channels and their programs by day and time, categories, favorites (J17). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TvGuideTest {

	/** Signed in as Anna, the side menu's TV guide, its rows shown. */
	static Activity openGuide() throws Exception {
		final Activity main = LiveTvTest.startAsAnna();
		LiveTvTest.openMenu(main, "EPG");
		boolean ok = LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return LiveTvTest.center(main) instanceof TvGuideFragment && list(main).getChildCount() > 0;
			}
		});
		ViewGroup root = (ViewGroup) list(main).getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View c = root.getChildAt(i);
			System.out.println("DUMP " + main.getResources().getResourceEntryName(c.getId()) + " vis=" + c.getVisibility() + " h=" + c.getHeight() + " mh=" + c.getMeasuredHeight());
		}
		System.out.println("DUMP root h=" + root.getHeight() + " count=" + list(main).getAdapter());
		assertTrue(ok);
		return main;
	}

	static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.tv_guide_listview);
	}

	/** The channel names of the rows shown. */
	static List<String> channels(Activity main) {
		List<String> out = new ArrayList<String>();
		ListView list = list(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.channel_bookmark_view_item_name)).getText().toString());
		}
		return out;
	}

	static SeldeVelViewPager programs(Activity main, int row) {
		return (SeldeVelViewPager) list(main).getChildAt(row).findViewById(R.id.tv_guide_list_viewpager);
	}

	/** The program page the row shows (the pager's current page: the one scrolled to). */
	static View current(Activity main, int row) {
		SeldeVelViewPager pager = programs(main, row);
		View best = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof CustomTvGuidePagerItem && (best == null
					|| Math.abs(page.getLeft() - pager.getScrollX()) < Math.abs(best.getLeft() - pager.getScrollX()))) {
				best = page;
			}
		}
		return best;
	}

	static void dump(Activity main, int row) {
		SeldeVelViewPager p = programs(main, row);
		try {
			Object ad = list(main).getAdapter();
			java.lang.reflect.Field f = ad.getClass().getDeclaredField("mChannelByPosition"); f.setAccessible(true);
			java.lang.reflect.Field g = com.seldevel.tablet.model.adapter.TvGuideProgramsAdapter.class.getDeclaredField("mChannelPosition"); g.setAccessible(true);
			System.out.println("DUMP map " + f.get(ad) + " rowpos " + (p.getAdapter() instanceof com.seldevel.tablet.model.adapter.TvGuideProgramsAdapter ? g.get(p.getAdapter()) : p.getAdapter()));
		} catch (Exception e) { throw new RuntimeException(e); }
		System.out.println("DUMP row " + row + " cur=" + p.getCurrentItem() + " scrollX=" + p.getScrollX() + " w=" + p.getWidth() + " tl=" + ((com.seldevel.tablet.view.TimeLineView) main.findViewById(R.id.tv_guide_timeline)).getCurrentTime());
		for (int i = 0; i < p.getChildCount(); i++) {
			View c = p.getChildAt(i);
			System.out.println("DUMP   " + c.getClass().getSimpleName() + " left=" + c.getLeft() + " w=" + c.getWidth() + " " + (c instanceof CustomTvGuidePagerItem ? text(c, R.id.tv_guide_pager_item_movie_name) + " " + text(c, R.id.tv_guide_pager_item_time) : ""));
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View withText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View in = withText(((ViewGroup) v).getChildAt(i), text);
				if (in != null) {
					return in;
				}
			}
		}
		return null;
	}

	/** A finger swiping the row's channel to the right and letting go. */
	static void swipeStar(Activity main, int row) {
		View handle = list(main).getChildAt(row).findViewById(R.id.channel_bookmark_view_item_wrapper);
		long t = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int x = 30; x <= 210; x += 30) {
			handle.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 210, 10, 0));
	}

	@Test
	public void guideShowsTheChannelsTheirProgramsAndPlaysAChannel() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = openGuide();
		assertEquals("[TNT LIVE, TNT SERIES, SPACE NEWS]", channels(main).toString());
		// each row at the program on now
		String[] epg = {"11", "12", "13"};
		for (int row = 0; row < 3; row++) {
			dump(main, row);
			Store.Program now = LiveTvTest.now(epg[row]);
			View page = current(main, row);
			assertEquals(now.name, text(page, R.id.tv_guide_pager_item_movie_name));
			assertEquals(LiveTvTest.time(now.start) + " - " + LiveTvTest.time(now.end), text(page, R.id.tv_guide_pager_item_time));
		}

		// a program's tap shows its description
		View page = current(main, 2);
		assertEquals(View.GONE, page.findViewById(R.id.tv_guide_like_item).getVisibility());
		page.findViewById(R.id.description_container).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_guide_like_item).getVisibility());
		assertEquals(LiveTvTest.now("13").desc, text(page, R.id.tv_guide_like_item_description_text_view));

		// the star adds the channel to the favorites, and a second swipe removes it
		swipeStar(main, 1);
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return store.users.get("411001").favorites.contains("3002");
			}
		}));
		swipeStar(main, 1);
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return !store.users.get("411001").favorites.contains("3002");
			}
		}));

		// a channel's tap plays it live
		long t = SystemClock.uptimeMillis();
		View handle = list(main).getChildAt(2).findViewById(R.id.channel_bookmark_view_item_wrapper);
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return LiveTvTest.center(main) instanceof PlayerFragment && LiveTvTest.center(main).isVisible()
						&& "3003".equals(SdkHandler.getInstance(main).getCurrentMedia().getId());
			}
		}));
	}

	@Test
	public void dayPickerTimeLineAndNowChangeThePrograms() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = openGuide();
		final int asked = LiveTvTest.count(store.calls, "GetEPGChannelProgrammeByDates");
		View page = main.findViewById(R.id.tv_guide_day_picker_view);

		// tomorrow: one request per channel, the rows at the same time of tomorrow
		withText(page, "TOMORROW").performClick();
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return LiveTvTest.count(store.calls, "GetEPGChannelProgrammeByDates") == asked + 3;
			}
		}));
		LiveTvTest.waitFor(main, AppRun.idleFor(500));
		Store.Program tomorrow = at("12", System.currentTimeMillis() + 24 * 3600 * 1000L);
		assertEquals(tomorrow.name, text(current(main, 1), R.id.tv_guide_pager_item_movie_name));
		assertEquals(tomorrow.desc, text(current(main, 1), R.id.tv_guide_like_item_description_text_view));

		// six days on: the stand-in has no programs for that day, the rows show none
		View lastDay = ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(6);
		firstText(lastDay).performClick();
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return LiveTvTest.count(store.calls, "GetEPGChannelProgrammeByDates") == asked + 6;
			}
		}));
		LiveTvTest.waitFor(main, AppRun.idleFor(1000));
		assertEquals(3, list(main).getChildCount());
		for (int row = 0; row < 3; row++) {
			assertFalse(programs(main, row).getAdapter() instanceof com.seldevel.tablet.model.adapter.TvGuideProgramsAdapter);
		}

		// Now: today again, at the present
		main.findViewById(R.id.tv_guide_now_btn).performClick();
		LiveTvTest.waitFor(main, AppRun.idleFor(1500));
		assertEquals(LiveTvTest.now("11").name, text(current(main, 0), R.id.tv_guide_pager_item_movie_name));

		// the time line dragged to its start: the rows at the day's first programs
		View line = main.findViewById(R.id.timeline_view_wrapper);
		long t = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 5, 0));
		LiveTvTest.waitFor(main, AppRun.idleFor(1500));
		assertEquals(first("11").name, text(current(main, 0), R.id.tv_guide_pager_item_movie_name));
	}

	static TextView firstText(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView in = firstText(((ViewGroup) v).getChildAt(i));
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** The stand-in's program of the channel at the time. */
	static Store.Program at(String epgChannel, long time) throws Exception {
		for (Store.Program p : AppRun.backend().state().programs.get(epgChannel)) {
			if (p.start <= time && time < p.end) {
				return p;
			}
		}
		throw new AssertionError("nothing on " + epgChannel);
	}

	/** Today's first program of the channel. */
	static Store.Program first(String epgChannel) throws Exception {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 1);
		return at(epgChannel, c.getTimeInMillis());
	}

	@Test
	public void categoriesFilterTheChannels() throws Exception {
		final Store store = AppRun.backend().state();
		final Activity main = openGuide();
		// nothing in the guide opens the category popup: show it as its opener would
		View popup = main.findViewById(R.id.tv_guide_sort_menu);
		popup.setVisibility(View.VISIBLE);
		final int asked = LiveTvTest.count(store.calls, "GetChannelMediaList");

		withText(popup, "News").performClick();
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return LiveTvTest.count(store.calls, "GetChannelMediaList") > asked && "[SPACE NEWS]".equals(channels(main).toString());
			}
		}));
		assertEquals(View.GONE, main.findViewById(R.id.fragment_tv_guide_empty_state).getVisibility());

		// Anna has no favorite channel: the Favorites category is empty
		withText(popup, "Favorites").performClick();
		assertTrue(LiveTvTest.waitFor(main, new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.fragment_tv_guide_empty_state).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals(0, list(main).getChildCount());
	}
}
