/*
 * A my-zone friends-activity row: it inflates its own layout and binds BaseSocialView's inherited
 * photo, right container, name and time fields. It also binds an extra watch-now label, kept in
 * the public field mWatchNowBtn.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseSocialView;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundedNetworkImageView;

public class FriendsActivityWithButtonView extends BaseSocialView {
    private final String TAG = FriendsActivityWithButtonView.class.getSimpleName();
    private Context mContext;

    /**
     * Public so code holding the row can reach the label directly; it is set when the constructor
     * calls initUserPhotoAndRightContainer after inflation.
     */
    public TextView mWatchNowBtn;

    public FriendsActivityWithButtonView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.friends_activity_my_zone_list_item, this);
        initUserPhotoAndRightContainer();
    }

    @Override
    public void initUserPhotoAndRightContainer() {
        mUserPhoto = (RoundedNetworkImageView)findViewById(R.id.friend_activity_user_image);
        mRightContainer = findViewById(R.id.friend_activity_item_activity_container);
        // The name view uses a different id from FriendsActivityItemView's row, to match this
        // row's layout.
        mNameView = (BaseTextView)findViewById(R.id.friends_activity_friend_name_tv);
        mTimeView = (BaseTextView)findViewById(R.id.friends_activity_time_tv);
        mWatchNowBtn = (TextView)findViewById(R.id.friends_activity_time_watch_btn);
    }
}
