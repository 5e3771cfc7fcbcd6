/*
 * Inflates one social feed list item and binds its comment, name and time text views and its
 * right-hand container into fields inherited from BaseSocialView.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseSocialView;
import com.seldevel.android.view.BaseTextView;

/**
 * A single social feed list item showing a comment, the commenter's name and the comment time.
 */
public class SocialFeedView extends BaseSocialView {

		public SocialFeedView(Context context) {
			super(context);
			// Must run before the lookups below, which search this view's children.
			LayoutInflater.from(context).inflate(R.layout.social_feed_list_item, this);
			mCommentView = (BaseTextView)findViewById(R.id.social_feed_item_comment_tv);
			mNameView = (BaseTextView)findViewById(R.id.social_commenter_name_tv);
			mTimeView = (BaseTextView)findViewById(R.id.social_comment_time_tv);
			initUserPhotoAndRightContainer();
		}
		
		@Override
		public void initUserPhotoAndRightContainer(){
			// Only the right-hand container is bound here; no user photo view is looked up.
			mRightContainer = (FrameLayout)findViewById(R.id.friend_activity_item_activity_container);
		}
}
