/*
 * Shows search results for one keyword as swipeable pages of eight items, with a dot indicator, a
 * sort control and an empty-state view. When the view is created it reads the keyword from the
 * arguments, starts a search through the SearchHelper instance and sends an analytics event. The
 * helper later calls onSearchResultComplete, which hides the progress bar and rebuilds the pager
 * from the helper's result list. Choosing a different sort order reruns the stored keyword. Each
 * page is a grid fragment that gets a start and end index into that list, not the items
 * themselves.
 */
package com.seldevel.tablet.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.SearchHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.VerticalTextView;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.configs.Consts;
import com.seldevel.tablet.view.CustomProgressBar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class SearchResultFragment extends BaseFragment implements SearchHelper.OnSearchResultListener, SearchSortByFragment.OnSearchSortByItemClickListener {

	private final String TAG = SearchResultFragment.class.getSimpleName();

    /**
     * Page size used to slice the result list: 20 results give pages covering indexes 0-7, 8-15
     * and 16-19.
     */
    private final int NUM_OF_ITEMS_PER_PAGE = 8;
    /**
     * Passed as the count argument of every requestSearchMedia call.
     */
    private final int CHUNK_SIZE = 32;

    /** UI components */
    private LinearLayout mContentWrapper;
    private CustomProgressBar mProgressBar;
    private BaseTextView mTextTitle;
	private VerticalTextView mSortByLabel;
	private View mResultsLayout;
	private View mEmptyLayout;
	private CirclePageIndicator circlePageIndicator;

    /** component references */
    private SearchHelper mSearchHelper;
    private ViewPager mPager;
    private ViewPagerAdapter mAdapter;
    private List<Media> mDataArray;

    /** Cached values for params */
    private String mKeyWord;
    /**
     * Holds the enum's name, so onSortByItemClick can compare it with the chosen enum's name and
     * skip a search when the order is unchanged.
     */
    private String mCurrentSortBy = APIConstants.MediaOrderByEnum.Added.name(); // at first the sort-by will always be "Added"

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mContentWrapper = (LinearLayout) view.findViewById(R.id.fragment_search_results_content_wrapper);
        mProgressBar    = (CustomProgressBar) view.findViewById(android.R.id.progress);
        mEmptyLayout = view.findViewById(R.id.fragment_search_no_result_pager_lyt);
        mResultsLayout = view.findViewById(R.id.fragment_search_result_pager_lyt);

        mSearchHelper = SearchHelper.getInstance();

        
        mTextTitle = (BaseTextView) view.findViewById(R.id.fragment_search_result_pager_lyt_no_items_title);

        
        mPager = (ViewPager) view.findViewById(R.id.fragment_search_result_view_pager);
  

        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.fragment_search_result_indicator);
        
        mSortByLabel = (VerticalTextView) view.findViewById(R.id.fragment_search_result_sort_by_btn);
        
        mSortByLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TLog.i(TAG, "sort by clicked");
				// Forwards the click to the hosting listener; this fragment does not open the sort
				// menu itself.
				mOnHostedActionBarButtonClickListener.onRightButtonClicked(2);
			}
       
        });
        
        // getArguments() must be non-null here. A missing keyword is null, and string
        // concatenation then shows it as "null" in the headline.
        String searchKeyword = getArguments().getString("SEARCH_KEYWORD");

        performNewSearch(searchKeyword);
        
        GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_search),
				getString(com.seldevel.android.R.string.event_search_free_text_search),
				searchKeyword);

    }

    /**
     * Creates the adapter and attaches the indicator on the first call; on later calls it only
     * notifies the existing adapter and indicator. onSearchResultComplete clears mAdapter first,
     * so each completed search gets a new adapter built over the latest list.
     */
    private void setAdapter() {

    	if (mAdapter==null)	{

    		// The adapter keeps this list reference and reads its size when counting and slicing
    		// pages.
    		mDataArray = mSearchHelper.getSearchResults();

        	mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mDataArray);
            mPager.setAdapter(mAdapter);
            circlePageIndicator.setViewPager(mPager);
            
    	} else {
    		
    		mAdapter.notifyDataSetChanged();
            circlePageIndicator.notifyDataSetChanged();
        
    	}
    	// A single page needs no dots, so the indicator is hidden.
    	if (mAdapter.getCount()==1)
    		circlePageIndicator.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void setActionBarState() {
        // Custom ActionBar State
    	mActionBarView.setOnActionBarButtonClickListener(this);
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
	public void onSortByItemClick(APIConstants.MediaOrderByEnum orderByEnum) {
		// Only a real change of order triggers a search; the host is notified with code 4 before
		// the new search starts.
		if (!mCurrentSortBy.equals(orderByEnum.name()))	{
			onRightButtonClicked();
			mCurrentSortBy = orderByEnum.name();
			performNewSearch(mKeyWord);
		}
	}
    
    @Override
    public void onSearchResultComplete(boolean isLastResults) {

		// The result can arrive after the fragment has been removed; this guard skips all view
		// work in that case.
		if (isAdded())
    	{
			showProgressBar(false);
			mDataArray = mSearchHelper.getSearchResults();
			if (mDataArray.size()>0)
			{
				mEmptyLayout.setVisibility(View.GONE);
				mResultsLayout.setVisibility(View.VISIBLE);
				mSortByLabel.setVisibility(View.VISIBLE);
				// Clearing the adapter makes setAdapter take its creation branch, so the pager
				// gets fresh page fragments for the new list.
				mAdapter = null;
				setAdapter();
			}
			else
			{
				mEmptyLayout.setVisibility(View.VISIBLE);
				mResultsLayout.setVisibility(View.GONE);
			}
		}
    }

    /**
     * Serves one SearchResultGridViewFragment per page, each holding an inclusive index range into
     * the shared result list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Media> mData;

        public ViewPagerAdapter(FragmentManager fm, List<Media> data) {
            super(fm);
            this.mData = data;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new SearchResultGridViewFragment();
            Bundle bundle = new Bundle();
            // Start index: page 2 starts at 2 * 8 = 16.
            bundle.putInt(SearchResultGridViewFragment.ARGUMENT_DATA_SOURCE_START, position * NUM_OF_ITEMS_PER_PAGE);

            // last page
            if (position == getCount() - 1) {
                // The last page stops at the final item: with 20 results, page 2 covers 16 to 19
                // rather than 16 to 23.
                bundle.putInt( SearchResultGridViewFragment.ARGUMENT_DATA_SOURCE_END, (mData.size()-1));
            } else {
                // not last page
                bundle.putInt( SearchResultGridViewFragment.ARGUMENT_DATA_SOURCE_END, (position * NUM_OF_ITEMS_PER_PAGE) + NUM_OF_ITEMS_PER_PAGE - 1);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale on notifyDataSetChanged, so the pager asks for
            // pages again instead of keeping old ranges.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Ceiling division: 17 items give 2 full pages plus 1 partial page, 3 in total; 16
            // give 2; 0 give no pages.
            int itemPageCount = mData.size() / NUM_OF_ITEMS_PER_PAGE ;
            if (mData.size() % NUM_OF_ITEMS_PER_PAGE != 0) {
                itemPageCount ++;
            }
            return itemPageCount;
        }
    }

    /*
     * ********* Helper methods **********
     */
    private void showProgressBar(boolean isShow) {
        // Shows only one of the progress bar and the content wrapper at a time.
        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
            mContentWrapper.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mContentWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the keyword so sort changes can rerun it, then updates the headline and empty-state
     * text and resets the helper before requesting results.
     */
    public void performNewSearch(String keyWord) {
    	
        showProgressBar(true);
        mKeyWord = keyWord;
		String headline = getString(com.seldevel.android.R.string.search_page_search_results);
		headline += " \"" + mKeyWord + "\"";
		// The headline is the search-results string followed by the keyword in quotes.
		mActionBarView.setState(Consts.ACTION_BAR_STATE.DARK_MENU_PROFILE, headline);
        
		String keywordMessageToshow = getString(com.seldevel.android.R.string.search_page_search_no_results);
		keywordMessageToshow += " \"" + mKeyWord + "\"";
		// keep the closing quote visible when the text is ellipsized
		Utils.setCustomTextEllipsize(mTextTitle, keywordMessageToshow,"...\"");
		// INVISIBLE keeps the empty layout's space while the search runs; onSearchResultComplete
		// later sets it to VISIBLE or GONE.
		mEmptyLayout.setVisibility(View.INVISIBLE);

        // The helper is reset before the pager refresh and the new request below.
        mSearchHelper.init();

        // refresh the pager with the cleared results
        if (mAdapter != null) {
        	
        	mAdapter.notifyDataSetChanged();
            circlePageIndicator.notifyDataSetChanged();
        }

		// This fragment is passed as the listener, so the outcome arrives in
		// onSearchResultComplete with the current sort order applied.
		mSearchHelper.requestSearchMedia(mKeyWord, mCurrentSortBy, CHUNK_SIZE, this);
    }
}
