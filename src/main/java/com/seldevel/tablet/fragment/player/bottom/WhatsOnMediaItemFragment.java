/*
 * Shows one page of a paged listing of broadcast programs: a program's title prefixed by its air
 * time, description, duration, optional image, a like button and an optional button that opens a
 * related on-demand media item. onCreateView takes the program and page position from the fragment
 * arguments, and initComponents and initData then read that program, so the arguments must be
 * present before the view is built. The main title is shared between setMainTitle and
 * setBroadcastTime, which use the size span object as a marker for where the time prefix ends.
 * Like state lives in mIsMediaLiked, the program's like counter and mIsLikeWait, and is also
 * pushed to and received from the player through OnPlayerActionListener and setmIsMediaLiked.
 */
package com.seldevel.tablet.fragment.player.bottom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.fragment.BaseMediaItemFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.android.view.mediaitem.MediaItemProgressView;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.view.LikeButton;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WhatsOnMediaItemFragment extends BaseMediaItemFragment implements View.OnClickListener {

    private final String TAG = WhatsOnMediaItemFragment.class.getSimpleName();

    private NetworkImageView mMainImgIv;

    private View mVodButton;
    private View mImageContainer;
    private View mHorizontalSeparator;
    private LinearLayout mLeftContainer;
    private LinearLayout mVodWrapper;

    private EPGProgram mEPGProgram;

    /**
     * Base unit for the page's left and right padding, converted once from 20 dp when the fragment
     * is constructed.
     */
    private final int PADDING = Utils.dpToPx(20); // in pixel

    private LikeButton mLikeButton;
    /**
     * Confirmed like state from the server; the program's like counter is only changed once a
     * request succeeds, so the button can be rolled back to it.
     */
    private boolean mIsMediaLiked;
    /**
     * True while a like or unlike request is in flight, so repeated clicks do not send a second
     * request.
     */
    private boolean mIsLikeWait;
    private VodInfoFragment.OnPlayerActionListener mOnPlayerActionListener;
    /**
     * Set from outside through setmIsCurrentProgram; when true, like changes are also reported to
     * the player listener.
     */
    private boolean mIsCurrentProgram;
    private Calendar mCalendar;

    /**
     * Both spans are kept as fields because the same span instances are later searched for in the
     * title text to find and replace the time prefix.
     */
    private ForegroundColorSpan mBroadcastTimeColorSpan;
    private AbsoluteSizeSpan mBroadcastTimeSizeSpan;

    /**
     * The listener is stored in a field rather than in the arguments, and the caller must still
     * supply the arguments that onCreateView reads.
     */
    public static WhatsOnMediaItemFragment newInstance(VodInfoFragment.OnPlayerActionListener onPlayerActionListener) {
        WhatsOnMediaItemFragment whatsOnMediaItemFragment = new WhatsOnMediaItemFragment();
        whatsOnMediaItemFragment.mOnPlayerActionListener = onPlayerActionListener;
        return whatsOnMediaItemFragment;
    }

    @Override
    protected void initComponents(View viewRoot) {
        mCalendar = Calendar.getInstance(Locale.getDefault());
        mItemProgressView = (MediaItemProgressView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_mip);
        mMainTitleTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_title_maintitle_tv);
        mSubTitleTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_title_subtitle_tv);
        mVodButton = viewRoot.findViewById(R.id.fragment_media_item_whats_on_vod_btn);
        mVodButton.setOnClickListener(this);

        mLikeButton = (LikeButton) viewRoot.findViewById(R.id.fragment_media_item_whats_on_like_btn);
        mLikeCountView = (BaseTextView) viewRoot.findViewById(R.id.custom_like_with_count_number_of_likes_tv);

        mGeneralDescriptionTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_general_description_tv);
        mGeneralDescriptionTv.setMovementMethod(new ScrollingMovementMethod());
        mRatingTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_rating_tv);

        dividerInfoView1 = viewRoot.findViewById(R.id.divider_info_1);
        mDurationTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_duration_tv);

        dividerInfoView2 = viewRoot.findViewById(R.id.divider_info_2);
        mDateTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_date_tv);

        dividerInfoView3 = viewRoot.findViewById(R.id.divider_info_3);
        mCountryTv = (BaseTextView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_country_tv);

        mVodWrapper = (LinearLayout) viewRoot.findViewById(R.id.media_item_whats_on_vod_wrapper);
        mMainImgIv = (NetworkImageView) viewRoot.findViewById(R.id.fragment_media_item_whats_on_main_img_iv);
        mImageContainer = viewRoot.findViewById(R.id.fragment_media_item_image_container);
        mLeftContainer = (LinearLayout) viewRoot.findViewById(R.id.fragment_media_item_left_container);
        mHorizontalSeparator = viewRoot.findViewById(R.id.fragment_media_item_whats_on_separator);

        // The VOD section is shown and mMediaID set only when the program's media id is non-null,
        // non-empty and parses to a non-zero integer.
        if ((mEPGProgram.getProgramMediaId() != null) && !mEPGProgram.getProgramMediaId().isEmpty() && Integer.valueOf(mEPGProgram.getProgramMediaId()) != 0) {
            mVodWrapper.setVisibility(View.VISIBLE);
            mMediaID = mEPGProgram.getProgramMediaId();
        }

        int textsize = 23;
        // Time prefix size is 23 sp converted to pixels for the current display density.
        mBroadcastTimeSizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textsize, getResources().getDisplayMetrics()));
        mBroadcastTimeColorSpan = new ForegroundColorSpan(getResources().getColor(com.seldevel.android.R.color.color_two));

        // Passing the current time as both bounds asks whether the program is on air now; if so
        // the progress bar is full and the time is drawn in the brand color instead of color_two.
        if (mEPGProgram.isInTimeFrame(mCalendar.getTime(), mCalendar.getTime())) {
            mItemProgressView.setProgress(1f);
            mBroadcastTimeColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.brand_color_normal));
        } else {
            mItemProgressView.setProgress(0f);
        }

        String image = mEPGProgram.getProgramImageUrl();
        TLog.i(TAG, "WHATS ON EPG=" + mEPGProgram.getProgramName() + " IMAGE=" + image);

        // An empty or missing image URL switches the layout to its text-only mode.
        if (image != null && image.length() > 0) {
            setImageMode(true);
            mMainImgIv.setImageUrl(image, VolleyHelper.getImageLoader());
        } else {
            setImageMode(false);
        }

        showRatings = getResources().getBoolean(R.bool.showRatings);

        initLikeButton();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_media_item_whats_on, container, false);

        Bundle args = getArguments();

        // Position and page count decide the padding below; mEPGProgram must be read here because
        // initComponents and initData depend on it.
        mCurrentPosition = args.getInt("argument_current_position");
        mNumOfPages = args.getInt("argument_num_of_pages");

        mEPGProgram = (EPGProgram) args.getParcelable("argument_epg_channel");

        // First page gets double left padding, last page gets normal left and double right
        // padding, and any other page gets only normal left padding; with a single page, position
        // 0 matches the first case, so no extra right padding is added.
        if (mCurrentPosition == 0) { //first page
            rootView.setPadding(PADDING * 2, 0, 0, 0);
        } else if (mCurrentPosition == mNumOfPages - 1) { //last page
            rootView.setPadding(PADDING, 0, PADDING * 2, 0);
        } else {
            rootView.setPadding(PADDING, 0, 0, 0);
        }

        return rootView;
    }

    /**
     * Sets up the like button from the session and the program: logged-out users see a disabled
     * button with the count, and a program identifier of 0 also disables the button and shows it
     * as not liked.
     */
    public void initLikeButton() {
        if (!SeldevelSDK.getSessionManager().isLoggedIn()) {
            mLikeButton.setEnabled(false);
            mLikeButton.setLikeCount(mEPGProgram.getLikeCounter());
        } else {
            if (mEPGProgram.getEPGProgramIdentifier() == 0) {
                mLikeButton.setEnabled(false);
                mLikeButton.setLiked(false);
            } else {
                mLikeButton.setEnabled(true);
            }
            mLikeButton.setLikeCount(mEPGProgram.getLikeCounter());

            // Asks asynchronously whether the user already likes this program and stores the
            // answer as the confirmed state, ignoring it for identifier 0.
            SocialHelper.getInstance().isMediaLiked("" + mEPGProgram.getEPGProgramIdentifier(), APIConstants.AssetTypeEnum.PROGRAM, new SocialHelper.OnSocialActionResponse() {
                @Override
                public void onSocialResponse(boolean isSuccess) {
                    if (mEPGProgram.getEPGProgramIdentifier() == 0) {
                        return;
                    }
                    mLikeButton.setLiked(isSuccess);
                    mIsMediaLiked = isSuccess;
                }
            });


            mLikeButton.setLikeButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (SeldevelSDK.getSessionManager().isLoggedIn()) {
                        // While a request is pending, the click only flips the button's selected
                        // state back and returns without another request.
                        if (mIsLikeWait) {
                            mLikeButton.setSelected(!mLikeButton.isSelected());
                            return;
                        }

                        mIsLikeWait = true;
                        APIConstants.SocialUserActionEnum command;
                        // The button is updated before the request, using the stored counter plus
                        // or minus one; for example with a counter of 10 and not liked, it shows
                        // 11 and liked right away.
                        if (mIsMediaLiked) {
                            command = APIConstants.SocialUserActionEnum.UNLIKE;

                            mLikeButton.setLikeCount(mEPGProgram.getLikeCounter() - 1);
                            mLikeButton.setLiked(false);

                        } else {
                            command = APIConstants.SocialUserActionEnum.LIKE;
                            mLikeButton.setLikeCount(mEPGProgram.getLikeCounter() + 1);
                            mLikeButton.setLiked(true);

                        }

                        // The player is told the new state, the opposite of the still unconfirmed
                        // mIsMediaLiked.
                        if (mIsCurrentProgram) {
                            // if the current visible program is this program, notify the player to update the like status.
                            mOnPlayerActionListener.onLikeButtonClicked(!mIsMediaLiked);
                        }

                        // The chosen command is copied into a final local so the callback can tell
                        // a like from an unlike.
                        final APIConstants.SocialUserActionEnum suae = command;
                        SocialHelper.getInstance().doAction(mEPGProgram, APIConstants.SocialPlatformsEnum.FACEBOOK, command, new SocialHelper.OnSocialActionResponse() {
                            @Override
                            public void onSocialResponse(boolean isSuccess) {
                                // If the fragment is no longer attached, the response is dropped
                                // before any view is touched.
                                if (!isAdded()) {
                                    return;
                                }

                                // On success the confirmed state flips and the stored counter
                                // catches up with what the button already shows, so the earlier
                                // example ends with a counter of 11.
                                if (isSuccess) {
                                    mIsMediaLiked = !mIsMediaLiked;

                                    if (suae.equals(APIConstants.SocialUserActionEnum.LIKE)) {
                                        mEPGProgram.setLikeCounter(mEPGProgram.getLikeCounter() + 1);
                                    } else {
                                        mEPGProgram.setLikeCounter(mEPGProgram.getLikeCounter() - 1);
                                    }
                                } else {
                                    // On failure the button goes back to the state it had before
                                    // the click and the count back to the unchanged stored
                                    // counter, so the example shows 10 and not liked again, and
                                    // the player is given the old state.
                                    if (suae.equals(APIConstants.SocialUserActionEnum.LIKE)) {
                                        mLikeButton.setLiked(false);
                                    } else {
                                        // else if Unlike fails, update the UI (show button as liked)
                                        mLikeButton.setLiked(true);
                                    }

                                    mLikeButton.setLikeCount(mEPGProgram.getLikeCounter());
                                    if (mIsCurrentProgram) {
                                        mOnPlayerActionListener.onLikeButtonClicked(mIsMediaLiked);
                                    }
                                }

                                // Cleared on both success and failure so the next click can send a
                                // request.
                                mIsLikeWait = false;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onLikeWorkFinish() {

    }

    @Override
    protected void setSubtitle(String text) {
        // Subtitle text is always shown upper-cased in the default locale.
        mSubTitleTv.setText(text.toUpperCase());
    }

    @Override
    protected void initData() {
        super.initData();

        setMainTitle(mEPGProgram.getProgramName());
        setDescriptionWithAttributes(mEPGProgram);

        long endTime = mEPGProgram.getProgramEndTime().getTime();
        long startTime = mEPGProgram.getProgramStartTime().getTime();

        // Builds a range from the hour and minute parts of start and end, joined by colons and a
        // dash.
        setBroadcastTime(Utils.HOUR_FORMAT.format(startTime) + ":" + Utils.MINUTE_FORMAT.format(startTime) + "-" + Utils.HOUR_FORMAT.format(endTime) + ":" + Utils.MINUTE_FORMAT.format(endTime));

        long timeDiff = (endTime - startTime);
        // Duration is whole minutes between start and end, rounded down; 20:00 to 21:30 is
        // 5,400,000 ms, shown as 90 followed by the minutes string.
        setDuration(TimeUnit.MILLISECONDS.toMinutes(timeDiff) + " " + getString(com.seldevel.android.R.string.minutes));


    }

    /**
     * With an image, the left column gets weight 1 and shares the row with the image; without one
     * it gets weight 2 and a separator is shown instead.
     */
    public void setImageMode(boolean isImageMode) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLeftContainer.getLayoutParams();
        if (isImageMode) {
            mHorizontalSeparator.setVisibility(View.GONE);
            mImageContainer.setVisibility(View.VISIBLE);
            lp.weight = 1;
            mLeftContainer.setLayoutParams(lp);
        } else {
            mImageContainer.setVisibility(View.GONE);
            mHorizontalSeparator.setVisibility(View.VISIBLE);
            lp.weight = 2;
            mLeftContainer.setLayoutParams(lp);
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the VOD button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_media_item_whats_on_vod_btn:
                onVodButtonClicked();
                break;
        }
    }

    /**
     * Shows a progress dialog, fetches the media for mMediaID, and on success hands it to
     * SdkHandler and broadcasts ACTION_MEDIA so the activity can play it; the dialog is dismissed
     * on both outcomes.
     */
    private void onVodButtonClicked() {

        final Dialog dialog = ProgressBarIndicator.show(getActivity());
        SeldevelAPIManagerV2.getInstance().requestMediaByID(mMediaID, 0, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Media>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Media> media) {
                dialog.dismiss();
                FragmentActivity activity = getActivity();
                // The response may arrive after the fragment is detached, so nothing is done
                // without an activity.
                if (activity != null) {
                    Media mediaResponse = media.getResponse();

                    SdkHandler.getInstance(activity).setCurrentMedia(mediaResponse);
                    activity.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
                }

            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiError) {
                TLog.i(TAG, "failed request media id=" + mMediaID);
                dialog.dismiss();

            }
        });
    }

    @Override
    public void setBroadcastTime(String txt) {
        // Removes the old time prefix so repeated calls replace it rather than stacking several
        // prefixes before the title.
        removeSizeSpan();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // the time is followed by a space that shares its styling
        SpannableString firstSpannableString = new SpannableString(txt + " ");

        // Both spans cover the time plus its trailing space, and this span range is what
        // removeSizeSpan and removeUnSizedSpan later find.
        firstSpannableString.setSpan(mBroadcastTimeSizeSpan, 0, txt.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstSpannableString.setSpan(mBroadcastTimeColorSpan, 0, txt.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(firstSpannableString);
        sb.append(mMainTitleTv.getText());
        mMainTitleTv.setText(sb);
    }


    @Override
    public void setMainTitle(String txt) {
        // Keeps only the time prefix, or clears the title if there is none, so the new title
        // replaces the old one instead of being appended to it.
        removeUnSizedSpan();

        mMainTitleTv.append(txt);
    }

    /**
     * Finds the text covered by the size span and removes it, leaving only the plain title; when
     * the span is not found, the title is left as it is.
     */
    private void removeSizeSpan() {
        SpannableString spannableString = new SpannableString(mMainTitleTv.getText());
        int spanStart = spannableString.getSpanStart(mBroadcastTimeSizeSpan);
        int spanEnd = spannableString.getSpanEnd(mBroadcastTimeSizeSpan);
        String txt = spannableString.toString();

        if (spanStart >= 0 && spanEnd >= 0) {
            // The text is set as a plain String here, so any remaining styling on the title is
            // dropped; setBroadcastTime adds fresh spans right after.
            mMainTitleTv.setText(txt.replace(txt.substring(spanStart, spanEnd), ""));
        }
    }
    /**
     * Keeps only the text under the size span, which is the styled time prefix, so setMainTitle
     * can append a new title after it.
     */
    private void removeUnSizedSpan() {
        SpannableString spannableString = new SpannableString(mMainTitleTv.getText());
        int spanStart = spannableString.getSpanStart(mBroadcastTimeSizeSpan);
        int spanEnd = spannableString.getSpanEnd(mBroadcastTimeSizeSpan);

        if (spanStart >= 0 && spanEnd >= 0) {
            mMainTitleTv.setText(spannableString.subSequence(spanStart, spanEnd));
        } else {
            mMainTitleTv.setText("");
        }
    }

    /**
     * Syncs like state coming from outside; each call moves the counter by one in the direction of
     * isLiked, so it assumes the new state differs from the current one.
     */
    public void setmIsMediaLiked(boolean isLiked) {
        mIsMediaLiked = isLiked;
        mLikeButton.setLiked(mIsMediaLiked);
        if (mIsMediaLiked) {
            mEPGProgram.setLikeCounter(mEPGProgram.getLikeCounter() + 1);
            mLikeButton.setLikeCount(mEPGProgram.getLikeCounter());
            mLikeButton.setLiked(mIsMediaLiked);
        } else {
            mEPGProgram.setLikeCounter(mEPGProgram.getLikeCounter() - 1);
            mLikeButton.setLikeCount(mEPGProgram.getLikeCounter());
            mLikeButton.setLiked(mIsMediaLiked);

        }
    }
    /**
     * Marks whether this page's program is the one the player currently shows, which turns on the
     * like notifications to the player.
     */
    public void setmIsCurrentProgram(boolean isCurrentProgram) {
        mIsCurrentProgram = isCurrentProgram;
    }
}
