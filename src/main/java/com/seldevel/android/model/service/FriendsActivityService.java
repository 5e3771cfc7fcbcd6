package com.seldevel.android.model.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.SocialHelper;

/**
 * Loads the friends activity feed of the (Facebook) user in the background while the main screen is shown, so the
 * friends activity screens find it ready.
 */
public class FriendsActivityService extends Service implements SocialHelper.OnFriendsActionRequestFinish {

    private static final String TAG = FriendsActivityService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SocialHelper.getInstance().getFriendsActions(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onRequestFinished(boolean isSuccess) {
        TLog.i(TAG, "Friends activity request finished, success: " + isSuccess);
    }

    @Override
    public void onDestroy() {
        SocialHelper.getInstance().removeOnFriendsActionRequestFinishListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
