/*
 * A two-part like control: a left part with a label and a right part with a like count, both
 * inflated from one layout and given selector backgrounds. After the first global layout, the left
 * part's width is reduced by half the right part's measured width. A click toggles the selected
 * state, but only while the session manager reports a logged-in user, and then forwards the click
 * to a listener set from outside. setLiked sets the liked flag, the selected state and the label
 * together.
 */
package com.seldevel.tablet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.logic.SeldevelSDK;

public class LikeButton extends FrameLayout implements View.OnClickListener {

    private LinearLayout mLeftSideWrapper;
    private LinearLayout mRightSideWrapper;
    private TextView     mNumber;
    private TextView     mLikeText;
    /**
     * Set through setLikeButtonOnClickListener; the constructor registers this view as its own
     * click listener, so onClick runs first and forwards here.
     */
    private OnClickListener mOnClickListener;
    /**
     * Changed only by setLiked; a click toggles the selected state but leaves this flag as it was.
     */
    private boolean     mIsLiked;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.custom_like_with_count_btn, this);

        mLeftSideWrapper = (LinearLayout) findViewById(R.id.like_with_counter_like_wrapper);
        mRightSideWrapper = (LinearLayout) findViewById(R.id.custom_like_with_count_number_of_likes_wrapper);
        mNumber = (TextView) findViewById(R.id.custom_like_with_count_number_of_likes_tv);
        mLikeText = (TextView) findViewById(R.id.like_button_like_text);

        mLeftSideWrapper.setBackgroundDrawable(Utils
                .createSelector(context, R.drawable.btn_like_left_part_normal,
                                R.drawable.btn_like_left_part_pressed, -1, false, false));
        mRightSideWrapper.setBackgroundDrawable(Utils
                .createSelector(context, R.drawable.btn_like_right_part_pressed,
                                R.drawable.btn_like_right_part_normal, -1, true, false));

        // Widths are not measured yet in the constructor, so the resize is deferred to a global
        // layout listener.
        calculateLeftSideWidth();

        setOnClickListener(this);
    }

    private void calculateLeftSideWidth() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                Utils.removeGlobalOnLayoutListener(LikeButton.this, this);
                int rightSideWidth = mRightSideWrapper.getMeasuredWidth();
                ViewGroup.LayoutParams leftSideParams = mLeftSideWrapper.getLayoutParams();
                // Half the right part is taken off the left part's width, e.g. left 200 px and
                // right 80 px give 160 px; an odd right width rounds down, so 81 px also removes
                // 40.
                int finalLeftSideWidth = mLeftSideWrapper.getMeasuredWidth()
                                         - (rightSideWidth / 2);
                leftSideParams.width = finalLeftSideWidth;
                mLeftSideWrapper.setLayoutParams(leftSideParams);
            }
        });
    }

    /**
     * A setter for the like counter.
     *
     * @param count The like counter.
     */
    public void setLikeCount(int count) {
        String countString;
        // Integer division truncates: 999 shows "999", 1999 shows "1K", and 1,000,000 shows
        // "1000K"; negative counts are shown unchanged.
        if (count >= 1000) {
            countString = (count / 1000) + "K";
        } else {
            countString = String.valueOf(count);
        }
        setTextViewTxt(mNumber, countString);
    }

    private void setTextViewTxt(TextView textView, CharSequence text) {
        if (!TextUtils.isEmpty(text) && textView != null) {
            textView.setText(text);
        }
    }

    public void setLikeButtonOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        boolean isUserLoggedIn = SeldevelSDK.getSessionManager().isLoggedIn();
        if (isUserLoggedIn) {
            // Toggled before notifying, so the listener sees the new state through isSelected;
            // when logged out the click is dropped.
            setSelected(!isSelected());
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
            // else we make changes only if user is logged in
        }
    }

    public void setLiked(boolean isLike) {
        mIsLiked = isLike;
        setSelected(isLike);
        // The label resource follows the same value as the selected state.
        if(isLike){
            mLikeText.setText(com.seldevel.android.R.string.like_btn_txt_liked);
        }
        else{
            mLikeText.setText(com.seldevel.android.R.string.like_btn_txt_like);
        }
    }
    
    public boolean isLiked() {
        return mIsLiked;
    }

}
