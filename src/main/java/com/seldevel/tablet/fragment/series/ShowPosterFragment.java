/*
 * Poster panel for a series, showing the main image, description, like and favorite buttons, and a
 * rating taken from the first episode of the default season. onViewCreated binds the views and
 * uses the Media field, falling back to the SDK's current media. For a logged-in user it wires
 * both buttons and loads favorite state, like count and liked state; otherwise both buttons are
 * disabled. Like and favorite taps update the UI at once, then the SDK response either confirms
 * the change or rolls it back, and the outcome goes to the OnSocialActionChanged callback. Episode
 * fetch events are received between onResume and onPause.
 */
package com.seldevel.tablet.fragment.series;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SeriesHelper;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.view.LikeButton;

import java.util.List;

public class ShowPosterFragment extends Fragment implements View.OnClickListener, SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>,
		SeriesHelper.onEpisodesMediaFetchedListener {
	
	/**
	 * Implemented by the parent to learn the final favorite and like states after a server
	 * response.
	 */
	public interface OnSocialActionChanged {
		void onFavoriteChange(boolean state);

        void onLikeChange(boolean state);
	}
	
	private final String TAG = ShowPosterFragment.class.getSimpleName();
	private NetworkImageView mMainImageView;
	private LikeButton mLikeButton;
    private RoundCornersButton mFavoritesButton;
	private Media mMedia;
	private String mMediaID;
	/**
	 * Local favorite state; it is flipped before the server request and flipped back on failure.
	 */
	private boolean mFavoriteState;
    /**
     * Like count loaded from the server, then moved by one on each like, unlike, rollback or
     * external change.
     */
    private int mNumOfLikes;
	private TextView mRatingView;
	private TextView mBuzzCountView;
	private TextView mGeneralDescriptionTv;
    private TextView mLikeCountView;
	private TextView mGenreTv;
	private View mBottomInformationView;
	private OnSocialActionChanged mCallback;
	private String mMediaType;
	private View divider1;
	private View divider2;
	private boolean showRatings;
	/**
	 * True while a like or unlike request is pending, so further taps do not send another request.
	 */
	private boolean mIsLikeWait;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_series_show_poster, container, false);
	}
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState)
	{
		super.onViewCreated(rootView, savedInstanceState);
		// Views
		mMainImageView = (NetworkImageView) rootView.findViewById(R.id.fragment_series_show_poster_main_img);
		mLikeButton = (LikeButton) rootView.findViewById(R.id.fragment_series_show_poster_like_btn);
		mFavoritesButton = (RoundCornersButton) rootView.findViewById(R.id.fragment_series_show_poster_fav_btn);
		mBuzzCountView = (TextView) rootView.findViewById(R.id.fragment_series_show_poster_number_of_buzz_tv);
        mLikeCountView = (TextView) rootView.findViewById(R.id.custom_like_with_count_number_of_likes_tv);
		mGenreTv = (TextView) rootView.findViewById(R.id.fragment_series_show_poster_genre_tv);
		mRatingView = (TextView) rootView.findViewById(R.id.fragment_series_show_poster_rating_tv);
		mGeneralDescriptionTv = (TextView) rootView.findViewById(R.id.fragment_series_show_poster_general_description_tv);
		divider1 = rootView.findViewById(R.id.divider1);
		divider2 = rootView.findViewById(R.id.divider2);
		mBottomInformationView = rootView.findViewById(R.id.fragment_series_show_poster_bottom_information);
		// Runs once after the first layout, when the measured height is known, then removes
		// itself; the bottom panel slides up from its own height to 0.
		mBottomInformationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Utils.removeGlobalOnLayoutListener(mBottomInformationView, this);
				AnimationHandler.startTranslateYAnimation(mBottomInformationView, null, new float[]{mBottomInformationView.getMeasuredHeight(), 0});
			}
		});

        // Set button colors
        mFavoritesButton.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight),
                getResources().getColor(R.color.brand_color_normal),
                getResources().getColor(com.seldevel.android.R.color.color_eight));
        mFavoritesButton.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one),
                getResources().getColor(com.seldevel.android.R.color.black),
                getResources().getColor(com.seldevel.android.R.color.color_one));

		
		// With no Media set, the SDK's current media is used, and initByMedia needs it to be
		// non-null.
		if (mMedia == null) { // getting media from sdk
			mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia();
		}
		
		initByMedia(mMedia);

        // Social actions need a session, and logged-out users get disabled buttons and no social
        // requests.
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            mLikeButton.setLikeButtonOnClickListener(this);
            mFavoritesButton.setOnClickListener(this);

            initSocialViews();
        }
        else {
            mLikeButton.setEnabled(false);
            mFavoritesButton.setEnabled(false);
        }
		
		// The buzz section is always hidden.
		rootView.findViewById(R.id.fragment_series_show_poster_buzz).setVisibility(View.GONE);
		
		// Read here, before onResume registers the episode listener that uses it.
		showRatings = getResources().getBoolean(R.bool.showRatings);
	}

    private void initSocialViews() {
        // The isAdded checks drop results that arrive after the fragment is detached; on error the
        // button shows as not favorite.
        SeriesHelper.getInstance().isMediaFavorite(mMediaID, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> apiResponse) {
                if (isAdded()){
                    setFavoriteState(apiResponse.getResponse());
                    mFavoritesButton.setSelected(mFavoriteState);
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                if (isAdded()){
                    mFavoritesButton.setSelected(false);
                }

            }
        });

        MediaHelper.getInstance().getLikeCount(mMedia, new AbsOnSeldevelAPIResponse<List<AssetStats>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<AssetStats>> data) {
                // Takes the like count from the first AssetStats entry; on error the count keeps
                // its last value.
                mNumOfLikes = data.getResponse().get(0).getLikes();
                mLikeButton.setLikeCount(mNumOfLikes);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
            }
        });

        // The callback's boolean is used directly as the liked state.
        SocialHelper.getInstance().isMediaLiked(mMedia.getId(), new SocialHelper.OnSocialActionResponse() {
            @Override
            public void onSocialResponse(boolean success) {
                mLikeButton.setLiked(success);
            }
        });
    }
	
	private void initByMedia(Media media) {
		mMediaID = media.getId();
		mMediaType = String.valueOf(media.getTypeId());
		TvinciImageLoader imageLoader = VolleyHelper.getImageLoader();
		mMainImageView.getLayoutParams();
		// The poster is requested at 312 by 468 dp, converted to pixels.
		String mainImgUrl = media.getPictureContainerForSize(Utils.dpToPx(312), Utils.dpToPx(468)).getUrl();
		mMainImageView.setImageUrl(mainImgUrl, imageLoader);

		setGeneralDescription(media.getDescription());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.fragment_series_show_poster_like_btn:
			onLikeButtonClicked();
			break;
			
		case R.id.fragment_series_show_poster_fav_btn:
			onFavoritesButtonClicked();
			break;

		default:
			break;
		}
	}

	@Override
	public void onEpisodesMediaFetched() {
		String key = mMedia.getId();
		// The rating comes from the first episode of the default season and is shown only when the
		// showRatings resource is true and the "Rating" tag is not empty.
		String season = SeriesHelper.getInstance().getDefaultSeasonIndex(key);
		List<Media> list = SeriesHelper.getInstance().getMediaList(key, season);
		if (!list.isEmpty()) {
			Media media = list.get(0);
			if( showRatings && !Utils.isEmpty(media.getTag("Rating")) ){
				mRatingView.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);
				setRating(media.getTag("Rating"));
			}
		}
	}
	
	private void setGeneralDescription(String txt) {
		setTextViewTxt(mGeneralDescriptionTv, txt);
	}

    private void onLikeButtonClicked() {
        if (SeldevelSDK.getSessionManager().isLoggedIn() && isAdded()) {
            // While a request is pending, a tap only toggles the selected look and sends nothing.
            if (mIsLikeWait) {
                mLikeButton.setSelected(!mLikeButton.isSelected());
            } else {
                mIsLikeWait = true;
                final APIConstants.SocialUserActionEnum finalCommand;
                // Optimistic update: a liked media with 10 likes becomes unliked with 9, and the
                // count is also written to the Media.
                if (mLikeButton.isLiked()) {
                    finalCommand = APIConstants.SocialUserActionEnum.UNLIKE;
                    mLikeButton.setLikeCount(--mNumOfLikes);
                    mMedia.setLikeCount(mNumOfLikes);
                    mLikeButton.setLiked(false);
                } else {
                    finalCommand = APIConstants.SocialUserActionEnum.LIKE;
                    mLikeButton.setLikeCount(++mNumOfLikes);
                    mMedia.setLikeCount(mNumOfLikes);
                    mLikeButton.setLiked(true);
                }

                // The like or unlike is sent as a Facebook social action.
                SocialHelper.getInstance().doAction(
                        mMedia,
                        APIConstants.SocialPlatformsEnum.FACEBOOK,
                        finalCommand,
                        new SocialHelper.OnSocialActionResponse() {
                            @Override
                            public void onSocialResponse(boolean success) {
                                if (isAdded()) {
                                    if (success) {
                                        // mCallback must be set through setOnSocialActionChanged
                                        // before a response can succeed.
                                        mCallback.onLikeChange(mLikeButton.isLiked());
                                    } else {
                                        // roll back the optimistic like/unlike
                                        if (finalCommand.equals(APIConstants.SocialUserActionEnum.LIKE)) {
                                            mNumOfLikes--;
                                            mLikeButton.setLiked(false);
                                            mMedia.setLikeCount(mNumOfLikes);
                                        } else {
                                            mNumOfLikes++;
                                            mLikeButton.setLiked(true);
                                            mMedia.setLikeCount(mNumOfLikes);
                                        }
                                        mLikeButton.setLikeCount(mNumOfLikes);
                                    }
                                    mIsLikeWait = false;
                                }
                            }
                        }
                );
            }
        }
    }

    private void onFavoritesButtonClicked() {
        if (SeldevelSDK.getSessionManager().isLoggedIn() && isAdded()) {
            // Flips the state and button at once, then asks for the new state; the result arrives
            // at this fragment's onData or onError.
            setFavoriteState(!mFavoriteState);
            mFavoritesButton.setSelected(mFavoriteState);
            SeriesHelper.getInstance().toggleFavorite(mMediaID, mMediaType, mFavoriteState, this);
        }
    }
	
	private void setBuzzCount(String txt) {
		setTextViewTxt(mBuzzCountView, txt);
	}

	private void setGenre(String txt) {
		setTextViewTxt(mGenreTv, txt.toUpperCase());
	}
	
	private void setRating(String txt) {
		setTextViewTxt(mRatingView, txt);
	}
	
	private void setTextViewTxt(TextView view, CharSequence txt) {
		// Null or empty text is ignored, so the view keeps its previous text.
		if (!TextUtils.isEmpty(txt) && view != null)
			view.setText(txt);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeListener in onPause, so episode events only arrive while resumed.
		SeriesHelper.getInstance().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SeriesHelper.getInstance().removeListener(this);
	}
	
	public void setFavoriteState(boolean state) {
		mFavoriteState = state;
	}

	@Override
	public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> response) {
		// A false response reverses the optimistic flip, and the callback gets the resulting state
		// in either case.
		if (!response.getResponse())	{
			setFavoriteState(!mFavoriteState);
			mFavoritesButton.setSelected(mFavoriteState);
		}
		mCallback.onFavoriteChange(mFavoriteState);
	}

	@Override
	public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
		// Any error reverses the optimistic flip and reports the restored state.
		setFavoriteState(!mFavoriteState);
		mFavoritesButton.setSelected(mFavoriteState);
		mCallback.onFavoriteChange(mFavoriteState);
	}
	
	public void setOnSocialActionChanged(OnSocialActionChanged listener) {
		mCallback = listener;
	}

    /**
     * Syncs the button with a change made elsewhere, without sending a request.
     */
    public void changeFavoriteState(boolean isFavorite) {
        if (isAdded()) {
            setFavoriteState(isFavorite);
            mFavoritesButton.setSelected(mFavoriteState);
        }
    }

    public void changeLikeState(boolean isLike) {
        if (isAdded()) {

            mLikeButton.setLiked(isLike);
            // Moves the count by one without checking the previous like state, so 5 becomes 6 for
            // a like and 4 for an unlike.
            mNumOfLikes += (isLike ? 1 : -1);
            mLikeButton.setLikeCount(mNumOfLikes);
        }
    }

}
