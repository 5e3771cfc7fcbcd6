/*
 * Shows a series' episode pager with a season picker and a share button above it. onViewCreated
 * resolves the media, embeds a ShowEpisodesViewPagerFragment as a child that also serves as the
 * SeasonSelectionListener, and hides both buttons. onResume asks SeriesHelper to load series data
 * with this fragment as listener, and onPause removes it; onEpisodesMediaFetched then builds the
 * season labels, preselects the last requested season and reveals the buttons. Season picks go to
 * the child pager, while share-popup actions are handled here and like/favorite outcomes are
 * reported through OnShareActionChanged.
 */
package com.seldevel.tablet.fragment.series;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SeriesHelper;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.dialog.CommentDialogFragment;
import com.seldevel.tablet.model.adapter.PlayerEpisodesSortAdapter;
import com.seldevel.tablet.view.QuickActionMenu;
import com.seldevel.tablet.view.SeasonBtn;
import com.seldevel.tablet.view.SharePopupView;

import java.util.ArrayList;
import java.util.List;

public class ShowEpisodesFragment extends Fragment implements SeriesHelper.onEpisodesMediaFetchedListener,SharePopupView.OnShareActionItemClick{

    /**
     * When null, it falls back to the SDK's current series media in onViewCreated; the season
     * lookup, share actions and analytics all read it.
     */
    private Media mMedia;
    private ShowEpisodesViewPagerFragment mEpisodesViewPagerFragment;
    private SeasonBtn mSeasonView;
    private RoundCornersButton mShareBtn;
    private PlayerEpisodesSortAdapter adapter;
    private View layout;
    /**
     * Display labels, one per entry of mNumOfSeasonList at the same index, so a list position maps
     * across both lists.
     */
    private List<String> mSeasonsList;
    /**
     * Season identifiers as SeriesHelper returns them; the value at the tapped position is what
     * the child pager receives.
     */
    private List<String> mNumOfSeasonList;
    private QuickActionMenu mQuickActionMenu;
    private SeasonSelectionListener mSeasonSelectionListener;
    private ListView listView;
    private SharePopupView mSharePopupView;
    /**
     * Cached social state, filled asynchronously by initSocialViews or by the public setters,
     * shown in the share popup and updated by like/favorite responses.
     */
    private boolean isMediaFavorite, isMediaLiked;
    private final String TAG = ShowEpisodesFragment.class.getSimpleName();
    /**
     * Must be set through setOnShareActionChanged before a like or favorite response arrives,
     * because those callbacks call it directly.
     */
    private OnShareActionChanged mCallback;
    
    public interface OnShareActionChanged {
    	public void onLikeChanged(boolean isLiked);
    	public void onFavoriteChanged(boolean isFavorited);
	}
    
