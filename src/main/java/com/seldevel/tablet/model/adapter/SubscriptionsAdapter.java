/*
 * Fills a list of subscriptions, with each row showing a subscription's name and expiration date.
 * getView inflates the row layout once and keeps its two TextViews in a ViewHolder stored as the
 * tag. On each call it reads the Subscription at the position and sets the name. It then converts
 * the expiration date from ISO form into this class's day/month/year pattern before showing it.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.dto.Subscription;
import com.seldevel.android.model.util.Utils;

import java.util.ArrayList;

public class SubscriptionsAdapter extends BaseAdapter {

    /**
     * This output pattern goes to Utils.isoToSimpleDate: two-digit day, two-digit month, then a
     * four-digit year, separated by slashes.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private ArrayList<Subscription>  mSubscriptions;
    private final Context  mContext;

    public SubscriptionsAdapter(Context pContext, ArrayList<Subscription> pMediaList) {
        this.mContext = pContext;
        this.mSubscriptions = pMediaList;
    }

    @Override
    public int getCount() {
        return mSubscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {

            holder = new ViewHolder();
            // Both TextViews are looked up once here and kept in the holder, so later calls skip
            // findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.available_subscription_item, null);

            holder.textName = (TextView) convertView.findViewById(R.id.available_subscription_item_name_of_subscription_textView);
            holder.textExpirationDate = (TextView) convertView.findViewById(R.id.available_subscription_item_expiry_date_textView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Subscription s = mSubscriptions.get(position);

        holder.textName.setText(s.getName());
        final String dateStr = Utils.isoToSimpleDate(s.getExpirationDate(), DATE_FORMAT);

        // The date text is set only when the converted string is non-empty; an empty result leaves
        // the date view's text as it was.
        if (!TextUtils.isEmpty(dateStr)) {
            holder.textExpirationDate.setText(dateStr);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView textName;
        TextView textExpirationDate;
    }
}
