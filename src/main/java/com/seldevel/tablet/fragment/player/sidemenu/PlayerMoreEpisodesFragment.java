/*
 * Shows the episodes of the current series in a list beside the player, with a side popup for
 * choosing the season. On resume the fragment either asks SeriesHelper to fetch the series named
 * by the current media's "Series" tag, or passes its held series media to initSeriesData, in both
 * cases with itself as listener. onEpisodesMediaFetched picks a season, fills the list through
 * initAdapter and builds the popup's sort fragment, whose season choice calls back into
 * initAdapter. Tapping an episode makes it SdkHandler's current media and broadcasts
 * BaseMainActivity.ACTION_MEDIA.
 */
package com.seldevel.tablet.fragment.player.sidemenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SeriesHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.FragmentHolder;
import com.seldevel.android.view.SideMenuPopup;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.adapter.PlayerMoreEpisodesAdapter;
import com.seldevel.tablet.view.CustomProgressBar;

import java.util.List;

public class PlayerMoreEpisodesFragment extends Fragment implements PlayerMoreEpisodesSortFragment.PlayerEpisodesSortFragmentListener, SeriesHelper.onEpisodesMediaFetchedListener, SideMenuPopup.OnSideMenuPopupToggleListener {

	private final String TAG = PlayerMoreEpisodesFragment.class.getSimpleName();

	private SdkHandler mSdkHandler;
	private SeriesHelper mSeriesHelper;
	private SideMenuPopup mMenuPopup;
	private PlayerMoreEpisodesSortFragment mSortFragment;
	private ListView mListView;
	private PlayerMoreEpisodesAdapter mEpisodeViewItemAdapter;
	private CustomProgressBar mProgressBar;
	private Media mMedia;
	private TextView mSeasonTv;
	private View mSeasonBtn;
	private View mSeasonArrow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSeriesHelper = SeriesHelper.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_player_more_episodes, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mMedia = SdkHandler.getInstance(getActivity()).getCurrentSeriesMedia();

		mMenuPopup = (SideMenuPopup) view.findViewById(R.id.fragment_player_more_episodes_sort_seasons);
		mMenuPopup.setOnSideMenuPopupToggleListener(this);
		mProgressBar = (CustomProgressBar) view.findViewById(android.R.id.progress);
		mListView = (ListView) view.findViewById(R.id.player_more_episodes_listview);
		mSeasonTv = (TextView) view.findViewById(R.id.fragment_player_more_episodes_select_season_tv);
		mSeasonArrow = view.findViewById(R.id.fragment_player_more_episodes_select_season_iv);
		mSeasonBtn = view.findViewById(R.id.fragment_player_more_episodes_select_season);

