/*
 * Stand-in for com.facebook.Session of the Facebook SDK 3.x (not served by
 * Maven Central): the Facebook sign-in session of the app.
 *
 * Opening a session shows no real login UI: on the next main-looper turn the
 * "login dialog" signs in with the Facebook account signed in on the device,
 * set by setSignedInAccessToken (stand-in only; null, the default, means the
 * user cancels the dialog -> CLOSED_LOGIN_FAILED with
 * FacebookOperationCanceledException). The token of an opened session is kept
 * for the process, so a new Session starts as CREATED_TOKEN_LOADED and opens
 * without the dialog, until closeAndClearTokenInformation(). State changes
 * are reported to the StatusCallbacks on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private final Activity mActivity;
        private List<String> mPermissions = Collections.emptyList();
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
            mActivity = activity;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions == null ? Collections.<String>emptyList() : new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    private static Session sActiveSession;
    private static String sSignedInAccessToken;
    private static String sCachedAccessToken;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private SessionState mState;
    private String mAccessToken;

    public Session(Context currentContext) {
        mAccessToken = sCachedAccessToken;
        mState = mAccessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    /** Stand-in only: the Facebook account signed in on the device (its access token), or null. */
    public static void setSignedInAccessToken(String accessToken) {
        sSignedInAccessToken = accessToken;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public final SessionState getState() {
        return mState;
    }

    public final boolean isOpened() {
        return mState.isOpened();
    }

    public final boolean isClosed() {
        return mState.isClosed();
    }

    /** The access token of the opened session, or null. */
    public final String getAccessToken() {
        return isOpened() ? mAccessToken : null;
    }

    public final void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    public final void openForRead(OpenRequest openRequest) {
        if (mState != SessionState.CREATED && mState != SessionState.CREATED_TOKEN_LOADED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request.");
        }
        addCallback(openRequest.mCallback);
        if (mState == SessionState.CREATED_TOKEN_LOADED) {
            setState(SessionState.OPENED, null);
            return;
        }
        setState(SessionState.OPENING, null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != SessionState.OPENING) {
                    return;
                }
                String token = sSignedInAccessToken;
                if (token != null) {
                    mAccessToken = token;
                    sCachedAccessToken = token;
                    setState(SessionState.OPENED, null);
                } else {
                    setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
                }
            }
        });
    }

    /** No login activity is started by this stand-in, so no result is ours. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void close() {
        if (mState.isClosed()) {
            return;
        }
        setState(mState.isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED, null);
    }

    public final void closeAndClearTokenInformation() {
        sCachedAccessToken = null;
        close();
        mAccessToken = null;
    }

    private void setState(final SessionState state, final Exception exception) {
        mState = state;
        final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks) {
                    callback.call(Session.this, state, exception);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "{Session state:" + mState + ", token:" + (mAccessToken == null ? "null" : "ACCESS_TOKEN_REMOVED") + "}";
    }
}
