/*
 * Runs the tablet TV guide screen: a list of channel rows laid against a scrollable timeline, with
 * a day picker, a Now button and a side popup for filtering channels by category. Views are looked
 * up in onViewCreated, then initComponent wires listeners and restores the starting time and day.
 * Timeline inflation, a day choice or a category choice each ask TvGuideHelper for data, and the
 * results are handled in onEPGDataReceived, which fills mChannels and builds or refreshes the
 * adapter. Two static fields carry the chosen day and time from one instance to the next, but only
 * when the screen is not in back-button mode.
 */
package com.seldevel.tablet.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseCategoriesBrowseView;
import com.seldevel.android.view.BaseChannelBookmarkView;
import com.seldevel.android.view.HorizontalGestureListView;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.view.SideMenuPopup;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.model.adapter.TvGuideListAdapter;
import com.seldevel.tablet.model.configs.Consts;
import com.seldevel.tablet.view.CategoriesBrowseView;
import com.seldevel.tablet.view.DayPickerView;
import com.seldevel.tablet.view.TimeLineView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TvGuideFragment extends BaseFragment implements TvGuideHelper.OnEPGDataReceivedListener,
    TimeLineView.TimeLineListener, View.OnClickListener, TvGuideHelper.OnEPGChannelFavoriteListener,
    BaseCategoriesBrowseView.OnSelectedCategoryListener, BaseChannelBookmarkView.OnIsMarkedListener,
    SideMenuPopup.OnSideMenuPopupToggleListener, DayPickerView.DaySelectedListener
{
	private final String TAG = TvGuideFragment.class.getSimpleName();

	private TvGuideListAdapter mAdapter;
	private HorizontalGestureListView mListView;
	private List<Media> mChannels;
	private TimeLineView mTimeLine;
	private TvGuideHelper mTvGuideHelper;
	private Dialog mProgressBarIndicator;
	private CategoriesBrowseView mBrowseView;
	/**
	 * When true, the next initAdapter call builds a new adapter instead of refreshing the old one.
	 * Day and category changes set it; a timeline time change clears it.
	 */
	private boolean mIsDateChange;
	private FrameLayout mUpperContainer;
	private LinearLayout mProgressBar;
	private LinearLayout mFooterContainer;
	private FrameLayout mContentWrapper;
	private LinearLayout mNoFavoriteChannels;
	/**
	 * Static, so these outlive the fragment. They are written only when isShowBack is false, so
	 * opening the guide from the menu resumes the last day and time.
	 */
	private static int mDayPositionSavedValueForTgFromMenu = 0;
	private static Calendar mCalendarSavedValueForTgFromMenu;
	private RoundCornersButton mNowButton;
	private View mListFooterView;
	private SideMenuPopup mMenuPopup;
	private static final String PROGRAM_GUIDE_ITEM_NAME = "Program guide";
	/**
	 * Set only by newInstance, so an instance created any other way keeps the default false and
	 * behaves as if opened from the menu.
	 */
	private boolean isShowBack;
    /**
     * One-shot flag passed to getChannelsForCurrentCategory on the first data load and cleared
     * right after.
     */
    private boolean isForceAllChannels;
    private DayPickerView mDayPickerView;
    private String mTitle;
    /**
     * Blocks another day request while one is pending; cleared when EPG data arrives.
     */
    private boolean isDayChanged;
    /**
     * Given in dp and converted to pixels before it goes to the list's setDisallowX.
     */
    private static final int WIDTH_OF_BOOK_MARK = 275;

    public static TvGuideFragment newInstance(boolean showBack)
    {
        TvGuideFragment fragment = new TvGuideFragment();
        fragment.isShowBack = showBack;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back-button mode forces all channels on the first load and starts the day picker at
        // position 0; menu mode restores the saved position.
        if (isShowBack)
        {
            isForceAllChannels = true;
        }
        else
        {
            isForceAllChannels = false;
        }
        DayPickerView.setPosition(isShowBack ? 0 : mDayPositionSavedValueForTgFromMenu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title comes from the menu branch of type "EPG" and is used later by
        // setActionBarState.
        mTitle = MenuHelper.getInstance().getMenuBranchByType("EPG").getName();
        return inflater.inflate(R.layout.fragment_tv_guide, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mContentWrapper = (FrameLayout) view.findViewById(R.id.tv_guide_content_wrapper);
        mUpperContainer = (FrameLayout) view.findViewById(R.id.tv_guide_upper_container);
        mFooterContainer = (LinearLayout) view.findViewById(R.id.tv_guide_footer_container);
        mProgressBar = (LinearLayout) view.findViewById(R.id.tv_guide_progressBar);
        mTimeLine = (TimeLineView) view.findViewById(R.id.tv_guide_timeline);
        mListView = (HorizontalGestureListView) view.findViewById(R.id.tv_guide_listview);
        mDayPickerView = (DayPickerView) view.findViewById(R.id.tv_guide_day_picker_view);
        mListFooterView = view.findViewById(R.id.tv_guide_layout_list_footer);
        mNoFavoriteChannels = (LinearLayout) view.findViewById(R.id.fragment_tv_guide_empty_state);
        mNowButton = (RoundCornersButton) view.findViewById(R.id.tv_guide_now_btn);
        mMenuPopup = (SideMenuPopup) view.findViewById(R.id.tv_guide_sort_menu);
        // initComponent needs every view above to be found first.
        initComponent();
    }

	private void initComponent()
	{
		mDayPickerView.setOnDaySelectedListener(this);
		mNowButton.setOnClickListener(this);
		mNowButton.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one),
				getResources().getColor(com.seldevel.android.R.color.black),
				getResources().getColor(com.seldevel.android.R.color.black));
		mNowButton.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight),
				getResources().getColor(R.color.brand_color_normal), getResources().getColor(
						R.color.brand_color_normal));
        mListView.setDisallowX(Utils.dpToPx(WIDTH_OF_BOOK_MARK));
        mTimeLine.setTimeLineListener(this);

        mTvGuideHelper = TvGuideHelper.getInstance();

        // Opened from the menu: restore the last time and day; otherwise start from now
        if (!isShowBack)
        {
            // A saved day of 0 skips onDaySelected, so no day request is made here; data then
            // comes from onTimeLineInflated alone.
            if (mCalendarSavedValueForTgFromMenu != null)
            {
                mTimeLine.setCalendar(mCalendarSavedValueForTgFromMenu);
            }
            if (mDayPositionSavedValueForTgFromMenu != 0)
            {
                onDaySelected(mDayPositionSavedValueForTgFromMenu);
            }
        }
        else
        {
            // In back-button mode the guide always opens at the current time on day 0, ignoring
            // the saved values.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            mTimeLine.setCalendar(calendar);
            onDaySelected(0);
        }

        // The sort layout is placed into the popup first, because the browse view is looked up
        // through the popup's hierarchy.
        LinearLayout sortFragment = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.frgament_sort_channels_by_category, null);
        sortFragment.setBackgroundResource(R.drawable.sort_channel_bg_tv_guide);
        mMenuPopup.setContent(sortFragment);
        mMenuPopup.setOnSideMenuPopupToggleListener(this);

        mBrowseView = (CategoriesBrowseView) mMenuPopup.findViewById(R.id.sort_channels_browse_view);
        mBrowseView.setOnSelectedCategoryListener(this);
        mBrowseView.setData(mTvGuideHelper.getChannelsCategories());
	}

	@Override
	public void onTimeLineInflated()
	{
        showEmptyState(false);
		// Hides the empty state before the request so the timeline and Now button are active while
		// data loads.
		mTvGuideHelper.getEPGData(TvGuideFragment.this);
	}
	
    /**
     * The empty state disables the timeline and the Now button, and leaving it enables both again.
     */
    private void showEmptyState(boolean mToShow)
    {
        if (mToShow)
        {
            mNoFavoriteChannels.setVisibility(View.VISIBLE);
            mTimeLine.setIsActive(false);
            mNowButton.setClickable(false);
        }
        else
        {
            mNoFavoriteChannels.setVisibility(View.GONE);
            mTimeLine.setIsActive(true);
            mNowButton.setClickable(true);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The helper listener and the timeline listener are added here and removed in onPause, so
		// no callback reaches a paused fragment.
		mTvGuideHelper.addSingleListener(this);
		mTimeLine.setTimeLineListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mTvGuideHelper.removeListener(this);
		mTimeLine.setTimeLineListener(null);
	}

	@Override
	public void onEPGDataReceived() {
		TLog.i(TAG, "EPG data received, updating views.");
		// Frees the day picker so the next day selection can send a request.
		isDayChanged = false;

		// The dialog exists only if a day or category request opened it, so data that follows
		// timeline inflation alone has nothing to dismiss.
		if (mProgressBarIndicator != null)
		{
			mProgressBarIndicator.dismiss();
		}
        mChannels = TvGuideHelper.getInstance().getChannelsForCurrentCategory(isForceAllChannels);
        isForceAllChannels = false;

		// A null list is not treated as empty, so the content stays visible and the adapter gets
		// null.
		if(mChannels != null && mChannels.size() == 0) {
            showEmptyState(true);
		}
		else {
            showEmptyState(false);
		}
		
		showProgressBar(false);
		// After a day or category change mIsDateChange is true, so a new adapter is built for the
		// new channel list.
		initAdapter(mIsDateChange);
	}

    private void showProgressBar(boolean mShow)
    {
        if (mShow)
        {
            mUpperContainer.setVisibility(View.INVISIBLE);
            mFooterContainer.setVisibility(View.INVISIBLE);
            mContentWrapper.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
            mContentWrapper.setVisibility(View.VISIBLE);
            mUpperContainer.setVisibility(View.VISIBLE);
            mFooterContainer.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * A new adapter is built when none exists or mForceInit is true. Otherwise the existing one
	 * only gets the timeline's current time and is either attached or notified. The bookmark
	 * listener is set again in both cases.
	 */
	private void initAdapter(boolean mForceInit){
		if(mAdapter == null || mForceInit){			
			mAdapter = new TvGuideListAdapter(getActivity(), mChannels);
			mAdapter.setCurrentTime(mTimeLine.getCurrentTime());
			mListView.setAdapter(mAdapter);
		}
		else{			
			mAdapter.setCurrentTime(mTimeLine.getCurrentTime());
			if(mListView.getAdapter() == null){
				mListView.setAdapter(mAdapter);
			}
			else{
				mAdapter.notifyDataSetChanged();
			}
		}
		mAdapter.setBookmarkListener(this);
	}
	
	@Override
	public void OnTimeChanged(Date date) {
		TLog.i(TAG, "Time changed: " + date.getTime());
        // Only menu mode remembers the time. The Calendar is created once and then reused for
        // later changes.
        if (!isShowBack)
        {
            if (mCalendarSavedValueForTgFromMenu == null)
            {
                mCalendarSavedValueForTgFromMenu = Calendar.getInstance(Locale.getDefault());
            }
            mCalendarSavedValueForTgFromMenu.setTime(date);
        }
        // Clearing the flag makes later initAdapter calls reuse the adapter instead of rebuilding
        // it.
        mIsDateChange = false;
        if (mAdapter != null)
        {
            mAdapter.startUpdateTime();
            mAdapter.setCurrentTime(date);
            mAdapter.notifyDataSetChanged();
            // endUpdateTime is posted, so it runs only after this method returns and not during
            // the notifyDataSetChanged call above.
            mListView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mAdapter.endUpdateTime();
                }
            });
        }
        else
        {
            // With no adapter yet, initAdapter(false) still builds one because mAdapter is null.
            initAdapter(mIsDateChange);
        }

        // Sends the selected time in epoch milliseconds as the event value.
        GlobalAnalytics.getInstance().sendEvent(getString(com.seldevel.android.R.string.category_epg),
            getString(com.seldevel.android.R.string.event_epg_time_change),
            getString(com.seldevel.android.R.string.event_epg_time_change_time), date.getTime());
    }

	@Override
	public void onSelectedCategory(MenuItem item, boolean needToCloseFilter) 
	{
		showEmptyState(false);
		
		TLog.i(TAG, "Browsing category " + item.getName());

        // Forces an adapter rebuild when the filtered channels arrive; the progress dialog shown
        // here is dismissed in onEPGDataReceived.
        mIsDateChange = true;
        mProgressBarIndicator = ProgressBarIndicator.show(getActivity());
        mTvGuideHelper.getChannelsByMenuItem(item);
	}

    @Override
    protected void setActionBarState()
    {
        mActionBarView.setOnActionBarButtonClickListener(this);
        if (!isShowBack)
        {
            mActionBarView.setState(Consts.ACTION_BAR_STATE.DARK_MENU_PROFILE, mTitle);
        }
        else
        {
            mActionBarView.setState(Consts.ACTION_BAR_STATE.BACK_PROFILE, mTitle);
        }
    }
	
	@Override
	public void onLeftButtonClicked()
	{
        if (!isShowBack)
        {
            // The host receives a different code depending on whether the screen was opened with a
            // back button.
            mOnHostedActionBarButtonClickListener.onLeftButtonClicked(1);
        }
        else
        {
            mOnHostedActionBarButtonClickListener.onLeftButtonClicked(3);
        }
    }

	@Override
	public void onRightButtonClicked() 
	{
		mOnHostedActionBarButtonClickListener.onRightButtonClicked(4);
	}

	@Override
	public void onClick(View v) 
	{
        switch (v.getId())
        {
            case R.id.tv_guide_now_btn:
                onGuideNowClick();
                break;
        }
	}

	private void onGuideNowClick() 
	{
		Calendar c = Calendar.getInstance();
		// Saved even in back-button mode, unlike OnTimeChanged, which saves the time only in menu
		// mode.
		mCalendarSavedValueForTgFromMenu = c;
		mTimeLine.setCalendar(c);
		
		mTimeLine.setCurrentTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		// The day picker is reset to its first day as well as the timeline being moved to the
		// current hour and minute.
		mDayPickerView.resetAndNotify();
		
		GlobalAnalytics.getInstance().sendEvent(getString(com.seldevel.android.R.string.category_epg), 
				getString(com.seldevel.android.R.string.event_epg_now));
	}
	
	@Override
	public void onSideMenuPopupToggle(boolean isShown, boolean isAnimationEnd) {
		
		// Hides the popup only once its closing animation has finished, so the animation is not
		// cut short.
		if(!isShown && isAnimationEnd)
			mMenuPopup.setVisibility(View.GONE);
	}

	@Override
	public void isMarked(int position, boolean isBookMarked) {
		// Maps the row position to the adapter's channel id; the outcome comes back in
		// onChannelFavorite.
		TvGuideHelper.getInstance().toggleFavorite(mAdapter.getItem(position).getId(), isBookMarked, TvGuideFragment.this);
	}
	
	@Override
	public void onChannelFavorite(boolean success) {
		// On failure the rows are bound again from the adapter's data, so the bookmark views can
		// show their state from that data.
		if(!success && mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clears the adapter's reference to this fragment once the view is gone.
		if(mAdapter != null)
			mAdapter.setBookmarkListener(null);
	}

	@Override
	public void onDaySelected(int position) {
		// Only menu mode saves the position, so back-button mode leaves the value that menu mode
		// stored untouched.
		if (mDayPositionSavedValueForTgFromMenu != position && !isShowBack)
        {
            mDayPositionSavedValueForTgFromMenu = position;
        }
        // A second selection before data arrives is dropped here, although its position may
        // already have been saved above.
        if (!isDayChanged)
        {
            isDayChanged = true;
            mProgressBarIndicator = ProgressBarIndicator.show(getActivity());
            mIsDateChange = true;
            // Moves the timeline to the chosen day, then asks the helper for that day's programs.
            mTimeLine.setTime(position);
            mTvGuideHelper.getProgramsByDay(position);
            GlobalAnalytics.getInstance().sendEvent(getString(com.seldevel.android.R.string.category_epg),
                getString(com.seldevel.android.R.string.event_epg_time_change),
                getString(com.seldevel.android.R.string.event_epg_time_change_day), (long) position);
        }
    }

}
