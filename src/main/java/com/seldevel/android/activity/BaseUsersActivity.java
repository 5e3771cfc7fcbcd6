/*
 * Base activity for the login and registration screens: it signs users in with a username and
 * password, with Facebook, or with a deep-link token, and it can create accounts, reset passwords
 * and link a Facebook account to an existing user. Each flow shows a progress dialog, calls an SDK
 * handler asynchronously, and continues from the listener callback. A device-related failure code
 * leads to a confirmation dialog that activates or registers the device, and the sign-in is then
 * retried. Every flow ends in handleSuccessfulLogin or handleFailedLogin, which either finish the
 * activity with a result code or hand off to the subclass's finalizeLogin. Lifecycle hooks report
 * to the analytics libraries and keep a connectivity receiver registered while the activity
 * exists.
 */
package com.seldevel.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.adobe.mobile.Config;
import com.talmetec.GlobalAnalytics;
import com.comscore.analytics.comScore;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.seldevel.android.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.listener.OnAuthenticationButtonClickListener;
import com.seldevel.android.model.sdk.AuthenticationHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.sdk.result.Result;
import com.seldevel.android.model.sdk.result.Result.ResultListener;
import com.seldevel.android.model.sdk.result.ResultError;
import com.seldevel.android.model.sdk.result.ResultFbUserSignUp;
import com.seldevel.android.model.sdk.result.ResultMergeFbUser;
import com.seldevel.android.model.sdk.result.ResultSignUp;
import com.seldevel.android.model.social.FacebookHandler;
import com.seldevel.android.model.social.ResultFbError;
import com.seldevel.android.model.social.ResultFbLogin;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SeldevelSDK;

/**
 * Subclasses provide the screens and fragments. They implement finalizeLogin,
 * returnToMainLoginScreen, onActivationCanceled and getSplashActivityIntent, and they set
 * mNoConnectionView and isFromAnonymous, which decide how a login ends.
 */
