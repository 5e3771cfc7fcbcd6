/*
 * Hosts the authentication screens in one fragment container and routes their callbacks to the
 * inherited sign-in, registration and password calls. onCreate picks the first screen from the
 * "argument_mode" extra: country selection, Facebook sign-in, registration, deep-link token
 * sign-in, or the main authentication fragment; with no extras it shows the main fragment and
 * clears the logged-in preference. Later screens are swapped in by switchFragmentMode, and
 * onNextClicked chains country selection to operator selection and then web login. Each resume
 * except the first after the splash sends the user back to SplashActivity on an invalid session or
 * a changed country, and finalizeLogin opens MainActivity on success.
 */
package com.seldevel.tablet.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.result.Result;
import com.seldevel.android.model.sdk.result.ResultMergeFbUser;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.tablet.fragment.authentication.ChooseForLoginFragment;
import com.seldevel.tablet.fragment.authentication.ForgotPasswordFragment;
import com.seldevel.tablet.fragment.authentication.LoginFragment;
import com.seldevel.tablet.fragment.authentication.LoginWithWebFragment;
import com.seldevel.tablet.fragment.authentication.MainAuthenticationFragment;
import com.seldevel.tablet.fragment.authentication.RegisterFragment;
import com.seldevel.tablet.fragment.authentication.multi.MultiUsersFragment;
import com.seldevel.tablet.fragment.dialog.InfoDialogFragment;
import com.seldevel.tablet.fragment.dialog.MergeFacebookUserDialogFragment;
import com.seldevel.tablet.model.configs.Consts;
import com.seldevel.tablet.view.CustomActionBar;

public class UsersActivity extends BaseUsersActivity implements ChooseForLoginFragment.OnNextClickedListener {

    public static final String IS_FROM_SPLASH_KEY = "isFromSplash";