    /**
     * Implemented by the child pager fragment; it receives the raw season identifier, not the
     * display label.
     */
    interface SeasonSelectionListener {
        public void onSeasonSelected(String seasonName);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_show_episodes, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mMedia == null) {
            mMedia = SdkHandler.getInstance(getActivity()).getCurrentSeriesMedia();
        }
        mSeasonView = (SeasonBtn) view.findViewById(R.id.fragment_series_show_episodes_seasons_bctv);
        mSeasonView.setColor(getResources().getColor(R.color.def_gry_btn_color));
        if (mSeasonView != null && mSeasonView.getViewTreeObserver() != null) {

            // Waits for layout so the fade-in starts once the button is measured; the listener
            // removes itself so the animation runs only once.
            mSeasonView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The removal method was renamed in Jelly Bean, so the older name is used
                    // below that API level.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mSeasonView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mSeasonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    AnimationHandler.startAlphaAnimation(mSeasonView, null);
                }
            });
        }

        mShareBtn= (RoundCornersButton) view.findViewById(R.id.fragment_series_show_episodes_share_btn);
        mShareBtn.setButtonColor(getResources().getColor(R.color.login_check_button_color),getResources().getColor(R.color.brand_color_normal),getResources().getColor(R.color.login_check_button_color));
        mShareBtn.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.episodes_page_btn_txt_color),getResources().getColor(com.seldevel.android.R.color.black),getResources().getColor(com.seldevel.android.R.color.episodes_page_btn_txt_color));
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareBtnClicked();
            }
        });

        // The child pager replaces the container's content and is kept as the season listener, so
        // season picks reach it directly.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        mEpisodesViewPagerFragment = ShowEpisodesViewPagerFragment.newInstance(mMedia);
        mSeasonSelectionListener = mEpisodesViewPagerFragment;
        ft.replace(R.id.fragment_series_show_episodes_container_pager, mEpisodesViewPagerFragment);
        ft.commit();

        // Both buttons stay hidden until initSeasons has season data, which comes only after
        // onResume's fetch completes.
        mSeasonView.setVisibility(View.GONE);
        mShareBtn.setVisibility(View.GONE);

        initSocialViews();
    }

    /**
     * Both queries answer asynchronously; until they return, the flags keep their prior values,
     * false by default or whatever the setters stored.
     */
    private void initSocialViews(){
        
    	SocialHelper.getInstance().isMediaLiked(mMedia.getId(),new SocialHelper.OnSocialActionResponse() {
			
			@Override
			public void onSocialResponse(boolean isSuccess) {
				
					isMediaLiked = isSuccess;
				}
		});
    	
    	SocialHelper.getInstance().isMediaFavorite(mMedia,new SocialHelper.OnSocialActionResponse() {
			
    		@Override
    		public void onSocialResponse(boolean isSuccess) {
    			isMediaFavorite = isSuccess;
    		}
    	});
    	
    }

    private void onShareBtnClicked() {

        // Logged-out users get no popup. A new popup and menu are built on each tap so they
        // reflect the current like and favorite flags, and mQuickActionMenu keeps the latest one
        // for dismiss().
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            mSharePopupView = new SharePopupView(getActivity(), this);
            mSharePopupView.setIsMediaLike(isMediaLiked, true);
            mSharePopupView.setIsMediaFavorite(isMediaFavorite, true);
            mQuickActionMenu = new QuickActionMenu(getActivity(),
                    R.layout.quick_action_bar);
            mQuickActionMenu.addActionItem(mSharePopupView);
            mQuickActionMenu.showShareModeWithoutXposSpacing(mShareBtn);
            // The event label falls back to a string resource when the media or its name is null
            // or empty.
            GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player),
                    getString(com.seldevel.android.R.string.event_player_share),
                    mMedia != null && mMedia.getName() != null && !mMedia.getName().isEmpty()? mMedia.getName() : getString(R.string.media_null_error),
                    new Long(2));
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        SeriesHelper.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment on each resume, paired with removal in onPause, so fetch
        // callbacks arrive only while resumed.
        SeriesHelper.getInstance().initSeriesData(this, mMedia);
    }


    @Override
    public void onEpisodesMediaFetched() {
        initAdapter();
    }


    private void initAdapter() {
        SeriesHelper helper = SeriesHelper.getInstance();
        String currentSeriesId = mMedia.getId();

        // Nothing is built when the helper has no data for this series, so the buttons stay
        // hidden.
        if (!helper.isEmpty(currentSeriesId)) {
            String lastRequestedSeason = helper.getLastRequestedSeasonIndex(currentSeriesId);

            mSeasonsList = new ArrayList<String>();
            mNumOfSeasonList = SeriesHelper.getInstance().getNumOfSeason(mMedia.getId());

            for (String str : mNumOfSeasonList) {
                mSeasonsList.add(getString(com.seldevel.android.R.string.season, str));
            }

            // indexOf gives -1 when the last requested season is not in the list, and initSeasons
            // then preselects nothing; e.g. identifiers ["1","2","3"] with last request "2" give
            // index 1.
            int lastIndex = 0;
            if (lastRequestedSeason != null) {
                lastIndex = mNumOfSeasonList.indexOf(lastRequestedSeason);
            }

            initSeasons(lastIndex);
        }
    }
    private void initSeasons(int defaultSelection) {

        adapter = new PlayerEpisodesSortAdapter(getActivity());
        adapter.setItems(mSeasonsList);

        // The range check covers both the -1 case from initAdapter and an empty season list.
        if (defaultSelection >= 0 && defaultSelection < mSeasonsList.size()) {
            setCurSeasonTxt(mSeasonsList.get(defaultSelection));
            adapter.setSelection(defaultSelection);
        }

        mSeasonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popup content is inflated anew on each tap while the adapter is shared, so the
                // highlighted selection persists between openings.
                layout = View.inflate(getActivity(), R.layout.custom_popup_window, null);
                listView = (ListView) layout.findViewById(android.R.id.list);

                // Lists longer than five seasons get a fixed 300 by 210 dp box, so the popup
                // scrolls instead of growing.
                if (adapter.getCount() > 5) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(300), Utils.dpToPx(210));
                    listView.setLayoutParams(params);
                }

                listView.setAdapter(adapter);
                // The checked state marks the picker as open; the menu's dismiss listener unchecks
                // it.
                mSeasonView.setChecked(true);
                final QuickActionMenu popupMenu = openSeasonQuickAction(layout);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The position indexes both lists in parallel: the label goes on the
                        // button and the identifier from mNumOfSeasonList goes to the pager.
                        setCurSeasonTxt(mSeasonsList.get(position));

                        adapter.setSelection(position);
                        adapter.notifyDataSetChanged();
                        mSeasonSelectionListener.onSeasonSelected(mNumOfSeasonList.get(position));
                        popupMenu.dismiss();
                    }
                });
            }
        });

        mSeasonView.setVisibility(View.VISIBLE);
        mShareBtn.setVisibility(View.VISIBLE);

    }
    private QuickActionMenu openSeasonQuickAction(View view) {
        final QuickActionMenu popupMenu;
        popupMenu = new QuickActionMenu(getActivity(), R.layout.quick_action_bar);
        popupMenu.addActionItem(view);
        popupMenu.setOnDismissListener(new QuickActionMenu.OnDismissListener() {

            @Override
            public void onDismiss() {
                mSeasonView.setChecked(false);
            }
        });
        popupMenu.showAsSeasonMode(mSeasonView);
        return popupMenu;
    }

    private void setCurSeasonTxt(String name) {
        mSeasonView.setText(name);
    }

    @Override
    public void onFacebookButtonClick() {
        Utils.shareToFacebook(getActivity(), mMedia, UsersActivity.class);
    }

    @Override
    public void onTwitterButtonClick() {
        Utils.shareToTwitter(getActivity(), mMedia);
    }

    @Override
    public void onMailButtonClick() {
        Utils.shareMediaToEmail(getActivity(), mMedia);
    }

    @Override
    public void onLikeButtonClick(final boolean isLike) {
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {

            // isLike is the current state, so true sends UNLIKE and false sends LIKE. On success
            // the flag flips (true becomes false); on failure it stays as isLike. Either way the
            // result goes to mCallback.
            SocialHelper.getInstance().doAction(mMedia, APIConstants.SocialPlatformsEnum.FACEBOOK, isLike ? APIConstants.SocialUserActionEnum.UNLIKE : APIConstants.SocialUserActionEnum.LIKE, new SocialHelper.OnSocialActionResponse() {
                @Override
                public void onSocialResponse(boolean isSuccess) {
                    if (!isSuccess) {
                        isMediaLiked = isLike;
                    } else {
                        isMediaLiked = !isLike;
                    }
                    mCallback.onLikeChanged(isMediaLiked);
                }
            });
        }
    }

    @Override
    public void onCommentButtonLike() {
        CommentDialogFragment fragment = CommentDialogFragment.newInstance(mMedia);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        fragment.show(ft, null);
    }

    @Override
    public void onFavoriteButtonClick() {
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            // The flag is flipped before the request; a false response or an error flips it back,
            // e.g. false to true, then back to false if the server answers false.
            isMediaFavorite = !isMediaFavorite;
            SeriesHelper.getInstance().toggleFavorite(mMedia.getId(), String.valueOf(mMedia.getTypeId()), isMediaFavorite, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
                @Override
                public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> response) {
                    if (!response.getResponse()) {
                        isMediaFavorite = !isMediaFavorite;
                    }
                    mCallback.onFavoriteChanged(isMediaFavorite);
                }

                @Override
                public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                    isMediaFavorite = !isMediaFavorite;
                    mCallback.onFavoriteChanged(isMediaFavorite);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Relies on onShareBtnClicked having created mQuickActionMenu.
        mQuickActionMenu.dismiss();

    }
    
    /**
     * Seeds the flag shown by the share popup; the asynchronous reply from initSocialViews may
     * overwrite it later.
     */
    public void setIsMediaLike(boolean isLike) {
    	isMediaLiked = isLike;
    }
    
    /**
     * Same as setIsMediaLike for the favorite flag, which onFavoriteButtonClick toggles from this
     * value.
     */
    public void setIsMediaFavorite(boolean isFav) {
    	isMediaFavorite = isFav;
    }
    
    public void setOnShareActionChanged(OnShareActionChanged listener) {
		mCallback = listener ;
	}

}
