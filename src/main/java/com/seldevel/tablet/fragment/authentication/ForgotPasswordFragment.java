/*
 * Takes an email for a password reminder and hands it to the host activity, which must implement
 * OnAuthenticationButtonClickListener. The static BaseUsersActivity.mIsPasswordSent flag stops
 * repeated sends. A click sets it before validating, a rejected email clears it so the user can
 * retry, and every onResume clears it again.
 */
package com.seldevel.tablet.fragment.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.listener.OnAuthenticationButtonClickListener;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseEditTextView;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.model.configs.Consts;

public class ForgotPasswordFragment extends BaseFragment {

    private String TAG = ForgotPasswordFragment.class.getSimpleName();

    protected BaseEditTextView                   mForgotPasswordEmailEditText;
    protected RoundCornersButton                 mForgotPasswordSendButton;
    private OnAuthenticationButtonClickListener mOnAuthenticationButtonClickListener;

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener fails at attach time with a message naming
        // the activity.
        try {
            mOnAuthenticationButtonClickListener = (OnAuthenticationButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAuthenticationButtonClickListener");
        }

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authentication_forgot_pass_mode, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mForgotPasswordEmailEditText = (BaseEditTextView) view.findViewById(R.id
                                                                                    .authentication_fragment_forgot_pass_mode_email_edit_text);

        mForgotPasswordSendButton = (RoundCornersButton) view
                                                                  .findViewById(R.id.authentication_fragment_forgot_pass_mode_send_button);

        mForgotPasswordSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // The flag is set before validation so further taps are ignored while the first is
                // being handled; being static, it is shared with every other reader of
                // BaseUsersActivity.mIsPasswordSent.
                if (!BaseUsersActivity.mIsPasswordSent) {
                    BaseUsersActivity.mIsPasswordSent = true;
                    String email = mForgotPasswordEmailEditText.getText().toString().trim();

                    // Input is trimmed first, so an entry of only spaces becomes "" and is
                    // rejected by the length check before isValidEmail runs.
                    if (email.length() == 0 || !Utils.isValidEmail(email)) {
                        DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_email_error,
                                R.string.dismiss);
                        // Cleared again so a corrected address can be sent; after a valid send it
                        // stays set until onResume.
                        BaseUsersActivity.mIsPasswordSent = false;

                    } else {

                        mOnAuthenticationButtonClickListener.onSendMyPasswordClick(email);
                        // The keyboard is hidden only after the email has been handed to the
                        // listener.
                        Utils.hideKeyboard(getActivity());
                    }
                }

            }
        });

    }

    @Override
    protected void setActionBarState () {
        // Unlike the null-checked version in the other screens, this assumes mActionBarView is
        // already set.
        mActionBarView.setOnActionBarButtonClickListener(this);
        mActionBarView.setState(Consts.ACTION_BAR_STATE.EMPTY_WITH_TITLE, getString(com.seldevel.android.R.string.screen_title_forgot_password));
    }

    /**
     * Neither action-bar button does anything on this screen.
     */
    @Override
    public void onLeftButtonClicked () {}

    @Override
    public void onRightButtonClicked () {}

    @Override
    public void onResume () {
        super.onResume();
        // Runs on every resume, so returning to this screen always allows one more send.
        BaseUsersActivity.mIsPasswordSent = false;
    }

}
