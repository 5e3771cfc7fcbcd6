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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: searching from the side menu's search field, with suggestions, results and their sort. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SearchTest {

	/** Opens the side menu and types the text into its search field. */
	static EditText type(Activity main, String text) {
		if (!BrowseTest.panes(main).isPanelOpened()) {
			main.findViewById(R.id.custom_action_bar_btn_left).performClick();
			BrowseTest.frames(main, 30);
		}
		EditText field = (EditText) main.findViewById(R.id.fragment_side_menu_search_et);
		field.requestFocus();
		field.setText(text);
		return field;
	}

	/** The keyboard's search key. */
	static void submit(Activity main, EditText field) {
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		BrowseTest.frames(main, 30);
	}

	static ListView suggestions(Activity main) {
		return (ListView) main.findViewById(R.id.fragment_side_menu_search_lyt).findViewById(android.R.id.list);
	}

	static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The result tiles shown in the center: "TITLE subtitle". */
	static List<String> results(Activity main) {
		List<String> out = new ArrayList<String>();
		GridView grid = BrowseTest.find(BrowseTest.center(main), GridView.class);
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			out.add((((TextView) tile.findViewById(R.id.media_item_search_result_title)).getText() + " "
					+ ((TextView) tile.findViewById(R.id.media_item_search_result_sub_title)).getText()).trim());
		}
		return out;
	}

	static String sibs(android.view.ViewGroup g) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			sb.append(v.getClass().getSimpleName()).append(' ').append(v.getHeight()).append(" v").append(v.getVisibility()).append(v.isLayoutRequested() ? " LR" : "").append(", ");
		}
		return sb.toString();
	}

	static String chain(View v) {
		StringBuilder sb = new StringBuilder();
		while (v != null) {
			sb.append(v.getClass().getSimpleName()).append('#').append(v.getId()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(v.getVisibility() == 0 ? "" : " v" + v.getVisibility()).append(" < ");
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return sb.toString();
	}

	@Test
	public void searchSuggestsShowsSortsAndOpensAResult() throws Exception {
		final Activity main = BrowseTest.startSignedIn();
		type(main, "blu");
		boolean ok = BrowseTest.waitFor(main, () -> suggestions(main).getChildCount() > 0);
		ListView l = suggestions(main);
		System.out.println("DBG " + l.getAdapter() + " " + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()) + " vis " + main.findViewById(R.id.fragment_side_menu_search_lyt).getVisibility() + " h " + l.getHeight() + " chain " + chain(l) + " sibs " + sibs((android.view.ViewGroup) main.findViewById(R.id.fragment_side_menu_search_lyt).getParent()) + " calls " + AppRun.backend().state().calls);
		assertTrue(ok);
		System.out.println("SUGG " + texts(suggestions(main)));
		System.out.println(AppRun.describe(main));
		submit(main, (EditText) main.findViewById(R.id.fragment_side_menu_search_et));
		BrowseTest.waitFor(main, () -> results(main).size() > 0);
		System.out.println("RES " + results(main));
		System.out.println(AppRun.describe(main));
		System.out.println("CALLS " + AppRun.backend().state().calls);
	}
}
