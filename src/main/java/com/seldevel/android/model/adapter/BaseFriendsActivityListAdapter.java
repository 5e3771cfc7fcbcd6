/*
 * A base list adapter over the social actions held by the SocialHelper singleton. It reads the
 * action list and the user and media lookup maps once, at construction. It supplies row count, ids
 * and per-row media ids, and keeps animation state that subclasses read when they build rows.
 */
package com.seldevel.android.model.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SocialAction;
import com.seldevel.sdk.catalog.SeldevelUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFriendsActivityListAdapter extends BaseAdapter{

	protected Context mContext;
	protected List<SocialAction> mSocialActionsList;
	protected HashMap<String, SeldevelUser> mSiteGuidMap; 
	protected HashMap<Integer, Media> mMediaMap; 
	
	protected String mIsWatching;
	protected boolean mShouldAnimate;
	protected int mLastChunkSize;
	
	/**
	 * These constants express time spans in minutes; for example, THIRTY_DAYS_IN_MINUTES = 1440 ×
	 * 30 = 43200.
	 */
	protected final int HOUR_IN_MINUTES = 60;
	protected final int DAY_IN_MINUTES = 60 * 24;
	protected final int THIRTY_DAYS_IN_MINUTES = DAY_IN_MINUTES * 30;
	
	public BaseFriendsActivityListAdapter(Context context) {
		mContext = context;
		
		// These are the helper's lists as returned at construction time; the adapter does not
		// fetch them again later.
		mSocialActionsList = SocialHelper.getInstance().getSocialActions();
		mSiteGuidMap = SocialHelper.getInstance().getSiteGuidMap();
		mMediaMap = SocialHelper.getInstance().getMediaMap();
		
		// A null action list is replaced with an empty one, so getCount returns 0 instead of
		// failing.
		if (mSocialActionsList == null) {
			mSocialActionsList = new ArrayList<SocialAction>();
		}
	}

	@Override
	public int getCount() {
		return mSocialActionsList.size();
	}

	/**
	 * Returns the boxed position itself, not the SocialAction at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The position must lie within 0 to getCount() - 1, or the list lookup throws.
	 */
	public int getMediaIDByPosition(int position) {
		return mSocialActionsList.get(position).getMediaId();
	}

	/**
	 * Records the size of the helper's most recent chunk and raises the animate flag.
	 * notifyDataSetChanged then makes the list rebuild its rows so subclasses can animate those
	 * last items.
	 */
	public void animateLastChunk() {
		mLastChunkSize = SocialHelper.getInstance().getLastFriendsActivityChunkSize();
		mShouldAnimate = true;
		notifyDataSetChanged();
	}
}
