/*
 * Part of the stand-in for Google Play services cast (not served by Maven
 * Central): the cast device itself, a Chromecast simulated in the process.
 * There is one such device on the "network"; MediaRouter publishes it as a
 * route, and GoogleApiClient / Cast.CastApi / RemoteMediaPlayer talk to it.
 *
 * It keeps the receiver's state: connected senders, the running receiver
 * application and its session, the volume, and the media session (queue,
 * current item, player state, idle reason, stream position). Playback runs on
 * SystemClock time: a playing item ends when its duration has elapsed (under
 * Robolectric, when the main looper is idled that far) and the device moves to
 * the next queue item, or to IDLE / FINISHED after the last one. Every change
 * is sent as a media status to the media channels of the connected senders,
 * and application events go to their Cast.Listener, all on the main looper.
 *
 * Tests see the device through getInstance() and its getters, and act on the
 * TV side with setStreamDuration, finishCurrentItem, setVolume,
 * setApplicationStatus, stopApplication and reset.
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InProcessCastDevice {

    private static final String TAG = "InProcessCastDevice";

    /** Namespace of the media channel (the one RemoteMediaPlayer uses). */
    static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";

    // CastStatusCodes
    private static final int SUCCESS = 0;
    private static final int INVALID_REQUEST = 2001;
    private static final int APPLICATION_NOT_FOUND = 2004;
    private static final int APPLICATION_NOT_RUNNING = 2005;

    private static InProcessCastDevice sInstance;

    private final CastDevice mCastDevice;
    private Handler mHandler;

    private final Map<GoogleApiClient, Cast.Listener> mSenders = new LinkedHashMap<GoogleApiClient, Cast.Listener>();
    private final List<Channel> mChannels = new ArrayList<Channel>();

    private String mApplicationId;
    private String mSessionId;
    private String mApplicationStatus;
    private double mVolume = 1.0;

    private final Map<String, Long> mStreamDurations = new HashMap<String, Long>();
    private final List<MediaQueueItem> mQueue = new ArrayList<MediaQueueItem>();
    private int mItemIndex = -1;
    private MediaInfo mMedia;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private long mPosition;
    private long mPositionTime;

    private final Runnable mEndOfStream = new Runnable() {
        @Override
        public void run() {
            finishCurrentItem();
        }
    };

    private static final class Channel {
        final GoogleApiClient client;
        final String namespace;
        final Cast.MessageReceivedCallback callback;

        Channel(GoogleApiClient client, String namespace, Cast.MessageReceivedCallback callback) {
            this.client = client;
            this.namespace = namespace;
            this.callback = callback;
        }
    }

    private InProcessCastDevice(String deviceId, String friendlyName) {
        mCastDevice = new CastDevice(deviceId, friendlyName);
    }

    /** The cast device on the network. */
    public static synchronized InProcessCastDevice getInstance() {
        if (sInstance == null) {
            sInstance = new InProcessCastDevice("in-process-cast-device-1", "In-process Chromecast");
        }
        return sInstance;
    }

    static InProcessCastDevice find(CastDevice castDevice) {
        InProcessCastDevice device = getInstance();
        return device.mCastDevice.equals(castDevice) ? device : null;
    }

    // ---------------------------------------------------------------- what a test sees

    public CastDevice getCastDevice() {
        return mCastDevice;
    }

    public int getSenderCount() {
        return mSenders.size();
    }

    /** Id of the running receiver application, or null. */
    public String getRunningApplicationId() {
        return mApplicationId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public double getVolume() {
        return mVolume;
    }

    public List<MediaQueueItem> getQueue() {
        return new ArrayList<MediaQueueItem>(mQueue);
    }

    /** Index in getQueue() of the item loaded in the player, -1 if none. */
    public int getCurrentItemIndex() {
        return mItemIndex;
    }

    /** The media in the player (with the duration the device found), or null. */
    public MediaInfo getMediaInfo() {
        return mMedia;
    }

    /** One of MediaStatus.PLAYER_STATE_*. */
    public int getPlayerState() {
        return mPlayerState;
    }

    /** One of MediaStatus.IDLE_REASON_*. */
    public int getIdleReason() {
        return mIdleReason;
    }

    /** Current position in the stream, in milliseconds. */
    public long getStreamPosition() {
        if (mPlayerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return mPosition;
        }
        long position = mPosition + SystemClock.elapsedRealtime() - mPositionTime;
        long duration = mMedia == null ? MediaInfo.UNKNOWN_DURATION : mMedia.getStreamDuration();
        return duration >= 0 && position > duration ? duration : position;
    }

    // ---------------------------------------------------------------- what a test does (the TV side)

    /**
     * Length of the stream at this URL, as the TV's player finds it when it
     * loads it. Streams of unknown length play until stopped or finished with
     * finishCurrentItem().
     */
    public void setStreamDuration(String contentId, long durationMillis) {
        mStreamDurations.put(contentId, durationMillis);
    }

    /** The stream in the player reaches its end now. */
    public void finishCurrentItem() {
        handler().removeCallbacks(mEndOfStream);
        if (mMedia == null || mPlayerState == MediaStatus.PLAYER_STATE_IDLE) {
            return;
        }
        if (mItemIndex + 1 < mQueue.size()) {
            MediaQueueItem next = mQueue.get(mItemIndex + 1);
            startItem(mItemIndex + 1, (long) (next.getStartTime() * 1000), next.getAutoplay());
        } else {
            long duration = mMedia.getStreamDuration();
            setPosition(duration >= 0 ? duration : getStreamPosition());
            mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
            mIdleReason = MediaStatus.IDLE_REASON_FINISHED;
        }
        Log.d(TAG, "item finished, now " + describe());
        sendMediaStatus(null);
    }

    /** The volume is changed on the TV. */
    public void setVolume(double volume) {
        mVolume = volume;
        notifySenders(null, new SenderEvent() {
            @Override
            public void deliver(Cast.Listener listener) {
                listener.onVolumeChanged();
            }
        });
    }

    /** The receiver application shows a new status text. */
    public void setApplicationStatus(String statusText) {
        mApplicationStatus = statusText;
        notifySenders(null, new SenderEvent() {
            @Override
            public void deliver(Cast.Listener listener) {
                listener.onApplicationStatusChanged();
            }
        });
    }

    /** The receiver application is closed on the TV: every sender is told. */
    public void stopApplication() {
        endApplication(null, APPLICATION_NOT_RUNNING);
    }

    /** Switches the device off and on: senders, application, media and known streams are dropped. */
    public void reset() {
        handler().removeCallbacks(mEndOfStream);
        mSenders.clear();
        mChannels.clear();
        mApplicationId = null;
        mSessionId = null;
        mApplicationStatus = null;
        mVolume = 1.0;
        mStreamDurations.clear();
        clearMedia(MediaStatus.IDLE_REASON_NONE);
    }

    // ---------------------------------------------------------------- the sender side (Cast, RemoteMediaPlayer)

    ConnectionResult connect(GoogleApiClient client, Cast.Listener listener) {
        mSenders.put(client, listener);
        Log.d(TAG, "sender connected (" + mSenders.size() + ")");
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    void disconnect(GoogleApiClient client) {
        mSenders.remove(client);
        removeChannels(client, null);
        Log.d(TAG, "sender disconnected (" + mSenders.size() + ")");
    }

    boolean isConnected(GoogleApiClient client) {
        return mSenders.containsKey(client);
    }

    Status launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
        if (applicationId == null || applicationId.length() == 0) {
            return new Status(APPLICATION_NOT_FOUND);
        }
        if (applicationId.equals(mApplicationId) && !relaunchIfRunning) {
            return new Status(SUCCESS);
        }
        if (mApplicationId != null) {
            endApplication(client, SUCCESS);
        }
        mApplicationId = applicationId;
        mSessionId = UUID.randomUUID().toString();
        Log.d(TAG, "application " + applicationId + " launched, session " + mSessionId);
        notifySenders(null, new SenderEvent() {
            @Override
            public void deliver(Cast.Listener listener) {
                listener.onApplicationStatusChanged();
            }
        });
        return new Status(SUCCESS);
    }

    Status stopApplication(GoogleApiClient client, String sessionId) {
        if (mSessionId == null || !mSessionId.equals(sessionId)) {
            return new Status(APPLICATION_NOT_RUNNING);
        }
        endApplication(client, SUCCESS);
        return new Status(SUCCESS);
    }

    String getApplicationStatus() {
        return mApplicationStatus;
    }

    void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        if (mApplicationId == null) {
            throw new IOException("No receiver application is running");
        }
        removeChannels(client, namespace);
        mChannels.add(new Channel(client, namespace, callback));
    }

    void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
        removeChannels(client, namespace);
    }

    Status queueLoad(MediaQueueItem[] items, int startIndex) {
        if (mApplicationId == null) {
            return new Status(APPLICATION_NOT_RUNNING);
        }
        if (items == null || startIndex < 0 || startIndex >= items.length) {
            return new Status(INVALID_REQUEST);
        }
        handler().removeCallbacks(mEndOfStream);
        mQueue.clear();
        mQueue.addAll(Arrays.asList(items));
        MediaQueueItem item = mQueue.get(startIndex);
        startItem(startIndex, (long) (item.getStartTime() * 1000), item.getAutoplay());
        Log.d(TAG, "queue of " + items.length + " loaded, now " + describe());
        sendMediaStatus(null);
        return new Status(SUCCESS);
    }

    Status play() {
        if (!hasActiveMedia()) {
            return new Status(INVALID_REQUEST);
        }
        if (mPlayerState != MediaStatus.PLAYER_STATE_PLAYING) {
            setPosition(getStreamPosition());
            mPlayerState = MediaStatus.PLAYER_STATE_PLAYING;
            scheduleEndOfStream();
        }
        sendMediaStatus(null);
        return new Status(SUCCESS);
    }

    Status pause() {
        if (!hasActiveMedia()) {
            return new Status(INVALID_REQUEST);
        }
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            setPosition(getStreamPosition());
            mPlayerState = MediaStatus.PLAYER_STATE_PAUSED;
            handler().removeCallbacks(mEndOfStream);
        }
        sendMediaStatus(null);
        return new Status(SUCCESS);
    }

    Status stop() {
        if (mMedia == null) {
            return new Status(INVALID_REQUEST);
        }
        clearMedia(MediaStatus.IDLE_REASON_CANCELED);
        sendMediaStatus(null);
        return new Status(SUCCESS);
    }

    Status seek(long position, int resumeState) {
        if (!hasActiveMedia()) {
            return new Status(INVALID_REQUEST);
        }
        long duration = mMedia.getStreamDuration();
        if (position < 0) {
            position = 0;
        } else if (duration >= 0 && position > duration) {
            position = duration;
        }
        setPosition(position);
        if (resumeState == RemoteMediaPlayer.RESUME_STATE_PLAY) {
            mPlayerState = MediaStatus.PLAYER_STATE_PLAYING;
        } else if (resumeState == RemoteMediaPlayer.RESUME_STATE_PAUSE) {
            mPlayerState = MediaStatus.PLAYER_STATE_PAUSED;
        }
        scheduleEndOfStream();
        sendMediaStatus(null);
        return new Status(SUCCESS);
    }

    Status requestStatus(GoogleApiClient client) {
        if (mApplicationId == null) {
            return new Status(APPLICATION_NOT_RUNNING);
        }
        sendMediaStatus(client);
        return new Status(SUCCESS);
    }

    // ---------------------------------------------------------------- internals

    private interface SenderEvent {
        void deliver(Cast.Listener listener);
    }

    private Handler handler() {
        if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private boolean hasActiveMedia() {
        return mMedia != null && mPlayerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    private void startItem(int index, long position, boolean play) {
        MediaInfo queued = mQueue.get(index).getMedia();
        Long knownDuration = mStreamDurations.get(queued.getContentId());
        mItemIndex = index;
        mMedia = new MediaInfo.Builder(queued.getContentId())
                .setContentType(queued.getContentType())
                .setStreamType(queued.getStreamType())
                .setMetadata(queued.getMetadata())
                .setStreamDuration(knownDuration != null ? knownDuration : queued.getStreamDuration())
                .build();
        setPosition(position);
        mPlayerState = play ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
        scheduleEndOfStream();
    }

    private void clearMedia(int idleReason) {
        handler().removeCallbacks(mEndOfStream);
        mQueue.clear();
        mItemIndex = -1;
        mMedia = null;
        mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
        mIdleReason = idleReason;
        setPosition(0);
    }

    private void setPosition(long position) {
        mPosition = position;
        mPositionTime = SystemClock.elapsedRealtime();
    }

    private void scheduleEndOfStream() {
        handler().removeCallbacks(mEndOfStream);
        long duration = mMedia == null ? MediaInfo.UNKNOWN_DURATION : mMedia.getStreamDuration();
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING && duration >= 0) {
            handler().postDelayed(mEndOfStream, Math.max(0, duration - getStreamPosition()));
        }
    }

    private void endApplication(GoogleApiClient stoppedBy, final int statusCode) {
        if (mApplicationId == null) {
            return;
        }
        Log.d(TAG, "application " + mApplicationId + " stopped");
        mApplicationId = null;
        mSessionId = null;
        mApplicationStatus = null;
        mChannels.clear();
        clearMedia(MediaStatus.IDLE_REASON_NONE);
        notifySenders(stoppedBy, new SenderEvent() {
            @Override
            public void deliver(Cast.Listener listener) {
                listener.onApplicationDisconnected(statusCode);
            }
        });
    }

    private void removeChannels(GoogleApiClient client, String namespace) {
        for (Channel channel : new ArrayList<Channel>(mChannels)) {
            if (channel.client == client && (namespace == null || namespace.equals(channel.namespace))) {
                mChannels.remove(channel);
            }
        }
    }

    /** Posts the current media status to the media channels (of one sender, or all if null). */
    private void sendMediaStatus(GoogleApiClient toClient) {
        final MediaStatus status = new MediaStatus(mPlayerState, mIdleReason, mMedia, getStreamPosition());
        for (final Channel channel : new ArrayList<Channel>(mChannels)) {
            if (!MEDIA_NAMESPACE.equals(channel.namespace) || (toClient != null && channel.client != toClient)) {
                continue;
            }
            handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mChannels.contains(channel) && channel.callback instanceof RemoteMediaPlayer) {
                        ((RemoteMediaPlayer) channel.callback).onMediaStatusReceived(status);
                    }
                }
            });
        }
    }

    /** Posts an application event to the listeners of the connected senders, except one. */
    private void notifySenders(GoogleApiClient except, final SenderEvent event) {
        for (final Map.Entry<GoogleApiClient, Cast.Listener> sender : new ArrayList<Map.Entry<GoogleApiClient, Cast.Listener>>(mSenders.entrySet())) {
            if (sender.getKey() == except || sender.getValue() == null) {
                continue;
            }
            final GoogleApiClient client = sender.getKey();
            final Cast.Listener listener = sender.getValue();
            handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mSenders.get(client) == listener) {
                        event.deliver(listener);
                    }
                }
            });
        }
    }

    private String describe() {
        return "item " + mItemIndex + " state " + mPlayerState + " idle reason " + mIdleReason + " at " + getStreamPosition() + " ms";
    }
}
