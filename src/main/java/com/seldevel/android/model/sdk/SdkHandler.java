/*
 * Wraps the SDK for the app: one shared instance starts the SDK, receives its configuration and
 * keeps the menu id and service URLs taken from it. The configuration arrives through
 * onConfiguration or onFailedRecievingConfiguration, which set the received flag and report to the
 * listener given to init. The sign-in, sign-up and Facebook calls check that flag first, while
 * requestMenu uses the menu id stored by onConfiguration. Account, device, menu and search-token
 * calls are passed on to AuthenticationHelper, the API manager or an HTTP client, and their
 * results come back through Result listeners. The handler also stores the media being played and
 * the deep-linking tokens for other screens to read.
 */
package com.seldevel.android.model.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seldevel.android.R;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.result.Result;
import com.seldevel.android.model.sdk.result.ResultApiError;
import com.seldevel.android.model.sdk.result.ResultError;
import com.seldevel.android.model.sdk.result.ResultLogin;
import com.seldevel.android.model.sdk.result.ResultSignUp;
import com.seldevel.android.model.sdk.result.enums.GeneralErrorEnum;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.FacebookConfiguration;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponseFacebook;
import com.seldevel.sdk.logic.ConfigurationManager;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the configuration listener in init, so both configuration callbacks run on
 * this shared instance.
 */
public class SdkHandler implements ConfigurationManager.OnConfigurationArrivedListener {

    private final String TAG = SdkHandler.class.getSimpleName();
    /**
     * Shared instance created lazily by getInstance; its fields keep configuration state for the
     * whole process.
     */
    private static SdkHandler sSeldevelSDKWrapper;
    private final String MAIN_MENU_VALUE_ID = "MainMenuID";
    private Context context;
    /**
     * False until a configuration arrives, and reset to false when fetching it fails; signIn,
     * signUp and signUpInUsingFacebook refuse to run while it is false.
     */
    private boolean mConfigurationReceived = false;
    private String mContentProviderConfigURL;
    private String mSSOAuthorizationURL;
    private Media mCurrentlyPlayedMedia;
    private Media mCurrentSeriesMedia;
    /**
     * Stays at -1 until onConfiguration parses a numeric main menu value, so requestMenu sends -1
     * if it is called earlier.
     */
    private int mMainMenuId = -1;
    private Result.StringResultListener mConfigurationListener;
    private AuthenticationHelper mAuthenticationHelper;
    private String mSSOStatusURL;
    private String mDeepLinkingContentURL;
    private String mSSODeepLinkingAuthenticationURL;
    private String mDeepLinkingToken;
    private String mDeepLinkingUserToken;
    private String mSSOTVMAuthenticationURL;

    private SdkHandler(Context context) {
        this.context = context;
        mAuthenticationHelper = new AuthenticationHelper(context);
    }

    /**
     * The context passed on the first call builds the instance and its AuthenticationHelper; on
     * later calls the argument is ignored, and only init replaces the stored context.
     */
    public static SdkHandler getInstance(Context context) {
        SdkHandler handler;
        if (sSeldevelSDKWrapper == null) {
            handler = new SdkHandler(context);
            sSeldevelSDKWrapper = handler;
        } else {
            handler = sSeldevelSDKWrapper;
        }
        return handler;
    }

    /**
     * Order matters: the listener and this handler are set before requestInitObject starts the
     * fetch, so a quick reply still reaches both.
     */
    public void init(Context context, Result.StringResultListener listener) {
        this.context = context;
        mConfigurationListener = listener;
        SeldevelSDK.getConfiguration().setListener(this);
        String packageName = context.getApplicationContext().getPackageName();
        // In the Brasil case the package name sent to the SDK gets a ".br" suffix, e.g.
        // "com.example.app" becomes "com.example.app.br".
        if (SdkUtils.isBrasil()) {
            packageName += ".br";
        }
        TLog.i(TAG, "package name: " + packageName);
        SeldevelSDK mSeldevelSDK = SeldevelSDK.initialize(context);
        mSeldevelSDK.setPackageName(packageName);
        SeldevelSDK.getConfiguration().requestInitObject();
    }

