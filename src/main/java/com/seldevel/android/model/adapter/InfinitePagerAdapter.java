/*
 * Presents the wrapped adapter's pages as a near-endless sequence by reporting Integer.MAX_VALUE
 * pages and mapping each position back with the modulo of the wrapped count.
 */
package com.seldevel.android.model.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.seldevel.android.view.v4.SeldeVelPagerAdapter;

/**
 * Wraps an adapter so that its pages repeat without end (see InfiniteViewPager)
 */
public class InfinitePagerAdapter extends SeldeVelPagerAdapter {

	private final SeldeVelPagerAdapter mAdapter;

	public InfinitePagerAdapter(SeldeVelPagerAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 pages, position 7 becomes page 1, so positions 1, 4 and 7 all show
		// the same page.
		return mAdapter.instantiateItem(container, position % mAdapter.getCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mAdapter.destroyItem(container, position % mAdapter.getCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}
}
