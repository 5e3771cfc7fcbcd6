/*
 * Lists TV channels in the player's side menu and lets the user switch to one. On resume it
 * registers with TvGuideHelper for EPG data and unregisters on pause. When data arrives it hides
 * the progress bar, pulls the channel list for the current category, shows or hides the empty
 * state, and rebuilds the adapter with the current media highlighted. Choosing a category in the
 * sort popup shows the progress bar and requests that category's channels, and only
 * onEPGDataReceived hides the bar again. Tapping a channel makes it the SDK handler's current
 * media and broadcasts ACTION_MEDIA, while the full-guide button forwards to the host activity.
 */
package com.seldevel.tablet.fragment.player.sidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.fragment.BaseSideMenuFragment;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseButtonView;
import com.seldevel.android.view.BaseCategoriesBrowseView;
import com.seldevel.android.view.SideMenuPopup;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.model.adapter.PlayerChannelsListAdapter;
import com.seldevel.tablet.view.CategoriesBrowseView;
import com.seldevel.tablet.view.CustomProgressBar;

import java.util.List;

public class PlayerChannelsListFragment extends Fragment implements AdapterView.OnItemClickListener, TvGuideHelper.OnEPGDataReceivedListener, BaseCategoriesBrowseView.OnSelectedCategoryListener, SideMenuPopup.OnSideMenuPopupToggleListener {

	private ListView mListView;
	private BaseButtonView mFullTvGuideButton;

	private SideMenuPopup mMenuPopup;
	private LinearLayout mNoFavoriteChannels;
	private PlayerChannelsListAdapter mChannelsAdapter;
	/**
	 * True only until the first EPG delivery, so the first list asks for all channels; after that,
	 * or once a category is picked, the current category is used.
	 */
	private boolean isForceAllChannels = true;
	private boolean mIsChannelsSorted;
    private CustomProgressBar mProgressBar;
	/**
	 * Last list from TvGuideHelper; initAdapter iterates it and hands it to the adapter.
	 */
	private List<Media> mChannelsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_player_channels_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Fills the popup's category list from whatever categories TvGuideHelper holds when the
		// view is created.
		initMenuPopup(view);

        mProgressBar = (CustomProgressBar) view.findViewById(android.R.id.progress);
		mNoFavoriteChannels = (LinearLayout) view.findViewById(R.id.channels_list_empty_state);
        // Only the empty state's title is shown; its subtitle stays hidden.
        mNoFavoriteChannels.findViewById(R.id.no_favorite_channels_sub_title).setVisibility(View.GONE);

		mListView = (ListView) view.findViewById(R.id.player_channels_list_listview);

