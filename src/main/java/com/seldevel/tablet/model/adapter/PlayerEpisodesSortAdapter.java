/*
 * Fills a popup list of plain text rows, one BaseCheckedTextView for each string given through
 * setItems. getView reuses or inflates the row, sets its text and styles it by comparing its
 * position with the index from setSelection. The selected row gets black text and a background
 * that depends on whether it is the only, first, last or a middle row. Every other row gets grey
 * text and a transparent background. setItems must be called before the list asks for a count,
 * since mItems starts out null.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseCheckedTextView;

import java.util.List;

public class PlayerEpisodesSortAdapter extends BaseAdapter {

    private List<String>    mItems;
    private final Context   mContext;
    /**
     * Starts at 0, so the first row is drawn as selected until setSelection is called.
     */
    private int             selection;

    public PlayerEpisodesSortAdapter(Context pContext) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCheckedTextView baseCheckedTextView;
        // Check if convertView is null or not
        if (convertView == null) {
            LayoutInflater inf = LayoutInflater.from(mContext);
            baseCheckedTextView = (BaseCheckedTextView) inf.inflate(R.layout.fragment_player_episodes_sort_item, parent, false);
        }
        else {
            baseCheckedTextView = (BaseCheckedTextView)convertView;
        }
        // Set view attributes
        baseCheckedTextView.setText(mItems.get(position));

        // Both branches set text colour and background, so a reused row that was selected at an
        // earlier position loses that look when drawn unselected.
        if (position == selection) {
            baseCheckedTextView.setTextColor(baseCheckedTextView.getResources().getColor(com.seldevel.android.R.color.black));

            // The single-row case is tested first because with one item position 0 is both first
            // and last, and it needs its own drawable. Example: with 3 items and selection 2,
            // position 2 equals size minus 1 and takes the bottom drawable.
            if (mItems.size() == 1) {
                baseCheckedTextView.setBackgroundResource(R.drawable.seasons_popup_one_item);
            }
            else if (position == 0) {
                baseCheckedTextView.setBackgroundResource(R.drawable.seasons_popup_top_item_selected);
            }
            else if (position == mItems.size() - 1) {
                baseCheckedTextView.setBackgroundResource(R.drawable.seasons_popup_bottom_item_selected);
            }
            else {
                baseCheckedTextView.setBackgroundColor(baseCheckedTextView.getResources().getColor(R.color.brand_color_normal));
            }
        }
        else {
            baseCheckedTextView.setTextColor(baseCheckedTextView.getResources().getColor(com.seldevel.android.R.color.color_six));
            baseCheckedTextView.setBackgroundColor(baseCheckedTextView.getResources().getColor(android.R.color.transparent));
        }


        return baseCheckedTextView;
    }

    public void setItems(List<String> pItems) {
        mItems = pItems;
    }

    public void setSelection(int pSelection) {
        selection = pSelection;
    }
}