public abstract class BaseUsersActivity extends FragmentActivity implements
        OnAuthenticationButtonClickListener, BaseFragment.OnHostedActionBarButtonClickListener {

    /**
     * Intent extra read in onCreate; its string becomes screenLabel, the label attached to most
     * analytics events sent from this class.
     */
    public final static String LOGIN_COMING_FROM_KEY = "loginComingFrom";
    public final static String MAIN_LOGIN_TITLE_KEY = "mainLoginTitle";
    public final static String IS_FROM_ANONYMOUS_KEY = "isFromAnonymous";
    public final static int REQUEST_CODE_ACTIVITY = 222;
    public final static int REQUEST_CODE = 111;
    /**
     * Result codes passed to setResult in handleSuccessfulLogin when the activity was opened from
     * an anonymous state. The caller can tell a Facebook login apart from a regular one by which
     * code it receives.
     */
    public final static int RESULT_LOGIN_SUCCESS = 147;
    public final static int RESULT_FACEBOOK_SUCCESS = 148;

    public final static String ARGUMENT_MODE = "argument_mode";

    public final static int MODE_BRAND_LOGIN = 1;
    public final static int MODE_FACEBOOK_LOGIN = 2;
    public final static int MODE_REGISTER = 3;
    public final static int MODE_DEEPLINKING_LOGIN = 4;

    /**
     * Both handlers are process-wide instances from getInstance, stored once in onCreate. Any
     * method that calls them must therefore run after onCreate.
     */
    protected SdkHandler mSdkHandler;
    private FacebookHandler mFacebookHandler;
    protected FragmentManager mFragmentManager;

    /**
     * When true, a finished login returns to the calling activity through setResult and finish
     * instead of calling finalizeLogin. A failed login or a back press then closes the activity
     * instead of popping fragments.
     */
    protected boolean isFromAnonymous;

    private final String TAG = BaseUsersActivity.class.getSimpleName();

    /**
     * Static, so the value is shared by every instance of every subclass and outlives a single
     * activity. forgotPassword sets it to true on success and false on failure.
     */
    public static boolean mIsPasswordSent;
    /**
     * When true, onBackPressed pops fragments even for an anonymous caller instead of finishing at
     * once. The leave-app dialog's positive button sets it back to false.
     */
    protected boolean isShouldNotFinish;
    /**
     * Private and only ever set to true in onLoginToFacebook, so a Facebook sign-up failure forces
     * a fresh session and restarts the Facebook flow at most once per activity instance.
     */
    private boolean isFacebookLoginFailed;
    /**
     * Analytics label for this screen, taken from the LOGIN_COMING_FROM_KEY extra or from a
     * default string resource.
     */
    protected String screenLabel;

    /**
     * Last Facebook login result, kept after mFacebookHandler.login succeeds and before the server
     * sign-up call uses its access token.
     */
    private ResultFbLogin mResultFbLogin;
    /**
     * Each flow overwrites this with a fresh dialog from ProgressBarIndicator.show. dismissDialog
     * closes only the most recent one, so starting a second flow while one is running leaves the
     * earlier dialog referenced nowhere.
     */
    private Dialog mProgressIndicator;
    protected Preferences mPrefs;

    /**
     * Registered in onCreate and unregistered in onDestroy. The null check there covers an
     * onCreate that did not reach registration.
     */
    private MainReceiver mMainReceiver;
    /**
     * Subclasses assign this view. MainReceiver only toggles it, and does nothing while it is
     * null.
     */
    protected View mNoConnectionView;

    /**
     * Config.collectLifecycleData runs before super.onResume. comScore foreground tracking is
     * paired with onExitForeground in onPause, so every resume is matched by a pause.
     */
    @Override
    protected void onResume() {
        Config.collectLifecycleData();
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unregistering the device on startup
        SdkHandler.getInstance(this).unregisterDevice(this, false);

        // All shared handlers and preferences are cached here. Later callbacks rely on these
        // fields being non-null.
        mFragmentManager = getSupportFragmentManager();
        mSdkHandler = SdkHandler.getInstance(this);
        mFacebookHandler = FacebookHandler.getInstance(this);
        mPrefs = Preferences.from(this);

        // network connection receiver
        mMainReceiver = new MainReceiver();
        // The filter matches only CONNECTIVITY_ACTION, so MainReceiver toggles the no-connection
        // view on every change in network state.
        registerReceiver(mMainReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // getExtras returns null when the intent has no extras, so the null check must come before
        // containsKey.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(LOGIN_COMING_FROM_KEY)) {
            screenLabel = bundle.getString(LOGIN_COMING_FROM_KEY);
        } else {
            screenLabel = getString(R.string.label_login_screen);
        }
    }

    /**
     * Called when the user declines device registration, before the fragment back stack is
     * cleared.
     */
    protected abstract void onActivationCanceled();

    protected abstract void returnToMainLoginScreen();

    /**
     * Not called in this class. Subclasses supply the intent so that shared code can restart at
     * the splash screen.
     */
    protected abstract Intent getSplashActivityIntent();

    /**
     * Plain credential login. The Facebook flag is false, which affects only the flag passed to
     * handleSuccessfulLogin.
     */
    protected void signInUser(String username, String password) {
        signInUser(username, password, false);
    }

    /**
     * Starts an SDK sign-in and branches on the failure code. For five of the codes, a dismissible
     * dialog ends in handleFailedLogin. Codes 5 and 6 instead start the device activation or
     * registration dialogs, which retry the login with the same credentials. The username and
     * password are not sent in the signIn call shown here; they are kept only for those retries.
     */
    protected void signInUser(final String username, final String password,
            final boolean isFacebookUser) {
        TLog.i(TAG, "Perform login");
        mProgressIndicator = ProgressBarIndicator.show(this);

        mSdkHandler.signIn(new ResultListener() {
            @Override
            public void onSuccess(Result result) {
                // onSignIn dismisses the progress dialog and runs handleSuccessfulLogin before the
                // session is saved, so the subclass's finalizeLogin runs before
                // saveSessionValidate.
                onSignIn(isFacebookUser);
                SdkUtils.saveSessionValidate(BaseUsersActivity.this);
            }

            @Override
            public void onFailure(Result result) {
                // The progress dialog is closed first, because each branch below either shows its
                // own dialog or does nothing.
                dismissDialog();
                TLog.e(TAG, "onFailure: " + ((ResultError) result).getError().toString());
                int errCode = ((ResultError) result).getErrorCode();
                // Failure event with value 0. It always uses the fixed login-screen label, while
                // the success event in onSignIn uses screenLabel.
                GlobalAnalytics.getInstance().sendEvent(
                        getString(R.string.category_login_and_registration),
                        getString(R.string.event_sign_in),
                        getString(R.string.label_login_screen), new Long(0));

                switch (errCode) {
                    case 5:
                        activateDevice(username, password);
                        break;

                    case 6:
                        registerDevice(username, password);
                        break;

                    case 18:
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.login_wrong_username_or_password, R.string.dismiss, false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleFailedLogin();
                                    }
                                });
                        break;

                    case 10:
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.login_inside_lock, R.string.dismiss, false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleFailedLogin();
                                    }
                                });
                        break;

                    case 9:
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.login_exceed_limit, R.string.dismiss, false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleFailedLogin();
                                    }
                                });
                        break;

                    case 16:
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.error_user_not_activated, R.string.dismiss, false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleFailedLogin();
                                    }
                                });
                        break;
                    case -1:
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.alert_general_error, R.string.dismiss, false,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleFailedLogin();
                                    }
                                });
                        break;
                    // Any other code only logs and leaves the user on the current screen with no
                    // dialog.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shared success tail for credential and deep-link logins. It sends a success event with value
     * 1, closes the progress dialog and routes through handleSuccessfulLogin.
     */
    private void onSignIn(boolean isFacebookUser) {
        TLog.i(TAG, "SignIn Completed successfully, is from anonymous: " + isFromAnonymous);

        GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_login_and_registration),
                getString(R.string.event_sign_in), screenLabel, new Long(1));

        dismissDialog();
        handleSuccessfulLogin(isFacebookUser);
    }

    /**
     * Creates an account and, on success, signs in straight away with the same email and password.
     * The email therefore serves as the username in the signInUser call.
     */
    protected void createAccount(final String email, final String firstName,
            final String lastName, final String password) {
        mProgressIndicator = ProgressBarIndicator.show(this);

        mSdkHandler.signUp(email, firstName, lastName, password, new ResultListener() {
            @Override
            public void onSuccess(Result result) {
                TLog.i(TAG, "SignUp completed, moving automatically to signIn");
                GlobalAnalytics.getInstance().sendEvent(
                        getString(R.string.category_login_and_registration),
                        getString(R.string.event_sign_up), screenLabel, Long.valueOf(1));
                dismissDialog();
                // The progress dialog was dismissed just above. signInUser opens a new one for the
                // login step.
                signInUser(email, password);
            }

            // Both branches send a sign-up event with value 0. Only code 12 shows a dialog, and
            // that dialog just closes, leaving the form on screen for editing. Code 1 and any
            // other code are only logged.
            @Override
            public void onFailure(Result result) {

                int errCode = ((ResultError) result).getErrorCode();
                GlobalAnalytics.getInstance().sendEvent(
                        getString(R.string.category_login_and_registration),
                        getString(R.string.event_sign_up), screenLabel, Long.valueOf(0));
                dismissDialog();
                TLog.i(TAG, "createAccount failed with error code " + errCode);
                switch (errCode) {
                    case 1:
                        TLog.i(TAG, "createAccount failed with error DEVICE_ALREADY_EXIST");
                        break;
                    case 12:
                        TLog.i(TAG, "createAccount failed with error USER_EXISTS");
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.login_user_already_exists, R.string.dismiss, false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks the user to confirm adding this device to the account's domain. OK calls
     * addDeviceToDomain(true) and retries the login. Cancel or a back press calls
     * addDeviceToDomain(false, null), then onActivationCanceled, and then clears the back stack
     * and cookies.
     */
    private void registerDevice(final String username, final String password) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressIndicator = ProgressBarIndicator.show(BaseUsersActivity.this);

                // This call runs inside the dialog button handler, so the progress dialog appears
                // only after the user confirms.
                mSdkHandler.addDeviceToDomain(true, new ResultListener() {

                    @Override
                    public void onSuccess(Result result) {
                        TLog.i(TAG, "Register device complete!");
                        dismissDialog();
                        // Sends an add-device event with value 0 on both success and failure.
                        GlobalAnalytics.getInstance().sendEvent(
                                getString(R.string.category_login_and_registration),
                                getString(R.string.event_add_device), screenLabel, new Long(0));
                        // The retry uses the two-argument overload, so this login reports
                        // isFacebookUser as false even when the original sign-in came from the
                        // Facebook path.
                        signInUser(username, password);
                    }

                    @Override
                    public void onFailure(Result result) {
                        int errCode = ((ResultError) result).getErrorCode();
                        dismissDialog();

                        GlobalAnalytics.getInstance().sendEvent(
                                getString(R.string.category_login_and_registration),
                                getString(R.string.event_add_device), screenLabel, new Long(0));

                        // Code 1 and code 9 each get their own message. Every other code falls
                        // back to a generic device-conflict message. All three dialogs end in
                        // handleFailedLogin.
                        switch (errCode) {
                            case 1:
                                DialogUtils
                                        .showAlertDialog(
                                                BaseUsersActivity.this,
                                                R.string.activation_registration_failed_device_related_to_other_user,
                                                R.string.dismiss, false,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        handleFailedLogin();
                                                    }
                                                });
                                break;
                            case 9:
                                DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                        R.string.login_exceed_limit, R.string.dismiss, false,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                handleFailedLogin();
                                            }
                                        });
                                break;
                            default:
                                TLog.i(TAG, "registerDevice.onFailure. errCode: " + errCode);
                                DialogUtils
                                        .showAlertDialog(
                                                BaseUsersActivity.this,
                                                R.string.activation_registration_failed_user_related_to_other_device,
                                                R.string.dismiss, false,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        handleFailedLogin();
                                                    }
                                                });
                                break;
                        }

                        TLog.e(TAG, "Register device failed!");
                    }
                });
            }
        });

        // The negative button and the cancel listener below run the same four steps. A back press
        // on the dialog therefore declines registration exactly as Cancel does.
        bld.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSdkHandler.addDeviceToDomain(false, null);
                dismissDialog();
                onActivationCanceled();
                returnToMainLoginScreenAndClean();
            }
        });

        // The message resource holds a format placeholder that is filled with the app name.
        bld.setMessage(String.format(getString(R.string.register_device_msg), getString(R.string.app_name)));

        bld.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mSdkHandler.addDeviceToDomain(false, null);
                dismissDialog();
                onActivationCanceled();
                returnToMainLoginScreenAndClean();
            }
        });
        bld.create().show();
    }

    /**
     * Requests a password-reset email. On success the user goes back to the main login screen. On
     * failure handleFailedLogin runs.
     */
    protected void forgotPassword(final String email) {
        mProgressIndicator = ProgressBarIndicator.show(BaseUsersActivity.this);

        mSdkHandler.forgotPassword(email, new ResultListener() {
            @Override
            public void onSuccess(Result result) {
                // This calls dismiss directly rather than dismissDialog, so it depends on
                // mProgressIndicator still being the dialog shown at the start of this method.
                mProgressIndicator.dismiss();
                mIsPasswordSent = true;
                TLog.i(TAG, result.toString());
                GlobalAnalytics.getInstance().sendEvent(
                        getString(R.string.category_login_and_registration),
                        getString(R.string.event_forgot_password), screenLabel, new Long(0));

                DialogUtils.showAlertDialog(BaseUsersActivity.this,
                        R.string.forgot_pass_email_sent_successfully, R.string.dismiss,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                returnToMainLoginScreen();
                            }
                        });
            }

            @Override
            public void onFailure(Result result) {
                mProgressIndicator.dismiss();
                mIsPasswordSent = false;
                TLog.e(TAG, "Forgot password failed");

                DialogUtils.showAlertDialog(BaseUsersActivity.this,
                        R.string.forgot_pass_wrong_email_error, R.string.dismiss,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                handleFailedLogin();
                            }
                        });

                // The analytics value is the error code only when the failure result is a
                // ResultSignUp. Any other result type reports 0.
                int errorCode = 0;

                if (result instanceof ResultSignUp) {
                    errorCode = ((ResultSignUp) result).getErrorCode();
                }

                GlobalAnalytics.getInstance().sendEvent(
                        getString(R.string.category_login_and_registration),
                        getString(R.string.event_forgot_password), screenLabel,
                        new Long(errorCode));
            }
        });
    }

    /**
     * Asks whether to activate this device for the account. Unlike registerDevice, success here
     * counts as a completed login without calling signIn again, and the credentials are saved to
     * preferences so performLogin can reuse them.
     */
    private void activateDevice(final String email, final String password) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressIndicator = ProgressBarIndicator.show(BaseUsersActivity.this);
                mSdkHandler.activateDevice(true, new ResultListener() {
                    @Override
                    public void onSuccess(Result result) {
                        TLog.i(TAG, "Activate device complete!");
                        dismissDialog();
                        // These stored credentials are what performLogin passes back into
                        // activateDevice and registerDevice when a later login needs device
                        // handling.
                        mPrefs.setUserEmail(email);
                        mPrefs.setUserPassword(password);
                        // The Facebook flag comes from the SDK session manager, not from the
                        // caller, because this method receives only an email and password.
                        mPrefs.setFacebookUser(SeldevelSDK.getSessionManager().isFacebookUser());

                        handleSuccessfulLogin(SeldevelSDK.getSessionManager().isFacebookUser());
                    }

                    @Override
                    public void onFailure(Result result) {
                        TLog.i(TAG, "activateDevice.onFailure");
                        dismissDialog();

                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.activation_registration_failed_user_related_to_other_device,
                                R.string.dismiss, false, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleFailedLogin();
                                    }
                                });
                        TLog.e(TAG, "Activate device failed!");
                    }
                });
            }
        });

        // Cancel only tells the SDK the user declined. No cancel listener is set, and the progress
        // dialog from signInUser was already dismissed before this dialog appeared.
        bld.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSdkHandler.activateDevice(false, null);
            }
        });

        bld.setMessage(R.string.activate_device_msg);

        bld.create().show();
    }

    /**
     * Deep-link login in up to two stages. A pending deep-link token is first exchanged for a user
     * token, which is stored in the SdkHandler. The stored user token is then used to log in. With
     * no deep-link token, the code skips to the second stage and relies on a user token stored
     * earlier.
     */
    protected void signInUserUsingDeeplinkingToken(final ResultListener listener) {

        mProgressIndicator = ProgressBarIndicator.show(BaseUsersActivity.this);
        String deepLinkingToken = SdkHandler.getInstance(getBaseContext()).getDeepLinkingToken();
        if (deepLinkingToken != null) {
            AuthenticationHelper mAuthenticationHelper = new AuthenticationHelper(
                    getApplicationContext());

            // A WebView is created only to read the default browser user agent, which is sent
            // along with the token request. WebView must be constructed on the UI thread.
            String userAgent = new WebView(this).getSettings().getUserAgentString();
            mAuthenticationHelper.requestUserToken(deepLinkingToken, "ANDR",
                    userAgent, new AuthenticationHelper.OnRequestUserTokenRecieved() {

                        @Override
                        public void onSuccess(String userToken) {
                            // An empty or null user token counts as a failed exchange. The screen
                            // is reset and no dialog is shown, unlike onError, which shows one.
                            if (!Utils.isEmpty(userToken)) {
                                SdkHandler.getInstance(getBaseContext()).setDeepLinkingUserToken(
                                        userToken);
                                signInUsingDeeplinkingToolboxToken(listener);
                            } else {
                                dismissDialog();
                                returnToMainLoginScreenAndClean();
                            }

                        }

                        @Override
                        public void onError() {
                            ProgressBarIndicator.safeDialogDismiss(mProgressIndicator);
                            DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                    R.string.alert_general_error, R.string.dismiss, false,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            handleFailedLogin();
                                        }
                                    });
                        }
                    });
        } else {
            signInUsingDeeplinkingToolboxToken(listener);
        }

    }

    /**
     * The second stage of deep-link login. If the user token is accepted, performLogin runs the
     * SDK sign-in and passes the outcome to listener. A rejected token resets to the main login
     * screen and clears cookies.
     */
    protected void signInUsingDeeplinkingToolboxToken(final ResultListener listener) {
        String userToken = SdkHandler.getInstance(getBaseContext()).getDeepLinkingUserToken();
        if (userToken != null) {
            AuthenticationHelper mAuthenticationHelper = new AuthenticationHelper(
                    getApplicationContext());
            mAuthenticationHelper.loginWithUserToken(getBaseContext(), userToken,
                    new ResultListener() {

                        @Override
                        public void onSuccess(Result result) {
                            performLogin(listener);
                        }

                        @Override
                        public void onFailure(Result result) {
                            dismissDialog();
                            returnToMainLoginScreenAndClean();
                        }
                    });
        } else {
            // With no stored user token, the method only closes the progress dialog opened by
            // signInUserUsingDeeplinkingToken. The listener is never called on this path.
            dismissDialog();
        }
    }

    /**
     * Facebook login chain: init the handler, log in to Facebook, then pass the access token to
     * onLoginToFacebook for server sign-up. onLoginToFacebook may call this method again once
     * after forcing a fresh session.
     */
    protected void signInUserUsingFacebook() {
        mProgressIndicator = ProgressBarIndicator.show(BaseUsersActivity.this);
        mFacebookHandler.init(new ResultListener() {

            @Override
            public void onSuccess(Result result) {
                TLog.i(TAG, "signInUserUsingFacebook success");
                // The progress dialog opened above stays visible through the Facebook login and is
                // closed in both callbacks.
                mFacebookHandler.login(new ResultListener() {
                    @Override
                    public void onSuccess(Result result) {
                        TLog.i(TAG, "mFacebookHandler.login() success");
                        dismissDialog();

                        mResultFbLogin = (ResultFbLogin) result;
                        onLoginToFacebook(mResultFbLogin);
                    }

                    @Override
                    public void onFailure(Result result) {
                        // If the result is not a ResultFbError, exception stays null. Both
                        // instanceof checks below are then false, so the generic error dialog is
                        // shown.
                        Exception exception = null;
                        if (result instanceof ResultFbError) {
                            exception = ((ResultFbError) result).getException();
                            TLog.e(TAG, "Facebook Login failed! " + exception.toString());

                        }

                        dismissDialog();

                        // A cancel or a refused authorization returns silently through
                        // handleFailedLogin. Every other failure shows a dialog first.
                        if (exception instanceof FacebookOperationCanceledException
                                || exception instanceof FacebookAuthorizationException) {
                            TLog.i(TAG, "User canceled or didn't authorize application");
                            handleFailedLogin();
                        } else {
                            DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                    R.string.alert_general_error, R.string.dismiss, false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            handleFailedLogin();
                                        }
                                    });
                        }
                    }
                });
            }

            // An init failure is only logged and the progress dialog closed. handleFailedLogin is
            // not called, so the current screen stays as it is.
            @Override
            public void onFailure(Result result) {
                String s = "Facebook init failed!";
                if (result instanceof ResultError) {
                    s += " '" + result.toString() + "'";
                }
                TLog.e(TAG, s);
                dismissDialog();
            }
        });
    }

    /**
     * Sends the Facebook access token to the server, which answers in one of three ways. It may
     * return a sign-up result, which is followed by a regular sign-in or by an error. It may
     * return a merge request for an existing account, handled in mergeUser. Any other result is a
     * finished login.
     */
    private void onLoginToFacebook(ResultFbLogin fbLogin) {
        mProgressIndicator = ProgressBarIndicator.show(BaseUsersActivity.this);
        mSdkHandler.signUpInUsingFacebook(fbLogin.getAccessToken(), new ResultListener() {

            @Override
            public void onSuccess(Result result) {

                dismissDialog();

                if (result instanceof ResultFbUserSignUp) {
                    ResultFbUserSignUp resultFbUser = (ResultFbUserSignUp) result;

                    TLog.i(TAG, "onLoginToFacebook/signUpInUsingFacebook success");
                    // If user registered successfully, try to sign in with
                    // the new seldevel user credentials
                    if (resultFbUser.isSuccessfullyRegistered()) {
                        SeldevelUser user = resultFbUser.getSeldevelUser();
                        // the sign-in is by the site guid of the Facebook user
                        LoginDataHolder.INSTANCE.setSiteGuid(user.getSiteGuidStr());
                        // This call starts a second asynchronous sign-in. The new-user analytics
                        // event below is sent right away, without waiting for that sign-in to
                        // finish.
                        signInUser(user.getUsername(), user.getPassword(), true);
                        if (resultFbUser.isNewUser()) {
                            GlobalAnalytics.getInstance().sendEvent(
                                    getString(R.string.category_login_and_registration),
                                    getString(R.string.event_facebook_sign_up),
                                    screenLabel, new Long(0));
                        }
                    } else {
                        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                R.string.error_cant_merge_fb_user, R.string.dismiss,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Finalizing previous
                                        // session
                                        Session.getActiveSession().close();
                                        // The active Facebook session is closed and cleared, so
                                        // the next Facebook attempt starts without the rejected
                                        // session.
                                        Session.setActiveSession(null);

                                        handleFailedLogin();
                                    }
                                });
                    }
                } else if (result instanceof ResultMergeFbUser) {
                    mergeUser((ResultMergeFbUser) result);
                } else {
                    // A successful result that is neither sign-up nor merge is treated as a
                    // logged-in Facebook user.
                    handleSuccessfulLogin(true);
                }
            }

            @Override
            public void onFailure(Result result) {
                dismissDialog();

                // The first failure forces a fresh Facebook session and restarts
                // signInUserUsingFacebook from init. A second failure in the same activity shows
                // the generic error dialog instead.
                if (!isFacebookLoginFailed) {
                    TLog.i(TAG, "Facebook login failed and requires new session");
                    isFacebookLoginFailed = true;

                    mFacebookHandler.forceFreshSession(new ResultListener() {
                        @Override
                        public void onSuccess(Result result) {
                            signInUserUsingFacebook();
                        }

                        @Override
                        public void onFailure(Result result) {
                            DialogUtils.showAlertDialog(BaseUsersActivity.this,
                                    R.string.alert_general_error, R.string.dismiss, false,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            handleFailedLogin();
                                        }
                                    });
                        }
                    });
                } else {
                    DialogUtils.showAlertDialog(BaseUsersActivity.this,
                            R.string.alert_general_error, R.string.dismiss, false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    handleFailedLogin();
                                }
                            });
                }

                TLog.e(TAG, "sign in user using facebook failed!");
            }
        });
    }

    /**
     * Called when a merge request succeeds. A ResultFbUserSignUp carries the merged account's
     * credentials, which are used to sign in as a Facebook user. Any other result type is passed
     * to onFacebookMergeFailed.
     */
    protected void onFacebookMergeSuccessful(final Result result) {
        dismissDialog();

        if (result instanceof ResultFbUserSignUp) {
            ResultFbUserSignUp resultFbUserSignUp = (ResultFbUserSignUp) result;
            signInUser(resultFbUserSignUp.getSeldevelUser().getUsername(), resultFbUserSignUp
                    .getSeldevelUser().getPassword(), true);

            GlobalAnalytics.getInstance().sendEvent(
                    getString(R.string.category_login_and_registration),
                    getString(R.string.event_merge), screenLabel, new Long(1));

        } else {
            TLog.i(TAG, "Facebook merge failed after user password input");

            onFacebookMergeFailed(result);
        }
    }

    /**
     * Picks the error text shown to the user from the merge failure. result may be null when
     * mergeUser has no password. In that case the generic error message is shown and no analytics
     * event is sent.
     */
    protected void onFacebookMergeFailed(Result result) {
        TLog.i(TAG, "onFacebookMergeFailed");
        dismissDialog();

        int errorString = R.string.alert_general_error;

        if (result instanceof ResultError) {
            // Unchecked cast: the code assumes every ResultError reaching this method carries a
            // FacebookResponseStatus. getError is compared by identity against enum constants.
            ResultError<APIConstants.FacebookResponseStatus> fbError = (ResultError<APIConstants.FacebookResponseStatus>) result;
            GlobalAnalytics.getInstance().sendEvent(
                    getString(R.string.category_login_and_registration),
                    getString(R.string.event_merge), screenLabel, new Long(0));

            if (fbError.getError() == APIConstants.FacebookResponseStatus.WRONGPASSWORDORUSERNAME) {
                TLog.i(TAG, "onFacebookMergeFailed - wrong password/username");
                errorString = R.string.login_wrong_username_or_password;
            } else if (fbError.getError() == APIConstants.FacebookResponseStatus.CONFLICT) {
                TLog.i(TAG, "onFacebookMergeFailed - conflict");
                errorString = R.string.error_cant_merge_fb_user_conflict;
            }
        }

        DialogUtils.showAlertDialog(BaseUsersActivity.this, errorString, R.string.dismiss, false,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        handleFailedLogin();
                    }
                });
    }

    /**
     * Shared end point for every successful login. It makes the TV guide refetch channels for the
     * new user, then either hands off to the subclass or returns a result code to the calling
     * activity.
     */
    protected void handleSuccessfulLogin(boolean isFacebookUser) {
        TLog.i(TAG, "handleSuccessfulLogin, anonymous: " + isFromAnonymous + " facebook: "
                + isFacebookUser);

        TvGuideHelper.getInstance().setForceGetChannels(true);

        // Example: an anonymous caller with a Facebook login gets
        // setResult(RESULT_FACEBOOK_SUCCESS), which is 148, and the activity then finishes. A
        // non-anonymous login calls finalizeLogin(true) and stays open.
        if (!isFromAnonymous) {
            finalizeLogin(true);
        } else {
            if (isFacebookUser) {
                setResult(RESULT_FACEBOOK_SUCCESS);
            } else {
                setResult(RESULT_LOGIN_SUCCESS);
            }
            finish();
        }
    }

    /**
     * An anonymous caller gets the activity closed. Otherwise the fragment back stack is unwound
     * to its root so the user sees the first login screen again.
     */
    protected void handleFailedLogin() {
        if (isFromAnonymous) {
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // The loop runs getBackStackEntryCount() + 1 times. For example, with 2 entries it
            // queues three asynchronous pops, enough to remove every entry.
            for (int i = fm.getBackStackEntryCount(); i >= 0; i--) {
                fm.popBackStack();
            }
        }
    }

    /**
     * The subclass decides where the user goes after a non-anonymous login. showErrorDialog calls
     * it with false after a failed performLogin.
     */
    public abstract void finalizeLogin(boolean isSuccessful);

    /**
     * Back handling has three cases. An anonymous caller closes the activity unless
     * isShouldNotFinish is set. Otherwise a fragment is popped if any are stacked. On the root
     * screen, a dialog confirms leaving the app.
     */
    @Override
    public void onBackPressed() {
        TLog.i(TAG, "is from anonymous " + isFromAnonymous);
        TLog.i(TAG, "back stack count: " + mFragmentManager.getBackStackEntryCount());
        if (!isShouldNotFinish && isFromAnonymous) {
            finish();
        } else if (mFragmentManager.getBackStackEntryCount() > 0) {
            mFragmentManager.popBackStackImmediate();
            TLog.i(TAG, "back stack count after pop: " + mFragmentManager.getBackStackEntryCount());
        } else {
            DialogUtils.showAlertDialog(BaseUsersActivity.this,
                    getString(R.string.leave_app_message),
                    R.string.leave_app_button,
                    R.string.cancel, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked No button
                            if (id == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            } // User clicked Yes button
                            else if (id == DialogInterface.BUTTON_POSITIVE) {
                                isShouldNotFinish = false;
                                BaseUsersActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * Forwards every activity result to the active Facebook session, if there is one, so the
     * Facebook login screen's result can complete the pending login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Empty here; a subclass overrides it to add behavior.
     */
    protected void skipForNow() {

    }

    /**
     * Guarded close: it does nothing when no progress dialog exists or it is already hidden, so
     * callbacks can call it more than once.
     */
    protected void dismissDialog() {
        if (mProgressIndicator != null && mProgressIndicator.isShowing()) {
            mProgressIndicator.dismiss();
        }
    }

    /**
     * Google Analytics activity tracking is paired start/stop with onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        if (mMainReceiver != null) {
            unregisterReceiver(mMainReceiver);
        }

        super.onDestroy();
    }

    /**
     * Inner class, so it can reach mNoConnectionView. It shows that view while the broadcast
     * reports no connectivity and hides it otherwise. A missing EXTRA_NO_CONNECTIVITY counts as
     * connected.
     */
    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null
                    && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                boolean noConnection = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                if (mNoConnectionView != null) {
                    mNoConnectionView.setVisibility(noConnection ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Sign-in with no caller listener. Device handling, when needed, uses the credentials stored
     * in preferences.
     */
    public void performLogin() {
        performLogin(null);
    }

    /**
     * Runs the SDK sign-in using the session already set up, for example after a deep-link token
     * login. It calls onSignIn on success. On failure it starts device activation or registration
     * for codes 5 and 6, and shows showErrorDialog for any other code. The optional listener is
     * notified after that handling in both cases.
     */
    public void performLogin(final ResultListener listener) {
        TLog.i(TAG, "Performing login");

        mSdkHandler.signIn(new ResultListener() {
            @Override
            public void onSuccess(Result result) {
                TLog.i(TAG, "login successful");
                // Success and failure analytics use the selected country and operator names from
                // LoginDataHolder. Both must be set before this method runs.
                GlobalAnalytics.getInstance().loginSuccess(LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName(), LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName());
                // The Facebook flag comes from the signed-in user in the SDK session manager, not
                // from a parameter.
                onSignIn(SeldevelSDK.getSessionManager().getSeldevelUser().isFacebookUser());
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Result result) {
                GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_login_and_registration), LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName(), LoginDataHolder.INSTANCE.getSelectedOperator(true).getChannelName(), Long.valueOf(0));
                int errCode = ((ResultError) result).getErrorCode();
                TLog.e(TAG, "Login failed, error: " + errCode);

                switch (errCode) {
                    case 5:
                        // The retry credentials come from preferences, which activateDevice fills
                        // on a successful activation.
                        activateDevice(mPrefs.getUserEmail(), mPrefs.getUserPassword());
                        break;

                    case 6:
                        registerDevice(mPrefs.getUserEmail(), mPrefs.getUserPassword());
                        break;
                    default:
                        Log.e(TAG, ((ResultError) result).getError().toString());
                        showErrorDialog();
                        break;
                }
                if (listener != null) {
                    listener.onFailure(result);
                }
            }
        });
    }

    /**
     * Reports a failed performLogin. Dismissing the dialog calls finalizeLogin(false), so the
     * subclass decides what follows.
     */
    private void showErrorDialog() {
        DialogUtils.showAlertDialog(BaseUsersActivity.this,
                R.string.site_guid_is_absent, R.string.dismiss, false,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finalizeLogin(false);
                    }
                });
    }

    /**
     * Clears cookies first, then pops every back stack entry, since a null name with
     * POP_BACK_STACK_INCLUSIVE removes them all. This returns the user to the base login fragment.
     */
    public void returnToMainLoginScreenAndClean() {
        clean();
        getSupportFragmentManager()
                .popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Cookies are removed, so any web-based login state kept in cookies is cleared before a new
     * attempt.
     */
    protected void clean() {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Links a Facebook account to an existing user. The password from the current SDK session is
     * copied onto the merge request's user before it is sent. With no stored password, the merge
     * fails at once through onFacebookMergeFailed(null).
     */
    protected void mergeUser(ResultMergeFbUser resultMergeFbUser) {
        String pass = SeldevelSDK.getSessionManager().getPassword();
        if (!Utils.isEmpty(pass)) {
            resultMergeFbUser.getSeldevelUser().setPassword(pass);
            AuthenticationHelper mAuthenticationHelper = new AuthenticationHelper(
                    getApplicationContext());
            mAuthenticationHelper.requestMergeUserFacebook(resultMergeFbUser, new ResultListener() {

                @Override
                public void onSuccess(Result result) {
                    onFacebookMergeSuccessful(result);
                }

                @Override
                public void onFailure(Result result) {
                    onFacebookMergeFailed(result);
                }
            });
        } else {
            onFacebookMergeFailed(null);
        }
    }
}
