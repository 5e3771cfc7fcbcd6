/*
 * Shows a category's media as a paged grid in which each ViewPager page is a grid fragment over
 * eight items, and media is requested from CategoryHelper in chunks of 32 items (four pages). On
 * resume the fragment calls initCategory with itself as listener, and onCategoryMediaFetched then
 * either rebuilds or refreshes the adapter from the helper's list for the current channel and
 * sort. A new adapter is created only once like counts come back for that list. Selecting the last
 * page of the loaded chunk requests the next chunk, and picking a sort option reloads with the new
 * channel and order.
 */
package com.seldevel.tablet.fragment.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmetec.GlobalAnalytics;
import com.seldevel.android.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.dto.CategorySort;
import com.seldevel.android.model.sdk.CategoryHelper;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.view.VerticalTextView;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.model.configs.Consts;
import com.seldevel.tablet.view.CustomProgressBar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements CategoryHelper.OnCategoryMediaReceivedListener, CategorySortByFragment.OnSortByItemClickListener {

	private final String TAG = CategoryFragment.class.getSimpleName();
	
	/**
	 * With 8 items per page and 4 pages, CHUNK_SIZE is 32, so every request covers four pages.
	 */
	public static final int NUM_OF_ITEMS_PER_PAGE = 8;
	public static final int NUM_OF_PAGES = 4;
	public static final int CHUNK_SIZE = NUM_OF_ITEMS_PER_PAGE * NUM_OF_PAGES;
	
	/**
	 * Static, so it is shared by every instance, and it is reset to false whenever this fragment
	 * creates its view.
	 */
	public static boolean IS_ANIMATION_STARTED = false;

	private int mMenuId;
	private String mChannelId;
	private MenuItem mCategoryBranch;
	
	/**
	 * Sort values are compared by enum name; NAME is fetched ascending and every other sort
	 * descending.
	 */
	private String mSortBy = APIConstants.SeldevelMediaOrderBy.CREATE_DATE.name();
	
	private CategoryHelper mCategoryHelper;
	
	private CustomProgressBar mProgressBar;
	private ViewPager mPager;
	private LinearLayout mContentWrapper;
	private CirclePageIndicator circlePageIndicator;
	
	private List<Media> mDataArray;
	private CategoryViewPagerAdapter mAdapter;
	private boolean isAllMediaReceived;
	/**
	 * Set when a sort option is picked, so the next fetch callback builds a new adapter instead of
	 * refreshing the old one.
	 */
	private boolean categoryChanged;
	/**
	 * Page index whose selection triggers the next fetch: 3 for the first chunk, then 7, 11 and so
	 * on.
	 */
	private int mPositionToGetMore;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMenuId = getArguments().getInt("SeldeVel.menu.id");
		// The category branch and its ChannelID are both resolved from the menu id passed in the
		// arguments.
		mCategoryBranch = MenuHelper.getInstance().getMenuBranchById(mMenuId);
		mChannelId = MenuHelper.getInstance().getStringFromFilteredJson(mCategoryBranch, "ChannelID");
		IS_ANIMATION_STARTED = false;
		
		String menu_name = mCategoryBranch.getName();
		String sectionName;
		
		// The analytics section is chosen by matching the menu name against localized strings, and
		// any other name is tracked as unknown.
		if (menu_name.equals(getString(R.string.menu_item_movie_name))) {
			sectionName = getString(R.string.screen_movie_page);
		} else if (menu_name.equals(getString(R.string.menu_item_series_name))) {
			sectionName = getString(R.string.screen_series_page);
		} else if (menu_name.equals(getString(R.string.menu_item_extras_name))) {
			sectionName = getString(R.string.screen_extras_page);
		} else {
			sectionName = getString(R.string.screen_unknown);
		}
		GlobalAnalytics.getInstance().trackSection(sectionName);
		
		return inflater.inflate(com.blinknow.tablet.R.layout.fragment_category, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mContentWrapper = (LinearLayout) view.findViewById(com.blinknow.tablet.R.id.fragment_category_content_wrapper);
		mProgressBar = (CustomProgressBar) view.findViewById(android.R.id.progress);
		mPager = (ViewPager) view.findViewById(com.blinknow.tablet.R.id.fragment_category_view_pager);
		circlePageIndicator = (CirclePageIndicator) view.findViewById(com.blinknow.tablet.R.id.fragment_category_indicator);
		circlePageIndicator.setSnap(true);
		
		VerticalTextView categorySortByButton = (VerticalTextView) view.findViewById(com.blinknow.tablet.R.id.category_sort_by_btn);
		categorySortByButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TLog.i(TAG, "sort by clicked");
				// Asks the host with code 2, the same code sent when a sort choice needs the
				// filter closed.
				mOnHostedActionBarButtonClickListener.onRightButtonClicked(2);
			}
		});
		
		// onResume uses this helper, so it must be set here before the first resume.
		mCategoryHelper = CategoryHelper.getInstance();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume with the chunk size and this fragment as listener.
		mCategoryHelper.initCategory(mMenuId, CHUNK_SIZE, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		mCategoryHelper.removeListener(this);
		// Clearing the adapter makes the first fetch after resuming build a new one rather than
		// notify the old one.
		mAdapter = null;
	}
	
	private void initAdapter(boolean forceUpdate) {
		mDataArray = mCategoryHelper.getMediaList(mChannelId, mSortBy);
		
		// A null list becomes empty, so the page count is 0.
		if (mDataArray == null) {
			mDataArray = new ArrayList<Media>();
		}
		
		if (mAdapter == null || forceUpdate) {
			// A new adapter starts back at the first chunk, so the fetch trigger returns to page
			// 3.
			mPositionToGetMore = NUM_OF_PAGES - 1;
			categoryChanged = false;
			
			MediaHelper.getInstance().getLikeCount(mDataArray, new MediaHelper.OnMediaLikeUpdatedListener() {

				@Override
				public void onMediaLikeUpdated(List<Media> mediaList) {
					// The reply can arrive after the fragment is detached, when the child fragment
					// manager and views must not be used.
					if (!isAdded()) {
						return;
					}
					// The adapter is built from the list returned with like counts, not from
					// mDataArray directly.
					mAdapter = new CategoryViewPagerAdapter(getChildFragmentManager(), mediaList);
					mPager.setAdapter(mAdapter);
					circlePageIndicator.setViewPager(mPager);
					setPagerListener();
					
					// Moving to page 1 and then back to 0 forces a real page change, so the pager
					// ends on the first page with the indicator redrawn.
					circlePageIndicator.setCurrentItem(1);
					circlePageIndicator.setCurrentItem(0);
					circlePageIndicator.invalidate();
					
					// Only exactly one page hides the dots; zero pages leaves them visible.
					if (mAdapter.getCount() == 1) {
						circlePageIndicator.setVisibility(View.INVISIBLE);
					} else {
						circlePageIndicator.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// The existing adapter recomputes its page count from its own list on notify.
			mAdapter.notifyDataSetChanged();
			circlePageIndicator.notifyDataSetChanged();
			
			if (mAdapter.getCount() == 1) {
				circlePageIndicator.setVisibility(View.INVISIBLE);
			} else {
				circlePageIndicator.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setPagerListener() {
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				TLog.i(TAG, "all media received? " + isAllMediaReceived);
				// Fetches when more media remains, or whenever the adapter has at least 12 pages
				// (96 items), but only on the trigger page.
				if (!isAllMediaReceived || (mAdapter != null && (mAdapter.getCount() >= 12))) {
					// fetch the next chunk when the last page of the current chunk is reached
					if (position == mPositionToGetMore) {
						TLog.i(TAG, "Getting more results");
						// For example, selecting page 3 requests items 32 to 63 and moves the
						// trigger to page 7.
						mPositionToGetMore += NUM_OF_PAGES;
						
						APIConstants.MediaOrderingDirections orderDirection = APIConstants.MediaOrderingDirections.Desc;
						if (mSortBy.equals(APIConstants.SeldevelMediaOrderBy.NAME.name())) {
							orderDirection = APIConstants.MediaOrderingDirections.Asc;
						}
						mCategoryHelper.getCategoryMediaList(true, mChannelId, mSortBy, orderDirection, CHUNK_SIZE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	protected void setActionBarState() {
		mActionBarView.setOnActionBarButtonClickListener(this);
		// The action bar title is the category name.
		mActionBarView.setState(Consts.ACTION_BAR_STATE.DARK_MENU_PROFILE, mCategoryBranch.getName());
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
	public void onCategoryMediaFetched(boolean isNoMorePages) {
		showProgressBar(false);
		// Records whether this was the last chunk for the paging check, then rebuilds if the sort
		// changed or refreshes otherwise.
		isAllMediaReceived = isNoMorePages;
		initAdapter(categoryChanged);
	}

	@Override
	public void onSortByItemClick(CategorySort categorySort, boolean needToCloseFilter, String menuItemName) {
		
		// The content stays hidden until the fetch callback turns the progress bar off.
		showProgressBar(true);
		
		mChannelId = categorySort.getChannelId();
		mSortBy = categorySort.getSortBy();
		categoryChanged = true;
		APIConstants.MediaOrderingDirections orderDirection = APIConstants.MediaOrderingDirections.Desc;
		if (categorySort.getSortBy().equals(APIConstants.SeldevelMediaOrderBy.NAME.name())) {
			orderDirection = APIConstants.MediaOrderingDirections.Asc;
		}
		// Unlike paging, which passes true, a sort change passes false.
		mCategoryHelper.getCategoryMediaList(false, mChannelId, mSortBy, orderDirection, CHUNK_SIZE);

		if (needToCloseFilter) {
			mOnHostedActionBarButtonClickListener.onRightButtonClicked(2);
		}
	}
	
	private void showProgressBar(boolean isVisible) {
		if (isVisible) {
			mProgressBar.setVisibility(View.VISIBLE);
			mContentWrapper.setVisibility(View.GONE);		
		} else {
			mProgressBar.setVisibility(View.GONE);
			mContentWrapper.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Splits one shared media list into pages of NUM_OF_ITEMS_PER_PAGE items, each shown by its
	 * own grid fragment.
	 */
	private class CategoryViewPagerAdapter extends FragmentStatePagerAdapter {
		
		private List<Media> mData;
		
		public CategoryViewPagerAdapter(FragmentManager fm, List<Media> data) {
			super(fm);
			
			if (data == null) {
				mData = new ArrayList<Media>();
			} else {
				mData = data;
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment gets the whole list plus the start and end indices of its slice.
			CategoryGridViewFragment categoryGridViewFragment = CategoryGridViewFragment.newInstance(mData);
			Bundle args = new Bundle();
			args.putInt(CategoryGridViewFragment.ARGUMENT_DATA_SOURCE_START, position * NUM_OF_ITEMS_PER_PAGE);
			
			// The last page ends at the list's last index. With 20 items, page 0 covers 0–7, page
			// 1 covers 8–15 and page 2 covers 16–19.
			if (position == getCount() - 1) {
				args.putInt(CategoryGridViewFragment.ARGUMENT_DATA_SOURCE_END, mData.size() - 1);
			} else {
				args.putInt(CategoryGridViewFragment.ARGUMENT_DATA_SOURCE_END, position * NUM_OF_ITEMS_PER_PAGE + NUM_OF_ITEMS_PER_PAGE - 1);
			}
			
			categoryGridViewFragment.setArguments(args);
			return categoryGridViewFragment;
		}

		@Override
		public int getCount() {
			// Ceiling division: 20 items give 2 + 1 = 3 pages, 16 give 2, and 0 give 0.
			int count = mData.size() / NUM_OF_ITEMS_PER_PAGE;
			
			if (mData.size() % NUM_OF_ITEMS_PER_PAGE != 0) {
				count++;
			}
			
			return count;
		}
	}
}
