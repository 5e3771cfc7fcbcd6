/*
 * Shows a list of comment strings as SocialFeedView rows. getView creates a SocialFeedView the
 * first time and keeps it in a ViewHolder stored as the view's tag. On every call it sets the
 * comment text from the list at that position. It also sets the same name string, time string and
 * name drawable on every row.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.blinknow.tablet.R;
import com.seldevel.tablet.view.SocialFeedView;

import java.util.ArrayList;

public class SocialFeedListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This keeps the caller's list itself, so the count and items follow whatever that list holds
     * at the time of each call.
     */
    private final ArrayList<String> mComments;

    public SocialFeedListAdapter(Context pContext, ArrayList<String> pComments) {
        this.mContext = pContext;
        this.mComments = pComments;
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public String getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if(view == null) {
            holder = new ViewHolder();
            SocialFeedView feed = new SocialFeedView(mContext);
            holder.mSocialFeedItem = feed;
            view = feed;
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        holder.mSocialFeedItem.mCommentView.setText(getItem(position));
        holder.mSocialFeedItem.mNameView.setText(mContext.getString(R.string.temp_name));
        // The four arguments run left, top, right, bottom, so the drawable sits to the right of
        // the name and the other sides are cleared.
        holder.mSocialFeedItem.mNameView.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.ic_vod_facebook_normal),null);
        holder.mSocialFeedItem.mTimeView.setText(mContext.getString(R.string.temp_time));
        return view;
    }

    private class ViewHolder {
        public SocialFeedView mSocialFeedItem;
    }
}
