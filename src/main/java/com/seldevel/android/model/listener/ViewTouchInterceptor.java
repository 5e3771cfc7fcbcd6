package com.seldevel.android.model.listener;

/**
 * Interface class for securely block clickable views
 *
 */
public interface ViewTouchInterceptor {

    /**
     * This method will block the triggering {@link View} clicks.
     */
    public void blockChildClick();
}
