/*
 * A FrameLayout that only keeps its context; it adds no children and no behavior, so its content
 * comes from XML children or from callers.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomepageFriendsActivityView extends FrameLayout {
    private final String TAG = HomepageFriendsActivityView.class.getSimpleName();
    private Context mContext;

    public HomepageFriendsActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


}
