/*
 * Callback with one no-argument method for each of three button clicks.
 */
package com.seldevel.android.model.listener;

public interface OnAnonymousButtonClickListener{
    public void onFacebookLoginClicked();

    public void onCreateAccountClicked();

    public void onSeldeVelLoginClicked();
}
