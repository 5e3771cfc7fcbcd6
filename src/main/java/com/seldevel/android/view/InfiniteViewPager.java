/*
 * Keeps a pager starting in the middle of a long page range, so it can be swiped in both
 * directions. When the adapter is an InfinitePagerAdapter, every requested index is shifted by
 * half the stored offset amount; with any other adapter, or none, it passes through unchanged.
 * Call setOffsetAmount before setAdapter, because setAdapter positions the pager right away.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.seldevel.android.model.adapter.InfinitePagerAdapter;
import com.seldevel.android.view.v4.SeldeVelPagerAdapter;
import com.seldevel.android.view.v4.SeldeVelViewPager;

public class InfiniteViewPager extends SeldeVelViewPager {
	
	private int mOffsetAmount;
	
	public InfiniteViewPager(Context context) {
		super(context);
	}
	
	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setAdapter(SeldeVelPagerAdapter adapter) {
		super.setAdapter(adapter);
		// Goes through the overridden setCurrentItem, so item 0 lands at the middle of the range.
		setCurrentItem(0);
	}
	
	@Override
	public void setCurrentItem(int item) {
		// For example, an offset amount of 1000 and a requested item 3 select page 503.
		item = getAdapter() != null ? item + (getOffsetAmount() / 2) : item;
		super.setCurrentItem(item);
	}
	
	private int getOffsetAmount() {
		// Other adapter types get no shift, so standard pagers behave as usual.
		if (getAdapter() instanceof InfinitePagerAdapter) {
			InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
			return mOffsetAmount;
		} else {
			return 0;
		}
	}
	
	public void setOffsetAmount(int offsetAmount) {
		mOffsetAmount = offsetAmount;
	}
}
