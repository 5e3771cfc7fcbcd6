/*
 * Keeps one ongoing notification, under a fixed id, in step with the cast session. Start intents
 * carrying ACTION_VISIBILITY set the mVisible flag and show or hide the notification. A player
 * listener, registered with the CastManager while the service lives, redraws the notification on
 * each player event while it is visible and stops the service on a finish event. Each redraw
 * builds a new notification from the manager's current media, device name, playing state and
 * configured actions, whose buttons send broadcasts to VideoIntentReceiver.
 */
package com.gardelia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.gardelia.manager.CastConfiguration;
import com.gardelia.manager.CastManager;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.player.PlayerConsts;
import com.seldevel.sdk.player.PlayerListeners;

import java.util.List;

/**
 * Shows the notification of the running cast session (media title, device,
 * the actions of the {@link CastConfiguration}: play/pause and disconnect) while
 * it is started with the action {@link #ACTION_VISIBILITY} and the extra
 * "visible" set; the actions go to {@link VideoIntentReceiver}.
 */
public class CastNotificationService extends Service {

    public static final String ACTION_VISIBILITY = "com.gardelia.notification.action.notificationvisibility";
    public static final String EXTRA_VISIBLE = "visible";

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "cast";

    private final String TAG = CastNotificationService.class.getSimpleName();

    private CastManager mCastManager;
    private boolean mVisible;

    /**
     * Listens for the whole life of the service; only OnEvent acts, and the other callbacks are
     * ignored.
     */
    private final PlayerListeners mPlayerListener = new PlayerListeners() {
        @Override
        public void OnEvent(PlayerConsts.PLAYER_EVENT event) {
            if (event == PlayerConsts.PLAYER_EVENT.finish) {
                // A finish event stops the service, whose onDestroy then removes the notification.
                stopSelf();
            } else if (mVisible) {
                showNotification();
            }
        }

        @Override
        public void OnError(PlayerConsts.PLAYER_ERRORS error, String message) {
        }

        @Override
        public void OnProgressChanged(int seconds, boolean changedByUser) {
        }

        @Override
        public void OnBitrateChanged(int bitrate) {
        }

        @Override
        public void OnGotDuration(int duration) {
        }

        @Override
        public void OnViewCreated(View view) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mCastManager = CastManager.getInstance(getApplicationContext());
        mCastManager.addListeners(mPlayerListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or any other action leaves the visibility and the
        // notification as they were.
        if (intent != null && ACTION_VISIBILITY.equals(intent.getAction())) {
            mVisible = intent.getBooleanExtra(EXTRA_VISIBLE, false);
            // Showing needs both the visible extra and a connected cast device; a missing extra
            // counts as false and hides the notification.
            if (mVisible && mCastManager.isConnected()) {
                showNotification();
            } else {
                hideNotification();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before cancelling, so it no longer redraws the notification
        // afterwards.
        mCastManager.removeListeners(mPlayerListener);
        hideNotification();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; creating one again with an existing id does not
            // make a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Cast", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        Media media = mCastManager.getCurrentMedia();
        // Without current media, the device name serves as the title as well as the text.
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(media != null ? media.getName() : mCastManager.getDeviceName())
                .setContentText(mCastManager.getDeviceName())
                .setOngoing(true);

        CastConfiguration configuration = mCastManager.getCastConfiguration();
        for (int action : configuration.getNotificationActions()) {
            if (action == CastConfiguration.NOTIFICATION_ACTION_PLAY_PAUSE) {
                // The button shows the opposite of the current state: Pause while playing, Play
                // otherwise. The player listener redraws it when the state changes.
                boolean playing = mCastManager.isRemoteMediaPlaying();
                builder.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", getActionIntent(VideoIntentReceiver.ACTION_TOGGLE_PLAYBACK));
            } else if (action == CastConfiguration.NOTIFICATION_ACTION_DISCONNECT) {
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Disconnect",
                        getActionIntent(VideoIntentReceiver.ACTION_STOP));
            }
        }
        // Compact indices count positions among the added actions. MediaStyle needs API 21, so
        // older versions show the plain layout.
        List<Integer> compact = configuration.getNotificationCompactActionIndices();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !compact.isEmpty()) {
            int[] indices = new int[compact.size()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = compact.get(i);
            }
            builder.setStyle(new Notification.MediaStyle().setShowActionsInCompactView(indices));
        }

        Log.d(TAG, "showNotification");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void hideNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private PendingIntent getActionIntent(String action) {
        Intent intent = new Intent(this, VideoIntentReceiver.class);
        intent.setAction(action);
        // Both actions use request code 0, but their intents differ in action, so each gets its
        // own PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one rather than making
        // another.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
