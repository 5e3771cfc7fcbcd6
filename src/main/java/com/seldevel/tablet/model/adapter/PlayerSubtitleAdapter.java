package com.seldevel.tablet.model.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The subtitles list of the player's controller: the same list of strings with one selected item
 * as the episodes sort list, nothing selected at first.
 */
public class PlayerSubtitleAdapter extends PlayerEpisodesSortAdapter {

    public PlayerSubtitleAdapter(Context pContext, ArrayList<String> pItems) {
        super(pContext);
        setItems(pItems);
        // -1 means no subtitle is selected until setCurrentItemSelected is called.
        setSelection(-1);
    }

    public void setCurrentItemSelected(int position) {
        setSelection(position);
        // Redraws the rows so the highlight moves to the new position.
        notifyDataSetChanged();
    }
}
