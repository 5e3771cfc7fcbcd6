/*
 * Shows one user in a carousel: a name, a photo, an avatar mask and a delete button whose clicks
 * go to an optional OnDeleteListener. setScaleBoth stores a factor that dispatchDraw applies to
 * all children around the bottom center, so the drawing grows or shrinks while the layout size
 * stays the same. setDeleteUserViability fades the delete button in or out over 500 ms.
 */
package com.seldevel.tablet.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.AnimationHandler;

public class CustomUserInCarouselView extends LinearLayout {
    private static final String TAG = CustomUserInCarouselView.class.getSimpleName();

    private TextView mUserName;
    private ImageView mUserPhoto;
    private ImageView mUserMask;
    private ImageView mDeleteUser;
    private OnDeleteListener mOnDeleteListener;

    /**
     * The same factor is used for both axes in dispatchDraw; 1 draws at normal size.
     */
    private float scale = 1;


    public CustomUserInCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.user_in_carousel_view, this);
        mUserName = (TextView) findViewById(R.id.user_in_carousel_name);
        mUserPhoto = (ImageView) findViewById(R.id.user_in_carousel_photo);
        mUserMask = (ImageView)findViewById(R.id.user_in_carousel_avatar_mask);
        mDeleteUser = (ImageView)findViewById(R.id.user_in_carousel_delete);


        mDeleteUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnDeleteListener has supplied a listener.
                if(mOnDeleteListener != null){
                    mOnDeleteListener.onDelete();
                }
            }
        });
    }

    /**
     * invalidate makes dispatchDraw run again with the new factor; nothing is measured or laid out
     * again.
     */
    public void setScaleBoth(float newScale) {
        scale = newScale;
        invalidate();
    }

    public void setName(String userName){
        mUserName.setText(userName);
    }

    public void setUserPhoto(Drawable userPhoto){
        mUserPhoto.setImageDrawable(userPhoto);
    }

    public void setDeleteUserViability(boolean toVisible){
        if(toVisible){
            mDeleteUser.setVisibility(VISIBLE);
            AnimationHandler.startAlphaAnimation(mDeleteUser, 0f, 1f, 500, null);
        }else{
            // The button is made visible even when hiding, so the fade from 1 to 0 can be seen; it
            // becomes GONE only when the fade ends.
            mDeleteUser.setVisibility(VISIBLE);

            AnimationHandler.startAlphaAnimation(mDeleteUser, 1f, 0f, 500, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDeleteUser.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The pivot is (w / 2, h), the bottom center. With width 200, height 300 and scale 0.5,
        // children draw from x 50 to 150 and y 150 to 300.
        canvas.scale(scale, scale, w / 2, h);
        super.dispatchDraw(canvas);
    }

    public void setOnDeleteListener(OnDeleteListener listener){
        mOnDeleteListener = listener;
    }

    public interface OnDeleteListener{
        void onDelete();
    }
}
