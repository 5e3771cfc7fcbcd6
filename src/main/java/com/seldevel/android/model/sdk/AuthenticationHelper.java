/*
 * Drives the app's sign-in, sign-up, password reset, Facebook sign-up and merge, device activation
 * and registration, and token-based login through the Seldevel SDK and plain HTTP calls, reporting
 * each outcome to a Result listener. Flows whose answer arrives through SessionManager callbacks
 * (signIn, forgotPassword and, when given a listener, activateDevice and addDeviceToDomain) share
 * one pending listener field, which those callbacks read and in most failure paths clear. The
 * other flows take a listener per call and pass it down their own chain of async callbacks. A
 * successful login copies the user's state into Preferences, and the Facebook flow later reads the
 * logged-in flag from there to choose between sign-up and merge.
 */
package com.seldevel.android.model.sdk;

import android.content.Context;

import com.talmetec.GlobalAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.result.Result;
import com.seldevel.android.model.sdk.result.Result.ResultListener;
import com.seldevel.android.model.sdk.result.ResultApiError;
import com.seldevel.android.model.sdk.result.ResultError;
import com.seldevel.android.model.sdk.result.ResultFbUserSignUp;
import com.seldevel.android.model.sdk.result.ResultLogin;
import com.seldevel.android.model.sdk.result.ResultMergeFbUser;
import com.seldevel.android.model.sdk.result.ResultSignUp;
import com.seldevel.android.model.sdk.result.enums.GeneralErrorEnum;
import com.seldevel.android.model.sdk.result.enums.LoginDeviceErrorEnum;
import com.seldevel.android.model.util.LoginUtil;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.api.APIConstants.FacebookResponseStatus;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIErrorTypes;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.OnSeldevelAPIResponse;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.DomainResponse.DeviceRegistrationResponseEnum;
import com.seldevel.sdk.catalog.SignInResponse.UserSignInStatus;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponse;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponse.RegistrationResponseEnum;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponseFacebook;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SessionManager;
import com.seldevel.sdk.logic.SessionManager.OnDeviceRegistrationListener;
import com.seldevel.sdk.logic.SessionManager.OnSessionChangeListener;
import com.seldevel.sdk.logic.SessionManager.SessionStateChangeHolder;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for authentication.
 *
 */