		initComponent();
	}

	private void initComponent() {
		mSdkHandler = SdkHandler.getInstance(getActivity());
		Drawable btnDrawable = Utils.createSelector(getActivity(), R.drawable.vod_related_header_gray, R.drawable.vod_related_header_base,
				R.drawable.vod_related_header_fx, false, false);

		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			mSeasonBtn.setBackgroundDrawable(btnDrawable);
		} else {
			mSeasonBtn.setBackground(btnDrawable);
		}

		mSeasonBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the popup is shown the list is disabled, so taps cannot change the episode
				// behind it; the arrow's selected state mirrors the popup.
				mMenuPopup.notifySideMenusPopupClicked();
				mMenuPopup.setVisibility(View.VISIBLE);
				mListView.setEnabled(mMenuPopup.isShown() ? false : true);
				mSeasonArrow.setSelected(mMenuPopup.isShown());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight moves to the tapped row even if the item turns out to be null.
				mEpisodeViewItemAdapter.setSelection(position);
				mEpisodeViewItemAdapter.notifyDataSetChanged();
				Media itemMedia = mEpisodeViewItemAdapter.getItem(position);
				if (itemMedia != null) {
					// SdkHandler is updated before the broadcast, so receivers of ACTION_MEDIA
					// read the new current media.
					SdkHandler.getInstance(getActivity()).setCurrentMedia(itemMedia);
					/**
					 * Analytics event - episode changed from the episode player
					 */
					GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player),
							getString(com.seldevel.android.R.string.event_player_episode_change), itemMedia.getName());
					Intent mediaUpdateIntent = new Intent(BaseMainActivity.ACTION_MEDIA);
					getActivity().sendBroadcast(mediaUpdateIntent);
				}
			}
		});

		mMedia = mSdkHandler.getCurrentSeriesMedia();
		// Renders any series data already available, before onResume requests or reinitialises it.
		onEpisodesMediaFetched();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering stops fetch callbacks while paused; the isAdded checks cover callbacks
		// that still arrive after detachment.
		SeriesHelper.getInstance().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// getCurrentMedia must be non-null here; a fetch by series name happens when no series
		// media is held or its name differs from this tag.
		String mMediaName = mSdkHandler.getCurrentMedia().getTag("Series");
		if (mMedia == null || !mMedia.getName().equals(mMediaName)) {
			mSeriesHelper.requestMediaBySeriesName(getActivity(), mSdkHandler.getCurrentMedia(), this);
		} else {
			mSeriesHelper.initSeriesData(this, mMedia);
		}
	}

	private void initMenuPopup() {
		// A new sort fragment replaces the popup content each time episodes are fetched.
		mSortFragment = new PlayerMoreEpisodesSortFragment();
		mSortFragment.setPlayerEpisodesSortFragmentListener(this);
		FragmentHolder fragmentHolder = new FragmentHolder(getActivity(), mSortFragment);
		mMenuPopup.setContent(fragmentHolder);
	}

	@Override
	public void onSideMenuPopupToggle(boolean toShow, boolean animationEnd) {
		// The arrow tracks the popup while it animates; only when the hide animation ends does the
		// popup become GONE and the list accept taps again, undoing the season button's click
		// handler.
		if (!animationEnd) {
			mSeasonArrow.setSelected(mMenuPopup.isShown());
		}
		if (!toShow && animationEnd) {
			mMenuPopup.setVisibility(View.GONE);
			mListView.setEnabled(true);
		}
	}

	@Override
	public void onPlayerEpisodesSortSelected(String season, boolean viewMore) {
		initAdapter(season, viewMore);

	}

	private void initAdapter(String seasonSelect, boolean viewMore) {
		// getString and getResources need an attached activity, and fetch callbacks can arrive
		// late.
		if (!isAdded()) {
			return;
		}
		mSeasonTv.setText(getString(com.seldevel.android.R.string.season, seasonSelect));
		// A null list for this series id and season leaves the current list and season colours
		// unchanged, though the season label has already been updated.
		List<Media> episodesMediaList = mSeriesHelper.getMediaList(mMedia.getId(), seasonSelect);
		if (episodesMediaList != null) {
			// Stays -1 when the current episode is not in this season; with several matches the
			// last one wins, e.g. a current episode at index 2 of 5 gives 2.
			int selection = -1;
			for (int i = 0; i < episodesMediaList.size(); i++) {
				if (SdkHandler.getInstance(getActivity()).getCurrentMedia().equals(episodesMediaList.get(i))) {
					selection = i;
				}
			}

			// The adapter is created once and afterwards only refilled, so the ListView keeps the
			// same adapter.
			if (mEpisodeViewItemAdapter == null) {
				mEpisodeViewItemAdapter = new PlayerMoreEpisodesAdapter(getActivity(), episodesMediaList);
				mEpisodeViewItemAdapter.setSelection(selection);
				mListView.setAdapter(mEpisodeViewItemAdapter);
			} else {
				mEpisodeViewItemAdapter.setMediaList(episodesMediaList);
				mEpisodeViewItemAdapter.setSelection(selection);
				mEpisodeViewItemAdapter.notifyDataSetChanged();
			}

			int gray = getResources().getColor(com.seldevel.android.R.color.color_six);
			mSeasonArrow.setBackgroundResource(R.drawable.arrow_gray_selector);
			mSeasonTv.setTextColor(gray);
			mSeasonBtn.setSelected(false);
			// viewMore reopens the popup by simulating a click, so the same toggling and
			// list-disabling logic runs.
			if (viewMore) {
				mSeasonBtn.performClick();
			} else {
				mSeasonArrow.setSelected(mMenuPopup.isShown());
			}
		}
	}

	@Override
	public void onEpisodesMediaFetched() {
		// The progress bar is hidden before the isAdded check, so it goes away even when the
		// fragment is detached.
		showProgressBar(false);
		if (!isAdded()) {
			return;
		}
		mMedia = mSdkHandler.getCurrentSeriesMedia();
		if (mMedia == null) {
			return;
		}
		String mediaId = mMedia.getId();
		// Nothing is shown until the helper holds data for this series id.
		if (!(mSeriesHelper.isEmpty(mediaId))) {
			// The season comes from the current episode's "Season Number" meta, falling back to
			// the helper's default season when absent.
			String seasonId = mSdkHandler.getCurrentMedia().getMeta("Season Number");
			if (seasonId == null) {
				seasonId = mSeriesHelper.getDefaultSeasonIndex(mediaId);
			}
			initAdapter(seasonId, false);
			initMenuPopup();
		}
	}

	/**
	 * The progress bar and the list are always shown one at a time.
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
