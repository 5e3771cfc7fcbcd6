package com.seldevel.android.model.listener;

import com.seldevel.sdk.catalog.Media;

/**
 * Interface class for receiving {@link Media} when {@link Media} is selected.
 *
 */
public interface OnMediaSelectedListener {
    /**
     * Receives the selected Media item; implement to react to a selection.
     */
    public void onMediaSelected(Media media);
}
