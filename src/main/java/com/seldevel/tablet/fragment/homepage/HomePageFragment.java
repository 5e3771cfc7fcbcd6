/*
 * Shows the home screen as a swipeable set of template pages in a ViewPager with a circle
 * indicator. Scrolling between pages drives each visible page's item animation. The static
 * refreshContinueItems flag is set on pause and checked on resume to ask HomePageHelper for fresh
 * continue items. When that refresh completes, or a login succeeds, the fragment walks the pager's
 * pages and tells each one to update.
 */
package com.seldevel.tablet.fragment.homepage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.listener.OnContinueItemsRefreshCompleteListener;
import com.seldevel.tablet.fragment.anonymous.AnonymousBaseFragment;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.model.adapter.HomePagePagerAdapter;
import com.seldevel.tablet.model.configs.Consts;
import com.viewpagerindicator.CirclePageIndicator;

public class HomePageFragment extends AnonymousBaseFragment implements OnContinueItemsRefreshCompleteListener {
    private final String          TAG = HomePageFragment.class.getSimpleName();
    private HomePagePagerAdapter  mAdapter;
    private ViewPager             mPager;
    /**
     * Static, so one flag is shared by every instance of this fragment.
     */
    public static boolean         refreshContinueItems = false;

    public HomePageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.fragment_home_page_viewpager);
        // The adapter is kept across view re-creation and built on the child fragment manager, so
        // page fragments are nested in this one.
        if(mAdapter == null){
            mAdapter = new HomePagePagerAdapter(getChildFragmentManager());
        }
        mPager.setAdapter(mAdapter);
        
        // Keeps every other page alive so getFragmentByPosition can reach them; with 4 pages the
        // limit is 3.
        mPager.setOffscreenPageLimit(mAdapter.getCount() - 1);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.fragment_home_page_indicator);
        circlePageIndicator.setViewPager(mPager);
        
        // One page needs no indicator; INVISIBLE still keeps its layout space.
        if (mAdapter.getCount() == 1) {
            circlePageIndicator.setVisibility(View.INVISIBLE);
        }

        // The listener goes on the indicator because after setViewPager it receives the pager's
        // page-change events and passes them on.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TLog.i(TAG, "HomePageFragment POSITION="+position+"   ------    OFFSET="+positionOffset);
                // With position 2 and offset 0.25, page 2 animates at 0.75 and page 3 at 0.25, so
                // the two values always add up to 1.
                BaseTemplateFragment currentFragment = mAdapter.getFragmentByPosition(position);
                if(currentFragment != null){
                    currentFragment.doItemsAnimation(1 - positionOffset);
                }
                // Past the last page this lookup can return null, which the check below skips.
                BaseTemplateFragment nextFragment = mAdapter.getFragmentByPosition(position + 1);
                if(nextFragment != null){
                    nextFragment.doItemsAnimation(positionOffset);
                }
            }
            
            
        });
        
        GlobalAnalytics.getInstance().homeScreen();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// The refresh result arrives later through onContinueItemsRefreshComplete, since this
    	// fragment is passed in as the listener.
    	if(refreshContinueItems == true){
    		HomePageHelper.getInstance().refreshContinueItems(this); 
    	}
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	refreshContinueItems = true;
    }

    @Override
    public void onLeftButtonClicked() {
        mOnHostedActionBarButtonClickListener.onLeftButtonClicked(1);
    }

    @Override
    public void onRightButtonClicked() {
        mOnHostedActionBarButtonClickListener.onRightButtonClicked(4);
    }
    
    @Override
    protected void setActionBarState() {
        mActionBarView.setOnActionBarButtonClickListener(this);
        mActionBarView.setState(Consts.ACTION_BAR_STATE.DARK_MENU_BRAND_PROFILE, null);
    };

	@Override
	public void onContinueItemsRefreshComplete() {
		TLog.i(TAG, "Continue items refreshed, updating views");
		// Only positions from 0 up to the pager's current child count are visited, and pages the
		// adapter does not return are skipped.
		if(mPager != null && mPager.getChildCount() > 0){
	        int pageCount = mPager.getChildCount();
	        for(int i=0; i<pageCount; i++){
	        	BaseTemplateFragment baseTemplateFragment = mAdapter.getFragmentByPosition(i);
	        	if(baseTemplateFragment != null){
	        		baseTemplateFragment.refreshContinueView();
	        	}
	        }
	    }
	}
	
	@Override
	public void onLoginSuccessful(boolean isFacebook) {
		TLog.i(TAG, "onLoginSuccessful");
		// Uses the same page walk as the continue-items refresh, but updates login-related views
		// instead.
		if(mPager != null && mPager.getChildCount() > 0){
	        int pageCount = mPager.getChildCount();
	        for(int i=0; i<pageCount; i++){
	        	BaseTemplateFragment baseTemplateFragment = mAdapter.getFragmentByPosition(i);
	        	if(baseTemplateFragment != null){
	        		baseTemplateFragment.refreshLoginComponents();
	        	}
	        }
	    }
	}
}
