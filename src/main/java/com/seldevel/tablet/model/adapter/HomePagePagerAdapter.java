/*
 * Gives the home page pager one template fragment per child of the menu branch of type Home.
 * getItem reads each child's HomePageType from its filtered JSON, picks one of the four template
 * fragments, hands it its page index as an argument, and records it by position.
 * getFragmentByPosition returns the fragment last created for a position, or null if none has been
 * created yet.
 */
package com.seldevel.tablet.model.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.fragment.homepage.BaseTemplateFragment;
import com.seldevel.tablet.fragment.homepage.HP1TemplateFragment;
import com.seldevel.tablet.fragment.homepage.HP2TemplateFragment;
import com.seldevel.tablet.fragment.homepage.HP3TemplateFragment;
import com.seldevel.tablet.fragment.homepage.HP4TemplateFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomePagePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Argument key under which each fragment receives its page index.
	 */
	public static final String POSITION = "Position";

	private List<MenuItem> mHomeHeaders;
	/**
	 * Entries are only added or replaced in getItem, so each slot holds the fragment most recently
	 * created for that page.
	 */
	private SparseArray<BaseTemplateFragment> mFragmentArray;
	private ArrayList<Object> mTemplateList;

	public HomePagePagerAdapter(FragmentManager fm) {
		super(fm);

		// The page list is taken once here, so getCount reflects the Home branch's children at
		// construction time.
		MenuItem mi = MenuHelper.getInstance().getMenuBranchByType("Home");
		mHomeHeaders = mi.getChildren();
		mFragmentArray = new SparseArray<BaseTemplateFragment>();

	}

	// ###################################################### Public Methods ###################################################

	public BaseTemplateFragment getFragmentByPosition(int position) {
		return mFragmentArray.get(position);
	}

	// ################################################## Implemented Methods ################################################

	@Override
	public Fragment getItem(int position) {
		BaseTemplateFragment fragment = null;
		String name = "";

		// If the JSON read fails, name stays empty and the page falls through to the HP1 template.
		try {
			name = mHomeHeaders.get(position).getFilteredJSONObjectFromUrl().getString("HomePageType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Matching is exact and case-sensitive; any value other than HP2, HP3 or HP4, including
		// HP1 itself, yields an HP1 fragment.
		if (name.equals("HP1")) {
			fragment = new HP1TemplateFragment();
		} else if (name.equals("HP2")) {
			fragment = new HP2TemplateFragment();
		} else if (name.equals("HP3")) {
			fragment = new HP3TemplateFragment();
		} else if (name.equals("HP4")) {
			fragment = new HP4TemplateFragment();
		} else {
			fragment = new HP1TemplateFragment();
		}

		// The page index goes in as a fragment argument, so the fragment can read it again when it
		// is recreated from saved state.
		Bundle args = new Bundle();
		args.putInt(POSITION, position);
		fragment.setArguments(args);
		mFragmentArray.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return mHomeHeaders.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return null;

	}
}
