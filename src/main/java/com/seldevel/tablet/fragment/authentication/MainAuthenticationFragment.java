/*
 * Shows the first authentication screen and forwards its button taps to the hosting activity,
 * which onAttach requires to implement OnAuthenticationButtonClickListener before any view exists.
 * onCreateView reads the arguments once to set isFromAnonymous. onViewCreated, which Android runs
 * after it, wires the login, info and skip buttons to that listener, hides the unregister button,
 * and also hides skip when the flag is set. setActionBarState uses the same flag to choose between
 * a close-button bar and a plain titled bar, and both action bar buttons are passed on to the
 * hosted listener with index 0.
 */
package com.seldevel.tablet.fragment.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.listener.OnAuthenticationButtonClickListener;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.model.configs.Consts;

public class MainAuthenticationFragment extends BaseFragment{

    public static final String TAG = MainAuthenticationFragment.class.getSimpleName();

    private OnAuthenticationButtonClickListener mOnAuthenticationButtonClickListener;


    protected RoundCornersButton mMainModeBlinkLoginButton;

    protected ImageView mMainModeInfoButton;
    protected LinearLayout mMainModeSkipButton;

    /**
     * Set only in onCreateView and stays false when no arguments were given, so the default screen
     * keeps its skip button and titled action bar.
     */
    private boolean isFromAnonymous;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A failed cast is rethrown with the activity's string form in the message, so the
            // crash names the activity that lacks the interface.
            mOnAuthenticationButtonClickListener = (OnAuthenticationButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAuthenticationButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup vContainer, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // Only the key's presence counts, not its value, so an argument holding false still
            // sets the flag.
            if (args.containsKey("isFromAnonymous")) {
                isFromAnonymous = true;
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_authentication_main_mode, vContainer, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMainModeBlinkLoginButton = (RoundCornersButton) view.findViewById(R.id.authentication_main_mode_blink_account_button);
        mMainModeBlinkLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAuthenticationButtonClickListener.onLoginWithBlinkAccountClick();
            }
        });
        mMainModeInfoButton = (ImageView) view.findViewById(R.id.authentication_main_mode_info_button);
        mMainModeInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAuthenticationButtonClickListener.onInfoClick();
            }
        });
        mMainModeSkipButton = (LinearLayout) view.findViewById(R.id.authentication_main_mode_skip_button);
        mMainModeSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnAuthenticationButtonClickListener.onSkipButtonClick();
            }
        });

        // The unregister button gets a working listener but is hidden right below with GONE, so
        // its unregister call runs only if something makes the button visible again.
        RoundCornersButton myUnregisterButton = (RoundCornersButton) view.findViewById(R.id.fragment_authentication_mode_main_unregister_button);
        myUnregisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkHandler sdkHandler = SdkHandler.getInstance(getActivity());
                sdkHandler.unregisterDevice(getActivity());

            }
        });
        myUnregisterButton.setVisibility(View.GONE);


        // The flag is already set here because onCreateView runs before onViewCreated.
        if (isFromAnonymous) {
            mMainModeSkipButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setActionBarState() {
        // All action bar setup is skipped when there is no action bar view.
        if (mActionBarView != null) {
            mActionBarView.setOnActionBarButtonClickListener(this);
            if (isFromAnonymous) {
                mActionBarView.setState(Consts.ACTION_BAR_STATE.EMPTY_WITH_CLOSE, getString(com.seldevel.android.R.string.login));
            } else {
                mActionBarView.setState(Consts.ACTION_BAR_STATE.EMPTY_WITH_TITLE, getString(com.seldevel.android.R.string.login));
            }
        }
    }

    @Override
    public void onLeftButtonClicked() {
        TLog.i(TAG, "onLeftButtonClicked");
        mOnHostedActionBarButtonClickListener.onLeftButtonClicked(0);
    }

    @Override
    public void onRightButtonClicked() {
        TLog.i(TAG, "onRightButtonClicked");
        mOnHostedActionBarButtonClickListener.onRightButtonClicked(0);
    }
}
