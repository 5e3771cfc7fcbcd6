/*
 * Shows details of the current media under the player: titles, description, meta fields, an image,
 * a trailer button and a like button with a count. onCreateView takes the media from SdkHandler,
 * initComponents binds views to fields inherited from the base class, and initData fills them from
 * mMedia. The like button keeps a local count and liked flag: a tap changes the view at once,
 * sends a like or unlike, and undoes the change on failure. Trailer and like events go out through
 * OnPlayerActionListener, and the host pushes state back in through playTrailer, setLikeState and
 * updateMediaInfo.
 */
package com.seldevel.tablet.fragment.player.bottom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseMediaItemFragment;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.view.mediaitem.MediaItemProgressView;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.view.LikeButton;

import java.util.List;

public class VodInfoFragment extends BaseMediaItemFragment {

    public static final String TAG = VodInfoFragment.class.getSimpleName();

    /**
     * Read once in onCreateView, so a later change of the current media is not seen by this
     * instance.
     */
    private Media mMedia;

    private NetworkImageView mImage;
    private View mImageShadow;
    private RoundCornersButton mTrailerButton;
    private LikeButton mLikeButton;
    private OnPlayerActionListener mOnPlayerActionListener;
    /**
     * True while a like or unlike request is in flight; taps during that time send nothing.
     */
    private boolean mIsLikeWait;
    /**
     * Local like count: first set from the server, then moved by one on each tap, and moved back
     * if the request fails.
     */
    private int mLikeCount;
    /**
     * Whether the user has liked the media, as reported by the server or set by the host.
     */
    private boolean mIsMediaLiked;

    public static VodInfoFragment newInstance(OnPlayerActionListener listener) {
        VodInfoFragment fragment = new VodInfoFragment();
        fragment.mOnPlayerActionListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia();
        return inflater.inflate(R.layout.fragment_what_on_info, container, false);
    }

    @Override
    protected void initComponents(View view) {
        mItemProgressView = (MediaItemProgressView) view.findViewById(R.id.fragment_whats_on_info_media_progress);

        mMainTitleTv = (BaseTextView) view.findViewById(R.id.fragment_whats_on_info_title);
        mMainLongTitleTv = (BaseTextView) view.findViewById(R.id.fragment_whats_on_info_long_title);
        mSubTitleTv = (BaseTextView) view.findViewById(R.id.fragment_whats_on_info_sub_title);

        mGeneralDescriptionTv = (BaseTextView) view.findViewById(R.id.fragment_whats_on_info_description);
        mRatingTv = (BaseTextView) view.findViewById(R.id.fragment_whats_on_info_rating);
        dividerInfoView1 = view.findViewById(R.id.divider_info_1);
        mDurationTv = (BaseTextView) view.findViewById(R.id.fragment_what_on_info_duration);
        dividerInfoView2 = view.findViewById(R.id.divider_info_2);
        mDateTv = (BaseTextView) view.findViewById(R.id.fragment_what_on_info_year_created);
        dividerInfoView3 = view.findViewById(R.id.divider_info_3);
        mCountryTv = (BaseTextView) view.findViewById(R.id.fragment_what_on_info_country);

        mLikeButton = (LikeButton) view.findViewById(R.id.fragment_media_item_whats_on_like_btn);
        mImage = (NetworkImageView) view.findViewById(R.id.fragment_media_item_whats_on_main_img_iv);
        mImageShadow = view.findViewById(R.id.what_on_info_image_shadow);
        mTrailerButton = (RoundCornersButton) view.findViewById(R.id.fragment_what_on_info_trailer_button);
    }

    @Override
    protected void onLikeWorkFinish() {
        //not used here
    }

    @Override
    protected void setSubtitle(String subtitle) {
        // Upper-cased using the default locale.
        mSubTitleTv.setText(subtitle.toUpperCase());
    }

