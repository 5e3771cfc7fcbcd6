/*
 * A dialog that asks for the password of the account whose email is stored in the session so a
 * Facebook account can be merged with it. The email is filled in and locked, and the login button
 * checks the input. It then puts the password on the ResultMergeFbUser and passes it, with the
 * listener, to AuthenticationHelper.requestMergeUserFacebook. setSeldevelUser and setListener
 * supply that data before use. The isDismissed flag lets onDismiss report onFailure for every
 * close that did not submit a merge.
 */
package com.seldevel.tablet.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.AuthenticationHelper;
import com.seldevel.android.model.sdk.result.Result;
import com.seldevel.android.model.sdk.result.ResultMergeFbUser;
import com.seldevel.android.view.BaseEditTextView;
import com.seldevel.sdk.logic.SeldevelSDK;

public class MergeFacebookUserDialogFragment extends DialogFragment {

    private ResultMergeFbUser mSeldevelUser;
    private Result.ResultListener mListener;
    private BaseEditTextView mLoginModeEmail;
    private BaseEditTextView mLoginModePassword;
    private View mLoginModeButton;
    /**
     * This starts true and is cleared only on the merge path. Closing the dialog by any other
     * route therefore counts as a failure for the listener.
     */
    private boolean isDismissed = true;
    private AuthenticationHelper mAuthenticationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_fb_merge, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onViewCreated(root, savedInstanceState);
        mLoginModeEmail = (BaseEditTextView) root.findViewById(R.id.fragment_dialog_fb_merge_login_email);
        mLoginModePassword = (BaseEditTextView) root.findViewById(R.id.fragment_dialog_fb_merge_login_password);
        mLoginModeButton = root.findViewById(R.id.fragment_dialog_fb_merge_login_button);
        mLoginModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = mLoginModeEmail.getText().toString();
                String password = mLoginModePassword.getText().toString();

                // A password of five characters, such as "abc12", shows the error dialog and
                // leaves this dialog open.
                if (email.length() == 0 || password.length() < 6) {
                    showErrorDialog();
                } else if (mSeldevelUser == null) {
                    // The dialog closes with isDismissed still true, so the listener receives
                    // onFailure.
                    dismiss();
                } else {
                    // The flag must be cleared before dismiss() because dismissing calls
                    // onDismiss, which would otherwise report a failure alongside the merge
                    // request.
                    isDismissed = false;
                    mSeldevelUser.getSeldevelUser().setPassword(password);
                    mAuthenticationHelper.requestMergeUserFacebook(mSeldevelUser, mListener);
                    dismiss();
                }

            }
        });
        // The helper is created while the view is set up, before any click can reach the login
        // button's handler that uses it.
        mAuthenticationHelper = new AuthenticationHelper(getActivity());

        mLoginModeEmail.setText(SeldevelSDK.getSessionManager().getEmail());
        // The email is shown but cannot be edited, so the user only types the password.
        mLoginModeEmail.setFocusable(false);
        mLoginModeEmail.setEnabled(false);

        mLoginModePassword.requestFocus();
    }

    private void showErrorDialog() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity());
        // The message joins two strings, one for each rule checked in the click handler.
        errorDialog.setMessage(getString(com.seldevel.android.R.string.edit_text_empty_error) + "\n" + getString(com.seldevel.android.R.string.edit_text_amount_error));
        errorDialog.setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        Dialog dialog = errorDialog.create();
        // The no-title feature is requested before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    public void setSeldevelUser(ResultMergeFbUser resultMergeFbUser) {
        mSeldevelUser = resultMergeFbUser;
    }

    public void setListener(Result.ResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The failure passes an empty anonymous Result. When no listener was set, closing the
        // dialog reports nothing.
        if (isDismissed && mListener != null) {
            mListener.onFailure(new Result() {
            });
        }
        super.onDismiss(dialog);
    }
}