    /**
     * Picks the first entry of the ForceUpgradeURL JSON array whose "Android" value is non-empty
     * and opens it in a browser, with the default URL used when no entry matches or the value is
     * absent. Bad JSON is only logged, and no browser starts then. The result is true in every
     * case.
     */
    private boolean checkForForceDownload(ConfigurationManager configMgr) {
        String url = "http://google.com";
        try {
            if (configMgr.getValue("ForceUpgradeURL") != null) {
                JSONArray urls = new JSONArray(configMgr.getValue("ForceUpgradeURL"));
                JSONObject jObg;
                for (int i = 0; i < urls.length(); i++) {
                    jObg = urls.getJSONObject(i);
                    if (!TextUtils.isEmpty(jObg.optString("Android"))) {
                        // Clears the SDK's has-configuration flag only when an Android upgrade URL
                        // is found.
                        SeldevelSDK.getConfiguration().setHasConfiguration(false);
                        url = jObg.getString("Android");
                        break;
                    }
                }
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles a force update before anything else: it shows a dialog whose button opens the
     * upgrade link, and it neither reads the menu id nor calls the configuration listener.
     */
    @Override
    public void onConfiguration(final ConfigurationManager configurationManager) {
        TLog.i(TAG, "Received configuration successfully");
        setConfigurationReceived(true);
        String mainMenuId = configurationManager.getValue(MAIN_MENU_VALUE_ID);

        if (configurationManager.getVersionInfo().isForceUpdate()) {
            String alertMessage = String.format(context.getString(R.string.alert_new_version_msg),
                    context.getString(R.string.app_name));
            DialogUtils.showAlertDialog(context, context.getString(R.string.alert_new_version_title),
                    alertMessage, R.string.alert_new_version_update, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkForForceDownload(configurationManager);

                        }
                    });
        } else if (!TextUtils.isEmpty(mainMenuId)) {
            // A menu value that is empty or not all digits leaves every field unchanged, and the
            // configuration listener is never called for it.
            if (TextUtils.isDigitsOnly(mainMenuId)) {
                mMainMenuId = Integer.parseInt(mainMenuId);
                mContentProviderConfigURL = configurationManager.getValue("ContentProviderConfigURL");
                try {
                    mDeepLinkingContentURL = configurationManager.getValue("DeepLinkingContentURL");
                    // Each object in the SSO array may carry any of the four URL keys; a key found
                    // again in a later object overwrites the earlier value.
                    JSONArray jsonArray = new JSONArray(configurationManager.getValue("SSO"));
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null && jsonObject.has("SSOAuthorizationURL")) {
                            mSSOAuthorizationURL = jsonObject.optString("SSOAuthorizationURL");
                        }
                        if (jsonObject != null && jsonObject.has("SSOStatusURL")) {
                            mSSOStatusURL = jsonObject.optString("SSOStatusURL");
                        }
                        if (jsonObject != null && jsonObject.has("DeepLinkingAuthenticationURL")) {
                            mSSODeepLinkingAuthenticationURL = jsonObject.optString("DeepLinkingAuthenticationURL");
                        }
                        if (jsonObject != null && jsonObject.has("SSOTVMAuthenticationURL")) {
                            mSSOTVMAuthenticationURL = jsonObject.optString("SSOTVMAuthenticationURL");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error in the SSO block, so the listener succeeds with
                // whatever URLs were parsed; the value is read again from the SDK configuration
                // and not from the field set above.
                mConfigurationListener.onSuccess(SeldevelSDK.getConfiguration().getValue("ContentProviderConfigURL"));
            }
        }
    }

    /**
     * Marks the configuration as missing and reports an UNKNOWN general error to the listener
     * given to init.
     */
    @Override
    public void onFailedRecievingConfiguration(ConfigurationManager configurationManager) {
        TLog.e(TAG, "Failed receiving configuration");
        setConfigurationReceived(false);
        mConfigurationListener.onFailure(new ResultError<GeneralErrorEnum>(GeneralErrorEnum.UNKNOWN));
    }

    /**
     * Fails at once with an UNKNOWN login result when no configuration has arrived; otherwise
     * AuthenticationHelper performs the sign-in and reports to the listener.
     */
    public void signIn(final Result.ResultListener listener) {
        if (!isConfigurationReceived()) {
            TLog.e(TAG, "Failed receiving configuration, cannot signIn");
            listener.onFailure(new ResultLogin<GeneralErrorEnum>(GeneralErrorEnum.UNKNOWN));
        } else {
            TLog.e(TAG, "Performing signIn");
            mAuthenticationHelper.signIn(listener);
        }
    }

    public void signUp(String userName, String firstName, String lastName, String password,
                       final Result.ResultListener listener) {
        if (!isConfigurationReceived()) {
            listener.onFailure(new ResultSignUp<GeneralErrorEnum>(GeneralErrorEnum.UNKNOWN));
        } else {
            mAuthenticationHelper.signUp(listener, userName, firstName, lastName, password);
        }
    }

    /**
     * Unlike signIn and signUp, this call and the two device calls below go to
     * AuthenticationHelper without checking that a configuration has arrived.
     */
    public void forgotPassword(String userName, final Result.ResultListener listener) {
        mAuthenticationHelper.forgotPassword(listener, userName);
    }

    public void activateDevice(boolean isSilent, final Result.ResultListener listener) {
        mAuthenticationHelper.activateDevice(isSilent, listener);
    }

    public void addDeviceToDomain(boolean isSilent, final Result.ResultListener listener) {
        mAuthenticationHelper.addDeviceToDomain(isSilent, listener);
    }

    /**
     * Loads the menu tree for the stored main menu id, adds a leading entry to its children, and
     * passes them to the shared MenuHelper before reporting success.
     */
    public void requestMenu(final Result.ResultListener listener) {
        SeldevelAPIManagerV2.getInstance().requestMenu(mMainMenuId, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<MenuItem>() {

            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<MenuItem> data) {
                TLog.i(TAG, "Menu received");
                MenuItem item = data.getResponse();
                // A null menu item ends the callback without calling the listener on either path.
                if (item != null) {
                    List<MenuItem> items = item.getChildren();
                    MenuItem menu = new MenuItem();
                    menu.setName(context.getString(R.string.menu));
                    // Puts a new item named from the menu string resource in front of the server's
                    // children, e.g. children [A, B] become [Menu, A, B].
                    items.add(0, menu);
                    MenuHelper menuHelper = MenuHelper.getInstance();
                    menuHelper.setMenuItems(items);
                    menuHelper.filterUnnecessaryMenuItems();
                    listener.onSuccess(new Result() {
                    });
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                listener.onFailure(new ResultApiError<>(type));
            }

        });
    }

    public boolean isConfigurationReceived() {
        return mConfigurationReceived;
    }

    private void setConfigurationReceived(boolean value) {
        mConfigurationReceived = value;
    }

    /**
     * Clears the stored login state, then lets AuthenticationHelper log out, then forces the TV
     * guide to fetch channels again.
     */
    public void logOut() {
        Preferences mPrefs = Preferences.from(context);
        mPrefs.setUserLoggedIn(false);
        mPrefs.setUserEmail(null);
        mPrefs.setUserPassword(null);
        mPrefs.setSessionId(null);
        mAuthenticationHelper.logOut();
        Preferences.from(context).setSiteGuid(null);
        TvGuideHelper.getInstance().setForceGetChannels(true);
        // Runs after the session is cleared, so the selected operator is chosen for whatever login
        // state the SDK reports at that point.
        mPrefs.setSelectedChannel(LoginDataHolder.INSTANCE.getSelectedOperator(SeldevelSDK.getSessionManager().isLoggedIn()));
        mPrefs.setDefaultChannel(LoginDataHolder.INSTANCE.getDefaultOperator());
    }

    public void unregisterDevice(final Context context) {
        unregisterDevice(context, true);
    }

    /**
     * Fetches the domains of this device and asks to remove the device, by its configuration UUID,
     * from each domain whose DomainID is above zero. Entries that are null or lack a positive id
     * are skipped, and a failed removal is ignored.
     */
    public void unregisterDevice(final Context context, final boolean notify) {
        SeldevelAPIManagerV2.getInstance().getDeviceDomains(new SeldevelAPIManagerV2.OnSeldevelAPIResponse<JSONArray>() {

            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<JSONArray> data) {
                JSONArray domains = data.getResponse();
                JSONObject domain;
                for (int i = 0; i < domains.length(); i++) {
                    domain = domains.optJSONObject(i);
                    TLog.i(TAG, "domain is " + (domain == null ? "" : " not ") + "null");
                    if (domain != null) {
                        final int domainID = domain.optInt("DomainID", -1);
                        TLog.i(TAG, "domainID" + domainID);
                        if (domainID > 0) {
                            SeldevelAPIManagerV2.getInstance().removeDeviceFromDomain(domainID, SeldevelSDK.getConfiguration().getDeviceUUID().toString(),
                                    new SeldevelAPIManagerV2.OnSeldevelAPIResponse<JSONObject>() {
                                        @Override
                                        public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                                        }

                                        @Override
                                        public void onData(SeldevelAPIManagerV2.APIResponse<JSONObject> data) {
                                            TLog.i(TAG, String.format(context.getString(R.string.device_removed),
                                                    domainID));
                                            // With notify set, a toast is shown for each domain
                                            // that was removed, not once for the whole call.
                                            if (notify) {
                                                Toast.makeText(context, String.format(context.getString(R.string.device_removed),
                                                        domainID), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    }
                }
            }

            // A failed domain lookup shows the already-removed message when notify is set.
            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                TLog.e(TAG, "Error type: " + type.toString());
                if (notify) {
                    Toast.makeText(context, context.getString(R.string.device_already_removed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Chains two requests, the Facebook configuration and then the Facebook user data, before
     * AuthenticationHelper completes sign-up or sign-in; an error at either step goes to the
     * listener as an API error.
     */
    public void signUpInUsingFacebook(final String facebookToken, final Result.ResultListener listener) {
        if (!isConfigurationReceived()) {
            listener.onFailure(new ResultSignUp<GeneralErrorEnum>(GeneralErrorEnum.UNKNOWN));
        } else if (TextUtils.isEmpty(facebookToken)) {
            // An empty token is only logged, and the listener gets no callback.
            TLog.e(TAG, "Facebook login failed! - no access token");
        } else {
            // Request Facebook configuration
            SeldevelAPIManagerV2.getInstance().requestGetFacebookConfig(
                    new SeldevelAPIManagerV2.OnSeldevelAPIResponse<FacebookConfiguration>() {
                        @Override
                        public void onData(SeldevelAPIManagerV2.APIResponse<FacebookConfiguration> data) {
                            onGotFacebookConfig(data.getResponse(), facebookToken, listener);
                        }

                        @Override
                        public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                            listener.onFailure(new ResultApiError<>(type));
                        }
                    }
            );
        }
    }

    /**
     * Second step of the Facebook flow: fetches the user data for the token and passes it, with
     * the token and listener, to AuthenticationHelper.
     */
    protected void onGotFacebookConfig(
            FacebookConfiguration response,
            final String facebookToken,
            final Result.ResultListener listener) {
        SeldevelAPIManagerV2.getInstance().requestGetFacebookUserData(facebookToken,
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<SeldevelRegistrationResponseFacebook> data) {
                        mAuthenticationHelper.onGotFacebookUserData(data.getResponse(), facebookToken, listener);
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                        listener.onFailure(new ResultApiError<>(type));
                    }
                }
        );
    }

    /**
     * Sends the WebView cookies for a fixed domain to the SSO status URL and, when the JSON reply
     * has a user_token, stores it as the session id.
     */
    public void refreshToolboxToken(final Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        String domain = "tbxnet.com";
        String cookies = cookieManager.getCookie(domain);

        // Without cookies, or without an SSO status URL from the configuration, no request is made
        // and nothing is reported.
        if (cookies != null && !cookies.isEmpty()) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Cookie", cookies);
            String url = SdkHandler.getInstance(context).getSSOStatusURL();
            if (url != null && !url.isEmpty()) {
                client.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content = "";
                        try {
                            content = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(content);
                            // A reply without user_token leaves the stored session id unchanged,
                            // and a reply that is not JSON is only logged.
                            if (jsonObject != null && jsonObject.has("user_token")) {
                                TLog.i(TAG, "Toolbox token renewed");
                                Preferences.from(context).setSessionId(jsonObject.optString("user_token"));
                            }
                        } catch (JSONException e) {
                            TLog.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        TLog.e(TAG, error.getMessage());
                    }
                });
            }
        }
    }


    public String getContentProviderConfigURL() {
        return mContentProviderConfigURL;
    }

    public String getSSOAuthorizationURL() {
        return mSSOAuthorizationURL;
    }

    public Media getCurrentMedia() {
        return mCurrentlyPlayedMedia;
    }

    public void setCurrentMedia(Media media) {
        mCurrentlyPlayedMedia = media;
    }

    public Media getCurrentSeriesMedia() {
        return mCurrentSeriesMedia;
    }

    public void setCurrentSeriesMedia(Media media) {
        mCurrentSeriesMedia = media;
    }

    public String getSSOStatusURL() {
        return mSSOStatusURL;
    }

    public String getDeepLinkingContentURL() {
        return mDeepLinkingContentURL;
    }

    public String getDeepLinkingAuthenticationURL() {
        return mSSODeepLinkingAuthenticationURL;
    }

    public String getDeepLinkingToken() {
        return mDeepLinkingToken;
    }

    public void setDeepLinkingToken(String token) {
        mDeepLinkingToken = token;
    }

    public String getDeepLinkingUserToken() {
        return mDeepLinkingUserToken;
    }

    public void setDeepLinkingUserToken(String token) {
        mDeepLinkingUserToken = token;
    }

    public String getSSOTVMAuthenticationURL() {
        return mSSOTVMAuthenticationURL;
    }
}
