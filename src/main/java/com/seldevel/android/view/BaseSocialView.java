/*
 * An abstract social feed row with an entry animation. The whole row first drops in from one
 * row-height above its place. Then the user photo and the right-hand container slide in from
 * opposite sides while the container fades in.
 */
package com.seldevel.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseSocialView extends FrameLayout
{
    public RoundedNetworkImageView mUserPhoto;

    public View mRightContainer;

    public BaseTextView mNameView;

    public BaseTextView mTimeView;

    public BaseTextView mMediaName;

    public BaseTextView mCommentView;

    public BaseSocialView(Context context)
    {
        super(context);
    }

    public abstract void initUserPhotoAndRightContainer();

    /**
     * Requires mUserPhoto and mRightContainer to be non-null, otherwise it throws
     * IllegalStateException. Both stay invisible until the row's drop ends, and their widths are
     * read at that moment.
     */
    public void startComponentsAnimation()
    {
        if (mUserPhoto == null || mRightContainer == null)
        {
            throw new IllegalStateException("mUserPhoto and mRightContainer must be initialized");
        }

        mUserPhoto.setVisibility(View.INVISIBLE);
        mRightContainer.setVisibility(View.INVISIBLE);

        Animator.AnimatorListener rowAnimatorListener = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mUserPhoto.setVisibility(View.VISIBLE);
                mRightContainer.setVisibility(View.VISIBLE);

                AnimatorSet slideAnimatorSet = new AnimatorSet();
                // The photo starts one photo-width to the left. The container starts one
                // photo-width to the right, so the two appear to part from the photo's edge.
                ObjectAnimator showJackerImageAnimator = ObjectAnimator.ofFloat(mUserPhoto, View.TRANSLATION_X, new float[] { -mUserPhoto.getWidth(), 0f });

                ObjectAnimator showActivityInfoAnimator = ObjectAnimator.ofFloat(mRightContainer, View.TRANSLATION_X, new float[] { mUserPhoto.getWidth(), 0f });

                ObjectAnimator showFrameAlphaAnimator = ObjectAnimator.ofFloat(mRightContainer, View.ALPHA, new float[] { 0f, 1f });

                showJackerImageAnimator.setDuration(500);
                showActivityInfoAnimator.setDuration(500);
                showFrameAlphaAnimator.setDuration(500);

                // All three 500 ms animations run together, starting after the 300 ms row drop
                // ends.
                slideAnimatorSet.playTogether(showJackerImageAnimator, showActivityInfoAnimator, showFrameAlphaAnimator);

                slideAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        };
        translateAnimation(rowAnimatorListener);

    }

    /**
     * Drops the row from -height to 0 over 300 ms. A null listener just plays the drop with no
     * follow-up.
     */
    public void translateAnimation(Animator.AnimatorListener rowAnimatorListener)
    {
        AnimatorSet rowAnimatorSet = new AnimatorSet();

        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, new float[] { -getHeight(), 0f });
        translationAnimation.setDuration(300);

        rowAnimatorSet.play(translationAnimation);
        rowAnimatorSet.start();

        if (rowAnimatorListener != null)
        {
            // The listener is added after start, yet still receives the end callback because the
            // animation finishes on a later frame.
            rowAnimatorSet.addListener(rowAnimatorListener);
        }

    }
}
