/*
 * Builds one program cell of a TV guide pager and reacts to clicks on it. The constructor inflates
 * a layout and binds the inherited fields to its children. A click on the description area or the
 * info label slides a description panel in from the left, or back out. A click on the VOD label
 * fetches the media for the id given to setMediaId, makes it the current media and broadcasts
 * BaseMainActivity.ACTION_MEDIA. setItemTimeColor switches the time text and the progress
 * background between brand and default styling.
 */
package com.seldevel.tablet.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.BaseTvGuidePagerItem;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.android.view.mediaitem.MediaItemProgressView;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;

public class CustomTvGuidePagerItem extends BaseTvGuidePagerItem implements View.OnClickListener {
    protected Context mContext;
    private BaseTextView mVodIcon;
    protected int mBrandColor;
    protected int mDefaultTextColor;

    /**
     * The layout is inflated into this view first, so the findViewById calls below find its
     * children.
     */
    public CustomTvGuidePagerItem(Context context, int position, int lastPosition) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.adapter_tv_guide_pager_item, this);

        initPadding(position, lastPosition);


        mDescriptionItem = (LinearLayout)findViewById(R.id.tv_guide_like_item);
        mProgramDescriptionTextView = (BaseTextView) findViewById(R.id.tv_guide_like_item_description_text_view);
        mProgramNameTextView = (BaseTextView) findViewById(R.id.tv_guide_pager_item_movie_name);
        mProgramTime = (BaseTextView) findViewById(R.id.tv_guide_pager_item_time);
        mItemProgressView = (MediaItemProgressView)findViewById(R.id.tv_guide_pager_item_progress_view);
        mVodIcon = (BaseTextView)findViewById(R.id.tv_guide_page_item_vod);

        // Both the description container and the info label go to onClick, which treats every id
        // other than the VOD label as a request to toggle the info panel.
        findViewById(R.id.description_container).setOnClickListener(this);

        // Info
        mProgramInfo = (BaseTextView) findViewById(R.id.tv_guide_pager_item_info);
        mProgramInfo.setOnClickListener(this);

        // Both colors are read once here and reused on every setItemTimeColor call.
        mDefaultTextColor = context.getResources().getColor(com.seldevel.android.R.color.default_text);

        mBrandColor = context.getResources().getColor(R.color.brand_color_normal);
    }

    /**
     * Every item gets 13dp left padding, but only the last one also gets 13dp right padding: with
     * lastPosition 4, only item 4 is padded on both sides.
     */
    private void initPadding(int position, int lastPosition) {
        if (position == lastPosition) {
            setPadding(Utils.dpToPx(13), 0, Utils.dpToPx(13), 0);
        } else {
            setPadding(Utils.dpToPx(13), 0, 0, 0);
        }
    }

    private void toggleInfoPanel() {
        AnimatorSet animatorSet = new AnimatorSet();

        // Visibility sets the direction. A GONE panel is made visible before it animates, sliding
        // from -getWidth() (this item's width) to 0 over 500 ms, and the analytics event with the
        // program name is sent only when opening.
        if (mDescriptionItem.getVisibility() == GONE) {
            mDescriptionItem.setVisibility(VISIBLE);
            ObjectAnimator moveLikeItemToOriginalPosition = ObjectAnimator.ofFloat(mDescriptionItem, TRANSLATION_X, -getWidth(), 0);
            moveLikeItemToOriginalPosition.setDuration(500);

            animatorSet.play(moveLikeItemToOriginalPosition);
            animatorSet.start();

            GlobalAnalytics.getInstance().sendEvent(getContext().getString(com.seldevel.android.R.string.category_epg), getContext().getString(com.seldevel.android.R.string.event_epg_info), mProgramNameTextView.getText().toString());
        } else {
            // Closing slides the panel left by its own width, and the panel is set GONE only in
            // onAnimationEnd, so the slide stays visible until it finishes.
            int width = mDescriptionItem.getWidth();
            ObjectAnimator moveLikeItemOut = ObjectAnimator.ofFloat(mDescriptionItem, View.TRANSLATION_X, -width);
            moveLikeItemOut.setDuration(500);

            animatorSet.play(moveLikeItemOut);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDescriptionItem.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Hides at once with no animation and leaves the translation as it is; the next opening starts
     * again from -getWidth().
     */
    public void hideInfoPanel() {
        mDescriptionItem.setVisibility(GONE);
    }

    /**
     * The click listener is attached only when the label is shown; a GONE label gets no clicks
     * anyway.
     */
    public void showVod(boolean value){
        if(value){
            mVodIcon.setVisibility(VISIBLE);
            mVodIcon.setOnClickListener(this);
        }else{
            mVodIcon.setVisibility(GONE);
        }
    }

    public void setProgramDescription(String description) {
        mProgramDescriptionTextView.setText(description);
    }

    /**
     * true gives brand-colored time text and a progress background; false gives default text color
     * and no progress background.
     */
    public void setItemTimeColor(boolean inTimeFrame) {
        if (inTimeFrame) {
            mProgramTime.setTextColor(mBrandColor);
            mItemProgressView.setNoProgressBackground(false);
        } else {
            mProgramTime.setTextColor(mDefaultTextColor);
            mItemProgressView.setNoProgressBackground(true);
        }
    }

    /**
     * mMediaID is read only when the VOD label is clicked, so it must be set before then.
     */
    public void setMediaId(String mediaID){
        mMediaID = mediaID;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_guide_page_item_vod){
            onVodButtonClicked();
        } else {
            toggleInfoPanel();
        }
    }

    /**
     * A modal progress dialog stays up while the media is requested by mMediaID (second argument
     * 0); both callbacks dismiss it.
     */
    private void onVodButtonClicked(){
        final Dialog dialog = ProgressBarIndicator.show(mContext);

        SeldevelAPIManagerV2.getInstance().requestMediaByID(mMediaID, 0, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Media>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Media> mediaAPIResponse) {
                dialog.dismiss();
                Media media = mediaAPIResponse.getResponse();
                // The media is stored in SdkHandler before the broadcast, so receivers can read
                // it; on error the dialog is only dismissed.
                SdkHandler.getInstance(mContext).setCurrentMedia(media);

                mContext.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                dialog.dismiss();
            }
        });

    }
}
