/*
 * Callback set for authentication screen buttons. Of its ten methods, only login, send-password
 * and create-account receive entered values; the other seven take no arguments.
 */
package com.seldevel.android.model.listener;

public interface OnAuthenticationButtonClickListener {

    public void onLoginClick(String userName, String password, boolean isRemember);

    public void onRegisterClick();

    public void onForgotPasswordClick();

    public void onSendMyPasswordClick(String emailAddress);

    public void onSkipButtonClick();

    public void onInfoClick();

    public void onTermsOfServiceClick();

    public void onLoginWithFacebookClick();

    public void onLoginWithBlinkAccountClick();

    public void onCreateNewAccountClick(String emailAddress, String password, String firstName, String lastName);
}
