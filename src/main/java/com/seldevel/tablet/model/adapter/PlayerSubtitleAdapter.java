package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseCheckedTextView;

import java.util.ArrayList;

public class PlayerSubtitleAdapter extends BaseAdapter {

    private ArrayList<String>   mItems;
    private final Context       mContext;
    private int                 mCurrentItemSelected = -1;

    public PlayerSubtitleAdapter(Context pContext, ArrayList<String> pItems) {
        this.mContext = pContext;
        this.mItems = pItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCheckedTextView baseCheckedTextView;
        if (convertView == null) {
            LayoutInflater inf = LayoutInflater.from(mContext);
            baseCheckedTextView = (BaseCheckedTextView) inf.inflate(R.layout.fragment_player_episodes_sort_item, parent, false);
        }
        else {
            baseCheckedTextView = (BaseCheckedTextView) convertView;
        }
        baseCheckedTextView.setText(mItems.get(position));

        if (position == mCurrentItemSelected) {
            baseCheckedTextView.setTextColor(baseCheckedTextView.getResources().getColor(com.seldevel.android.R.color.black));
            baseCheckedTextView.setBackgroundColor(baseCheckedTextView.getResources().getColor(R.color.brand_color_normal));
        }
        else {
            baseCheckedTextView.setTextColor(baseCheckedTextView.getResources().getColor(com.seldevel.android.R.color.color_six));
            baseCheckedTextView.setBackgroundColor(baseCheckedTextView.getResources().getColor(android.R.color.transparent));
        }

        return baseCheckedTextView;
    }

    public void setCurrentItemSelected(int position) {
        mCurrentItemSelected = position;
        notifyDataSetChanged();
    }
}
