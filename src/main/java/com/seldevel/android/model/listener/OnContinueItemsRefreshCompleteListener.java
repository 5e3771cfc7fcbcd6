/*
 * Single-method callback that signals a finished continue-items refresh.
 */
package com.seldevel.android.model.listener;

public interface OnContinueItemsRefreshCompleteListener {
    public void onContinueItemsRefreshComplete();
}