    @Override
    protected void initData() {
        super.initData();

        // Read from a boolean resource, so the value can differ by device configuration.
        showRatings = getResources().getBoolean(R.bool.showRatings);

        // Progress is fixed at full, 1.0f.
        mItemProgressView.setProgress(1.0f);
        setMainTitle(mMedia.getName());
        mMainLongTitleTv.setText(mMedia.getMeta("Original Title"));
        setDescriptionWithAttributes(mMedia);
        // Episodes hide the trailer button and show a season and episode subtitle; every other
        // type hides the subtitle.
        if (mMedia.getTypeName().equals("Episode")) {
            mTrailerButton.setVisibility(View.INVISIBLE);

            showSubtitle(true);

            String seasonNumberStr = mMedia.getMeta("Season Number");
            String episodeNumberStr = mMedia.getMeta("Episode Number");

            // The subtitle is set only when both numbers are present; each number is formatted
            // into its string resource, and the two results are joined with ", ".
            if (!Utils.isEmpty(seasonNumberStr) && !Utils.isEmpty(episodeNumberStr)) {
                setSubtitle(String.format(getString(com.seldevel.android.R.string.season), seasonNumberStr)
                        + ", " + String.format(getString(com.seldevel.android.R.string.episode), episodeNumberStr));
            }

        } else {
            // This path only ever makes the button visible, and only for movies that have a file
            // in the trailer format; otherwise the button keeps its layout visibility.
            if (mMedia.getTypeName().equals("Movie")
                    && mMedia.getMediaFile(SeldevelSDK.getConfiguration().getFileFormat("Trailer")) != null) {
                mTrailerButton.setVisibility(View.VISIBLE);
            }
            showSubtitle(false);

            mTrailerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is null unless the fragment was built through newInstance with
                    // one.
                    if (mOnPlayerActionListener != null) {
                        mOnPlayerActionListener.onTrailerButtonClicked();
                    }
                }
            });
        }

        // A media with id "-1" is skipped when the meta fields are set.
        if (mMedia != null && !mMedia.getId().equals("-1")) {
            setMetaMedia(mMedia);
        }

        // Waits for layout so that the measured height is known, and the listener removes itself
        // so it runs only once.
        mImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Utils.removeGlobalOnLayoutListener(mImage, this);
                final int imageHeight = mImage.getMeasuredHeight();
                // The width is computed from the measured height through Utils.convertRatio with 9
                // and 16, and the width and height together pick the picture size.
                final int imageWidth = Utils.convertRatio(9, 16, imageHeight);

                // The URL is loaded once first as a test; only when a bitmap arrives does the view
                // get the URL and show the shadow, and in every other case the shadow is hidden.
                final String imageUrl = mMedia.getPictureContainerForSize(imageWidth, imageHeight).getUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    TvinciImageLoader volleyImageLoader = VolleyHelper.getImageLoader();
                    volleyImageLoader.get(imageUrl, new TvinciImageLoader.ImageListener() {
                        @Override
                        public void onResponse(final TvinciImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                mImageShadow.setVisibility(View.VISIBLE);
                                mImage.setImageUrl(imageUrl, VolleyHelper.getImageLoader());
                            } else {
                                mImageShadow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mImageShadow.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mImageShadow.setVisibility(View.GONE);
                }
            }
        });

        initLikeButton();
    }

    private void initLikeButton() {
        // Takes the likes of the first stats entry returned; on an error the count keeps its
        // current value.
        MediaHelper.getInstance().getLikeCount(mMedia, new AbsOnSeldevelAPIResponse<List<AssetStats>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<AssetStats>> apiResponse) {
                mLikeCount = apiResponse.getResponse().get(0).getLikes();
                mLikeButton.setLikeCount(mLikeCount);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {

            }
        });
        // Logged-out users see the count, but the button is disabled and no click handler is
        // attached.
        if (!SeldevelSDK.getSessionManager().isLoggedIn()) {
            mLikeButton.setEnabled(false);
        } else {
            mLikeButton.setEnabled(true);
            // The liked state arrives asynchronously, and until then mIsMediaLiked keeps its
            // current value.
            SocialHelper.getInstance().isMediaLiked(mMedia.getId(), new SocialHelper.OnSocialActionResponse() {
                @Override
                public void onSocialResponse(boolean success) {
                    mLikeButton.setLiked(success);
                    mIsMediaLiked = success;
                }
            });
            mLikeButton.setLikeButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final APIConstants.SocialUserActionEnum submittedAction;
                    // While a request is pending, a tap only flips the selected look.
                    if (mIsLikeWait) {
                        mLikeButton.setSelected(!mLikeButton.isSelected());
                        return;
                    }
                    mIsLikeWait = true;
                    // Optimistic update: with 10 likes and the media not yet liked, a tap shows 11
                    // and liked at once, then sends LIKE.
                    if (mIsMediaLiked) {
                        submittedAction = APIConstants.SocialUserActionEnum.UNLIKE;
                        mLikeCount--;
                        mLikeButton.setLikeCount(mLikeCount);
                        mMedia.setLikeCount(mLikeCount);
                        mLikeButton.setLiked(false);
                    } else {
                        submittedAction = APIConstants.SocialUserActionEnum.LIKE;
                        mLikeCount++;
                        mLikeButton.setLikeCount(mLikeCount);
                        mMedia.setLikeCount(mLikeCount);
                        mLikeButton.setLiked(true);
                    }
                    SocialHelper.getInstance().doAction(mMedia, APIConstants.SocialPlatformsEnum.FACEBOOK, submittedAction, new SocialHelper.OnSocialActionResponse() {
                        @Override
                        public void onSocialResponse(boolean success) {
                            // The response is ignored when the fragment is detached, and
                            // mIsLikeWait then stays true.
                            if (isAdded()) {
                                if (success) {
                                    // On success the flag flips to match what the view already
                                    // shows.
                                    mIsMediaLiked = !mIsMediaLiked;
                                } else {
                                    // On failure the optimistic change is undone: a failed LIKE
                                    // takes the count from 11 back to 10 and shows the media as
                                    // not liked.
                                    if (submittedAction.equals(APIConstants.SocialUserActionEnum.LIKE)) {
                                        mLikeCount--;
                                        mLikeButton.setLiked(false);
                                        mMedia.setLikeCount(mLikeCount);
                                    } else {
                                        mLikeCount++;
                                        mLikeButton.setLiked(true);
                                        mMedia.setLikeCount(mLikeCount);
                                    }
                                    mLikeButton.setLikeCount(mLikeCount);
                                }
                                mIsLikeWait = false;
                                // The listener receives the final liked state in both cases, after
                                // any rollback.
                                if (mOnPlayerActionListener != null) {
                                    mOnPlayerActionListener.onLikeButtonClicked(mIsMediaLiked);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public void playTrailer(boolean isTrailerActive) {
        // The button is null until initComponents has run.
        if (mTrailerButton != null) {
            mTrailerButton.setEnabled(isTrailerActive);
        }
    }

    /**
     * Moves the count by one in the direction of isMediaLiked on each call, whatever the previous
     * flag was, so two calls with true add two.
     */
    public void setLikeState(boolean isMediaLiked) {
        mIsMediaLiked = isMediaLiked;
        mLikeButton.setLiked(mIsMediaLiked);
        if (isMediaLiked) {
            mLikeCount++;
            mLikeButton.setLikeCount(mLikeCount);
        } else {
            mLikeCount--;
            mLikeButton.setLikeCount(mLikeCount);
        }
    }

    @Override
    public void updateMediaInfo() {
        super.updateMediaInfo();
        // Fetches the like count again from the server, replacing any local adjustment once the
        // answer arrives.
        MediaHelper.getInstance().getLikeCount(mMedia, new AbsOnSeldevelAPIResponse<List<AssetStats>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<AssetStats>> apiResponse) {
                mLikeCount = apiResponse.getResponse().get(0).getLikes();
                mLikeButton.setLikeCount(mLikeCount);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {

            }
        });
    }

    /**
     * Implemented by the host; onLikeButtonClicked is called only after a like request finishes
     * while the fragment is attached.
     */
    public interface OnPlayerActionListener {
        public void onTrailerButtonClicked();
        public void onLikeButtonClicked(boolean isLiked);
    }
}
