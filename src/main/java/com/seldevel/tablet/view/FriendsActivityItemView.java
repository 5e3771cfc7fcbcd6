/*
 * A friends-activity list row: it inflates the row layout and binds BaseSocialView's inherited
 * photo, right container, name and time fields to views in it.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseSocialView;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundedNetworkImageView;

public class FriendsActivityItemView extends BaseSocialView {
    public FriendsActivityItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.friends_activity_list_item, this);
        // Binding must come after inflation, because findViewById searches only the inflated
        // children.
        initUserPhotoAndRightContainer();
    }

    @Override
    public void initUserPhotoAndRightContainer() {
        mUserPhoto = (RoundedNetworkImageView)findViewById(R.id.friend_activity_user_image);
        mRightContainer = findViewById(R.id.friend_activity_item_activity_container);
        mNameView = (BaseTextView)findViewById(R.id.friends_activity_user_name_activity_movie_name_tv);
        mTimeView = (BaseTextView)findViewById(R.id.friends_activity_time_tv);
    }
}
