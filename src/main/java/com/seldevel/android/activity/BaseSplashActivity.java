package com.seldevel.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.seldevel.android.R;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.parser.CountryParser;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.result.Result;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.android.model.util.Utils;

/**
 * The start of the application: gets the configuration, the countries and operators and the main menu, then
 * restores the stored session of the user and signs the user in when the session is still valid.
 * The HOST app defines what follows in {@link #finalizeLogin(boolean)}.
 */
public abstract class BaseSplashActivity extends Activity {

    private final String TAG = BaseSplashActivity.class.getSimpleName();

    private SdkHandler mSdkHandler;
    private Preferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSdkHandler = SdkHandler.getInstance(this);
        mPrefs = Preferences.from(this);

        // The activity is passed, a forced update is shown over it
        mSdkHandler.init(this, new Result.StringResultListener() {
            @Override
            public void onSuccess(String contentProviderConfigURL) {
                requestCountries(contentProviderConfigURL);
            }

            @Override
            public void onSuccess(Result result) {}

            @Override
            public void onFailure(Result error) {
                TLog.e(TAG, "Configuration failed");
                showErrorDialog();
            }
        });
    }

    /**
     * Called when the start is done
     *
     * @param isLoginSuccess - <code>true</code> if the stored session of the user signed in
     */
    protected abstract void finalizeLogin(boolean isLoginSuccess);

    private void requestCountries(String contentProviderConfigURL) {
        CountryParser.INSTANCE.parse(contentProviderConfigURL, new CountryParser.OnParseListener() {
            @Override
            public void onParsed(int responseCode) {
                TLog.i(TAG, "Countries parsed, response code: " + responseCode);
                if (SdkUtils.isBrasil()) {
                    LoginDataHolder.INSTANCE.setBrazilAsSelected();
                }
                requestMenu();
            }
        });
    }

    private void requestMenu() {
        mSdkHandler.requestMenu(new Result.ResultListener() {
            @Override
            public void onSuccess(Result result) {
                restoreSession();
            }

            @Override
            public void onFailure(Result error) {
                TLog.e(TAG, "Menu request failed");
                showErrorDialog();
            }
        });
    }

    private void restoreSession() {
        String siteGuid = mPrefs.getSiteGuid();
        LoginDataHolder.INSTANCE.setSiteGuid(siteGuid);
        // before any sign-in (and as SdkHandler.logOut stores it after one) the operator is the default one
        LoginDataHolder.INSTANCE.setSelectedOperator(mPrefs.getSelectedChannel() != null ? mPrefs.getSelectedChannel()
                : LoginDataHolder.INSTANCE.getDefaultOperator());

        if (mPrefs.isUserLoggedIn() && !Utils.isEmpty(siteGuid) && SdkUtils.isValidSession(this)) {
            TLog.i(TAG, "Signing in the stored user");
            mSdkHandler.signIn(new Result.ResultListener() {
                @Override
                public void onSuccess(Result result) {
                    onSessionRestored(true);
                }

                @Override
                public void onFailure(Result error) {
                    TLog.e(TAG, "Signing in the stored user failed");
                    // the app goes on signed out, as after a sign-out
                    mSdkHandler.logOut();
                    onSessionRestored(false);
                }
            });
        } else {
            onSessionRestored(false);
        }
    }

    private void onSessionRestored(boolean isLoginSuccess) {
        // A restored session keeps its login time; the anonymous one starts a new period
        if (!isLoginSuccess) {
            SdkUtils.saveSessionValidate(this);
        }
        finalizeLogin(isLoginSuccess);
    }

    private void showErrorDialog() {
        DialogUtils.showAlertDialog(this, R.string.alert_general_error, R.string.dismiss, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }
}
