/*
 * Collects a first name, last name, email and password for a new account and hands them to the
 * hosting activity, which onAttach requires to implement OnAuthenticationButtonClickListener.
 * onViewCreated binds the Facebook button, the create-account button, a terms text with a tappable
 * span and a show/hide password button. Each of these either forwards to the listener or acts on
 * the view. The create-account handler reads the edit fields only when tapped, so it can be set
 * before those fields are looked up. Action bar button taps are only logged, not forwarded.
 */
package com.seldevel.tablet.fragment.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.listener.OnAuthenticationButtonClickListener;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseEditTextView;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.model.configs.Consts;

public class RegisterFragment extends BaseFragment {

    private String TAG = RegisterFragment.class.getSimpleName();

    private OnAuthenticationButtonClickListener mOnAuthenticationButtonClickListener;

    protected RoundCornersButton mRegisterModeFacebookButton;
    protected RoundCornersButton mRegisterModeCreateAccountButton;
    protected BaseTextView mRegisterModeTermsTextView;

    /**
     * Assigned at the end of onViewCreated and read only inside click handlers.
     */
    protected BaseEditTextView mFirstNameEditText;
    protected BaseEditTextView mLastNameEditText;
    protected BaseEditTextView mEmailEditText;
    protected BaseEditTextView mPasswordEditText;
    protected RoundCornersButton mCheckButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Stored so that every button handler below can reach the activity.
            mOnAuthenticationButtonClickListener = (OnAuthenticationButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAuthenticationButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup vContainer, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authentication_register_mode, vContainer, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRegisterModeFacebookButton = (RoundCornersButton) view.findViewById(R.id.authentication_fragment_register_mode_fb_button);
        mRegisterModeFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAuthenticationButtonClickListener.onLoginWithFacebookClick();
            }
        });

        mRegisterModeCreateAccountButton = (RoundCornersButton) view.findViewById(R.id.authentication_fragment_register_mode_create_account_button);
        mRegisterModeCreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first failure, showing one alert and
                // returning without calling the listener; the trimmed values are what get
                // validated and passed on.
                String firstName = mFirstNameEditText.getText().toString().trim();
                if (firstName.length() == 0) {
                    DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_first_name_error, R.string.dismiss);
                    return;
                }

                String lastName = mLastNameEditText.getText().toString().trim();
                if (lastName.length() == 0) {
                    DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_last_name_error, R.string.dismiss);
                    return;
                }

                String email = mEmailEditText.getText().toString().trim();
                // An empty address and a malformed one get the same alert.
                if (email.length() == 0 || !Utils.isValidEmail(email)) {
                    DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_email_error, R.string.dismiss);
                    return;
                }

                String password = mPasswordEditText.getText().toString().trim();
                // Length is counted after trimming, so " abc12 " becomes "abc12", five characters,
                // and is rejected, while "abc123" passes; the trimmed password is what reaches the
                // listener.
                if (password.length() < 6) {
                    DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.edit_text_amount_error, R.string.dismiss);
                    return;
                }

                // Reached only when all four checks pass.
                mOnAuthenticationButtonClickListener.onCreateNewAccountClick(firstName, lastName, email, password);
            }
        });

        mRegisterModeTermsTextView = (BaseTextView) view.findViewById(R.id.authentication_fragment_register_mode_terms_button);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the terms
        // text would not respond to touches.
        mRegisterModeTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The text is set as SPANNABLE so that the span stays attached; tapping it calls
        // onTermsOfServiceClick on the host.
        mRegisterModeTermsTextView.setText(Utils.setClickStateForText(getString(com.seldevel.android.R.string.create_account_terms_left), getString(com.seldevel.android.R.string.terms_of_service), getResources().getColor(com.seldevel.android.R.color.default_text), new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mOnAuthenticationButtonClickListener.onTermsOfServiceClick();
            }
        }), TextView.BufferType.SPANNABLE);


        // These lookups come after the create-account listener is set, which works because that
        // listener reads the fields only on click, once this method has finished.
        mFirstNameEditText = (BaseEditTextView) view.findViewById(R.id.authentication_fragment_mode_register_first_name_edit_text);
        mLastNameEditText = (BaseEditTextView) view.findViewById(R.id.authentication_fragment_mode_register_last_name_edit_text);
        mEmailEditText = (BaseEditTextView) view.findViewById(R.id.authentication_fragment_mode_register_email_edit_text);
        mPasswordEditText = (BaseEditTextView) view.findViewById(R.id.authentication_fragment_mode_register_password_edit_text);
        mCheckButton = (RoundCornersButton) view.findViewById(R.id.authentication_fragment_mode_register_check_button);
        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordFieldInputType(mPasswordEditText);
            }
        });
    }

    @Override
    protected void setActionBarState() {
        mActionBarView.setOnActionBarButtonClickListener(this);
        // Always the titled state with the create-account title; this screen has no close-button
        // variant.
        mActionBarView.setState(Consts.ACTION_BAR_STATE.EMPTY_WITH_TITLE, getString(R.string.screen_title_login_create_new_account));
    }

    @Override
    public void onLeftButtonClicked() {
        // Only logs; neither action bar button is forwarded to the host on this screen.
        TLog.i(TAG, "onLeftButtonClicked");
    }

    @Override
    public void onRightButtonClicked() {
        TLog.i(TAG, "onRightButtonClicked");
    }

    /**
     * Switches between masked and plain text by testing whether a transformation method is set:
     * non-null means masked, so it is cleared and the button shows the hide label; null means
     * plain, so masking is restored and the button shows the check label.
     */
    private void togglePasswordFieldInputType(BaseEditTextView editText) {
        // The selection is saved first and restored at the end because changing the transformation
        // method can move the cursor; a caret at 4 in "secret" stays at 4 after the toggle.
        int startSelection = editText.getSelectionStart();
        int endSelection = editText.getSelectionEnd();
        if (editText.getTransformationMethod() != null) {
            editText.setTransformationMethod(null);
            mCheckButton.setButtonText(getString(com.seldevel.android.R.string.create_account_hide));
        } else {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            mCheckButton.setButtonText(getString(com.seldevel.android.R.string.create_account_check));
        }
        editText.setSelection(startSelection, endSelection);
    }
}