		mFullTvGuideButton = (BaseButtonView) view.findViewById(R.id.fragment_player_channels_list_full_tv_guide);
		mFullTvGuideButton.setBackgroundDrawable(Utils.createSelector(getActivity(), R.drawable.bg_sort_tabs, R.drawable.bottom_tabs_base, R.drawable.bottom_tabs_fx, false, true));
		initComponents();

	}

	private void initComponents() {


        mFullTvGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must implement OnSideMenuItemClickedListener, otherwise this
                // cast throws ClassCastException on click.
                BaseSideMenuFragment.OnSideMenuItemClickedListener callback = (BaseSideMenuFragment.OnSideMenuItemClickedListener) getActivity();
                callback.onFullTvGuideClicked();
            }
        });

		mListView.setOnItemClickListener(this);

	}

	private void onSortChannelsSortClick() {
		mMenuPopup.notifySideMenusPopupClicked();
		mMenuPopup.setVisibility(View.VISIBLE);
		// The list is disabled while the popup is shown so taps can't switch channels behind it;
		// onSideMenuPopupToggle re-enables it once the popup hides.
		mListView.setEnabled(mMenuPopup.isShown() ? false : true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeListener in onPause so the helper does not call back into a paused
		// fragment.
		TvGuideHelper.getInstance().getEPGData(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TvGuideHelper.getInstance().removeListener(this);
	}

	@Override
	public void onEPGDataReceived() {

        showProgressBar(false);
		// Reads the flag before clearing it, so only this first call can force all channels.
		mChannelsList = TvGuideHelper.getInstance().getChannelsForCurrentCategory(isForceAllChannels);
		isForceAllChannels = false;

		// A null list counts as non-empty here, so the empty state is hidden in that case.
		if (mChannelsList != null && mChannelsList.size() == 0) {
			showEmptyState(true);
		} else {
			showEmptyState(false);
		}

		// Passes true, so a new adapter is built and set on every delivery instead of notifying
		// the old one.
		initAdapter(true);
	}

	private void showEmptyState(boolean toShow) {
		if (toShow) {
			mNoFavoriteChannels.setVisibility(View.VISIBLE);
		} else {
			mNoFavoriteChannels.setVisibility(View.GONE);
		}
	}

	private void initAdapter(boolean forceUpdate) {
		if (mChannelsAdapter == null || forceUpdate) {
			mChannelsAdapter = new PlayerChannelsListAdapter(getActivity(), mChannelsList);
			mListView.setAdapter(mChannelsAdapter);
		} else {
			mChannelsAdapter.notifyDataSetChanged();
		}

		// Scans the whole list; if the current media matches several entries the last index wins,
		// and -1 stays when it matches none.
		int selection = -1;
		for (int i = 0; i < mChannelsList.size(); i++) {
			if (SdkHandler.getInstance(getActivity()).getCurrentMedia().equals(mChannelsList.get(i))) {
				selection = i;
			}
		}
		mChannelsAdapter.setSelection(selection);
	}

	private void initMenuPopup(View rootView) {
		mMenuPopup = (SideMenuPopup) rootView.findViewById(R.id.fragment_player_channels_list_sort_channel_view);
		LinearLayout sortFragmentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.frgament_sort_channels_by_category,
				null);
		mMenuPopup.setContent(sortFragmentLayout);
		mMenuPopup.setOnSideMenuPopupToggleListener(this);
		CategoriesBrowseView browseView = (CategoriesBrowseView) mMenuPopup.findViewById(R.id.sort_channels_browse_view);

		TextView menuTvTitle = (TextView) mMenuPopup.findViewById(R.id.sort_channels_browse_tv);
		menuTvTitle.setTextColor(getResources().getColor(com.seldevel.android.R.color.color_three));
		browseView.setOnSelectedCategoryListener(this);

		browseView.setData(TvGuideHelper.getInstance().getChannelsCategories());
	}

	@Override
	public void onSideMenuPopupToggle(boolean toShow, boolean animationEnd) {
		// Hides the popup only after its closing animation has finished, and lets the list take
		// taps again.
		if (!toShow && animationEnd) {
			mMenuPopup.setVisibility(View.GONE);
			mListView.setEnabled(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Highlights the tapped row at once, before the player switches media.
		mChannelsAdapter.setSelection(position);
		Media itemMedia = mChannelsAdapter.getItem(position);
		mChannelsAdapter.notifyDataSetChanged();
		/**
		 * Analytics event - channel changed from the channel list
		 */
		GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player), getString(com.seldevel.android.R.string.event_player_channel_change),
				itemMedia != null ? itemMedia.getName() : getString(R.string.media_null_error));

		// The new media is stored before the broadcast is sent, so anything reacting to
		// ACTION_MEDIA and reading the current media sees the tapped channel.
		SdkHandler.getInstance(getActivity()).setCurrentMedia(itemMedia);

		Intent mediaUpdateIntent = new Intent(BaseMainActivity.ACTION_MEDIA);
		getActivity().sendBroadcast(mediaUpdateIntent);
	}

	@Override
	public void onSelectedCategory(MenuItem menuItem, boolean needToCloseFilter) {
		isForceAllChannels = false;
        showProgressBar(true);
        // The result is not applied here; the progress bar stays up until onEPGDataReceived runs.
        TvGuideHelper.getInstance().getChannelsByMenuItem(menuItem);

		// Picking the entry named after the program-guide string marks the list unsorted; any
		// other category marks it sorted.
		if (menuItem.getName().equals(getString(com.seldevel.android.R.string.screen_program_guide))) {
			mIsChannelsSorted = false;
		} else {
			mIsChannelsSorted = true;
		}
	}

    /**
     * The progress bar and the list are shown alternately, never both.
     */
    private void showProgressBar(boolean toShow) {
        if (toShow) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
