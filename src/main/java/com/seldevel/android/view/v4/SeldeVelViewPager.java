/*
 * Adds a setAdapter overload typed to SeldeVelPagerAdapter that just hands the adapter to
 * ViewPager. It is an overload, not an override, so the inherited setAdapter stays callable.
 */
package com.seldevel.android.view.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * support-v4's ViewPager, paging through a {@link SeldeVelPagerAdapter}
 */
public class SeldeVelViewPager extends ViewPager {

	public SeldeVelViewPager(Context context) {
		super(context);
	}

	public SeldeVelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SeldeVelPagerAdapter adapter) {
		super.setAdapter(adapter);
	}
}
