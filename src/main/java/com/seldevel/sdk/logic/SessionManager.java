package com.seldevel.sdk.logic;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIErrorTypes;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.OnSeldevelAPIResponse;
import com.seldevel.sdk.catalog.DeviceInstance;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.DomainResponse.DeviceRegistrationResponseEnum;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SignInResponse;
import com.seldevel.sdk.catalog.SeldevelDomain;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;
import com.seldevel.sdk.utils.SeldevelSDKUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represent a single user session in Seldevel SDK. The Seldevel SDK is
 * currently defined to work in single seldevel user/session mode, thus an object
 * of this class is instantiated only inside the com.seldevel.sdk.logic package.<br>
 * <p>
 * Please note that this is not an singleton object, thus might not represent
 * the current state of the user's actual session at some place - do not hold
 * references from it.<br>
 * <br>
 * You can enforce a user to register a device to the account before logging in
 * by setting a {@link OnDeviceRegistrationListener} instance that will be
 * called every time the user has device-approval related issues when logging
 * in. These callbacks will happen only if a listener is applied with
 * {@link #login(String, String, com.seldevel.sdk.logic.SessionManager.OnDeviceRegistrationListener)}
 * /{@link #login(String, String, boolean, OnDeviceRegistrationListener)} /
 * {@link #login(String, OnDeviceRegistrationListener)}
 */
public class SessionManager implements OnSeldevelAPIResponse<JSONObject> {

  /**
   * After any of these callbacks, the app answers through onUserRequestedRegisterDevice(),
   * onUserRejectedDeviceRegistration(), onUserRequestedActivateDevice() or
   * onUserRejectedDeviceActivation(). The login completes only once the domain check finds this
   * device activated.
   */
  public interface OnDeviceRegistrationListener {

    /**
     * Called when the device is not registered for domain
     * 
     * @param manager
     *          - this {@link SessionManager} object
     * 
     */
    public abstract void onDeviceRequiresRegistration(SessionManager manager);

    /**
     * Called when the device is registered for domain however it is not
     * activated
     * 
     * @param manager
     *          - this {@link SessionManager} object
     */
    public abstract void onDeviceRequiresActivation(SessionManager manager);

    /**
     * This callback is called when the device cannot be registered to the
     * account, e.g. when the limit of registered devices is exceeded or the
     * domain info could not be parsed
     * 
     * @param manager
     *          - this {@link SessionManager} object
     * @param reason
     *          - a {@link DeviceRegistrationResponseEnum} object which
     *          specifies the reason that the device cannot be registered.
     */
    public abstract void onDeviceCannotBeRegistered(SessionManager manager,
        DeviceRegistrationResponseEnum reason);

  }

  public interface SessionSignInAssertor {
    /**
     * This interface enables external assertion when signing in.<br>
     * Implementations of this interface should be set through
     * {@link SessionManager#setSessionSignInAssertor(SessionSignInAssertor)}
     * <p>
     * Please note that the implementation will be called before the session
     * data is populated in the manager.
     * 
     * @param signInResponse
     *          - the user data as returned from the API.
     * @param message
     *          - a {@link SessionSignAssertionMessage} object which is
     *          designated for specifying a message from the asserting mechanism
     *          as to why
     *          the assertion did not succeed
     * @return
     *         one of the following: <br/>
     *         <ul>
     *         <li>true - if asserting external source agrees that the sign-in
     *         response is valid</li>
     *         <li>false - if asserting external source does not agree that the
     *         sign-in response is valid.</li>
     *         </ul>
     *         <p>
     *         Returning <b>false</b> from an implementation of this interface
     *         will tell
     *         {@link SessionManager} to report the sign-in as failed, with
     *         {@link SessionChangeStatus#EXTERNAL_ASSERT} as the initiator.
     */
    boolean assertSignInResponse(JSONObject signInResponse, SessionSignAssertionMessage message);
  }

  private String mUserName;
  private String mPassword;
  private SeldevelUser mSeldevelUser;
  private DomainResponse mDomainResponse;

  private OnDeviceRegistrationListener mRegistrationListener = null;

  /**
   * This defaults to device-wide single-user mode until setSingleUserMode() changes it.
   */
  private boolean mSingleUserMode = true;

  private static final String BUNDLEKEY_USERNAME = "username";
  private static final String BUNDLEKEY_PASSWORD = "password";
  private static final String BUNDLEKEY_LOGGEDIN = "loggedin";
  private static final String BUNDLEKEY_USERDATA = "userdata";

  /*
   * Bundle key of the object used for save-instance-state/restore-saved-
   * instance-state.
   */
  private static final String BUNDLEKEY_SESSIONMANAGER = "tvincisdkSessionManager";
  private boolean mLoggedIn = false;

  private Map<String, String> mBaseUserObject = null;
  /**
   * The assertor is held weakly, starting as an empty reference, so get() returns null when none
   * was set or the assertor was collected.
   */
  private WeakReference<SessionSignInAssertor> mSessionSignInAssertor;
  /**
   * Listeners are held weakly, so a listener referenced only from this list is dropped once it is
   * garbage collected.
   */
  private ArrayList<WeakReference<OnSessionChangeListener>> mListeners;

  /*
   * "Private" constructor - visible to com.seldevel.sdk.logic package only
   */
  SessionManager() {
    mListeners = new ArrayList<WeakReference<OnSessionChangeListener>>();
    mSessionSignInAssertor = new WeakReference<SessionManager.SessionSignInAssertor>(null);
    mBaseUserObject = new HashMap<String, String>();
  }

  /**
   * These values record which stage caused the last session change, and they are reported through
   * SessionStateChangeHolder.getLogoutInitiator().
   */
  public enum SessionChangeStatus {
    APIMANAGER,
    SIGNIN, DEVICE_REGISTRATION, EXTERNAL_ASSERT,
  }

  public class SessionStateChangeHolder implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mMessage;
    private Object mStatus;
    private SessionChangeStatus mInitiator;

    private SessionStateChangeHolder(Object status, SessionChangeStatus initiator, String msg) {
      mMessage = msg;
      mInitiator = initiator;
      mStatus = status;
    }

    private SessionStateChangeHolder() {
    }

    /**
     * Returns the status message if there is one - used for logging, not for
     * displaying
     * 
     * @return
     */
    public String getMessage() {
      return mMessage;
    }

    /**
     * Returns the object that initiated the afair. Could be
     * {@link SignInResponse.UserSignInStatus} or
     * {@link DomainResponse.DeviceRegistrationResponseEnum} or null
     * 
     * @return An object that represents the result of the operation
     */
    public Object getStatusObject() {
      return mStatus;
    }

    /**
     * Tells where the session state changed initiated from.
     * 
     * @return
     */
    public SessionChangeStatus getLogoutInitiator() {
      return mInitiator;
    }
  }

  /*
   * an object holding the status of the last session change. This object is
   * assigned in methods that are involved in session changes and is not "reset"
   * automatically
   */
  private SessionStateChangeHolder mSessionStateHolder;

  /**
   * set the flag that tells the SeldevelSDK user mode.<br>
   * true if SeldevelSDK works in device-wide user context - the default state <br>
   * false if SeldevelSDK works in multi-user per-application context.
   * 
   * @param singleUserMode
   */
  void setSingleUserMode(boolean singleUserMode) {
    this.mSingleUserMode = singleUserMode;
  }

  /**
   * Set an implementation of {@link SessionSignInAssertor} that will interfere
   * with the session assertion when responses arrive.<br>
   * 
   * @param assertor
   */
  public void setSessionSignInAssertor(SessionSignInAssertor assertor) {
    mSessionSignInAssertor = new WeakReference<SessionSignInAssertor>(assertor);
  }

  /**
   * Sets the name of the currently requested user
   * 
   * @param userName
   */
  public void setUserName(String userName) {
    this.mUserName = userName;
  }

  private void setPassword(String password) {
    this.mPassword = password;
  }

  /**
   * Gets the password of this user
   * 
   * @return - this user's password
   */
  public String getPassword() {
    return this.mPassword;
  }

  /**
   * Get the user email
   * 
   * @return returns the user email as retrieved from the API - might be null
   *         if user not logged in
   */
  public String getEmail() {
    return null == mSeldevelUser ? null : mSeldevelUser.getEmail();
  }

  /**
   * 
   * @return The username for this user
   */
  public String getUserName() {
    return mUserName;
  }

  /**
   * Get the first name of the user
   * 
   * @return The first name registered for this user
   */
  public String getFirstName() {
    return null == mSeldevelUser ? null : mSeldevelUser.getFirstName();
  }

  /**
   * Get the last name of this user
   * 
   * @return - The last name registered for this user
   */
  public String getLastName() {
    return null == mSeldevelUser ? null : mSeldevelUser.getLastName();
  }

  /**
   * Get the SiteGuid for this user
   * 
   * @return - GUID if the user is logged in
   */
  public String getSiteGuid() {
    return null == mSeldevelUser ? null : mSeldevelUser.getSiteGuidStr();
  }

  /**
   * Get the Domain ID for this logged in user
   * 
   * @return - The domain ID if the user is logged in
   */
  public String getDomainId() {
    return null == mSeldevelUser ? null : String.valueOf(mSeldevelUser.getDomainId());
  }

  /**
   * Get the current seldevel user if he/she is signed in
   * 
   * @return the {@link SeldevelUser} object if the user is logged in.
   * @see com.seldevel.sdk.catalog.SeldevelUser
   */
  public SeldevelUser getSeldevelUser() {
    return mSeldevelUser;
  }

  /**
   * Override the default {@link SeldevelUser} object for this user
   * 
   * @param mSeldevelUser
   */
  public void setSeldevelUser(SeldevelUser mSeldevelUser) {
    this.mSeldevelUser = mSeldevelUser;
  }

  /**
   * Logs out from the current seldevel feed
   */
  public void logout() {
    // Local state is cleared before the sign-out request is sent, and the request's result is
    // ignored. The session counts as logged out whether or not the server call succeeds.
    mLoggedIn = false;
    mUserName = null;
    mPassword = null;
    mSeldevelUser = null;
    SeldevelAPIManagerV2.getInstance().requestSignOut(new OnSeldevelAPIResponse<Void>() {

      @Override
      public void onError(APIErrorTypes error) {
        /*
         * Not handling anything here since there is nothing to do if the
         * request failed.
         */
      }

      @Override
      public void onData(APIResponse<Void> dataReponse) {
        /*
         * Not handling anything here since there is nothing to do if the
         * request succeeded.
         */
      }
    });
    /*
     * Setting the "init object" as dirty so that the next time it will be used
     * - it will reflect the new status of the currently signed in user
     * (actually - no user)
     */
    SeldevelSDK.getConfiguration().setInitObjectDirty();
    notifyListeners(false);
  }

  /**
   * Logs in with the supplied username and password.<br/>
   * Notice that the login operation is asynchronic, thus your
   * {@link OnSessionChangeListener} will receive a log-in success/failure
   * notification in an async manner
   * 
   * @param uname
   *          - the username of the user
   * @param password
   *          - the password of that username for the specified domain
   */
  public void login(String uname, String password, OnDeviceRegistrationListener listener) {
    login(uname, password, false, listener);
  }

  /**
   * This logs in with an existing token<br/>
   * Notice that the login operation is asynchronic, thus your
   * {@link OnSessionChangeListener} will receive a log-in success/failure
   * notification in an async manner
   * 
   * @param token
   * @param listener
   */
  public void login(String token, OnDeviceRegistrationListener listener) {
    if (proceedWithLogin(listener)) {
      SeldevelAPIManagerV2.getInstance().requestSignInWithToken(token, signInResponse);
    }
  }

  /**
   * 
   * Logs in with the supplied username and password.<br/>
   * Notice that the login operation is asynchronic, thus your
   * {@link OnSessionChangeListener} will receive a log-in success/failure
   * notification in an async manner
   * 
   * @param uname
   *          - the username of the user
   * @param password
   *          - the password of that username for the specified domain
   * @param secureLogin
   *          - if set to true, then the login will be a secure login.
   */
  public void login(String uname, String password, boolean secureLogin,
      OnDeviceRegistrationListener listener) {
    if (proceedWithLogin(listener)) {
      this.setPassword(password);
      if (secureLogin) {
        SeldevelAPIManagerV2.getInstance().requestSignInSecure(uname, password, signInResponse);
      } else {
        SeldevelAPIManagerV2.getInstance().requestSignIn(uname, password, signInResponse);
      }
    }
  }

  /**
   * Logs in with custom sign in API (this is reflected in the supplied 'method'
   * param)
   * Notice that the login operation is asynchronic, thus your
   * {@link OnSessionChangeListener} will receive a log-in success/failure
   * notification in an async manner
   * 
   * @param uname
   *          - the username of the user
   * @param password
   *          - the password of that username for the specified domain
   * @param method
   *          - the name of the custom sign in method to use in the request
   * @param params
   *          - The params that are being passed to the API within the request
   * 
   * @return a unique integer ID to identify the API request
   */
  public int doCustomizedLogin(String uname, String password, String method,
      Map<String, String> params, OnDeviceRegistrationListener listener) {
    if (proceedWithLogin(listener)) {
      return SeldevelAPIManagerV2.getInstance().requestCustomSignIn(method, params, uname, password,
          signInResponse);
    } else {
      // -1 means no request was sent, because a session was already logged in.
      return -1;
    }
  }

  /**
   * Try to sign in with only the Site Guid of the user
   * 
   * @param siteGuid
   *          a string with the user's Site Guid
   * @param listener
   *          the listener with the session relevant callbacks.
   */
  public void loginUsingOnlySiteGuid(final String siteGuid, OnDeviceRegistrationListener listener) {
    if (proceedWithLogin(listener)) {
      // This path skips the external assertor and the site guid and domain id checks. It goes
      // straight from fetching the user to the device check.
      SeldevelAPIManagerV2.getInstance().requestUserData(siteGuid, new AbsOnSeldevelAPIResponse<SeldevelUser>() {
        @Override
        public void onError(APIErrorTypes error) {
          // The API error itself is stored as the status object, with APIMANAGER as the initiator.
          mSessionStateHolder = new SessionStateChangeHolder(error, SessionChangeStatus.APIMANAGER,
              error.toString());
          notifyListeners(false);
        }

        @Override
        public void onData(APIResponse<SeldevelUser> dataReponse) {
          // A missing user is reported as not logged in, and the state holder keeps whatever it
          // held before.
          if (null == dataReponse || null == dataReponse.getResponse()) {
            notifyListeners(false);
          } else {
            SeldevelUser defaultUser = dataReponse.getResponse();
            // setting user object
            setSeldevelUser(defaultUser);
            // checking if this device is OK for this user
            checkDeviceRegistrationState();

          }
        }

      });
    }
  }

  /**
   * Check common flow of the login to determine current state of this session
   * object
   * 
   * @return
   */
  private boolean proceedWithLogin(OnDeviceRegistrationListener l) {
    // The registration listener is replaced on every login call, even when the call is ignored
    // because a session is already logged in.
    mRegistrationListener = l;
    boolean canProceed;
    // An existing session is reported to listeners as logged in straight away, and no sign-in
    // request is sent.
    if (isLoggedIn()) {
      notifyListeners(true);
      canProceed = false;
    } else {
      canProceed = true;
    }

    return canProceed;
  }

  /**
   * This callback handles the response for sign-in
   */
  OnSeldevelAPIResponse<SignInResponse> signInResponse = new OnSeldevelAPIResponse<SignInResponse>() {
    @Override
    public void onError(APIErrorTypes error) {
      // The API error itself is stored as the status object, with APIMANAGER as the initiator.
      mSessionStateHolder = new SessionStateChangeHolder(error, SessionChangeStatus.APIMANAGER,
          error.toString());
      notifyListeners(false);
    }

    @Override
    public void onData(APIResponse<SignInResponse> dataReponse) {
      handleSignUpResponse(dataReponse.getResponse());
    }

  };

  /**
   * Handles sign-in response
   * 
   * @param response
   *          - a {@link SignInResponse} object that holds the API's response to
   *          sign-in
   */
  private void handleSignUpResponse(SignInResponse response) {
    // The holder is replaced on every sign-in response, so an older failure never remains attached
    // to this attempt. On the success path its fields stay null.
    mSessionStateHolder = new SessionStateChangeHolder();
    SeldevelUser defaultUser = response.getUser();
    /*
     * Getting the default user object
     */
    if (defaultUser != null)
      setUserName(defaultUser.getUsername());

    boolean assertion = true;
    SessionSignAssertionMessage message = new SessionSignAssertionMessage();

    SessionSignInAssertor assertor = mSessionSignInAssertor.get();

    /*
     * Setting the flag according to external assertion state if one was made.
     */
    if (assertor != null && defaultUser != null) {
      assertion = assertor.assertSignInResponse(defaultUser.getUserDataInJson(), message);
    }
    /*
     * if an external assertion was made and did not succeed - we set the
     * response as "failed"
     */
    if (!assertion) {
      // The assertor's message serves as both the status object and the log message. It is null if
      // the assertor returned false without setting one.
      mSessionStateHolder = new SessionStateChangeHolder(message.getMessage(),
          SessionChangeStatus.EXTERNAL_ASSERT, message.getMessage());
      notifyListeners(false);
    } else { // assertion succeeded at this point
      if (defaultUser != null) {
        /*
         * assuring that the default user contains at least these 2 parameters:
         * site guid and the domain id
         */
        boolean stringsOk = assertStrings(defaultUser.getSiteGuidStr(),
            String.valueOf(defaultUser.getDomainId()));
        // Both values must be present for a usable session: the site guid must be non-empty and
        // not the literal string "null", and the domain id must be non-zero.
        if (stringsOk && !defaultUser.getSiteGuidStr().equals("null") && defaultUser.getDomainId() != 0) {
          // checking if the default signup result indicates that the user is
          // OK:
          if (response.getSignInStatus() == SignInResponse.UserSignInStatus.OK
              || response.getSignInStatus().equals(SignInResponse.UserSignInStatus.DeviceNotRegistered)) {
            // The password comes from the one stored by the username/password login. Token and
            // custom logins do not store it, so they pass whatever value is already held, which is
            // null after logout().
            defaultUser.setPassword(getPassword());
            setSeldevelUser(defaultUser);
            checkDeviceRegistrationState();
          } else {
            mSessionStateHolder = new SessionStateChangeHolder(response.getSignInStatus(),
                SessionChangeStatus.SIGNIN, response.getSignInStatus().toString());
            notifyListeners(false);
          }
        } else {
          mSessionStateHolder = new SessionStateChangeHolder(response.getSignInStatus(),
              SessionChangeStatus.SIGNIN, response.getSignInStatus().toString());
          notifyListeners(false);
        }
      } else {
        mSessionStateHolder = new SessionStateChangeHolder(response.getSignInStatus(),
            SessionChangeStatus.SIGNIN, response.getSignInStatus().toString());
        notifyListeners(false);
      }
    }
  }

  /**
   * Replaces the local user data cache with the given map.
   * 
   * @param keysvalues
   */
  protected void setUserData(Map<String, String> keysvalues) {
    // The given map replaces the cache itself, so later changes to that map show through
    // getUserData().
    mBaseUserObject = keysvalues;
  }

  /**
   * get the user data
   * 
   * @param key
   *          : the data type : USERNAME/EMAIL..
   * 
   * @return requested userdata.
   */
  public String getUserData(String key) {
    // A key mapped to null and a missing key both return null.
    if (mBaseUserObject.containsKey(key)) {
      return mBaseUserObject.get(key);
    } else {
      return null;
    }
  }

  /**
   * This requires a user to be set. Callers check that getSiteGuid() is non-null first, which
   * implies a user. For example, a first name of "A" and a last name of "B" give "A B's " followed
   * by Build.MODEL, and a missing name part appears as "null".
   */
  private String getDeviceName() {
    return getSeldevelUser().getFirstName() + " " + getSeldevelUser().getLastName() + "'s "
        + Build.MODEL;

  }

  private String getDeviceFamilyName() {
    return SeldevelSDK.getConfiguration().getDeviceFamilyName();
  }

  private String getDeviceBrand() {
    return SeldevelSDK.getConfiguration().getDeviceBrandId();
  }

  public DomainResponse getDomainResponse() {
    return mDomainResponse;
  }

  public void onUserRequestedRegisterDevice() {
    String domainId = getDomainId();
    String userGuid = getSiteGuid();
    if (domainId == null || userGuid == null) {
      SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(),
          "onUserRequestedRegisterDevice called in improper state");
    } else {

      JSONObject params = getTemporaryJsonObjectForApiRequest();
      try {
        params.put("sDeviceName", getDeviceName());
        params.put("iDeviceBrandID", getDeviceBrand());
      } catch (Exception e) {
      }
      SeldevelAPIManagerV2.getInstance().basicRequest("AddDeviceToDomain", params,
          mOnDomainInfoResponse);
    }
  }

  public void onUserRejectedDeviceRegistration() {
    String domainId = getDomainId();
    String userGuid = getSiteGuid();
    if (domainId == null || userGuid == null) {
      SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(),
          "onUserRejectedDeviceRegistration called in improper state");
    } else {
      // The listener is dropped before logging out so that no further registration callbacks reach
      // the app after it has declined.
      mRegistrationListener = null;
      this.logout();
    }
  }

  public void onUserRequestedActivateDevice() {
    String domainId = getDomainId();
    String userGuid = getSiteGuid();
    if (domainId == null || userGuid == null) {
      SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(),
          "onUserRequestedActivateDevice called in improper state");
    } else {

      JSONObject params = getTemporaryJsonObjectForApiRequest();
      try {
        params.put("sDeviceName", getDeviceName());
        params.put("iDeviceBrandID", getDeviceBrand());
        // The flag is sent as the string "true", not as a JSON boolean.
        params.put("bActive", "true");
      } catch (Exception e) {
      }
      SeldevelAPIManagerV2.getInstance().basicRequest("ChangeDeviceDomainStatus", params,
          mOnDomainInfoResponse);
    }
  }

  public void onUserRejectedDeviceActivation() {
    String domainId = getDomainId();
    String userGuid = getSiteGuid();
    if (domainId == null || userGuid == null) {
      SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(),
          "onUserRequestedActivateDevice called in improper state");
    } else {
      this.logout();
    }
  }

  protected void checkDeviceRegistrationState() {
    JSONObject params = getTemporaryJsonObjectForApiRequest();
    SeldevelAPIManagerV2.getInstance().basicRequest("GetDomainInfo", params, mOnDomainInfoResponse);
  }

  /**
   * The configuration's init object gets this session's SiteGuid and DomainID before it is wrapped
   * as "initObj". With no user set, both getters return null, and org.json's put with a null value
   * leaves those keys absent.
   */
  private JSONObject getTemporaryJsonObjectForApiRequest() {
    JSONObject params = new JSONObject();
    JSONObject initobj = SeldevelSDK.getConfiguration().getInitObject();
    try {
      initobj.remove("SiteGuid");
      initobj.remove("DomainID");
      initobj.put("SiteGuid", getSiteGuid());
      initobj.put("DomainID", getDomainId());
      params.put("initObj", initobj);

    } catch (Exception e) {
    }
    return params;
  }

  private OnSeldevelAPIResponse<String> mOnDomainInfoResponse = new OnSeldevelAPIResponse<String>() {

    // A failed domain request is reported as not logged in. The listener is dropped so that later
    // callbacks from this flow do not reach it.
    @Override
    public void onError(APIErrorTypes error) {
      notifyListeners(false);
      mRegistrationListener = null;
    }

    @Override
    public void onData(APIResponse<String> dataReponse) {
      // The Gson instance uses the EPG date format, so date fields in the domain payload must use
      // that format to parse.
      Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
      JsonReader reader = new JsonReader(new StringReader(dataReponse.getResponse()));
      /*
       * First attempt to parse this as a DomainResponse
       */
      DomainResponse dresponse = gson.fromJson(reader, DomainResponse.class);
      try {
        reader.close();
      } catch (IOException e) {
        SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Failed closeing jsonreader", e);
      }
      /*
       * Second attempt: when no domain was found in the response, parse the
       * payload as the domain itself
       */
      if (dresponse != null && dresponse.getDomain() == null) {
        JsonReader reader2 = new JsonReader(new StringReader(dataReponse.getResponse()));
        SeldevelDomain domain = gson.fromJson(reader2, SeldevelDomain.class);
        if (domain != null) {
          dresponse.setDomain(domain);
        }
        try {
          reader2.close();
        } catch (Exception e) {
        }

      }

      // The domain response is stored before any status checks, so it is kept even when
      // registration then fails.
      mDomainResponse = dresponse;
      DeviceInstance.DeviceStatusEnum parsedCallback = DeviceInstance.DeviceStatusEnum.NotExists;
      boolean exceptionOccured = false;
      DeviceRegistrationResponseEnum okCheck = null;

      try {
        JSONObject root = new JSONObject(dataReponse.getResponse());
        if (root.has("m_oDomainResponseStatus")) {
          // The status number is used as an index into DeviceRegistrationResponseEnum.values(), so
          // the order of that enum's constants must match the server's numbering of
          // m_oDomainResponseStatus.
          okCheck = DeviceRegistrationResponseEnum
              .values()[root.getInt("m_oDomainResponseStatus")];
        }
        JSONObject domain = root;
        // The domain is read from m_oDomain only when it holds an object. Otherwise the root
        // itself is treated as the domain, matching the second Gson attempt above.
        if (root.has("m_oDomain") && root.get("m_oDomain") instanceof JSONObject) {
          domain = root.getJSONObject("m_oDomain");
        }
        // A non-OK status ends the flow here. The listener hears the reason, the holder records
        // it, and logout() reports the session as logged out, so the device scan below is skipped.
        if (okCheck != null && !okCheck.equals(DeviceRegistrationResponseEnum.OK)) {

          if (mRegistrationListener != null) {
            mRegistrationListener.onDeviceCannotBeRegistered(SessionManager.this, okCheck);
          }
          mSessionStateHolder = new SessionStateChangeHolder(okCheck,
              SessionChangeStatus.DEVICE_REGISTRATION, okCheck.toString());
          logout();
          return;
        }

        // A missing m_deviceFamilies or a missing field inside it throws JSONException. That path
        // is reported as a registration failure with reason Error.
        JSONArray deviceFamilies = domain.getJSONArray("m_deviceFamilies");
        String deviceName = getDeviceFamilyName();
        JSONObject deviceFamily;
        int i, size;
        size = deviceFamilies.length();
        // The status starts as NotExists and changes only for an instance whose family name equals
        // the configured family name and whose m_deviceUDID equals this device's UUID. A match
        // becomes UnActivated, or Activated when m_state is 4.
        for (i = 0; i < size; i++) {
          deviceFamily = deviceFamilies.getJSONObject(i);
          if (deviceFamily.getString("m_deviceFamilyName").equals(deviceName) == false)
            continue;
          JSONArray deviceInstances = deviceFamily.getJSONArray("DeviceInstances");
          int j, devSize = deviceInstances.length();
          JSONObject deviceInstance;
          for (j = 0; j < devSize; j++) {
            deviceInstance = deviceInstances.getJSONObject(j);
            if (deviceInstance.getString("m_deviceUDID").equals(
                SeldevelSDK.getConfiguration().getDeviceUUID().toString()) == false)
              continue;
            parsedCallback = DeviceInstance.DeviceStatusEnum.UnActivated;
            // state 4 marks an activated device
            if (deviceInstance.getInt("m_state") == 4) {
              parsedCallback = DeviceInstance.DeviceStatusEnum.Activated;
              // This break leaves only the inner instance loop; the outer loop still visits any
              // remaining families.
              break;
            }
          }
        }

      } catch (JSONException ex) {
        SeldevelSDK.getSeldevelLogger().v(getClass().getSimpleName(), "error parsing domain info", ex);
        exceptionOccured = true;
      }

      // When parsing failed before a status was read, okCheck is still null, so Error is reported
      // in its place. okCheck must be non-null before toString() is called on it below.
      if (exceptionOccured) {
        SeldevelSDK.getSeldevelLogger().i(
            getClass().getName(),
            "Sending to caller device cannot be registered ("
                + (okCheck == null ? "null" : okCheck.toString()) + ")");
        if (okCheck == null)
          okCheck = DeviceRegistrationResponseEnum.Error;
        if (mRegistrationListener != null) {
          mRegistrationListener.onDeviceCannotBeRegistered(SessionManager.this, okCheck);
        }
        mSessionStateHolder = new SessionStateChangeHolder(okCheck,
            SessionChangeStatus.DEVICE_REGISTRATION, okCheck.toString());
        logout();
      } else {
        onGotDeviceRegistrationStatus(parsedCallback);
      }
    }
  };

  private void onGotDeviceRegistrationStatus(DeviceInstance.DeviceStatusEnum status) {
    // Without a registration listener, only an already activated device can complete the login.
    // NotExists, UnActivated and UnKnown are all reported as not logged in, because nobody can act
    // on them.
    if (mRegistrationListener == null && status != DeviceInstance.DeviceStatusEnum.Activated) {
      /*
       * No listener was applied, thus it is impossible to pass the device
       * further, so the session is reported as not logged in
       */
      notifyListeners(false);
    } else {
      switch (status) {
      case Activated:
        // mLoggedIn becomes true only here. The init object is marked dirty so that its next use
        // reflects the newly signed-in user.
        SeldevelSDK.getConfiguration().setInitObjectDirty();
        mLoggedIn = true;
        notifyListeners(true);
        break;
      case NotExists:
        mRegistrationListener.onDeviceRequiresRegistration(SessionManager.this);
        break;
      case UnActivated:
        mRegistrationListener.onDeviceRequiresActivation(SessionManager.this);
        break;
      case UnKnown:
        // UnKnown is handled the same way as NotExists and asks the app to register the device.
        mRegistrationListener.onDeviceRequiresRegistration(SessionManager.this);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Checks if all strings received are not null or empty
   * 
   * @param strings
   * @return true if all the strings are not null nor empty , false otherwise
   */
  private boolean assertStrings(String... strings) {
    // Any null or empty argument makes the result false. Called with no arguments, it returns
    // true.
    boolean retVal = true;
    for (String string : strings) {
      retVal = (retVal && !TextUtils.isEmpty(string));
    }
    return retVal;
  }

  /**
   * Add a feedback object to be called when the login procedure result is ready
   * 
   * @param listener
   */
  public void addListener(OnSessionChangeListener l) {
    WeakReference<OnSessionChangeListener> wrl = new WeakReference<OnSessionChangeListener>(l);
    // containsListener() also prunes cleared references, so adding a listener tidies the list as a
    // side effect. A listener already present is not added twice.
    if (!containsListener(l)) {
      mListeners.add(wrl);
    }
  }

  /**
   * Checks if this listener is still active (could be dead object)
   * 
   * @param l
   *          - The listener to check
   * @return - true if this listener was previously added to this object - false
   *         otherwise
   */
  private boolean containsListener(OnSessionChangeListener l) {
    boolean retVal = false;
    // The loop runs over a copy so that dead entries can be removed from mListeners while
    // iterating.
    List<WeakReference<OnSessionChangeListener>> listeners = new ArrayList<WeakReference<OnSessionChangeListener>>(
        mListeners);
    OnSessionChangeListener tl;
    for (WeakReference<OnSessionChangeListener> wl : listeners) {
      tl = wl.get();
      if (tl == null) {
        mListeners.remove(wl);
      } else if (tl.equals(l)) {
        retVal = true;
      }
    }
    return retVal;
  }

  /**
   * Removes the supplied feedback object from the caller
   * 
   * @param listener
   */
  public void removeListener(OnSessionChangeListener removee) {
    WeakReference<OnSessionChangeListener> target = null;
    ArrayList<WeakReference<OnSessionChangeListener>> deadReferences = new ArrayList<WeakReference<OnSessionChangeListener>>();
    for (WeakReference<OnSessionChangeListener> wrl : mListeners) {
      OnSessionChangeListener ll = wrl.get();
      if (ll != null && ll.equals(removee)) {
        target = wrl;
      }
      if (ll == null) {
        deadReferences.add(wrl);
      }
    }
    if (target != null) {
      mListeners.remove(target);
    }
    // Dead references are removed after the loop rather than during it, because mListeners is
    // being iterated directly.
    mListeners.removeAll(deadReferences);
  }

  public boolean isLoggedIn() {
    return mLoggedIn;
  }

  /**
   * Notify the listeners of the results of the login
   */
  private void notifyListeners(boolean result) {
    // mListeners is iterated directly here, so listeners must not call addListener or
    // removeListener from inside onSessionStateChanged. Cleared references are collected and
    // removed after the loop.
    ArrayList<WeakReference<OnSessionChangeListener>> deadListeners = new ArrayList<WeakReference<OnSessionChangeListener>>();
    for (WeakReference<OnSessionChangeListener> wrl : mListeners) {
      OnSessionChangeListener l = wrl.get();
      if (l != null) {
        l.onSessionStateChanged(result, this);
      } else {
        deadListeners.add(wrl);
      }
    }
    mListeners.removeAll(deadListeners);
  }

  /**
   * Tells the user of the library that an event (either logged-in or
   * logged-out)
   * just occurred
   * For example after the user has logged in.
   */
  public interface OnSessionChangeListener {
    /**
     * Tells the receiver that the session changed it's state
     * 
     * @param success
     *          - true session changed to logged in
     *          - false - session changed to logged out
     */
    public void onSessionStateChanged(boolean success, SessionManager sessionManager);
  }

  @Override
  public void onData(APIResponse<JSONObject> dataReponse) {
  }

  @Override
  public void onError(APIErrorTypes error) {
    // logout() already notifies listeners with false before this second notification.
    logout();
    notifyListeners(false);
  }

  /**
   * Get the User object for the master of this domain
   * 
   * @param response
   *          - callback that will be called with the user object or with an
   *          error if something went wrong.
   */
  public void getMasterUserDetails(final AbsOnSeldevelAPIResponse<SeldevelUser> response) {
    if (isLoggedIn()) {
      /*
       * checking if the requester is the master of this domain
       */
      if (getSeldevelUser().isDomainMaster()) {
        /*
         * He is, so apparently we can return this logged in user since at the
         * end he is the master
         */
        SeldevelSDK.getMainHandler().post(new Runnable() {

          @Override
          public void run() {
            if (response != null) {
              APIResponse<SeldevelUser> res = new APIResponse<SeldevelUser>();
              res.setResponse(getSeldevelUser());
              response.onData(res);
            }
          }
        });
      } else {
        /*
         * The current user is not the master, so we must have already fetched
         * the domain info for it
         */
        List<String> masters = mDomainResponse == null ? null : mDomainResponse.getDomain().getMasterIDs();
        String master = SeldevelSDKUtils.safeFirstElement(masters);
        if (TextUtils.isEmpty(master)) {
          SeldevelSDK.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
              if (response != null) {
                response.onError(APIErrorTypes.RESPONSE_ERROR);
              }
            }
          });
        } else {
          SeldevelAPIManagerV2.getInstance().requestUserData(master, response);
        }
      }
    } else {
      SeldevelSDK.getMainHandler().post(new Runnable() {

        @Override
        public void run() {
          if (response != null) {
            response.onError(APIErrorTypes.REQUEST_ERROR);
          }
        }
      });
    }
  }

  /**
   * Gets a complete list of the user details for all the domain uses.
   * 
   * @param response
   *          - a {@link OnSeldevelAPIResponse} object that will be used for
   *          handling success/failure
   */
  public void getAllDomainUsers(final AbsOnSeldevelAPIResponse<List<SeldevelUser>> response) {
    // This needs the domain info fetched during login. Without it, the caller gets REQUEST_ERROR
    // on the main handler.
    if (isLoggedIn() && mDomainResponse != null) {
      List<String> users = mDomainResponse.getDomain().getUserIDs();
      SeldevelAPIManagerV2.getInstance().requestUsersData(users, response);
    } else {
      SeldevelSDK.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          if (response != null) {
            response.onError(APIErrorTypes.REQUEST_ERROR);
          }
        }
      });
    }
  }

  /**
   * Returns true if this user was created through facebook connect
   * 
   * @return - If the user is registered through facebook connect - returns true
   *         else false
   */
  public boolean isFacebookUser() {
    return (null == mSeldevelUser) ? false : mSeldevelUser.isFacebookUser();
  }

  /**
   * Is this user is the domain master
   * 
   * @return true if this user is the domain master. False otherwise
   */
  public boolean isDomainMaster() {
    return (null == mSeldevelUser) ? false : mSeldevelUser.isDomainMaster();
  }

  /**
   * Return the facebook id of this user if it is registered through facebook
   * connect
   * 
   * @return A string containing the facebook ID, null if no user is set
   */
  public String getFacebookId() {
    return (null == mSeldevelUser) ? null : mSeldevelUser.getFacebookId();
  }

  /**
   * Returns a string representing the URL for retrieving the facebook image
   * link for this user
   * 
   * @return a string URL
   */
  public String getFacebookImageLink() {
    return (null == mSeldevelUser) ? null : mSeldevelUser.getFacebookImageLink();
  }

  /**
   * Returns a {@link SessionStateChangeHolder} object that represents the
   * overall status of the last
   * Operation that initiated a state-change of {@link SessionManager}<br>
   * Please note that this object is always the currently known state of the
   * session and is not reset by any means.
   * 
   * @return a {@link SessionStateChangeHolder} holding the overall status of
   *         the operation, might be null
   */
  public SessionStateChangeHolder getSessionStateHolder() {
    return mSessionStateHolder;
  }

  /**
   * Class to be used for external assertion purposes.<br/>
   * This class will be populated with the assertion error message if one occurs
   * and should be treated as a read-only class because no action is done with
   * it's content.
   */
  public class SessionSignAssertionMessage {
    String mMessage;

    public void setMessage(String message) {
      mMessage = message;
    }

    public String getMessage() {
      return mMessage;
    }
  }

  /**
   * Save instance state
   * 
   * @param outState
   *          the receiving bundle or null to do nothing
   */
  void onSaveInstanceState(Bundle outState) {
    if (null != outState) { // Validating that we were init'ed correctly
      Bundle sessionManagerBundle = new Bundle();
      sessionManagerBundle.putString(BUNDLEKEY_USERNAME, this.mUserName);
      sessionManagerBundle.putString(BUNDLEKEY_PASSWORD, this.mPassword);
      sessionManagerBundle.putBoolean(BUNDLEKEY_LOGGEDIN, this.mLoggedIn);
      // The user object is stored as a Parcelable, so SeldevelUser must implement Parcelable for
      // this bundle to be written.
      sessionManagerBundle.putParcelable(BUNDLEKEY_USERDATA, this.mSeldevelUser);
      outState.putBundle(BUNDLEKEY_SESSIONMANAGER, sessionManagerBundle);
    }
  }

  /**
   * Apply state from a previously saved instance
   * 
   * @param inState
   *          the previously saved state
   */
  void applySavedInstanceState(Bundle inState) {
    if (null != inState) { // validating that 'inState' is not null
      // A bundle without this manager's entry leaves the current state unchanged.
      Bundle sessionManagerBundle = inState.getBundle(BUNDLEKEY_SESSIONMANAGER);
      if (null != sessionManagerBundle) { // Validating that we were init'ed
                                          // correctly
        mUserName = sessionManagerBundle.getString(BUNDLEKEY_USERNAME);
        // The logged-in flag is restored as saved, without re-running the device registration
        // check.
        mLoggedIn = sessionManagerBundle.getBoolean(BUNDLEKEY_LOGGEDIN);
        mSeldevelUser = sessionManagerBundle.getParcelable(BUNDLEKEY_USERDATA);
      }
    } else {
      // Unlike onSaveInstanceState, a null bundle is treated as a caller error here and is not
      // ignored.
      throw new RuntimeException("applySavedInstanceState called with null instance object");
    }
  }

  /**
   * Get the current user data
   * 
   * @param callback
   *          - callback for which the output will be called
   * @return - an ID that can be used to track the results of the call through
   *         an identifier
   */
  public int getCurrentUserData(final OnSeldevelAPIResponse<SeldevelUser> callback) {
    // -1 means no request was sent; in that case the callback is never invoked.
    int retVal = -1;
    if (!isLoggedIn()) {
      SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
          "getCurrentUserData - Not logged in, returning");
    } else {
      retVal = SeldevelAPIManagerV2.getInstance().requestUserData(getSiteGuid(),
          new OnSeldevelAPIResponse<SeldevelUser>() {
            @Override
            public void onError(APIErrorTypes error) {
              if (null != callback) {
                callback.onError(error);
              }
            }

            @Override
            public void onData(APIResponse<SeldevelUser> dataReponse) {
              // The session's user is replaced with the returned object before the caller's
              // callback runs.
              updateState(dataReponse.getResponse());
              if (null != callback) {
                callback.onData(dataReponse);
              }
            }

          });
    }
    return retVal;
  }

  /**
   * Update the current user with new data
   * 
   * @param user
   *          - The new user details
   * @param callback
   *          - callback for which the output will be called
   * @return - an ID that can be used to track the results of the call through
   *         an identifier
   */
  public int updateCurrentUserData(SeldevelUser user, final OnSeldevelAPIResponse<SeldevelUser> callback) {
    // -1 means no request was sent; in that case the callback is never invoked.
    int retVal = -1;
    if (!isLoggedIn()) {
      SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
          "getCurrentUserData - Not logged in, returning");
    } else {
      retVal = SeldevelAPIManagerV2.getInstance().requestUpdateCurrentUserData(user,
          new OnSeldevelAPIResponse<SeldevelUser>() {
            @Override
            public void onError(APIErrorTypes error) {
              if (null != callback) {
                callback.onError(error);
              }
            }

            @Override
            public void onData(APIResponse<SeldevelUser> dataReponse) {
              updateState(dataReponse.getResponse());
              if (null != callback) {
                callback.onData(dataReponse);
              }
            }

          });
    }
    return retVal;
  }

  private void updateState(SeldevelUser user) {
    this.setSeldevelUser(user);
  }

  public boolean isSingleUserMode() {
    return mSingleUserMode;
  }
}
