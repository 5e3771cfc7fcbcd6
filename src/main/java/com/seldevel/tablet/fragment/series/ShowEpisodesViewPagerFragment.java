/*
 * Pages through a series' episodes for one season, eight per page, with each page shown by a
 * ShowEpisodesGridViewFragment. onResume asks SeriesHelper to load data for the Media given to
 * newInstance, and onPause removes this listener. When onEpisodesMediaFetched fires, the progress
 * bar is hidden and the pager is built for the last requested season, or else the default season.
 * Season picks from ShowEpisodesFragment arrive through onSeasonSelected and rebuild every page.
 * Each page receives the whole list through a DirtyTable key plus its own index range.
 */
package com.seldevel.tablet.fragment.series;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.model.DirtyTable;
import com.seldevel.android.model.sdk.SeriesHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.fragment.myzone.MyZoneViewPagerFragment;
import com.seldevel.tablet.view.CustomProgressBar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ShowEpisodesViewPagerFragment extends Fragment implements SeriesHelper.onEpisodesMediaFetchedListener,
		ShowEpisodesFragment.SeasonSelectionListener {
	
	private final String TAG = MyZoneViewPagerFragment.class.getSimpleName();
	private ViewPager mPager;
	private EpisodesAdapter mAdapter;
	private CirclePageIndicator mIndicator;
	private List<Media> mDataArray;
	private Media mMedia;
	private CustomProgressBar mProgressBar;
	private SeriesHelper mSeriesHelper;

	/**
	 * The Media is kept in a field rather than in the arguments Bundle, so it is only set when the
	 * fragment is made through this method.
	 */
	public static ShowEpisodesViewPagerFragment newInstance(Media media) {
		ShowEpisodesViewPagerFragment fragment = new ShowEpisodesViewPagerFragment();
		fragment.mMedia = media;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_showpage_pager, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSeriesHelper = SeriesHelper.getInstance();
		mPager = (ViewPager) view.findViewById(R.id.showpage_viewpager);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.showpage_indicator);
		mProgressBar = (CustomProgressBar) view.findViewById(android.R.id.progress);
		mPager.setPageMargin(Utils.dpToPx(56));
		// The progress bar covers the pager and indicator until the episode fetch callback
		// arrives.
		showProgressBar(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		SeriesHelper.getInstance().removeListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the series load with this fragment as the callback; onPause undoes the
		// registration.
		SeriesHelper.getInstance().initSeriesData(this, mMedia);
	}
	
	private void initAdapter(String season) {
		// A null list for this season leaves the pager unchanged.
		mDataArray = mSeriesHelper.getMediaList(mMedia.getId(), season);
		if( mDataArray != null){
	    // The first call creates the adapter and binds the indicator. Later calls only notify, and
	    // because getItemPosition returns POSITION_NONE, every page is rebuilt for the new season.
	    if (mAdapter == null) {
			mAdapter = new EpisodesAdapter(getChildFragmentManager());
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
	    } else {
	    	mAdapter.notifyDataSetChanged();
	    }
	    // A single page hides the indicator; this runs after showProgressBar(false) has made it
	    // visible.
	    if (mAdapter.getCount() == 1)
	    	mIndicator.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onEpisodesMediaFetched() {
		String key = mMedia.getId();
		 // Both branches hide the progress bar; when the key is empty, the pager is left with no
		 // adapter.
		 if  (mSeriesHelper.isEmpty(key)) {
	    	 showProgressBar(false);
	     } else {
	    	 showProgressBar(false);
	    	 // A season requested earlier takes priority over the default season.
	    	 String season = mSeriesHelper.getLastRequestedSeasonIndex(key);
	             if (season == null )
	             	season = mSeriesHelper.getDefaultSeasonIndex(key);
	             initAdapter(season);
	     }
	}
	
	private class EpisodesAdapter extends FragmentStatePagerAdapter {
		
		private final int NUM_OF_ITEMS_PER_PAGE = 8;
		
		public EpisodesAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment f = new ShowEpisodesGridViewFragment();
			Bundle args = new Bundle();
			// The last page ends at the list size: with 19 items there are 3 pages, and page 2
			// covers indices 16 to 19.
			if (position == getCount() - 1) {
			        args.putInt(ShowEpisodesGridViewFragment.ARGUMENT_DATA_SOURCE_START, position * NUM_OF_ITEMS_PER_PAGE);
			        args.putInt(ShowEpisodesGridViewFragment.ARGUMENT_DATA_SOURCE_END, mDataArray.size());
			} else {
			        args.putInt(ShowEpisodesGridViewFragment.ARGUMENT_DATA_SOURCE_START, position * NUM_OF_ITEMS_PER_PAGE);
			        args.putInt(ShowEpisodesGridViewFragment.ARGUMENT_DATA_SOURCE_END, position * NUM_OF_ITEMS_PER_PAGE + NUM_OF_ITEMS_PER_PAGE);
			 }
			// Registers the list in DirtyTable and passes the returned key; the grid fragment
			// removes that entry in its onDestroy.
			String mediaKey = DirtyTable.getInstance().put(mDataArray);
			args.putString("SeldeVel.media", mediaKey);
			f.setArguments(args);
			return f;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone forces the pager to rebuild all pages after
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			// Ceiling division: 16 items give 2 pages, 17 give 3, and 0 give 0.
			int count = mDataArray.size() / NUM_OF_ITEMS_PER_PAGE;
			if ((mDataArray.size() % NUM_OF_ITEMS_PER_PAGE) != 0)
				count++;
			return count;
		}
	}

	@Override
	public void onSeasonSelected(String seasonNum) {
			initAdapter(seasonNum);
	}
	
	/**
	 * Shows either the progress bar or the pager with its indicator, never both.
	 */
	private void showProgressBar(boolean isShow){
		if(isShow){
			mProgressBar.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
		}
		else{
			mProgressBar.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mIndicator.setVisibility(View.VISIBLE);
			
		}
	}

}
