/*
 * A login form that checks the email and password locally and passes valid credentials to the host
 * activity through OnAuthenticationButtonClickListener. The remember-me switch is switched on each
 * time the view is built. Its state is written to Preferences just before the login callback and
 * is also passed to that callback. The forgot-password link forwards straight to the same listener
 * with no checks.
 */
package com.seldevel.tablet.fragment.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.listener.OnAuthenticationButtonClickListener;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseToggleButton;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.view.ToggleButton;
import com.seldevel.tablet.model.configs.Consts;

public class LoginFragment extends BaseFragment {

    private String TAG = LoginFragment.class.getSimpleName();

    protected EditText             mLoginModeEmailEditText;
    protected EditText             mLoginModePasswordEditText;
    protected RoundCornersButton   mLoginModeLoginButton;
    protected TextView             mLoginModeForgotPassTextView;
    protected BaseToggleButton     mLoginModeRememberSwitch;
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
        return inflater.inflate(R.layout.fragment_authentication_login_mode, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoginModeRememberSwitch = (ToggleButton) view
                                                      .findViewById(R.id.authentication_fragment_mode_login_switch);
        // Turned on at every view creation; the value stored in Preferences is not read back here.
        mLoginModeRememberSwitch.setChecked(true);

        mLoginModeEmailEditText = (EditText) view.findViewById(R.id.authentication_fragment_login_mode_email_edit_text);
        mLoginModePasswordEditText = (EditText) view
                                                        .findViewById(R.id.authentication_fragment_login_mode_password_edit_text);

        mLoginModeLoginButton = (RoundCornersButton) view
                                                             .findViewById(R.id.authentication_fragment_mode_login_button);
        // The first color is the brand normal color and the other two are both the brand dark
        // color.
        mLoginModeLoginButton.setButtonColor(getResources().getColor(R.color.brand_color_normal),
                getResources().getColor(com.seldevel.android.R.color.brand_color_dark),
                getResources().getColor(com.seldevel.android.R.color.brand_color_dark));

        mLoginModeLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                String email = mLoginModeEmailEditText.getText().toString().trim();

                // The email is checked first and the password is read only when the email passes,
                // so at most one alert shows per tap.
                if ((email.length() == 0) || (!Utils.isValidEmail(email))) {
                    DialogUtils
                              .showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_email_error, R.string.dismiss);
                } else {

                    // The password is trimmed before its length is counted; e.g. " abc12 " becomes
                    // "abc12", which has 5 characters and is rejected.
                    String password = mLoginModePasswordEditText.getText().toString().trim();

                    if (password.length() < 6) {
                        DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_amount_error,
                                R.string.dismiss);
                    } else {
                        // The remember-me choice is saved before the listener runs, so it is
                        // stored even if the login later fails.
                        Preferences.from(getActivity()).setRememberMe(mLoginModeRememberSwitch.isChecked());
                        mOnAuthenticationButtonClickListener.onLoginClick(email, password,
                                mLoginModeRememberSwitch.isChecked());
                    }
                }
            }
        });

        mLoginModeForgotPassTextView = (TextView) view
                                                      .findViewById(R.id.authentication_fragment_mode_login_forgot_password_button);

        mLoginModeForgotPassTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // No input is checked before forwarding the forgot-password request.
                mOnAuthenticationButtonClickListener.onForgotPasswordClick();

            }
        });

    }

    @Override
    protected void setActionBarState () {
        // Assumes mActionBarView is already set, since there is no null check here.
        mActionBarView.setOnActionBarButtonClickListener(this);
        mActionBarView.setState(Consts.ACTION_BAR_STATE.EMPTY_WITH_TITLE, getString(R.string.screen_title_login_blink));
    }

    @Override
    public void onLeftButtonClicked () {}

    @Override
    public void onRightButtonClicked () {}

}
