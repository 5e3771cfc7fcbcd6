/*
 * Single-method callback for parental control validation; it carries no result value.
 */
package com.seldevel.android.model.listener;

public interface OnParentalControlCallback {
    public void onParentalControlValidate();
}
