/*
 * Shows one of three media lists (rentals, favorites or history, picked by an int argument) as
 * groups paged five at a time in a ViewPager with a circle indicator. onCreateView reads the
 * state, onViewCreated binds the views and buttons, then initEmptyState sets the empty texts and
 * calls initData, which asks the MyZoneHelper singleton to fetch that list and on a non-empty
 * result calls initAdapter to build or refresh the pager from the helper's map. Grid pages report
 * long presses, group deletion and group opening back through OnGridViewClickListener. Edit mode
 * is a flag here that the adapter pushes to cached pages and copies into new page arguments.
 */
package com.seldevel.tablet.fragment.myzone;

import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.MyZoneHelper;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.CustomProgressBar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment To dispaly users media - rentals / favorite / history, with Indicator
 * for Multiply differnt View Pager Pages
 */
public class MyZoneViewPagerFragment extends Fragment implements MyZoneGridViewFragment.OnGridViewClickListener {

    /**
     * Log tag used when a group deletion reports failure.
     */
    private final String TAG = MyZoneViewPagerFragment.class.getSimpleName();
    /**
     * Argument For Supplied State
     */
    public static final String ARGUMENT_STATE = "argument_state";
    /**
     * A state outside these three, including the 0 that getInt returns when the argument is
     * missing, matches no case in any switch below.
     */
    public static final int STATE_RENTALS = 1;
    public static final int STATE_FAVORITES = 2;
    public static final int STATE_HISTORY = 3;

    /**
     * Flipped by the edit button or a long press, cleared by resetEditMode, and copied into each
     * new page's arguments by getItem.
     */
    private boolean isInEditMode;
    /**
     * current state
     */
    private int mState = 0;

    private View mRootView;
    private View mViewPagerLayout;
    private View mEmptyLayout;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private MyZonePageAdapter mAdapter;
    private CustomProgressBar mProgressBar;
    private RoundCornersButton mEditButton, mClearButton;
    /**
     * Group key to media list for the current state, taken from the helper in initAdapter; its
     * iteration order is the order that page ranges and delete indexes count in.
     */
    private LinkedHashMap<String, List<Media>> mHashMap;
    /**
     * Host listener set through setGroupItemListener; onGroupItemClick and the adapter's reset
     * call it without a null check, so it must be set before either runs.
     */
    private OnGridViewClick mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //obtaining the state of the View Pager Layout
        mState = getArguments().getInt(ARGUMENT_STATE);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_my_zone_view_pager, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view must be bound before initEmptyState runs, since it touches the buttons and
        // empty layout and starts the fetch whose callback uses the pager and root view.
        super.onViewCreated(view, savedInstanceState);

        /******initialize Progress Bar*********/
        mProgressBar = (CustomProgressBar) view.findViewById(android.R.id.progress);

        /******initialize Data Layouts*********/
        mViewPagerLayout = view.findViewById(R.id.fragment_my_zone_view_pager_layout);
        mEmptyLayout = view.findViewById(R.id.fragment_my_zone_view_pager_empty_layout);

        /******initialize View Pagers and indicator*********/
        mPager = (ViewPager) view.findViewById(R.id.fragment_my_zone_view_pager);

        mIndicator = (CirclePageIndicator) view.findViewById(R.id.view_pager_fragment_page_indicator);
        // With snap on, the indicator jumps to the selected page instead of tracking the scroll
        // offset.
        mIndicator.setSnap(true);

