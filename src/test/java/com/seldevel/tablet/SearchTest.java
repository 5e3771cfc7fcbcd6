/*
 * Drives the tablet app's search end to end under Robolectric on a landscape 1280x800 screen.
 * Helpers open the side menu, type a query and press the keyboard's search key, then read the
 * suggestion rows and the result tiles back as plain strings. Each test starts a signed-in main
 * activity through BrowseTest, acts through these helpers and waits with BrowseTest.waitFor until
 * the views settle. Backend effects are checked by counting "SearchMedia" entries in the call list
 * recorded by AppRun's backend, taken before and after an action.
 */
package com.seldevel.tablet;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching from the side menu's search field, with suggestions, results and their sort. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SearchTest {

	/** Opens the side menu and types the text into its search field. */
	static EditText type(Activity main, String text) {
		// The left action-bar button is clicked only while the pane is closed, so a second call to
		// type does not click it again.
		if (!BrowseTest.panes(main).isPanelOpened()) {
			main.findViewById(R.id.custom_action_bar_btn_left).performClick();
			BrowseTest.frames(main, 30);
		}
		EditText field = (EditText) main.findViewById(R.id.fragment_side_menu_search_et);
		field.requestFocus();
		// setText replaces any earlier query rather than appending, and the returned field lets a
		// caller change the text again or submit it.
		field.setText(text);
		return field;
	}

	/** The keyboard's search key. */
	static void submit(Activity main, EditText field) {
		// Sends IME_ACTION_SEARCH straight to the field's editor-action handling, as the soft
		// keyboard's search key would, so no real keyboard is needed.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		BrowseTest.frames(main, 30);
	}

	static ListView suggestions(Activity main) {
		// The generic android.R.id.list is looked up inside the search layout only, so a list with
		// the same id elsewhere in the activity is not picked up.
		return (ListView) main.findViewById(R.id.fragment_side_menu_search_lyt).findViewById(android.R.id.list);
	}

	static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		// Reads only the rows currently laid out as children, not the adapter's full count.
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row view is cast to TextView, so a row of any other view type throws
			// ClassCastException.
			out.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The result tiles shown in the center: "TITLE subtitle". */
	static List<String> results(Activity main) {
		List<String> out = new ArrayList<String>();
		GridView grid = BrowseTest.find(BrowseTest.center(main), GridView.class);
		// With no grid in the center pane the loop does not run and an empty list comes back,
		// which the empty-state test relies on.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			// Title and subtitle are joined by one space and then trimmed, so a tile with an empty
			// subtitle gives "BLUE COAST" rather than "BLUE COAST ".
			out.add((((TextView) tile.findViewById(R.id.media_item_search_result_title)).getText() + " "
					+ ((TextView) tile.findViewById(R.id.media_item_search_result_sub_title)).getText()).trim());
		}
		return out;
	}

	@Test
	public void searchSuggestsShowsSortsAndOpensAResult() throws Exception {
		final Activity main = BrowseTest.startSignedIn();
		type(main, "blu");
		// Waits for exactly seven suggestion rows for the three-letter query before reading the
		// first one.
		assertTrue(BrowseTest.waitFor(main, () -> suggestions(main).getChildCount() == 7));
		assertEquals("blue coast", texts(suggestions(main)).get(0));

		// a suggestion searches it
		ListView list = suggestions(main);
		// Clicking row 0 searches its text; the heading then shows the query in title case, not in
		// the lower case of the suggestion.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(BrowseTest.waitFor(main, () -> results(main).size() == 7));
		String shown = AppRun.describe(main);
		assertTrue(shown, shown.contains("SearchResultFragment") && shown.contains("Search results \"Blue Coast\""));
		assertEquals(Arrays.asList("BLUE COAST: HIGH WATER Season 2, Episode 3", "BLUE COAST: UNDERTOW Season 2, Episode 2",
				"BLUE COAST: RETURN Season 2, Episode 1", "BLUE COAST: LOW TIDE Season 1, Episode 3",
				"BLUE COAST: RIPTIDE Season 1, Episode 2", "BLUE COAST", "BLUE COAST: FIRST WAVE Season 1, Episode 1"),
				results(main));

		// the sort pane: most viewed first
		int searches = Collections.frequency(AppRun.backend().state().calls, "SearchMedia");
		// The SearchMedia count was taken before the sort pane opens, so the check below proves
		// that a new sort sends exactly one more search.
		main.findViewById(R.id.fragment_search_result_sort_by_btn).performClick();
		BrowseTest.frames(main, 30);
		assertTrue(BrowseTest.panes(main).isPanelOpened());
		BrowseTest.sortPane(main).findViewById(R.id.sort_by_views).performClick();
		// The count stays seven across the sort, so the wait also needs the series itself to be
		// first, which marks that the re-sorted results are in.
		assertTrue(BrowseTest.waitFor(main, () -> results(main).size() == 7 && results(main).get(0).equals("BLUE COAST")));
		assertEquals(Arrays.asList("BLUE COAST", "BLUE COAST: FIRST WAVE Season 1, Episode 1",
				"BLUE COAST: RIPTIDE Season 1, Episode 2", "BLUE COAST: LOW TIDE Season 1, Episode 3",
				"BLUE COAST: RETURN Season 2, Episode 1", "BLUE COAST: UNDERTOW Season 2, Episode 2",
				"BLUE COAST: HIGH WATER Season 2, Episode 3"), results(main));
		// More frames let the sort pane slide shut after the choice before its state is checked.
		BrowseTest.frames(main, 30);
		assertFalse(BrowseTest.panes(main).isPanelOpened());
		assertEquals(searches + 1, Collections.frequency(AppRun.backend().state().calls, "SearchMedia"));

		// a result opens the item
		GridView grid = BrowseTest.find(BrowseTest.center(main), GridView.class);
		// After the sort the first tile is the series, so the click opens SeriesFragment and makes
		// media "2000" the current one.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(BrowseTest.waitFor(main, () -> AppRun.describe(main).contains("SeriesFragment")));
		assertEquals("2000", SdkHandler.getInstance(main).getCurrentMedia().getId());
	}

	@Test
	public void searchLeavesOutWhatTheCallersCountryMayNotSee() throws Exception {
		final Activity main = BrowseTest.startSignedIn();
		// the backend finds Night Harbor, Harbor Lights, and the series Harbor Tales with its episode
		submit(main, type(main, "harbor"));
		// the geo service places this caller in Argentina, whose rules leave out the movie 1007 and the series Harbor Tales
		assertTrue(BrowseTest.waitFor(main, () -> !results(main).isEmpty()));
		// Extra frames after the first tile appears let any later tiles arrive, so the one-item
		// list shows the others were left out, not just not yet drawn.
		BrowseTest.frames(main, 10);
		assertEquals(Arrays.asList("NIGHT HARBOR"), results(main));
	}

	@Test
	public void searchWithoutResultShowsTheEmptyStateWithTheQuery() throws Exception {
		final Activity main = BrowseTest.startSignedIn();
		submit(main, type(main, "zebra"));
		assertTrue(BrowseTest.waitFor(main,
				() -> main.findViewById(R.id.fragment_search_no_result_pager_lyt).getVisibility() == View.VISIBLE));
		String shown = AppRun.describe(main);
		assertTrue(shown, shown.contains("SearchResultFragment") && shown.contains("No results \"zebra\""));
		// The results layout must be GONE and not merely empty, while the no-result layout is
		// visible.
		assertEquals(View.GONE, main.findViewById(R.id.fragment_search_result_pager_lyt).getVisibility());
		assertTrue(results(main).isEmpty());
	}

	@Test
	public void shortQueryClearsAndHidesTheResults() throws Exception {
		final Activity main = BrowseTest.startSignedIn();
		final EditText field = type(main, "blu");
		assertTrue(BrowseTest.waitFor(main, () -> suggestions(main).getChildCount() == 7));
		int searches = Collections.frequency(AppRun.backend().state().calls, "SearchMedia");

		// Two letters replace the three that produced suggestions; submitting them must clear and
		// hide the search list and show the menu again.
		field.setText("bl");
		submit(main, field);
		assertEquals(0, suggestions(main).getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_side_menu_search_lyt).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_side_menu_menu_layout).getVisibility());
		String shown = AppRun.describe(main);
		assertFalse(shown, shown.contains("SearchResultFragment"));
		// An equal count shows that the short submit sent no search to the backend.
		assertEquals(searches, Collections.frequency(AppRun.backend().state().calls, "SearchMedia"));
	}
}