public class AuthenticationHelper implements OnDeviceRegistrationListener,
        OnSessionChangeListener {

    /**
     * Callback for requestUserToken: onSuccess receives the "token" field of the JSON reply, while
     * onError covers an empty input token, HTTP failure, a reply without that field, and
     * unparsable JSON.
     */
    public interface OnRequestUserTokenRecieved{
        void onSuccess(String token);
        void onError();
    }

    private static final String CYPHER_SEED = "SeldevelSDKWrapper";

    private final String TAG = AuthenticationHelper.class.getSimpleName();

    /**
     * Pending listener for flows answered through the session callbacks below. Only one flow can
     * be pending at a time, so a later call replaces an earlier one. It is nulled by the
     * device-failure callbacks, a logged-out session event and logOut, but not by a logged-in
     * event.
     */
    private Result.ResultListener mResultListener;

    /**
     * Keeps repeated signIn calls from adding this object to the session manager's listeners more
     * than once.
     */
    private boolean isListenerAttached;

    /**
     * Used to open Preferences; loginWithUserToken takes its own Context parameter instead.
     */
    private Context context;

    /**
     * Location of the first redirect seen by loginWithUserToken. Null means no redirect has been
     * captured yet, which is what lets the redirect handler act only once per login.
     */
    private String loginPath;

    public AuthenticationHelper(Context context){
        this.context = context;
    }

    /**
     * Activates device.
     *
     * @param activateDevice Should activate device or not.
     * @param listener       Callback listener for result.
     */
    public void activateDevice(boolean activateDevice, ResultListener listener) {
        // A null listener leaves the earlier pending listener in place, so the activation outcome
        // goes to whichever flow installed it.
        if(listener != null) {
            mResultListener = listener;
        }

        // Nothing is returned here. Any answer comes back through the session and device callbacks
        // of this class, which report to mResultListener.
        SessionManager sesManager = SeldevelSDK.getSessionManager();
        if (activateDevice) {
            sesManager.onUserRequestedActivateDevice();
        } else {
            sesManager.onUserRejectedDeviceActivation();
        }
    }

    /**
     * Adds current device to domain.
     *
     * @param registerDevice Should register device or not.
     * @param listener       Callback listener for result.
     */
    public void addDeviceToDomain(boolean registerDevice,ResultListener listener) {
        // As in activateDevice, a null listener keeps the earlier pending listener as the receiver
        // of the outcome.
        if(listener != null) {
            mResultListener = listener;
        }

        SessionManager sesManager = SeldevelSDK.getSessionManager();
        if (registerDevice) {
            sesManager.onUserRequestedRegisterDevice();
        } else {
            sesManager.onUserRejectedDeviceRegistration();
        }
    }

    /**
     * Second step of both email and Facebook sign-up: creates a domain for the freshly registered
     * user. Name and description are first and last name joined with no separator, so "Ann" and
     * "Lee" give "AnnLee" for both arguments.
     */
    private void createDomainForUser(final ResultListener listener,
            final SeldevelUser user) {

        String nameDesc = String.format("%s%s", user.getFirstName(),
                user.getLastName());

        final OnSeldevelAPIResponse<DomainResponse> onDomainCreated = new OnSeldevelAPIResponse<DomainResponse>() {

            @Override
            public void onData(APIResponse<DomainResponse> data) {

                DeviceRegistrationResponseEnum status = data.getResponse()
                        .getStatus();

                switch (status) {
                case OK:
                    // Facebook users get a ResultFbUserSignUp marked as a new user, so the caller
                    // can tell a fresh Facebook sign-up apart. Other users get an empty anonymous
                    // Result.
                    if (user.isFacebookUser()) {
                        ResultFbUserSignUp result = new ResultFbUserSignUp(user);
                        result.setNewUser(true);
                        listener.onSuccess(result);
                    } else {
                        listener.onSuccess(new Result() {
                        });
                    }

                    break;
                // Any status other than OK is passed back inside a ResultSignUp, so the caller can
                // inspect the reason.
                default:
                    TLog.e(TAG, "Add domain failed - " + status.name());
                    listener.onFailure(new ResultSignUp<DeviceRegistrationResponseEnum>(
                            status));
                    break;
                }
            }

            @Override
            public void onError(APIErrorTypes type) {
                TLog.e(TAG, "Add domain failed - " + type.toString());
                listener.onFailure(new ResultSignUp<APIErrorTypes>(type));
            }
        };

        SeldevelAPIManagerV2.getInstance().requestAddDomain(nameDesc, nameDesc, user.getSiteGuid(),
                onDomainCreated);
    }

    /**
     * Signs in via SDK.
     *
     * @param listener Callback listener for result.
     */
    public void signIn(final Result.ResultListener listener) {

        // Replaces any pending listener. The outcome arrives later through onSessionStateChanged
        // or one of the device callbacks.
        mResultListener = listener;

        if (!isListenerAttached) {
            SeldevelSDK.getSessionManager().addListener(this);
            isListenerAttached = true;
        }

        // Logs in using only the site guid held in LoginDataHolder, so that value must already be
        // set before signIn is called.
        SeldevelSDK.getSessionManager().loginUsingOnlySiteGuid(
                LoginDataHolder.INSTANCE.getSiteGuid(), this);
    }

    /**
     * Sign up via SDK.
     *
     * @param listener  Callback listener for result.
     * @param email     Email to use.
     * @param firstName First name to use.
     * @param lastName  Last name to use.
     * @param password  Password to use.
     */
    public void signUp(final Result.ResultListener listener, final String email,
            final String firstName, final String lastName,
            final String password) {

        // Registration takes two async steps: requestSignUp, then, only on OK, createDomainForUser
        // with the returned user. The listener hears exactly once, from whichever step ends the
        // chain.
        final OnSeldevelAPIResponse<SeldevelRegistrationResponse> onRegistration = new OnSeldevelAPIResponse<SeldevelRegistrationResponse>() {

            @Override
            public void onData(APIResponse<SeldevelRegistrationResponse> data) {

                RegistrationResponseEnum registrationResponse = data
                        .getResponse().getRegistrationResponse();

                switch (registrationResponse) {
                case OK:
                    createDomainForUser(listener, data.getResponse()
                            .getUserObject());
                    break;
                default:

                    TLog.e(TAG, "SignUp failed - " + registrationResponse.name());
                    listener.onFailure(new ResultSignUp<RegistrationResponseEnum>(
                            registrationResponse));
                    break;
                }
            }

            @Override
            public void onError(APIErrorTypes type) {
                TLog.e(TAG, "Add domain failed - " + type.name());
                listener.onFailure(new ResultSignUp<APIErrorTypes>(type));

            }
        };

        SeldevelAPIManagerV2.getInstance().requestSignUp(email, firstName,
                lastName, password, onRegistration);
    }

    /* (non-Javadoc)
     * @see com.seldevel.sdk.logic.SessionManager.OnDeviceRegistrationListener#onDeviceCannotBeRegistered(com.seldevel.sdk.logic.SessionManager, com.seldevel.sdk.catalog.DomainResponse.DeviceRegistrationResponseEnum)
     */
    @Override
    public void onDeviceCannotBeRegistered(SessionManager sessionManager,
            DeviceRegistrationResponseEnum responseEnum) {
        // Each device callback reports a ResultLogin failure and then clears the listener, so a
        // later session event cannot report the same attempt a second time.
        if(mResultListener != null) {
            mResultListener.onFailure(new ResultLogin<DeviceRegistrationResponseEnum>(responseEnum));
            mResultListener = null;
        }
    }

    /* (non-Javadoc)
     * @see com.seldevel.sdk.logic.SessionManager.OnDeviceRegistrationListener#onDeviceRequiresActivation(com.seldevel.sdk.logic.SessionManager)
     */
    @Override
    public void onDeviceRequiresActivation(SessionManager sessionManager) {
        if(mResultListener != null) {
            mResultListener.onFailure(new ResultLogin<LoginDeviceErrorEnum>(LoginDeviceErrorEnum.DEVICE_REQUIRES_ACTIVATION));
            mResultListener = null;
        }
    }

    /* (non-Javadoc)
     * @see com.seldevel.sdk.logic.SessionManager.OnDeviceRegistrationListener#onDeviceRequiresRegistration(com.seldevel.sdk.logic.SessionManager)
     */
    @Override
    public void onDeviceRequiresRegistration(SessionManager sessionManager) {
        if(mResultListener != null) {
            mResultListener.onFailure(new ResultLogin<LoginDeviceErrorEnum>(LoginDeviceErrorEnum.DEVICE_REQUIRES_REGISTRATION));
            mResultListener = null;
        }
    }

    /* (non-Javadoc)
     * @see com.seldevel.sdk.logic.SessionManager.OnSessionChangeListener#onSessionStateChanged(boolean, com.seldevel.sdk.logic.SessionManager)
     */
    @Override
    public void onSessionStateChanged(boolean loggedIn,
            SessionManager sessionManager) {

        // Runs on every session change this object is registered for, whether or not a flow is
        // pending.
        TLog.i(TAG, "User site guid is: " + sessionManager.getSiteGuid());

        // On login the pending listener hears success first. The user's email, password and
        // Facebook flag are then copied from the session manager's user into Preferences. The
        // listener is not cleared on this path.
        if (loggedIn) {

            if(mResultListener != null) {
                mResultListener.onSuccess(new Result() {});
            }

            // These Preferences values are read elsewhere: onGotFacebookUserData uses
            // isUserLoggedIn to choose between sign-up and merge.
            Preferences preferences = Preferences.from(context);
            preferences.setUserLoggedIn(true);
            preferences.setUserEmail(SeldevelSDK.getSessionManager().getSeldevelUser().getEmail());
            preferences.setUserPassword(SeldevelSDK.getSessionManager().getSeldevelUser().getPassword());
            preferences.setFacebookUser(SeldevelSDK.getSessionManager().getSeldevelUser().isFacebookUser());

        } else {
            // On logout the flag is cleared even when no flow is pending. The failure reason comes
            // from the session state holder when it holds a UserSignInStatus, and is
            // GeneralErrorEnum.UNKNOWN otherwise, including when the holder is null.
            Preferences.from(context).setUserLoggedIn(false);
            if (mResultListener != null) {
                SessionStateChangeHolder stateHolder = sessionManager.getSessionStateHolder();
                if (stateHolder != null && stateHolder.getStatusObject() instanceof UserSignInStatus) {

                    UserSignInStatus statusObject = (UserSignInStatus) stateHolder.getStatusObject();
                    mResultListener.onFailure(new ResultLogin<UserSignInStatus>(statusObject));
                } else {
                    mResultListener.onFailure(new ResultLogin<GeneralErrorEnum>(GeneralErrorEnum.UNKNOWN));
                }
            }
            // Dropped even when already null, so any callback that arrives after a logged-out
            // event finds no listener.
            mResultListener = null;
        }
    }

    /**
     * Sends the email under the key "sUserName" to the "SendNewPassword" API call and reports
     * through the shared pending listener.
     */
    public void forgotPassword(Result.ResultListener listener, String userEmail) {
        mResultListener = listener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sUserName", userEmail);
        } catch (JSONException e) {
            TLog.e(TAG, "Can't create forgotPassword JSON", e);
        }
        SeldevelAPIManagerV2
                .getInstance()
                .basicRequestWithInit(
                        "SendNewPassword",
                        jsonObject,
                        new OnSeldevelAPIResponse<String>() {

                            @Override
                            public void onData(
                                    APIResponse<String> stringAPIResponse) {
                                TLog.i(TAG, "Forgot Password result "
                                        + stringAPIResponse);

                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case. Any other reply text, or null, counts as false and is
                                // reported as a failure.
                                boolean correctEmail = Boolean
                                        .parseBoolean(stringAPIResponse.getResponse());
                                if (correctEmail) {
                                    // Reads the field when the reply arrives, not the listener
                                    // passed in. Whichever listener is pending at that moment
                                    // receives this outcome.
                                    mResultListener
                                            .onSuccess(new Result() {
                                            });
                                } else {
                                    mResultListener
                                            .onFailure(new Result() {
                                            });
                                }
                            }

                            @Override
                            public void onError(APIErrorTypes apiErrorTypes) {
                                mResultListener
                                        .onFailure(
                                            new ResultSignUp<APIErrorTypes>(apiErrorTypes));
                            }
                        });
    }

    /**
     * Decides the next Facebook step from the lookup status and from whether Preferences says a
     * user is already logged in. Each branch either answers the listener directly or starts
     * another API call that does.
     */
    public void onGotFacebookUserData(SeldevelRegistrationResponseFacebook response,
            String facebookToken, final ResultListener listener) {

        FacebookResponseStatus status = response.getStatus();
        TLog.i(TAG, "onGotFacebookUserData response: " + status.name());

        // OK means the Facebook account is already known, so the result is never flagged as a new
        // user. When someone is logged in it reports successfullyRegistered false; otherwise it
        // carries the returned user.
        if (status == FacebookResponseStatus.OK) {

            ResultFbUserSignUp result = new ResultFbUserSignUp();
            result.setNewUser(false);

            if (Preferences.from(context).isUserLoggedIn()) {
                result.setSuccessfullyRegistered(false);
                listener.onSuccess(result);
            } else {
                result.setUser(response.getUserObject());
                listener.onSuccess(result);
            }

        } else if (status == FacebookResponseStatus.NOTEXIST) {

            // Unknown Facebook account while logged in: a merge into the current account is
            // offered only when the returned user's password is empty (length below 1). The
            // ResultMergeFbUser carries user, token and Facebook id for requestMergeUserFacebook,
            // and a non-empty password gives a failure carrying the status.
            if (Preferences.from(context).isUserLoggedIn()) {

                TLog.i(TAG, "Facebook not exists, perform merge");
                SeldevelUser user = response.getUserObject();
                if (user.getPassword().length() < 1) {
                    ResultMergeFbUser fbUserSignUp = new ResultMergeFbUser(
                            response.getUserObject(), facebookToken,
                            response.getFacebookId());
                    listener.onSuccess(fbUserSignUp);
                } else {
                    listener.onFailure(new ResultError<FacebookResponseStatus>(status));
                }

            } else {

                // No one is logged in, so it registers through Facebook. Only a NEWUSER reply
                // moves on to createDomainForUser; any other status is reported as a ResultError.
                TLog.i(TAG, "Facebook not exists, perform sign up");
                SeldevelAPIManagerV2.getInstance().requestSignUpUsingFacebook(
                        facebookToken,
                        new OnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook>() {

                            @Override
                            public void onError(APIErrorTypes type) {
                                listener.onFailure(new ResultApiError<APIErrorTypes>(type));
                            }

                            @Override
                            public void onData(
                                    APIResponse<SeldevelRegistrationResponseFacebook> data) {

                                if (data.getResponse().getStatus() == FacebookResponseStatus.NEWUSER) {
                                    createDomainForUser(listener, data
                                            .getResponse().getUserObject());
                                } else {
                                    listener.onFailure(new ResultError<FacebookResponseStatus>(
                                            data.getResponse().getStatus()));
                                }
                            }
                        });
            }

        } else if (status == FacebookResponseStatus.MERGE) {
            // MERGE applies the same empty-password rule as the logged-in NOTEXIST case, whatever
            // the login state.
            TLog.i(TAG, "Performing merge");
            SeldevelUser user = response.getUserObject();
            if (user.getPassword().length() < 1) {
                TLog.i(TAG, "Merge required password");
                ResultMergeFbUser fbUserSignUp = new ResultMergeFbUser(
                        response.getUserObject(), facebookToken,
                        response.getFacebookId());
                listener.onSuccess(fbUserSignUp);
            } else {
                listener.onFailure(new ResultError<FacebookResponseStatus>(status));
            }


        } else {
            // Any other status, such as one not handled above, is passed to the listener unchanged
            // as a failure.
            TLog.i(TAG, "onGotFacebookUserData unknown failure");
            listener.onFailure(new ResultError<FacebookResponseStatus>(status));
        }

    }

    /**
     * Merges the Facebook account into the current one using the token and Facebook id from the
     * earlier step, the session manager's current email, and the password of the user held in
     * mergeFbUser.
     */
    public void requestMergeUserFacebook(ResultMergeFbUser mergeFbUser,
            final ResultListener listener) {

        SeldevelUser user = mergeFbUser.getSeldevelUser();
        SeldevelAPIManagerV2
                .getInstance()
                .requestMergeUserFacebook(
                        mergeFbUser.getFacebookToken(),
                        mergeFbUser.getFacebookId(),
                        SeldevelSDK.getSessionManager().getEmail(),
                        user.getPassword(),
                        new OnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook>() {

                            @Override
                            public void onError(APIErrorTypes type) {
                                TLog.i(TAG, "Facebook merge error, reason: "
                                        + type.name());
                                listener.onFailure(new ResultApiError<APIErrorTypes>(type));
                            }

                            @Override
                            public void onData(
                                    APIResponse<SeldevelRegistrationResponseFacebook> data) {
                                FacebookResponseStatus facebookResponseStatus = data
                                        .getResponse().getStatus();
                                // Success is reported only after requestUpdatedUserData refreshes
                                // the user, so the listener receives the merged user and not just
                                // a status.
                                if (facebookResponseStatus == FacebookResponseStatus.MERGEOK) {
                                    TLog.i(TAG, "Facebook merge successful");
                                    requestUpdatedUserData(listener);
                                } else {
                                    TLog.i(TAG, "Facebook merge failed, reason: "
                                            + facebookResponseStatus);
                                    listener.onFailure(new ResultError<FacebookResponseStatus>(
                                                    facebookResponseStatus));
                                }
                            }
                        });
    }

    /**
     * Fetches the current user, stores its Facebook flag in Preferences, and reports a
     * ResultFbUserSignUp wrapping that user. It is used after a merge, which the error log text
     * reflects.
     */
    public void requestUpdatedUserData(final ResultListener listener) {

        SeldevelSDK.getSessionManager().getCurrentUserData(
                new OnSeldevelAPIResponse<SeldevelUser>() {

                    @Override
                    public void onData(APIResponse<SeldevelUser> seldevelUserAPIResponse) {
                        TLog.i(TAG, "Received updated user data");

                        Preferences.from(context).setFacebookUser(
                                seldevelUserAPIResponse.getResponse().isFacebookUser());

                        listener.onSuccess(
                                new ResultFbUserSignUp(seldevelUserAPIResponse
                                        .getResponse()));
                    }

                    @Override
                    public void onError(APIErrorTypes apiErrorTypes) {
                        TLog.i(TAG,
                                "Facebook merge successful but getting updated user data failed");
                        listener.onFailure(new ResultApiError<APIErrorTypes>(apiErrorTypes));
                    }
                });
    }

    /**
     * Sends a logout analytics event with the selected country name and operator channel name
     * before ending the session.
     */
    public void logOut() {
        String country = LoginDataHolder.INSTANCE.getSelectedCountry().getCountryName();
        String provider = LoginDataHolder.INSTANCE
                .getSelectedOperator(true).getChannelName();
        GlobalAnalytics.getInstance().logoutSuccess(provider, country);
        // Cleared before logout, so if logout raises a logged-out session event it reports to no
        // one, though onSessionStateChanged still clears the logged-in flag in Preferences.
        mResultListener = null;
        SeldevelSDK.getSessionManager().logout();
    }

    public void requestUserToken(String deeplinkingToken, String deviceType, String userAgent, final OnRequestUserTokenRecieved listener){
        // The URL template comes from SdkHandler and must contain the three placeholders replaced
        // below. Any placeholder missing from the template simply leaves its value unused.
        String url = SdkHandler.getInstance(context).getDeepLinkingAuthenticationURL();

        // When Utils.isEmpty reports the token empty, no request is sent and onError fires at
        // once.
        if(Utils.isEmpty(deeplinkingToken)){
            listener.onError();
            return;
        }

        // Each value is URL-encoded before substitution, so a user agent of "My TV" becomes
        // "My+TV" in the {description} slot.
        url = url.replace("{deep-linking-token}", URLEncoder.encode(deeplinkingToken));
        url = url.replace("{device-type}", URLEncoder.encode(deviceType));
        url = url.replace("{description}", URLEncoder.encode(userAgent));

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset. Only a JSON object
                    // that has a "token" key counts as success.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if(jsonObject.has("token")){
                        listener.onSuccess(jsonObject.getString("token"));
                    }
                    else{
                        listener.onError();
                    }
                } catch (JSONException e) {
                    listener.onError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // This is the only path that checks the listener for null; the other paths call it
                // directly.
                if(listener != null){
                    listener.onError();
                }
            }
        });
    }

    /**
     * Trades the user token for login data that the server returns in a redirect. Both outcomes
     * reach the listener with a null result, so the caller learns only success or failure.
     */
    public void loginWithUserToken(final Context context, String userToken, final ResultListener listener){

        String url = SdkHandler.getInstance(context).getSSOTVMAuthenticationURL();

        if(Utils.isEmpty(userToken)){
            listener.onFailure(null);
            return;
        }

        // Unlike requestUserToken, the token is inserted without URL-encoding.
        url = url.replace("{token}", userToken);
        // Reset so that the redirect handler treats the next redirect as the first one for this
        // login.
        setLoginPath(null);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setEnableRedirects(true);
        // The first redirect carries the login data in its Location header
        client.setRedirectHandler(new DefaultRedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext httpContext) {
                boolean isHandled = false;

                // Only the first redirect carrying a Location header is handled. Returning true
                // lets the client follow it, and any later redirect returns false and is not
                // followed.
                if (getLoginPath() == null && response.getFirstHeader("Location") != null) {

                    setLoginPath(response.getFirstHeader("Location").getValue());

                    // LoginUtil.parseAndStoreUrl decides success from the Location value alone,
                    // before the redirected page has loaded.
                    if (LoginUtil.parseAndStoreUrl(context, getLoginPath())){
                        listener.onSuccess(null);
                    }
                    else{
                        listener.onFailure(null);
                    }

                    isHandled = true;
                }
                return isHandled;
            }
        });
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {}

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // An HTTP failure is reported as a failure with a null result.
                if (listener != null){
                    listener.onFailure(null);
                }
            }
        });
    }

    private String getLoginPath() {
        return loginPath;
    }

    private void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }
}
