/*
 * Fills the information screen of one item, a VOD Media or an EPGProgram, into text views that
 * subclasses find in initComponents. onViewCreated runs initComponents and then initData, and
 * updateMediaInfo runs initData again while a view exists. Every attribute goes through
 * setInfoText, which hides the view on empty text and then recomputes the three dividers from
 * which of rating, duration, date and country are visible. As a result, the dividers always follow
 * the latest change.
 */
package com.seldevel.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.seldevel.android.R;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.mediaitem.MediaItemProgressView;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.utils.SeldevelKeyMultiValueContainer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base of the media item information screens (a VOD media or an EPG program): titles, description and the
 * attributes line (rating | duration | date | country) with dividers between the shown attributes.
 */
public abstract class BaseMediaItemFragment extends Fragment implements View.OnClickListener {

    protected MediaItemProgressView mItemProgressView;

    protected BaseTextView mMainTitleTv;
    protected BaseTextView mMainLongTitleTv;
    protected BaseTextView mSubTitleTv;
    protected BaseTextView mGeneralDescriptionTv;
    protected BaseTextView mRatingTv;
    protected BaseTextView mDurationTv;
    protected BaseTextView mDateTv;
    protected BaseTextView mCountryTv;
    protected BaseTextView mLikeCountView;

    /**
     * Divider i sits between attribute i and attribute i+1 of rating, duration, date and country,
     * and only updateDividers sets its visibility.
     */
    protected View dividerInfoView1;
    protected View dividerInfoView2;
    protected View dividerInfoView3;

    /**
     * Read on each setRating call; while false, the rating view is hidden whatever the item's tag
     * holds.
     */
    protected boolean showRatings;
    protected String mMediaID;
    protected int mCurrentPosition;
    protected int mNumOfPages;

    /**
     * Finds the views of the layout
     */
    protected abstract void initComponents(View root);

    /**
     * Called when a like request of the item is done
     */
    protected abstract void onLikeWorkFinish();

    protected abstract void setSubtitle(String subtitle);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData reads the views that initComponents assigns, so this order is required.
        initComponents(view);
        initData();
    }

    /**
     * Fills the views with the item's data. The attributes start hidden and are shown when they are set.
     */
    protected void initData() {
        // Passing null hides each attribute, and the last call leaves all three dividers hidden,
        // so the attributes of a previous item never stay on screen.
        setInfoText(mRatingTv, null);
        setInfoText(mDurationTv, null);
        setInfoText(mDateTv, null);
        setInfoText(mCountryTv, null);
    }

    /**
     * Refreshes the shown information of the item
     */
    public void updateMediaInfo() {
        // Without a view, the fields set by initComponents may not be bound yet, so the refresh is
        // skipped; onViewCreated fills the data anyway.
        if (getView() != null) {
            initData();
        }
    }

    public void setMainTitle(String title) {
        mMainTitleTv.setText(title);
    }

    public void setBroadcastTime(String time) {
        // Prepends to whatever the title view already shows, so call it after setMainTitle; for
        // example, title "News" and time "20:00" give "20:00 News".
        mMainTitleTv.setText(time + " " + mMainTitleTv.getText());
    }

    protected void setDescriptionWithAttributes(Media media) {
        setGeneralDescription(media.getDescription());
        setRating(media.getTag("Rating"));

        String duration = media.getDurationString();
        // The duration string holds seconds, and only plain digits are converted; for example,
        // "5400" becomes 90 followed by the minutes string. Empty or non-numeric values leave the
        // duration view as it was, which is hidden after initData.
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
            setDuration(TimeUnit.SECONDS.toMinutes(Long.parseLong(duration)) + " " + getString(R.string.minutes));
        }
    }

    /**
     * A program's release year and country come from its meta tags here, while for a Media they
     * are set separately through setMetaMedia.
     */
    protected void setDescriptionWithAttributes(EPGProgram program) {
        setGeneralDescription(program.getProgramDescription());
        setRating(getFirstValue(program.getTags(), "Rating"));
        setInfoText(mDateTv, getFirstValue(program.getMetaTags(), "Release Year"));
        setInfoText(mCountryTv, getFirstValue(program.getMetaTags(), "Country"));
    }

    /**
     * Shows the meta data of the media: the release year and the country
     */
    protected void setMetaMedia(Media media) {
        setInfoText(mDateTv, media.getMeta("Release Year"));
        setInfoText(mCountryTv, media.getMeta("Country"));
    }

    protected void setDuration(String duration) {
        setInfoText(mDurationTv, duration);
    }

    protected void showSubtitle(boolean show) {
        mSubTitleTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The item's buttons are handled by the derived screens
    }

    private void setGeneralDescription(String description) {
        if (mGeneralDescriptionTv != null) {
            mGeneralDescriptionTv.setText(description);
        }
    }

    private void setRating(String rating) {
        setInfoText(mRatingTv, showRatings ? rating : null);
    }

    private String getFirstValue(SeldevelKeyMultiValueContainer container, String key) {
        // A null container, a missing key or an empty list all yield null, which setInfoText turns
        // into a hidden view.
        List<String> values = container == null ? null : container.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private void setInfoText(BaseTextView view, String text) {
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the view is null, since a missing attribute view counts as hidden for the
        // dividers.
        updateDividers();
    }

    /**
     * Shows a divider only between two shown attributes
     */
    private void updateDividers() {
        View[] attributes = {mRatingTv, mDurationTv, mDateTv, mCountryTv};
        View[] dividers = {dividerInfoView1, dividerInfoView2, dividerInfoView3};
        boolean isShownBefore = isShown(attributes[0]);
        // isShownBefore means any attribute to the left of the divider is visible, not only the
        // adjacent one. For example, with rating shown, duration hidden, date shown and country
        // hidden, divider 1 is hidden, divider 2 is shown and divider 3 is hidden, giving "rating
        // | date".
        for (int i = 0; i < dividers.length; i++) {
            boolean isShownNext = isShown(attributes[i + 1]);
            if (dividers[i] != null) {
                dividers[i].setVisibility(isShownBefore && isShownNext ? View.VISIBLE : View.GONE);
            }
            isShownBefore = isShownBefore || isShownNext;
        }
    }

    private boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