        /******initialize Edit Button*********/
        mEditButton = (RoundCornersButton) view.findViewById(R.id.fragment_myzone_viewpager_edit_button);
        //set corners colors
        mEditButton.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one), getResources()
                .getColor(com.seldevel.android.R.color.black), getResources().getColor(com.seldevel.android.R.color.black));
        //set background color
        mEditButton.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight), getResources()
                .getColor(R.color.brand_color_normal), getResources().getColor(R.color.brand_color_normal));
        // Clicks go to onEditButtonClick, which toggles edit mode both ways.
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButtonClick();
            }
        });


        /******initialize Clear All Button*********/
        mClearButton = (RoundCornersButton) view.findViewById(R.id.fragment_myzone_viewpager_clear_button);
        //set corners colors
        mClearButton.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one), getResources()
                .getColor(com.seldevel.android.R.color.black), getResources().getColor(com.seldevel.android.R.color.black));
        //set background color
        mClearButton.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight), getResources()
                .getColor(R.color.brand_color_normal), getResources().getColor(R.color.brand_color_normal));
        // Clicks open a confirmation dialog before anything is changed.
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearAllButtonClick();

            }
        });

        // initAdapter and onGroupItemClick look the indicator up again through this root view, so
        // it must be found before initEmptyState starts loading.
        mRootView = view.findViewById(R.id.fragment_my_zone_view_pager_root_view);

        //initData
        initEmptyState();
    }

    /**
     * initialize the empty layout (when no data avilable according)
     */
    private void initEmptyState() {
        // The title and subtitle belong to the empty layout and are filled once per state here,
        // before any data arrives.
        BaseTextView title = (BaseTextView) mEmptyLayout.findViewById(R.id.fragment_my_zone_view_pager_empty_layout_title);
        BaseTextView subTitle = (BaseTextView) mEmptyLayout.findViewById(R.id.fragment_my_zone_view_pager_empty_layout_sub_title);
        // Rentals and history hide both buttons; favorites shows the edit button and leaves the
        // clear button as the layout set it.
        switch (mState) {
            case STATE_RENTALS:
                mEditButton.setVisibility(View.GONE);
                mClearButton.setVisibility(View.GONE);
                title.setText(getString(com.seldevel.android.R.string.my_zone_empty_rentals_title));
                subTitle.setText(getString(com.seldevel.android.R.string.my_zone_empty_rentals_sub_title));
                break;

            case STATE_FAVORITES:
                // Favorites start on the empty layout; initAdapter switches to the pager only if
                // the fetch returns groups.
                toggleEmptyMode(true);
                mEditButton.setVisibility(View.VISIBLE);
                title.setText(getString(com.seldevel.android.R.string.my_zone_empty_favorites_title));
                subTitle.setText(getString(com.seldevel.android.R.string.my_zone_empty_favorites_sub_title));
                break;

            case STATE_HISTORY:
                title.setText(getString(com.seldevel.android.R.string.my_zone_empty_history_title));
                subTitle.setText("");
                mEditButton.setVisibility(View.GONE);
                mClearButton.setVisibility(View.GONE);
                break;
        }

        // Loading starts only after the empty texts and buttons are set, so a fast empty result
        // shows finished content.
        initData();
    }

    /**
     * initialize the data from server
     */
    public void initData() {
        // The spinner goes up before the async fetch; each callback below hides it whatever the
        // result.
        toggleProgressBar(true);
        final MyZoneHelper myZoneHelper = MyZoneHelper.getInstance();
        switch (mState) {
            case STATE_RENTALS:
                myZoneHelper.getUserRentals(new MyZoneHelper.OnMyZoneMediaFetched() {
                    @Override
                    public void onMediaFetch(boolean isMediaFetch) {
                        // A failed fetch and a successful one with no groups both end on the empty
                        // layout; initAdapter re-reads the same map itself.
                        if (isMediaFetch && myZoneHelper.getRentalsMap().size() > 0) {
                            initAdapter();
                        } else {
                            toggleEmptyMode(true);
                        }
                        toggleProgressBar(false);
                    }
                });
                break;
            case STATE_FAVORITES:
                myZoneHelper.getUserFavorites(new MyZoneHelper.OnMyZoneMediaFetched() {
                    @Override
                    public void onMediaFetch(boolean isMediaFetch) {
                        if (isMediaFetch && myZoneHelper.getFavoritesMap().size() > 0) {
                            initAdapter();
                        } else {
                            toggleEmptyMode(true);
                        }
                        toggleProgressBar(false);
                    }
                });
                break;
            case STATE_HISTORY:
                myZoneHelper.getUserHistory(new MyZoneHelper.OnMyZoneMediaFetched() {
                    @Override
                    public void onMediaFetch(boolean isMediaFetch) {
                        if (isMediaFetch && myZoneHelper.getHistoryMap().size() > 0) {
                            initAdapter();
                        } else {
                            toggleEmptyMode(true);
                        }
                        toggleProgressBar(false);
                    }
                });
                break;
        }
    }

    /**
     * initialize my zone page data with the java models
     */
    protected void initAdapter() {
        // The fetch callback can arrive after the fragment is detached, and
        // getChildFragmentManager below needs an attached fragment.
        if (isAdded()) {

            //get correct data according to the current state
            switch (mState) {
                case STATE_RENTALS:
                    mHashMap = MyZoneHelper.getInstance().getRentalsMap();
                    break;
                case STATE_FAVORITES:
                    mHashMap = MyZoneHelper.getInstance().getFavoritesMap();
                    break;
                case STATE_HISTORY:
                    mHashMap = MyZoneHelper.getInstance().getHistoryMap();
                    break;
            }

            // A null or empty map is replaced by a new empty one so getCount, which reads
            // mHashMap, returns 0 instead of failing.
            if (mHashMap == null || mHashMap.size() == 0) {
                mHashMap = new LinkedHashMap<String, List<Media>>();
                toggleEmptyMode(true);
            } else {
                toggleEmptyMode(false);
            }
            //adapter not initialized yet
            if (mAdapter == null) {
                // The first load creates the adapter; later calls, such as after a deletion,
                // refresh the existing one so its cached pages are reused.
                mAdapter = new MyZonePageAdapter(getChildFragmentManager(), mHashMap);
                mPager.setAdapter(mAdapter);
            }
            //adapter was initialized
            else {
                mAdapter.notifyDataChangeIsMapped(mHashMap);
            }

            mIndicator = null;
            // The indicator is bound to the pager again so it reads the current adapter's page
            // count.
            mIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.view_pager_fragment_page_indicator);
            mIndicator.setViewPager(mPager);

            //sign indicator page adapter for update
            if (mAdapter.getCount() == 1) {
                // INVISIBLE hides a lone page's single dot but keeps its space; for example 5
                // groups make 1 page and hide it, 6 groups make 2 pages and show it.
                mIndicator.setVisibility(View.INVISIBLE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
                mIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * Setup the rootVIew animation when entering the app
     */
    private void enterAnimation(final View view) {
        // Waits for the first global layout so the view has a measured height, removes the
        // listener so the slide runs once, then translates the view from its own height up to 0,
        // with duration 400.
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //make sure to remove the listener
                if (Build.VERSION.SDK_INT < 16)
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //start translation animation (from the bottom)
                AnimationHandler.startTranslateYAnimation(view, 400, null, new float[]{view.getMeasuredHeight(), 0});
            }
        });
    }

    /**
     * Setup the rootView animation while leaving the fragment
     *
     * @param listener
     */
    public void outAnimation(AnimatorListenerAdapter listener) {
        // Slides the root view down by its measured height; the listener lets the caller act when
        // the slide ends, and before layout the height is 0.
        AnimationHandler.startTranslateYAnimation(mRootView, 400, listener, new float[]{mRootView.getMeasuredHeight()});
    }

    /**
     * on edit mode button click
     */
    private void onEditButtonClick() {
        // The button text is changed first, then the flag is flipped and pushed to every cached
        // page with animation.
        if (!isInEditMode) {
            mEditButton.setButtonText(getString(R.string.my_zone_done_button));
            if (mState == STATE_HISTORY) {
            }
        } else {
            mEditButton.setButtonText(getString(com.seldevel.android.R.string.edit));
            // Leaving edit mode also hides the clear button.
            mClearButton.setVisibility(View.INVISIBLE);
        }
        isInEditMode = !isInEditMode;
        // Relies on mAdapter having been set by initAdapter or a group click.
        mAdapter.setEditMode(isInEditMode, true);
    }

    /**
     * Leaves edit mode the same way as the edit button but without animation; when not editing it
     * changes nothing.
     */
    public void resetEditMode() {
        if (isInEditMode) {
            mEditButton.setButtonText(getString(com.seldevel.android.R.string.edit));
            mClearButton.setVisibility(View.INVISIBLE);
            isInEditMode = !isInEditMode;
            mAdapter.setEditMode(isInEditMode, false);
        }
    }

    /**
     * on clear button click
     */
    private void onClearAllButtonClick() {
        //confirmation dialog for clearing all items
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.my_zone_clear_all_message), R.string.ok, R.string.cancel, true,
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //ok button clicked
                        if (i == Dialog.BUTTON_POSITIVE) {
                            // The positive button shows a blocking progress indicator and switches
                            // to the empty layout; any other button just dismisses.
                            ProgressBarIndicator.show(getActivity());
                            toggleEmptyMode(true);
                        } else {
                            dialogInterface.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onLongItemClick() {
        // A long press only enters edit mode, so pressing again while editing does not toggle it
        // back off.
        if (!isInEditMode) {
            onEditButtonClick();
        }
    }

    @Override
    public void onDeleteGroupClick(int index) {

        String title;
        String key;
        // index counts groups in the map's iteration order, so the values are copied into a list
        // to reach that position.
        final List<Media> mediaGroup = new ArrayList<List<Media>>(mHashMap.values()).get(index);
        // Several items form a series group titled by their Series tag with key "grouped_" plus
        // that tag; a single item is titled by its name and keyed "grouped_" plus its Series tag
        // if non-empty, else by its name. A lone episode tagged "X" gets key "grouped_X".
        if (mediaGroup.size() > 1) {
            title = mediaGroup.get(0).getTag("Series");
            key = "grouped_" + title;
        } else {
            title = mediaGroup.get(0).getName();
            String tag = mediaGroup.get(0).getTag("Series");
            if (tag != null && tag.length() > 0) {
                key = "grouped_" + tag;
            } else {
                key = title;
            }
        }
        // A final copy of the key so the dialog callback can use it.
        final String s = key;

        DialogUtils.showAlertDialog(getActivity(), getString(com.seldevel.android.R.string.my_zone_delete_message) + " " +
                title, R.string.ok, R.string.cancel, true,
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //cancel button clicked
                        if (i == Dialog.BUTTON_NEGATIVE) {
                            dialogInterface.dismiss();
                        } else if (i == Dialog.BUTTON_POSITIVE) {
                            //delete clicked
                            final Dialog dialog = ProgressBarIndicator.show(getActivity());
                            // Favorites and history each delete through the helper and handle the
                            // result in their own callback.
                            switch (mState) {
                                case STATE_FAVORITES:
                                    MyZoneHelper.getInstance().removeFavoriteGroup(mediaGroup, new MyZoneHelper.OnMyZoneMediaDelete() {
                                        @Override
                                        public void onMediaDelete(boolean isMediaDeleted) {
                                            // The progress dialog is dismissed first, whether or
                                            // not the deletion succeeded.
                                            dialog.dismiss();
                                            if (isMediaDeleted) {

                                                // Only a single-item group is announced by
                                                // broadcast, carrying that item's id.
                                                if (mediaGroup.size() == 1) {
                                                    getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_FAVORITE_MEDIA_REMOVED)
                                                            .putExtra(BaseMainActivity.EXTRA_MEDIA_ID, mediaGroup.get(0).getId()));
                                                }
                                                // The key is dropped locally, then initAdapter
                                                // re-reads the helper's map for this state and
                                                // refreshes the pages and indicator.
                                                mHashMap.remove(s);
                                                initAdapter();
                                            } else {
                                                TLog.e(TAG, "Problem deleting group items");
                                            }
                                        }
                                    });
                                    break;
                                case STATE_HISTORY:
                                    MyZoneHelper.getInstance().removeHistoryItems(mediaGroup, new MyZoneHelper.OnMyZoneMediaDelete() {
                                        @Override
                                        public void onMediaDelete(boolean isMediaDeleted) {
                                            dialog.dismiss();
                                            if (isMediaDeleted) {

                                                mHashMap.remove(s);
                                                initAdapter();
                                            } else {
                                                TLog.e(TAG, "Problem deleting group items");
                                            }
                                        }
                                    });
                                    break;

                            }
                        }
                    }
                });
    }

    @Override
    public void onDeleteItemClick(List<Media> groupItems) {
        // Swaps in an adapter over the group's items with -2 as the group index, where the mapped
        // adapter uses -1 and onGroupItemClick passes a position.
        mAdapter = new MyZonePageAdapter(getChildFragmentManager(), groupItems, -2);
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void onGroupItemClick(ArrayList<Media> groupItems, int position) {
        // Replaces the grouped pager with one over the items of the opened group; position reaches
        // every page as its group_item_index argument.
        mAdapter = new MyZonePageAdapter(getChildFragmentManager(), groupItems, position);
        mPager.setAdapter(mAdapter);

        mIndicator = null;
        mIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.view_pager_fragment_page_indicator);
        // The indicator is bound again because the pager now has a different adapter.
        mIndicator.setViewPager(mPager);

        //sign indicator page adapter for update
        if (mAdapter.getCount() == 1) {
            mIndicator.setVisibility(View.INVISIBLE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.notifyDataSetChanged();
            // Starts a multi-page group at its first page.
            mPager.setCurrentItem(0);
        }
        // Asks the host to show a back button so the user can leave the opened group.
        mCallback.setBackButtonVisibility(View.VISIBLE);

    }


    /**
     * Toggle empty view when data exist
     * according to the mode
     *
     * @param isEmpty
     */
    private void toggleEmptyMode(boolean isEmpty) {
        // Exactly one of the two layouts is visible; GONE also removes the hidden one from layout.
        if (isEmpty) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mViewPagerLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mViewPagerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggle Progress Bar - Loading
     *
     * @param isLoading
     */
    private void toggleProgressBar(boolean isLoading) {
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        // Guards calls made before onViewCreated has bound the progress bar.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }
    }


    /**
     * Must be called before a group is opened or pages are reset, since both call this listener.
     */
    public void setGroupItemListener(OnGridViewClick listener) {
        mCallback = listener;
    }

    /**
     * The host's back button is set VISIBLE when a group opens and INVISIBLE when the adapter
     * resets its pages.
     */
    public interface OnGridViewClick {
        public void setBackButtonVisibility(int state);
    }


    /**
     * pager adapter for display view pager pages
     */
    private class MyZonePageAdapter extends FragmentStatePagerAdapter {

        /**
         * Page i covers items from i*5 up to i*5+5, the last page ending at the total; 12 groups
         * give [0,5), [5,10) and [10,12).
         */
        final int NUM_OF_ITEMS_PER_PAGE = 5;
        /**
         * Chooses between the group map and the flat item list in getItem and getCount.
         */
        public boolean isMappedData;
        List<Media> mData;
        HashMap<String, List<Media>> mMapData;
        /**
         * Pages by position, filled in getItem, so edit mode changes and refreshes can reach live
         * pages.
         */
        private SparseArray<MyZoneGridViewFragment> mFragments;
        /**
         * Group position handed to every page; -1 for the grouped view.
         */
        private int mIndex = -1;

        /**
         * Grouped view over a map of groups, with no opened group.
         */
        public MyZonePageAdapter(FragmentManager fm, HashMap<String, List<Media>> mMapedData) {
            super(fm);
            mMapData = mMapedData;
            isMappedData = true;
            //sign index as no group item
            mIndex = -1;

            mFragments = new SparseArray<MyZoneGridViewFragment>();
        }

        /**
         * Flat view over one group's items, with index passed to each page.
         */
        public MyZonePageAdapter(FragmentManager fm, List<Media> data, int index) {
            super(fm);
            mData = data;

            mFragments = new SparseArray<MyZoneGridViewFragment>();

            //capture the index
            mIndex = index;
            isMappedData = false;
        }

        /**
         * Copies the new map into a fresh HashMap, compares the page count with the cached pages,
         * drops cached pages past the new count, notifies the pager and returns to page 0, then
         * gives each cached page its new range. Deleting one of 11 groups leaves 10: page 2 is
         * dropped and page 1 gets [5,10).
         */
        public void notifyDataChangeIsMapped(HashMap<String, List<Media>> data) {
            //capture the data
            mMapData = new HashMap<String, List<Media>>(data);

            // getCount reads the outer fragment's mHashMap, not mMapData, in grouped mode.
            int allCount = getCount();
            int curCount = mFragments.size();

            if (allCount != curCount) {
                if (allCount < curCount) {
                    for (int i = allCount; i < curCount; i++) {
                        // SparseArray.remove takes a key, here the page position.
                        mFragments.remove(i);
                    }
                }

                notifyDataSetChanged();
                MyZoneViewPagerFragment.this.mPager.setCurrentItem(0);
            }

            int start = 0;
            int end = 0;

            for (int i = 0; i < mFragments.size(); i++) {
                if (i == getCount() - 1) {
                    start = i * NUM_OF_ITEMS_PER_PAGE;
                    end = mMapData.size();
                } else {
                    start = i * NUM_OF_ITEMS_PER_PAGE;
                    end = i * NUM_OF_ITEMS_PER_PAGE + NUM_OF_ITEMS_PER_PAGE;
                }

                // Each pass resets every cached page and asks the host to hide the back button
                // before page i gets its range.
                MyZoneViewPagerFragment.this.mAdapter.reset();
                mFragments.get(i).notifyDataSetChange(start, end);
            }
        }

        /**
         * sets all fragment to edit mode
         *
         * @param isEdit
         * @param isWithAnimation - whether to animate the change
         */
        public void setEditMode(boolean isEdit, boolean isWithAnimation) {
            // Only cached pages are changed; pages created later read isInEditMode from their
            // arguments in getItem.
            for (int i = 0; i < mFragments.size(); i++) {
                mFragments.get(i).changeEditMode(isEdit, isWithAnimation);
            }
        }

        /**
         * reset all fragments views - and their images
         */
        public void reset() {
            for (int i = 0; i < mFragments.size(); i++) {
                mFragments.get(i).reset();
            }

            // Needs mCallback to be set, since it is called without a null check.
            mCallback.setBackButtonVisibility(View.INVISIBLE);
        }

        @Override
        public Fragment getItem(int index) {
            // A cached page for this position is reused, otherwise a new one is made; either way
            // it gets the listener and fresh arguments and is cached again.
            MyZoneGridViewFragment f = mFragments.get(index);
            if (f == null) {
                f = new MyZoneGridViewFragment();
            }
            f.setGridViewListener(MyZoneViewPagerFragment.this);
            Bundle arguments = new Bundle();
            // The last page ends at the data size, others five items after their start; 7 items
            // give page 0 [0,5) and page 1 [5,7).
            if (index == getCount() - 1) {
                arguments.putInt("argument_data_source_start", index * NUM_OF_ITEMS_PER_PAGE);
                if (isMappedData) {
                    arguments.putInt("argument_data_source_end", mMapData.size());
                } else {
                    arguments.putInt("argument_data_source_end", mData.size());
                }
            } else {
                arguments.putInt("argument_data_source_start", index * NUM_OF_ITEMS_PER_PAGE);
                arguments.putInt("argument_data_source_end", index * NUM_OF_ITEMS_PER_PAGE + NUM_OF_ITEMS_PER_PAGE);
            }

            // New pages take the current edit flag, state and group index, since setEditMode
            // reaches only cached pages.
            arguments.putBoolean("argument_edit_mode", isInEditMode);
            arguments.putInt(ARGUMENT_STATE, mState);
            arguments.putInt("group_item_index", mIndex);
            f.setArguments(arguments);

            mFragments.put(index, f);
            return f;
        }

        @Override
        public int getCount() {
            // Ceiling division by five: 10 items give 2 pages, 11 give 3, and 0 give 0.
            int count = 0;

            if (isMappedData) {
                count = (MyZoneViewPagerFragment.this.mHashMap.size() / NUM_OF_ITEMS_PER_PAGE);
                if (MyZoneViewPagerFragment.this.mHashMap.size() % NUM_OF_ITEMS_PER_PAGE != 0) {
                    count++;
                }
            } else {
                count = (mData.size() / NUM_OF_ITEMS_PER_PAGE);
                if (mData.size() % NUM_OF_ITEMS_PER_PAGE != 0) {
                    count++;
                }
            }

            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so recreated pages take fresh ranges through getItem.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

    }
}
