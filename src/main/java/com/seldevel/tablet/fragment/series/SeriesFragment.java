/*
 * Builds a series screen from two child fragments, a poster pane and an episodes pane, and relays
 * like and favorite changes between them so each shows the other's state. The series media comes
 * from the SDK handler when the action bar is set up and supplies the title and the analytics
 * video name.
 */
package com.seldevel.tablet.fragment.series;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.configs.Consts;

public class SeriesFragment extends BaseFragment implements ShowPosterFragment.OnSocialActionChanged,ShowEpisodesFragment.OnShareActionChanged{
	
	private final String TAG = SeriesFragment.class.getSimpleName();
	private ShowPosterFragment mShowPosterFragment;
	private ShowEpisodesFragment mShowEpisodesFragment;
	private Media mMedia;
	/**
	 * Static, so one value is shared by every instance; each new view resets it to false.
	 */
	public static boolean IS_ANIMATION_STARTED = false;


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		IS_ANIMATION_STARTED = false;
		return inflater.inflate(R.layout.fragment_series, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// These fields outlive the view, so a recreated view reuses existing children instead of
		// adding new ones and registering listeners again.
		if (mShowPosterFragment == null) {
			TLog.i(TAG, "Creating ShowPosterFragment");
			mShowPosterFragment = new ShowPosterFragment();
			mShowPosterFragment.setOnSocialActionChanged(this);
			ft.replace(R.id.fragment_series_container_show_poster, mShowPosterFragment);
		}
		
		if (mShowEpisodesFragment == null) {
			TLog.i(TAG, "Creating ShowEpisodesFragment");
			mShowEpisodesFragment = new ShowEpisodesFragment();
			mShowEpisodesFragment.setOnShareActionChanged(this);
			ft.replace(R.id.fragment_series_container_fragment_episode_view, mShowEpisodesFragment);
		}
		
		// The transaction is committed only when at least one child was queued.
		if (!ft.isEmpty()) {
			TLog.i(TAG, "Performing fragment transaction");
			ft.commit();
		}
		
		GlobalAnalytics.getInstance().trackSectionAndVideoName(this.getString(com.seldevel.android.R.string.screen_series_page), mMedia.getName());
	
	}
	
	@Override
	protected void setActionBarState() {
		// The media is looked up once and cached, so later calls keep the first series even if the
		// handler's current series changes.
		if(mMedia == null)
			mMedia  = SdkHandler.getInstance(getActivity()).getCurrentSeriesMedia();
		mActionBarView.setOnActionBarButtonClickListener(this);
		if(mMedia != null)
			mActionBarView.setState(Consts.ACTION_BAR_STATE.BACK_PROFILE,mMedia.getName());
		else {
			// Without media, the title falls back to the shows category string.
			mActionBarView.setState(Consts.ACTION_BAR_STATE.BACK_PROFILE,getString(com.seldevel.android.R.string.screen_title_category_shows));
		}
	}
	
	@Override
	public void onLeftButtonClicked() {
		mOnHostedActionBarButtonClickListener.onLeftButtonClicked(3);
	}
	
	@Override
	public void onRightButtonClicked() {
		mOnHostedActionBarButtonClickListener.onRightButtonClicked(4);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Called by the poster pane (setOnSocialActionChanged), it forwards to the episodes pane. The
	 * similarly named onLikeChanged below runs the other way.
	 */
	@Override
	public void onLikeChange(boolean isLiked) {
		mShowEpisodesFragment.setIsMediaLike(isLiked);
		
	}

	@Override
	public void onFavoriteChange(boolean isFavorited) {
		mShowEpisodesFragment.setIsMediaFavorite(isFavorited);
		
	}

	/**
	 * Called by the episodes pane (setOnShareActionChanged), it pushes the state back to the
	 * poster.
	 */
	@Override
	public void onLikeChanged(boolean isLiked) {
		mShowPosterFragment.changeLikeState(isLiked);
		
	}

	@Override
	public void onFavoriteChanged(boolean isFavorited) {
		mShowPosterFragment.changeFavoriteState(isFavorited);
		
	}
	
}
