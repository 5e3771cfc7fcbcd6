/*
 * Maps broadcast actions to CastManager calls: it toggles playback, disconnects the device, or,
 * for media button key events, toggles on any play, pause or play/pause key.
 */
package com.gardelia.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.gardelia.exceptions.NoConnectionException;
import com.gardelia.manager.CastManager;

/**
 * Receives the media buttons of the cast media session and the actions of the
 * cast notification, and passes them to the {@link CastManager}.
 */
public class VideoIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_TOGGLE_PLAYBACK = "com.gardelia.notification.action.toggleplayback";
    public static final String ACTION_STOP = "com.gardelia.notification.action.stop";

    private final String TAG = VideoIntentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored before the manager is fetched.
        if (action == null) {
            return;
        }
        CastManager castManager = CastManager.getInstance(context.getApplicationContext());
        try {
            if (action.equals(ACTION_TOGGLE_PLAYBACK)) {
                castManager.togglePlayback();
            } else if (action.equals(ACTION_STOP)) {
                castManager.disconnectDevice();
            } else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only the key-down event is used, so one press, which sends both a down and an up
                // event, toggles once.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Play and pause keys both toggle rather than set a state; other keys are
                    // ignored.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            castManager.togglePlayback();
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (NoConnectionException e) {
            // A command given with no device connected is logged and dropped, and the receiver
            // returns normally.
            Log.e(TAG, "No cast device for " + action, e);
        }
    }
}
