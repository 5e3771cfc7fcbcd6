/*
 * Supplies the rows of a search suggestion list from the base class's mItems strings. Each row is
 * a TextView, either inflated from search_auto_complete_item or reused from the recycled view the
 * list hands back. While the base class holds a keyword, the text goes through its spannable
 * helper with the brand color; otherwise it is set plain.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.adapter.BaseSearchAutoCompleteAdapter;

public class SearchAutoCompleteAdapter extends BaseSearchAutoCompleteAdapter {

    private final Context mContext;

    public SearchAutoCompleteAdapter(Context pContext) {
        this.mContext = pContext;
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
        // The position doubles as the id, so ids are only stable while mItems keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // The layout's root must itself be a TextView or this cast fails; passing the parent
            // with attachToRoot false gives the row its parent's layout params and leaves
            // attaching to the list.
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_auto_complete_item, parent, false);
        } else {
            textView = (TextView) convertView;
        }

        String item = mItems.get(position);
        if (mKeyword != null) {
            // highlight the typed keyword inside the suggestion
            textView.setText(getSpannableStringBySelectedWord(item, mContext.getResources().getColor(R.color.brand_color_normal)));
        } else {
            textView.setText(item);
        }

        return textView;
    }
}
