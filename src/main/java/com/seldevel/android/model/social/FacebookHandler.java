package com.seldevel.android.model.social;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.facebook.SessionState;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.result.Result;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps the active Facebook session: opens it for the login of the user and gives its access token.
 */
public class FacebookHandler {

    private static final String TAG = FacebookHandler.class.getSimpleName();
    private static final List<String> READ_PERMISSIONS = Arrays.asList("email");

    private static FacebookHandler sFacebookHandler;

    private Context mContext;

    private FacebookHandler(Context context) {
        mContext = context;
    }

    /**
     * @param context the current activity, the login of the user is shown over it
     */
    public static FacebookHandler getInstance(Context context) {
        if (sFacebookHandler == null) {
            sFacebookHandler = new FacebookHandler(context);
        } else {
            sFacebookHandler.mContext = context;
        }
        return sFacebookHandler;
    }

    /**
     * Makes sure there is an active session that can be opened
     */
    public void init(Result.ResultListener listener) {
        try {
            getActiveSession();
            listener.onSuccess(new Result() {
            });
        } catch (RuntimeException e) {
            TLog.e(TAG, "Can't create a Facebook session", e);
            listener.onFailure(new ResultFbError(e));
        }
    }

    /**
     * Opens the active session for reading, the listener receives a {@link ResultFbLogin} or a {@link ResultFbError}
     */
    public void login(final Result.ResultListener listener) {
        Session session = getActiveSession();
        if (session.isOpened()) {
            listener.onSuccess(new ResultFbLogin(session.getAccessToken()));
            return;
        }

        Session.OpenRequest openRequest = new Session.OpenRequest((Activity) mContext);
        openRequest.setPermissions(READ_PERMISSIONS);
        openRequest.setCallback(new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (state.isOpened()) {
                    session.removeCallback(this);
                    listener.onSuccess(new ResultFbLogin(session.getAccessToken()));
                } else if (state.isClosed()) {
                    session.removeCallback(this);
                    listener.onFailure(new ResultFbError(exception != null ? exception
                            : new Exception("Facebook session closed: " + state)));
                }
            }
        });
        session.openForRead(openRequest);
    }

    /**
     * Drops the current session and its token, so the next login asks Facebook for a new one
     */
    public void forceFreshSession(Result.ResultListener listener) {
        clearSession();
        init(listener);
    }

    /**
     * Closes the session and clears its token (log out)
     */
    public void clearSession() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    private Session getActiveSession() {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session(mContext);
            Session.setActiveSession(session);
        }
        return session;
    }
}