    private final String TAG = UsersActivity.class.getSimpleName();
    /**
     * Set only by switchFragmentMode, so it stays null while the first fragment from setFirstMode
     * is showing; onActivationCanceled reads it to tell whether registration is current.
     */
    private BaseFragment baseFragment;
    /**
     * True only from a splash launch until the end of the first onResume.
     */
    private boolean mIsFirstResumeFromSplash;
    /**
     * Keeps onCreate from adding a first fragment on top of the ones the fragment manager
     * restores.
     */
    private boolean mIsRecreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        mIsRecreated = savedInstanceState != null;
        initComponents();
    }


    /**
     * Must run after setContentView, since it looks up views in the inflated layout.
     */
    private void initComponents() {


        mNoConnectionView = findViewById(R.id.activity_users_no_connection_view);

        mNoConnectionView.setVisibility(View.GONE);


        CustomActionBar actionBar = new CustomActionBar(this, null);
        actionBar.setState(Consts.ACTION_BAR_STATE.EMPTY, null);

        android.app.ActionBar actionBarObj = getActionBar();

        actionBarObj.setBackgroundDrawable(null);

        actionBarObj.setCustomView(actionBar, new android.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Setting only this flag turns off the title and home options, so just the custom view is
        // shown.
        actionBarObj.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setState(Consts.ACTION_BAR_STATE.EMPTY, null);



        Bundle bundle = getIntent().getExtras();

        // when started from the splash screen, the first resume skips the auto-logout check
        if (bundle != null && bundle.getBoolean(IS_FROM_SPLASH_KEY)) {
            mIsFirstResumeFromSplash = true;
            // The flag is removed so a later recreation from the same intent does not skip the
            // check again; the extras are re-read so the branches below see them without it.
            getIntent().removeExtra(IS_FROM_SPLASH_KEY);
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // a screen that started this one for its result gets the sign-in's result back
            isFromAnonymous = bundle.getBoolean(IS_FROM_ANONYMOUS_KEY, getCallingActivity() != null);
            if (mIsRecreated) {
                // the restored fragments already show the screen
                return;
            }
            // A missing mode gives -1, which falls to the default and shows the main fragment with
            // the anonymous text.
            int argumentMode = bundle.getInt("argument_mode", -1);
            switch (argumentMode) {
                case MODE_BRAND_LOGIN:
                    onLoginWithBlinkAccountClick();
                    break;
                case MODE_FACEBOOK_LOGIN:
                    // The main fragment is added first so it sits beneath the Facebook sign-in
                    // flow.
                    setFirstMode(isFromAnonymous);
                    onLoginWithFacebookClick();
                    break;
                case MODE_REGISTER:
                    onRegisterClick();
                    break;
                case MODE_DEEPLINKING_LOGIN: {
                    // The tokens were stored by SplashActivity from the launch URI; when both are
                    // empty this mode adds no fragment.
                    if(!Utils.isEmpty(SdkHandler.getInstance(getBaseContext()).getDeepLinkingToken()) || !Utils.isEmpty(SdkHandler.getInstance(getBaseContext()).getDeepLinkingUserToken())){
                        setFirstMode(false);
                        signInUserUsingDeeplinkingTokenAndMedia();
                    }
                    break;
                }
                default:
                    setFirstMode(true);
                    break;
            }
        } else if (!mIsRecreated) {
            // A bare launch: main screen without the anonymous text, and the stored logged-in flag
            // is reset.
            setFirstMode(false);
            Preferences.from(this).setUserLoggedIn(false);
        }
    }


    /**
     * Arguments are attached only when the flag is true; otherwise the fragment gets none.
     */
    protected void setFirstMode(boolean isFromAnonymous) {
        this.isFromAnonymous = isFromAnonymous;

        MainAuthenticationFragment mainAuthenticationFragment = new MainAuthenticationFragment();
        //if want to show text
        if (this.isFromAnonymous) {
            Bundle aBundle = new Bundle();
            aBundle.putBoolean("isFromAnonymous", this.isFromAnonymous);
            mainAuthenticationFragment.setArguments(aBundle);
        }

        // Added without a back-stack entry, so it is the root screen that later replacements
        // return to.
        mFragmentManager.beginTransaction().
                add(R.id.activity_users_fragment_container, mainAuthenticationFragment, MainAuthenticationFragment.TAG).
                commit();
    }

    /**
     * Unknown modes fall back to the main fragment; the two ChooseForLoginFragment modes share one
     * class, told apart by IS_SELECT_COUNTRY_MODE_FLAG, and both report back through
     * onNextClicked.
     */
    protected void switchFragmentMode(int selectedMode) {

        baseFragment = null;
        Bundle aBundle = new Bundle();

        switch (selectedMode) {
            case Consts.ARGUMENT_AUTHENTICATION_MODE_MAIN:
                baseFragment = new MainAuthenticationFragment();
                break;
            case Consts.ARGUMENT_AUTHENTICATION_MODE_LOGIN:
                baseFragment = new LoginFragment();
                break;
            case Consts.ARGUMENT_AUTHENTICATION_MODE_REGISTER:
                baseFragment = new RegisterFragment();
                break;
            case Consts.ARGUMENT_AUTHENTICATION_MODE_FORGOT_PASS:
                baseFragment = new ForgotPasswordFragment();
                break;
            case Consts.ARGUMENT_AUTHENTICATION_MODE_MULTI_USERS_LOGIN:
                baseFragment = new MultiUsersFragment();
                break;
            case Consts.AUTHENTICATION_MODE_LOGIN_SELECT_OPERATOR:
                baseFragment = new ChooseForLoginFragment();
                ((ChooseForLoginFragment) baseFragment).setOnNextClickedListener(this);
                aBundle.putBoolean("IS_SELECT_COUNTRY_MODE_FLAG", false);
                break;
            case Consts.AUTHENTICATION_MODE_LOGIN_WITH_WEB:
                baseFragment = new LoginWithWebFragment();
                break;
            case Consts.AUTHENTICATION_MODE_LOGIN_SELECT_COUNTRY:
                baseFragment = new ChooseForLoginFragment();
                ((ChooseForLoginFragment) baseFragment).setOnNextClickedListener(this);
                aBundle.putBoolean("IS_SELECT_COUNTRY_MODE_FLAG", true);
                break;
            default:
                baseFragment = new MainAuthenticationFragment();
                break;
        }
        baseFragment.setArguments(aBundle);

        // The four animations are, in order, enter, exit, pop-enter and pop-exit; the back-stack
        // entry lets Back return to the previous screen.
        mFragmentManager.beginTransaction().setCustomAnimations(com.seldevel.android.R.anim.slide_in_from_top_animation, com.seldevel.android.R.anim.slide_out_to_bottom, com.seldevel.android.R.anim.slide_in_from_bottom, com.seldevel.android.R.anim.slide_out_to_top)
                .replace(R.id.activity_users_fragment_container, baseFragment).addToBackStack(null).commit();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Saved on every pause so checkForAutoLogout can compare it on the next resume.
        Preferences.from(getApplicationContext()).setLoggedInCountry(SdkUtils.getCurrentCountry());
    }


    @Override
    protected void onResume() {
        super.onResume();

        // From the splash, the first resume skips the check and clears the flag; every later
        // resume runs it.
        if (!mIsFirstResumeFromSplash && checkForAutoLogout()) {
            redirectedToSplashActivity();
        }
        mIsFirstResumeFromSplash = false;
    }

    private void redirectedToSplashActivity() {
        finish();
        startActivity(getSplashActivityIntent());
    }

    private boolean checkForAutoLogout(){
        // Saved "US" against current "us" counts as unchanged; saved "US" against "GB" forces a
        // return to the splash.
        boolean isCountryChanged = !Preferences.from(getApplicationContext()).getLoggedInCountry().equalsIgnoreCase(SdkUtils.getCurrentCountry());
        return !SdkUtils.isValidSession(this) || isCountryChanged;
    }

    @Override
    protected void onActivationCanceled() {
        // Acts only while registration is current: it pops every back-stack entry, leaving the
        // root fragment, and restarts at country selection.
        if (baseFragment instanceof RegisterFragment) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            switchFragmentMode(Consts.AUTHENTICATION_MODE_LOGIN_SELECT_COUNTRY);
        }
    }

    @Override
    public void returnToMainLoginScreen() {
        switchFragmentMode(Consts.ARGUMENT_AUTHENTICATION_MODE_MAIN);
    }

    @Override
    public void onLoginWithFacebookClick() {
        signInUserUsingFacebook();
    }

    @Override
    public void onLoginWithBlinkAccountClick() {
        switchFragmentMode(Consts.AUTHENTICATION_MODE_LOGIN_SELECT_COUNTRY);
    }

    @Override
    public void onRegisterClick() {
        switchFragmentMode(Consts.ARGUMENT_AUTHENTICATION_MODE_REGISTER);
    }


    @Override
    public void onInfoClick() {

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        Bundle fragmentArguments = new Bundle();
        // Differs from onTermsOfServiceClick only in this value (1 here, 2 there); the back-stack
        // entry lets Back dismiss the dialog.
        fragmentArguments.putInt("argument_state", 1);

        InfoDialogFragment aDialog = InfoDialogFragment.newInstance();
        aDialog.setArguments(fragmentArguments);
        fragmentTransaction.addToBackStack(null);

        aDialog.show(fragmentTransaction, null);
    }

    @Override
    public void onLoginClick(String username, String password, boolean rememberMe) {
        signInUser(username, password);
    }

    @Override
    public void onForgotPasswordClick() {
        switchFragmentMode(Consts.ARGUMENT_AUTHENTICATION_MODE_FORGOT_PASS);
    }

    @Override
    public void onCreateNewAccountClick(String firstName, String lastName, String email, String password) {
        createAccount(email, firstName, lastName, password);
    }

    @Override
    public void onTermsOfServiceClick() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putInt("argument_state", 2);

        InfoDialogFragment aDialog = InfoDialogFragment.newInstance();
        aDialog.setArguments(fragmentArguments);
        fragmentTransaction.addToBackStack(null);

        aDialog.show(fragmentTransaction, null);
    }

    @Override
    public void onSendMyPasswordClick(String email) {
        // A null or empty email is ignored without feedback.
        if (email != null) {
            if (email.length() > 0) {
                forgotPassword(email);

            }
        }
    }

    @Override
    public void onSkipButtonClick() {
        // Skipping signs in as a guest through the inherited call, then leaves for MainActivity
        // and removes this screen.
        skipForNow();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLeftButtonClicked(int id) {
        TLog.i(TAG, "onLeftButtonClicked");
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked(int id) {
        TLog.i(TAG, "onRightButtonClicked");
        // The right action-bar button is handled as a failed login.
        handleFailedLogin();
    }

    @Override
    public void finalizeLogin(boolean isLoginSuccessful) {
        if (isLoginSuccessful) {
            Intent intent = new Intent(this, MainActivity.class);
            // The mode comes from this activity's own intent, set by SplashActivity; the media is
            // the one SplashActivity stored in SdkHandler.
            if (getIntent().getIntExtra("argument_mode", -1) == MODE_DEEPLINKING_LOGIN) {
                // a deep link: the media opens after the sign-in, also when the device had to be registered first
                intent.putExtra("DEEP_LINKING_MEDIA", SdkHandler.getInstance(getBaseContext()).getCurrentMedia());
            }
            startActivity(intent);
            finish();
        } else {
            // On failure the main screen is pushed onto the back stack rather than clearing it.
            returnToMainLoginScreen();
        }
    }

    @Override
    protected void mergeUser(ResultMergeFbUser resultMergeFbUser){
        // the signed-in user confirms the merge with the password of the account
        MergeFacebookUserDialogFragment mergeDialog = new MergeFacebookUserDialogFragment();
        // The dialog gets the merge result, and its outcome goes to the inherited merge handlers.
        mergeDialog.setSeldevelUser(resultMergeFbUser);
        mergeDialog.setListener(new Result.ResultListener() {
            @Override
            public void onSuccess(Result result) {
                onFacebookMergeSuccessful(result);
            }

            @Override
            public void onFailure(Result result) {
                onFacebookMergeFailed(result);
            }
        });
        mergeDialog.show(mFragmentManager, MergeFacebookUserDialogFragment.class.getSimpleName());
    }

    @Override
    public void onNextClicked(String selectedItem, boolean isFromSelectCountryMode) {
        // First call comes from the country screen and opens operator selection; the second stores
        // the operator, saves it to preferences, logs country and operator names to analytics and
        // opens web login.
        if (isFromSelectCountryMode) {
            //we are now from select country done button
            LoginDataHolder.INSTANCE.setSelectedCountryByString(selectedItem);
            switchFragmentMode(Consts.AUTHENTICATION_MODE_LOGIN_SELECT_OPERATOR);
        } else {
            LoginDataHolder.INSTANCE.setSelectedOperatorByString(selectedItem);
            // Save the selected operator into the shared preferences
            Preferences.from(getApplicationContext()).setSelectedChannel(LoginDataHolder.INSTANCE.getSelectedOperator(true));
            GlobalAnalytics.getInstance().loginAttemptWithCountryAndOperator(LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName(),LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName());
            switchFragmentMode(Consts.AUTHENTICATION_MODE_LOGIN_WITH_WEB);
        }
    }

    @Override
    protected Intent getSplashActivityIntent() {
        return new Intent(this, SplashActivity.class);
    }

    private void signInUserUsingDeeplinkingTokenAndMedia(){
        // With media, a successful token sign-in opens MainActivity with it; a failure does
        // nothing here. Without media, no listener is passed.
        if(SdkHandler.getInstance(getBaseContext()).getCurrentMedia() != null){
            final Intent intent = new Intent(getBaseContext(), MainActivity.class);
            intent.putExtra("DEEP_LINKING_MEDIA", SdkHandler.getInstance(getBaseContext()).getCurrentMedia());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            signInUserUsingDeeplinkingToken(new Result.ResultListener() {
                @Override
                public void onSuccess(Result result) {
                    // The Handler binds to the looper of the thread running onSuccess, so the
                    // activity start runs as a later message on that thread.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onFailure(Result result) {

                }
            });
        }else{
            signInUserUsingDeeplinkingToken(null);
        }
    }


}
