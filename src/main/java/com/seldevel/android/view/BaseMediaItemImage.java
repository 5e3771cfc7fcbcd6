/*
 * Wraps a NetworkImageView with an optional bottom shadow, configured from the PosterImage
 * attributes. After the first layout it picks a portrait or landscape placeholder, and onMeasure
 * sizes the shadow from the incoming height.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;

/**
 * A composite view that has NetworkImageView and a shadow image view.
 */
public class BaseMediaItemImage extends FrameLayout
{
    /**
     * Follows the declaration order of ImageView.ScaleType, so an integer attribute value of 0 to
     * 7 indexes it directly.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = { ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE };

    private NetworkImageView mNetworkImageView;

    private View mShadow;

    public BaseMediaItemImage(Context context)
    {
        this(context, null);
    }

    public BaseMediaItemImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.base_media_item_image, this);

        mNetworkImageView = (NetworkImageView) findViewById(R.id.base_media_item_image_network_image_view);
        mShadow = (ImageView) findViewById(R.id.base_media_item_image_shadow);

        // enableShadow defaults to hidden. scaleType defaults to -1, which setScaleType ignores,
        // keeping the image view's own scale type.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PosterImage);
        if (ta != null)
        {
            setShadowEnabled(ta.getBoolean(R.styleable.PosterImage_enableShadow, false));
            setScaleType(ta.getInt(R.styleable.PosterImage_scaleType, -1));
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first makes the placeholder choice happen once, on the
                // first layout pass.
                Utils.removeGlobalOnLayoutListener(mNetworkImageView, this);

                // Only a strictly taller view gets the 2:3 placeholder. A square view counts as
                // landscape and gets the 16:9 one.
                if (getMeasuredHeight() > getMeasuredWidth())
                {
                    mNetworkImageView.setDefaultImageResId(R.drawable.placeholder_blink_2_3);
                }
                else
                {
                    mNetworkImageView.setDefaultImageResId(R.drawable.placeholder_blink_16_9);
                }
            }
        });
    }

    public void setShadowEnabled(boolean isEnabled)
    {
        mShadow.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    public void setScaleType(int scaleType)
    {
        // Negative values leave the scale type unchanged. Valid values run from 0 to 7.
        if (scaleType >= 0)
        {
            mNetworkImageView.setScaleType(sScaleTypeArray[scaleType]);
        }
    }

    public NetworkImageView getNetworkImageView()
    {
        return mNetworkImageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // set shadow height to a quarter of the view height
        if (mShadow != null && mShadow.getVisibility() == View.VISIBLE)
        {
            // Setting the height before super.onMeasure lets the child measurement use it, so a
            // spec size of 400 gives a 100px shadow. A GONE shadow is skipped.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            mShadow.getLayoutParams().height = height / 4;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
