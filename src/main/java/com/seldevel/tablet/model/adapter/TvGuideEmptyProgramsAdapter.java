/*
 * A pager adapter that shows ten identical empty TV guide pages, each inflated from the same
 * layout. Each page takes 70 percent of the pager width, so part of the next page shows beside the
 * current one. The pages are added to and removed from the pager directly.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.v4.SeldeVelPagerAdapter;
import com.seldevel.android.view.v4.SeldeVelViewPager;

public class TvGuideEmptyProgramsAdapter extends SeldeVelPagerAdapter {

    Context context;

    public TvGuideEmptyProgramsAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.7F;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with no parent and added to the pager by hand, then returned as its
        // own key.
        FrameLayout frameLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.tv_guide_empty_item, null);

        ((SeldeVelViewPager) container).addView(frameLayout);
        Log.d("TvGuideEmptyProgramsAdapter","instantiateItem");

        return frameLayout;
    }
    @Override
    public boolean isViewFromObject(View pView, Object pObject) {
        // A page matches its key only when both are the same FrameLayout instance, because
        // instantiateItem returns the view itself as the key.
        return (pView == ((FrameLayout) pObject));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((SeldeVelViewPager) container).removeView((FrameLayout) object);
    }
}
