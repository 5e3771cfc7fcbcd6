package com.seldevel.android.view.v4;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of a {@link SeldeVelViewPager}: support-v4's PagerAdapter
 */
public abstract class SeldeVelPagerAdapter extends PagerAdapter {
}
