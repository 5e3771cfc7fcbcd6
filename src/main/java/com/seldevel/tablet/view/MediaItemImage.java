/*
 * An image view with a white background drawable and a one-dp padding on every side, so the
 * background shows around the content.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseMediaItemImage;

public class MediaItemImage extends BaseMediaItemImage{
    /**
     * Converted from dp to pixels once, when the class is loaded.
     */
    private static final int CONTENT_PADDING = Utils.dpToPx(1);
            
    public MediaItemImage(Context context) {
        this(context, null);
    }

    public MediaItemImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundResource(R.drawable.home_item_img_white_bg);
        setPadding(CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING);
    }  
}
