/*
 * Binds friend social actions into rows that carry a watch-now button, filling in the same
 * relative time, styled name-verb-title sentence and user photo as the home page rows. Pressing
 * the button looks up the row's media in the SocialHelper media map, sends an analytics event,
 * sets that media as current in the SDK handler and broadcasts the media action. Rows read the
 * action list and the lookup maps from the base adapter and share its mIsWatching, mShouldAnimate
 * and mLastChunkSize fields.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.GlobalAnalytics;
import com.seldevel.android.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.adapter.BaseFriendsActivityListAdapter;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.util.CustomTypefaceSpan;
import com.seldevel.android.model.util.TypeFaceProvider;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SocialAction;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.tablet.view.FriendsActivityWithButtonView;

public class FriendsActivityMyZoneListAdapter extends BaseFriendsActivityListAdapter {

	/**
	 * Used to build row views, read strings, reach the SDK handler and send the broadcast.
	 */
	private Context mContext;
	/**
	 * Loaded once in the constructor and shared by the spans of every row.
	 */
	private Typeface mRegularFont;
	private Typeface mBoldFont;

	public FriendsActivityMyZoneListAdapter(Context context) {
		super(context);
		this.mContext = context;
		mBoldFont = TypeFaceProvider.getTypeFace(mContext, "fonts/proxima_nova_bold.otf");
		mRegularFont = TypeFaceProvider.getTypeFace(mContext, "fonts/proxima_nova_reg.otf");
	}

	// ############################## Implemented Methods ##########################

	@Override
	public View getView(final int position, View friendsActivityView, ViewGroup parent) {
		ViewHolder holder;

		// A new row keeps its holder in its tag, so a recycled row gets the holder back through
		// getTag.
		if (friendsActivityView == null) {
			holder = new ViewHolder();

			friendsActivityView = new FriendsActivityWithButtonView(mContext);
			holder.mFriendsActivityView = (FriendsActivityWithButtonView) friendsActivityView;

			friendsActivityView.setTag(holder);
		} else {
			holder = (ViewHolder) friendsActivityView.getTag();
		}
		// The listener is replaced on every bind, because it captures this call's position; a
		// recycled button then always acts for the row it currently shows.
		holder.mFriendsActivityView.mWatchNowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The media is resolved when the button is pressed, by position, from the
				// SocialHelper map rather than from this adapter's mMediaMap.
				int mediaId = getMediaIDByPosition(position);
				Media media = SocialHelper.getInstance().getMediaMap().get(mediaId);
				GlobalAnalytics.getInstance().sendEvent(mContext.getString(R.string.category_social),
						mContext.getString(R.string.event_friends_activity_item_selected), media.getName());
				// The current media is set before the broadcast is sent, so whatever handles the
				// media action can read it from the SDK handler.
				SdkHandler.getInstance(mContext).setCurrentMedia(media);
				mContext.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
			}
		});

		SocialAction currentActivity = mSocialActionsList.get(position);

		// The action's time value is multiplied by 1000, taken from the current time in
		// milliseconds, and divided by 60000 for whole minutes; a difference of 7,200,000 ms gives
		// 120.
		long timeDiff = (System.currentTimeMillis() - currentActivity.getDate().getTime() * 1000) / (60 * 1000);

		// Under 60 minutes shows minutes, under 1440 shows hours (120 gives 2), under 43200 shows
		// days with a singular label only for exactly 1 (1500 gives 1), and otherwise shows the
		// count of whole 43200-minute blocks.
		if (timeDiff < 60) {
			holder.mFriendsActivityView.mTimeView.setText(Long.toString(timeDiff) + " " + mContext.getString(R.string.my_zone_minutes_ago));
		} else if (timeDiff < 24 * 60) {
			long hours = timeDiff / 60;
			holder.mFriendsActivityView.mTimeView.setText(Long.toString(hours) + " " + mContext.getString(R.string.my_zone_hours_ago));
		} else if (timeDiff < 30 * 24 * 60) {
			long days = timeDiff / (24 * 60);
			if (days == 1) {
				holder.mFriendsActivityView.mTimeView.setText(Long.toString(days) + " " + mContext.getString(R.string.my_zone_day_ago));
			} else {
				holder.mFriendsActivityView.mTimeView.setText(Long.toString(days) + " " + mContext.getString(R.string.my_zone_days_ago));
			}
		} else {

			long weeks = timeDiff / (30 * 24 * 60);
			holder.mFriendsActivityView.mTimeView.setText(Long.toString(weeks) + " " + mContext.getString(R.string.my_zone_weeks_ago));
		}

		// A null from either map skips the sentence and photo below, so those views keep whatever
		// they already held.
		Media media = mMediaMap.get(currentActivity.getMediaId());
		SeldevelUser seldevelUser = mSiteGuidMap.get(currentActivity.getPerformingSiteGuid());
		// This switch also handles UNLIKE; the verb lands in the shared mIsWatching field before
		// it is read below.
		switch (mSocialActionsList.get(position).getType()) {
		case SHARE:
			mIsWatching = mContext.getString(R.string.my_zone_shared);
			break;
		case WATCHES:
			mIsWatching = mContext.getString(R.string.my_zone_watched);
			break;
		case LIKE:
			mIsWatching = mContext.getString(R.string.my_zone_liked);
			break;
		case UNLIKE:
			mIsWatching = mContext.getString(R.string.my_zone_unliked);
			break;
		default:
			mIsWatching = mContext.getString(com.blinknow.tablet.R.string.my_zone_action);
			break;
		}
		// Spans are placed with indexOf, which finds the first occurrence in the sentence; the
		// name and title are bold and the verb is regular.
		if (seldevelUser != null && media != null) {
			String name = seldevelUser.getFirstName() + " " + seldevelUser.getLastName();
			String completeString = name + " " + mIsWatching + " " + media.getName();
			SpannableStringBuilder result = new SpannableStringBuilder(completeString);

			result.setSpan(new CustomTypefaceSpan("", mBoldFont), completeString.indexOf(name), completeString.indexOf(name) + name.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			result.setSpan(new CustomTypefaceSpan("", mRegularFont), completeString.indexOf(mIsWatching), completeString.indexOf(mIsWatching)
					+ mIsWatching.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			result.setSpan(new CustomTypefaceSpan("", mBoldFont), completeString.indexOf(media.getName()), completeString.indexOf(media.getName())
					+ media.getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.mFriendsActivityView.mNameView.setText(result);

			holder.mFriendsActivityView.mUserPhoto.setImageUrl(seldevelUser.getFacebookImageLink(), VolleyHelper.getImageLoader());
		}
		// Positions below mLastChunkSize animate; binding exactly that position turns
		// mShouldAnimate off for all later binds.
		if (mShouldAnimate) {
			if (position < mLastChunkSize) {
				holder.mFriendsActivityView.startComponentsAnimation();
			} else if (position == mLastChunkSize) {
				mShouldAnimate = false;
			}
		}
		return friendsActivityView;
	}

	/**
	 * Row tag holding the button view already cast, so getView skips a cast on reuse.
	 */
	private class ViewHolder {
		FriendsActivityWithButtonView mFriendsActivityView;
	}
}
