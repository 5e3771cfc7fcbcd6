/*
 * Keeps one process-wide Cast session manager that connects to the route the user picks, launches
 * the receiver app, and plays a queue of an optional preroll followed by the main movie on the
 * receiver. The flow runs launchReceiver → GoogleApiClient connect →
 * ConnectionCallbacks.onConnected → launchApplication → the RemoteMediaPlayer channel is
 * registered and status is requested. From then on, receiver status updates arrive in
 * onStatusUpdated, which caches the player state and turns it into events for weakly held
 * PlayerListeners and a media session for hardware buttons. teardown resets all of this state, and
 * it is reached from disconnects, failed connections and failed launches. getInstance(Context)
 * must run before getInstance(), a connection must exist before play, pause, seek or load calls
 * work, and initTimer must run before startTimer.
 */
package com.gardelia.manager;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.gardelia.Player;
import com.gardelia.exceptions.NoConnectionException;
import com.gardelia.notification.CastNotificationService;
import com.gardelia.notification.VideoIntentReceiver;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.seldevel.sdk.R;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.player.PlayerConsts;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS;
import com.seldevel.sdk.player.PlayerConsts.PLAYER_EVENT;
import com.seldevel.sdk.player.PlayerListeners;
import com.seldevel.sdk.player.ProgressTimer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static com.seldevel.sdk.player.PlayerConsts.PLAYER_ERRORS.unkonwn;

/**
 * launchReceiver and teardown implement CastManagerRouterCallback.OnRouteChanged, and init hands
 * this instance to the router callback it creates.
 */
public class CastManager implements CastManagerRouterCallback.OnRouteChanged {
    /**
     * Custom metadata type given to preroll items; onStatusUpdated compares the current item's
     * type with it so that preroll playback never fires finish or first_play and never sets up the
     * media session.
     */
    public static final int MEDIA_TYPE_PREROLL = 101;

    private final String TAG = CastManager.class.getSimpleName();

    /**
     * Created lazily by getInstance(Context); the context from the first call is kept, and the
     * argument of later calls is ignored.
     */
    private static CastManager mCastManager;

    /**
     * Created in init, set to null by a teardown that reaches the connected branch, and recreated
     * after a later successful launch; isConnected depends on it being non-null.
     */
    private RemoteMediaPlayer mRemoteMediaPlayer;
    /**
     * A new client is built by each launchReceiver call and set to null by teardown.
     */
    private GoogleApiClient mApiClient;

    private CastManagerRouterCallback mCastManagerRouterCallback;

    private CastConfiguration mCastConfiguration;

    /**
     * Set when launchApplication succeeds; teardown stops the receiver app and disconnects only
     * while this is true.
     */
    private boolean mApplicationStarted;

    private Cast.Listener mCastClientListener;
    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailedListener;

    /**
     * Set by onConnectionSuspended so that the next onConnected only clears it and does not launch
     * the receiver app a second time.
     */
    private boolean mWaitingForReconnect;
    /**
     * Session id from the launch result, passed to stopApplication in teardown.
     */
    private String mSessionId;
    private MediaInfo mMediaInfo;
    private MediaStatus mMediaStatus;
    /**
     * Last player state from the receiver, or -1 when there is no status; togglePlayback,
     * isRemoteMediaPlaying and getPlaybackStatus read this cached value instead of asking the
     * receiver.
     */
    private int mState;
    /**
     * Idle reason from the last status, or -1 when there is none; used with mState to detect a
     * finished movie.
     */
    private int mIdleReason;
    private Context context;

    private Class<? extends Service> mNotificationServiceClass;
    private MediaSessionCompat mMediaSessionCompat;
    private MediaRouter mMediaRouter;
    /**
     * While false, each non-finished movie status update calls setUpMediaSession; it is cleared
     * when a movie finishes.
     */
    private boolean mServiceStarted;
    private Media currentMedia;

    /**
     * Cleared by every queue load and by teardown; the first movie status update after a load
     * fires first_play and sends the duration, then sets it, and addListeners uses it to bring
     * late listeners up to date.
     */
    private boolean isPlayingCurrentMedia = false;
    /**
     * Width and height passed to getPicBySize when picking the metadata image.
     */
    private int VIDEO_IMAGE_WIDTH = 96;
    private int VIDEO_IMAGE_HEIGHT = 143;

    /**
     * Preload time in seconds given to the movie queue item, so the receiver may begin loading it
     * before the preceding item ends.
     */
    private int PRELOAD_TIME = 10;


    /**
     * Weak references, so registering a listener does not keep it alive; cleared references are
     * pruned in addListeners, removeListeners and every send method.
     */
    protected List<WeakReference<PlayerListeners>> mListeners;
    private ProgressTimer timer;

    /**
     * Only the two content types that getStringMediaType maps to MIME strings.
     */
    private enum MediaType {HLS, MP4}

    /**
     * Private constructor; getInstance(Context) is the only way an instance gets created.
     */
    private CastManager(Context context) {
        this.context = context;
        init();

    }

    /**
     * Throws IllegalStateException until getInstance(Context) has created the instance.
     */
    public static CastManager getInstance() {
        if (mCastManager == null) {
            throw new IllegalStateException("No CastManager instance");
        }
        return mCastManager;
    }

    public static CastManager getInstance(Context context) {
        if (mCastManager == null) {
            mCastManager = new CastManager(context);
        }
        return mCastManager;
    }

    /**
     * Checks only that both objects exist, not that the client has finished connecting, so this is
     * true right after launchReceiver builds the client and false after a teardown that reached
     * the connected branch.
     */
    public boolean isConnected() {
        return mApiClient != null && mRemoteMediaPlayer != null;
    }

    private void init() {

        mCastManagerRouterCallback = new CastManagerRouterCallback(context, this);

        // The receiver app id comes from the same string resource that onConnected passes to
        // launchApplication.
        mCastConfiguration = new CastConfiguration.Builder(context.getString(R.string.chromecast_receiver_app))
                .addNotificationAction(1, true)
                .addNotificationAction(4, true)
                .build();

        mMediaRouter = MediaRouter.getInstance(context);

        mConnectionCallbacks = new ConnectionCallbacks();
        mConnectionFailedListener = new ConnectionFailedListener();
        mCastClientListener = getCastListener();

        initRemoteMediaPlayer();


        // Falls back to CastNotificationService when the configuration names no notification
        // service.
        mNotificationServiceClass = mCastConfiguration.getCustomNotificationService();
        if (mNotificationServiceClass == null) {
            mNotificationServiceClass = CastNotificationService.class;
        }


        mListeners = new ArrayList<WeakReference<PlayerListeners>>();

    }


    public final Class<? extends Service> getNotificationServiceClass() {
        return mNotificationServiceClass;
    }

    public View getMediaRouteButton(Context context) {
        return mCastManagerRouterCallback.getMediaRouteButton(context);
    }


    /**
     * Starts active route discovery only when the router callback reports that Cast is available;
     * otherwise nothing is registered. removeCallback, which stop and destroy call, undoes it.
     */
    public void addCallback() {
        if (mCastManagerRouterCallback.isCastAvailable()) {
            mMediaRouter.addCallback(mCastManagerRouterCallback.getMediaRouteSelector(), mCastManagerRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        }
    }

    public void removeCallback() {
        mMediaRouter.removeCallback(mCastManagerRouterCallback);
    }


    /**
     * Records currentMedia, then builds metadata, content type and MediaInfo for both preroll and
     * movie before queueing them. A null prerollWebUrl yields a null preroll MediaInfo, so the
     * queue holds only the movie. mediaMark is the movie item's start time in seconds, and
     * videoMediaFile must not be null.
     */
    public void loadMedia(Media media, MediaFile videoMediaFile, String prerollWebUrl, final int mediaMark) {
        currentMedia = media;
        String movieUrl = videoMediaFile.getUrl();

        MediaMetadata prerollMetadata = createMetadata(media, true);
        MediaMetadata movieMetadata = createMetadata(media, false);

        // The preroll type is judged from its URL alone; a null URL gives MP4, but createMediaInfo
        // then returns null for it anyway.
        MediaType prerollType = getMediaType(prerollWebUrl, null);
        MediaType movieType = getMediaType(movieUrl, videoMediaFile);

        MediaInfo prerollInfo = createMediaInfo(prerollWebUrl, prerollMetadata, prerollType);
        MediaInfo movieInfo = createMediaInfo(movieUrl, movieMetadata, movieType);

        MediaQueueItem[] queue = createQueue(prerollInfo, movieInfo, mediaMark);

        loadMedia(queue);

    }

    private MediaType getMediaType(String url, MediaFile videoMediaFile) {
        int urlLength = url == null ? 0 : url.length();
        MediaType mediaType;

        // The length check keeps substring from failing on short strings; a URL of exactly three
        // characters is never matched.
        if (urlLength > 3 && url.substring(urlLength - 3).toLowerCase().equals("mp4")) {
            mediaType = MediaType.MP4;
        } else {
            if (videoMediaFile != null) {
                String fileEnding = videoMediaFile.getCoGuid();
                if (fileEnding != null) {
                    if (fileEnding.length() > 3 && fileEnding.substring(fileEnding.length() - 3).toLowerCase().equals("hls")) {
                        mediaType = MediaType.HLS;
                    } else {
                        mediaType = MediaType.MP4;
                    }
                } else {
                    mediaType = MediaType.MP4;
                }
            } else {
                mediaType = MediaType.MP4;
            }
        }

        return mediaType;
    }

    /**
     * HLS maps to application/x-mpegURL and MP4 to video/mp4; the default branch also yields
     * video/mp4 so the variable is always assigned.
     */
    private String getStringMediaType(MediaType mediaType) {
        String stringMediaType;

        switch (mediaType) {
            case HLS:
                stringMediaType = "application/x-mpegURL";
                break;
            case MP4:
                stringMediaType = "video/mp4";
                break;
            default:
                stringMediaType = "video/mp4";
                break;
        }

        return stringMediaType;
    }

    /**
     * Loads a single movie item starting at 0 with no preroll; unlike the four-argument overload,
     * it leaves currentMedia unchanged.
     */
    public void loadMedia(Media media, String uri) {
        MediaMetadata movieMetadata = createMetadata(media, false);
        MediaType movieType = getMediaType(uri, null);
        MediaInfo movieInfo = createMediaInfo(uri, movieMetadata, movieType);
        MediaQueueItem[] queue = createQueue(null, movieInfo, 0);

        loadMedia(queue);
    }

    /**
     * The title comes from the media name; an image is attached only when getPicBySize returns a
     * non-null URL for the 96x143 size.
     */
    private MediaMetadata createMetadata(Media media, boolean isPrerollVideo) {
        MediaMetadata metaData;
        if (isPrerollVideo) {
            metaData = new MediaMetadata(MEDIA_TYPE_PREROLL);
        } else {
            metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        }
        metaData.putString(MediaMetadata.KEY_TITLE, media.getName());

        String imageUrl = media.getPicBySize(VIDEO_IMAGE_WIDTH, VIDEO_IMAGE_HEIGHT);
        if (imageUrl != null) {
            Uri imageUri = Uri.parse(imageUrl);
            WebImage movieImage = new WebImage(imageUri);
            metaData.addImage(movieImage);
        }
        return metaData;
    }

    /**
     * Returns null for a null URL, which createQueue treats as having no preroll.
     */
    private MediaInfo createMediaInfo(String serverUrl, MediaMetadata metaData, MediaType mediaType) {
        if (serverUrl == null) {
            return null;
        }

        String stringMediaType = getStringMediaType(mediaType);

        return new MediaInfo.Builder(serverUrl).setContentType(stringMediaType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(metaData).build();

    }

    /**
     * Resetting isPlayingCurrentMedia makes the next movie status update fire first_play again.
     * Start index 0 begins playback with the first item, which is the preroll when there is one. A
     * failed result is passed to listeners through sendError; exceptions thrown before any result,
     * including a NullPointerException when the player or client is null, are only logged, and
     * listeners hear nothing.
     */
    private void loadMedia(MediaQueueItem[] queue) {
        isPlayingCurrentMedia = false;
        try {
            mRemoteMediaPlayer.queueLoad(mApiClient, queue, 0, 0, null).setResultCallback(new ResultCallback<MediaChannelResult>() {
                        @Override
                        public void onResult(MediaChannelResult result) {
                            if (result.getStatus().isSuccess()) {
                                Log.d(TAG, "Media loaded successfully");
                            } else {
                                Log.e(TAG, "Error loading media");
                                sendError(PLAYER_ERRORS.unkonwn, "Error loading media");
                            }
                        }
                    }
            );
        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem occurred with media during loading", e);
        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during loading", e);
        }
    }


    /**
     * The movie item autoplays, preloads PRELOAD_TIME seconds ahead, and starts at mediaMark. For
     * example, a preroll with mediaMark 120 gives [preroll, movie starting at 120s], and no
     * preroll gives [movie].
     */
    private MediaQueueItem[] createQueue(MediaInfo prerollInfo, MediaInfo movieInfo, int mediaMark) {

        MediaQueueItem prerollItem = null;
        if (prerollInfo != null) {
            prerollItem = new MediaQueueItem.Builder(prerollInfo).build();
        }

        MediaQueueItem movieItem = new MediaQueueItem.Builder(movieInfo).setAutoplay(true)
                .setPreloadTime(PRELOAD_TIME)
                .setStartTime(mediaMark).build();

        MediaQueueItem[] queue;

        if (prerollItem == null) {
            queue = new MediaQueueItem[]{movieItem};

        } else {
            queue = new MediaQueueItem[]{prerollItem, movieItem};
        }

        return queue;
    }

    /**
     * Builds a fresh client bound to the device the router callback has selected and starts an
     * asynchronous connect; the outcome arrives in ConnectionCallbacks.onConnected or in
     * ConnectionFailedListener.
     */
    @Override
    public void launchReceiver() {
        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(mCastManagerRouterCallback.getSelectedCastDevice(), mCastClientListener).setVerboseLoggingEnabled(false);

        mApiClient = new GoogleApiClient.Builder(context).addApi(Cast.API, apiOptionsBuilder.build()).addConnectionCallbacks(mConnectionCallbacks).addOnConnectionFailedListener(mConnectionFailedListener).build();
        mApiClient.connect();
    }

    /**
     * Creates a new player and installs its status and metadata listeners; it runs from init and
     * again after a launch if teardown has cleared the player.
     */
    private void initRemoteMediaPlayer() {
        mRemoteMediaPlayer = new RemoteMediaPlayer();

        mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                // Refreshes the cached status fields first, so every check below and the public
                // state getters see the same snapshot.
                mMediaStatus = mRemoteMediaPlayer.getMediaStatus();
                mState = mMediaStatus == null ? -1 : mMediaStatus.getPlayerState();
                mIdleReason = mMediaStatus != null ? mMediaStatus.getIdleReason() : -1;

                mMediaInfo = mRemoteMediaPlayer.getMediaInfo();
                // Fires for every buffering update, preroll included; the matching buffering_end
                // is only sent further down for the movie.
                if (mState == MediaStatus.PLAYER_STATE_BUFFERING) {
                    sendEvent(PLAYER_EVENT.buffering_start);

                }
                if (mMediaInfo != null) {
                    if (mMediaInfo.getMetadata().getMediaType() != MEDIA_TYPE_PREROLL) {
                        Log.d(TAG, "Starting notification Service");
                        // A finished movie resets the flags so the next load starts fresh, and it
                        // clears currentMedia so hasCurrentMedia returns false.
                        if (mState == MediaStatus.PLAYER_STATE_IDLE && mIdleReason == MediaStatus.IDLE_REASON_FINISHED) {
                            sendEvent(PLAYER_EVENT.finish);
                            Log.d(TAG, "On Media finished");

                            mServiceStarted = false;
                            currentMedia = null;
                            isPlayingCurrentMedia = false;
                        } else {
                            Log.d(TAG, "On Media started");
                            if (!mServiceStarted) {
                                setUpMediaSession(mMediaInfo);
                            }
                            // The first update after a load sends first_play and the duration;
                            // later PLAYING updates send buffering_end. For example, BUFFERING
                            // then PLAYING after a load gives buffering_start, first_play, then
                            // buffering_end.
                            if (!isPlayingCurrentMedia) {
                                sendEvent(PLAYER_EVENT.first_play);
                                sendDuration();
                            } else if (mState == MediaStatus.PLAYER_STATE_PLAYING) {
                                sendEvent(PLAYER_EVENT.buffering_end);
                            }
                            isPlayingCurrentMedia = true;
                        }
                    }
                }
            }
        });

        mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {

                mMediaInfo = mRemoteMediaPlayer.getMediaInfo();
            }
        });
    }

    /**
     * Converts the receiver's stream duration from milliseconds to whole seconds, truncating, so
     * 125999 ms gives 125.
     */
    private void sendDuration() {
        long streamDuration = mRemoteMediaPlayer.getStreamDuration();
        sendDuration((int) (streamDuration / 1000));
    }

    /**
     * Public entry point that runs the same teardown used for disconnects and failures.
     */
    public void disconnectDevice() {
        teardown();
    }

    @Override
    public void teardown() {
        currentMedia = null;
        isPlayingCurrentMedia = false;
        stopNotificationService();
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.setActive(false);
            mMediaRouter.setMediaSessionCompat(null);
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        sendEvent(PlayerConsts.PLAYER_EVENT.finish);
        Log.d(TAG, "teardown");
        if (mApiClient != null) {
            if (mApplicationStarted) {
                if (mApiClient.isConnected() || mApiClient.isConnecting()) {
                    try {
                        Cast.CastApi.stopApplication(mApiClient, mSessionId);
                        if (mRemoteMediaPlayer != null) {
                            Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace());
                            mRemoteMediaPlayer = null;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Exception while removing channel", e);
                    }
                    mApiClient.disconnect();
                }
                mApplicationStarted = false;
            }
            mApiClient = null;
        }
        mCastManagerRouterCallback.disconnect();
        mWaitingForReconnect = false;
        mSessionId = null;
    }

    /**
     * Volume and application status changes are only logged; a receiver disconnect unselects the
     * route with the disconnected reason and then runs teardown.
     */
    private Cast.Listener getCastListener() {
        return new Cast.Listener() {

            @Override
            public void onApplicationStatusChanged() {
                if (mApiClient != null) {
                    try {
                        Log.d(TAG, "onApplicationStatusChanged: " + Cast.CastApi.getApplicationStatus(mApiClient));
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "No connected to device", e);
                    }

                }

            }

            @Override
            public void onVolumeChanged() {
                if (mApiClient != null) {
                    try {
                        Log.d(TAG, "onVolumeChanged: " + Cast.CastApi.getVolume(mApiClient));
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "No connected to device", e);
                    }

                }

            }

            @Override
            public void onApplicationDisconnected(int statusCode) {
                MediaRouter.getInstance(context)
                        .unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
                teardown();
            }
        };
    }


    /**
     * Needs a non-null mRemoteMediaPlayer, so calling it after a teardown that cleared the player
     * throws.
     */
    public MediaInfo getRemoteMediaInformation() {
        return mRemoteMediaPlayer.getMediaInfo();
    }


    /**
     * After a suspension, onConnected only clears the reconnect flag. Otherwise it launches the
     * receiver app with relaunchIfRunning false, so an instance that is already running is joined
     * rather than restarted.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle connectionHint) {
            if (mWaitingForReconnect) {
                mWaitingForReconnect = false;
            } else {
                try {
                    Cast.CastApi.launchApplication(mApiClient, context.getString(R.string.chromecast_receiver_app), false).setResultCallback(

                            new ResultCallback<Cast.ApplicationConnectionResult>() {
                                @Override
                                public void onResult(Cast.ApplicationConnectionResult result) {
                                    try {

                                        Status status = result.getStatus();
                                        if (status.isSuccess()) {
                                            // On success it stores the session id, marks the app
                                            // started, and recreates the player if it was cleared.
                                            // It then registers the player on its namespace so
                                            // receiver messages reach onStatusUpdated, and
                                            // requests the current status so the cached state
                                            // fills in without waiting for a change.
                                            mSessionId = result.getSessionId();
                                            mApplicationStarted = true;
                                            try {
                                                if (mRemoteMediaPlayer == null) {
                                                    initRemoteMediaPlayer();
                                                }
                                                Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
                                                mRemoteMediaPlayer.requestStatus(mApiClient).setResultCallback(new ResultCallback<MediaChannelResult>() {
                                                    @Override
                                                    public void onResult(MediaChannelResult result) {
                                                        if (!result.getStatus().isSuccess()) {
                                                            Log.e(TAG, "Failed to request status.");
                                                        }

                                                    }
                                                });

                                            } catch (IOException e) {
                                                Log.e(TAG, "Exception while creating channel", e);
                                            }

                                            // Runs even when creating the channel threw an
                                            // IOException, because it follows the catch.
                                            mCastManagerRouterCallback.onCastConnected();
                                        } else {
                                            // A failed launch status tears down the whole
                                            // connection.
                                            teardown();
                                        }
                                    } catch (Exception e) {
                                        // Any other exception in the launch callback is only
                                        // logged, and the state set before it stays as it is.
                                        Log.e(TAG, "Unknown exception", e);

                                    }
                                }

                            }
                    );
                } catch (Exception e) {
                    Log.e(TAG, "Failed to launch application", e);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            mWaitingForReconnect = true;
        }
    }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Every connection failure leads to teardown, whatever the result code.
            teardown();
        }
    }

    public final String getDeviceName() {
        return mCastManagerRouterCallback.getDeviceName();
    }

    public CastConfiguration getCastConfiguration() {
        return mCastConfiguration;
    }

    /**
     * Null until the first movie status update sets up the session, and again after teardown.
     */
    public MediaSessionCompat.Token getMediaSessionCompatToken() {
        return mMediaSessionCompat == null ? null : mMediaSessionCompat.getSessionToken();
    }

    /**
     * The session is created only once and routes play, pause and media button events to
     * togglePlayback. Each call then sets the playback state: STATE_NONE at position 0 for null
     * info, otherwise STATE_PLAYING at position 0 with only the play/pause action. Finally the
     * session is handed to MediaRouter.
     */
    private void setUpMediaSession(MediaInfo mediaInfo) {
        if (mMediaSessionCompat == null) {
            ComponentName mediaEventReceiver = new ComponentName(context, VideoIntentReceiver.class.getName());
            mMediaSessionCompat = new MediaSessionCompat(context, "TAG", mediaEventReceiver, null);
            mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSessionCompat.setActive(true);
            mMediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    KeyEvent event = (KeyEvent) mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    // Only the PAUSE and PLAY key codes toggle; the method returns true for every
                    // event, so other buttons are consumed without any action.
                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                            event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY)) {
                        toggle();
                    }
                    return true;
                }

                @Override
                public void onPlay() {
                    toggle();
                }

                @Override
                public void onPause() {
                    toggle();
                }

                // Swallows NoConnectionException so that a button press while disconnected is only
                // logged.
                private void toggle() {
                    try {
                        togglePlayback();
                    } catch (NoConnectionException e) {
                        Log.e(TAG, "togglePlayback failed", e);
                    }
                }
            });

        }

        PendingIntent pi = getCastControllerPendingIntent();
        if (pi != null) {
            mMediaSessionCompat.setSessionActivity(pi);
        }

        if (mediaInfo == null) {
            PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f)
                    .build();
            mMediaSessionCompat.setPlaybackState(state);
        } else {
            PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f)
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE).build();
            mMediaSessionCompat.setPlaybackState(state);

        }
        mMediaRouter.setMediaSessionCompat(mMediaSessionCompat);

    }

    /**
     * Decides from the cached mState, in which buffering counts as playing, so toggling during
     * buffering pauses; it throws NoConnectionException when not connected.
     */
    public void togglePlayback() throws NoConnectionException {
        checkConnectivity();
        boolean isPlaying = isRemoteMediaPlaying();
        if (isPlaying) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Uses the cached state alone; unlike isPlaying, it also counts buffering and does not require
     * a live media status.
     */
    public boolean isRemoteMediaPlaying() {
        return mState == MediaStatus.PLAYER_STATE_BUFFERING || mState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /**
     * The pause event reaches listeners only after the receiver confirms it; a failed result is
     * reported as an unkonwn error.
     */
    public void pause() throws NoConnectionException {
        Log.d(TAG, "Pause");
        checkConnectivity();
        if (mRemoteMediaPlayer == null) {
            Log.e(TAG, "Trying to pause a video with no active media session");
            sendError(unkonwn, "Failed to pause, no player");
            return;
        }

        mRemoteMediaPlayer.pause(mApiClient).setResultCallback(
                new ResultCallback<MediaChannelResult>() {
                    @Override
                    public void onResult(MediaChannelResult result) {
                        if (result.getStatus().isSuccess()) {

                            sendEvent(PLAYER_EVENT.pause);
                        }
                        if (!result.getStatus().isSuccess()) {
                            Log.e(TAG, "Failed to pause");
                            sendError(unkonwn, "Failed to pause");
                        }
                    }
                });
    }

    /**
     * The play event reaches listeners only after the receiver confirms it; a failed result is
     * reported as an unkonwn error.
     */
    public void play() throws NoConnectionException {
        Log.d(TAG, "play()");
        checkConnectivity();
        if (mRemoteMediaPlayer == null) {
            Log.e(TAG, "Trying to play a video with no active media session");
            sendError(unkonwn, "Failed to play, no player");
            return;
        }

        mRemoteMediaPlayer.play(mApiClient).setResultCallback(
                new ResultCallback<MediaChannelResult>() {
                    @Override
                    public void onResult(MediaChannelResult result) {
                        if (result.getStatus().isSuccess()) {
                            sendEvent(PLAYER_EVENT.play);
                        }

                        if (!result.getStatus().isSuccess()) {
                            Log.e(TAG, "Failed to play");
                            sendError(unkonwn, "Failed to play");
                        }
                    }
                });
    }

    private PendingIntent getCastControllerPendingIntent() {
        return null;
    }

    /**
     * Adds millis to the approximate position in milliseconds, so forward(10000) at 30000 ms seeks
     * to 40000, and a negative value seeks backward. Without a player it throws, where seek just
     * returns.
     */
    public void forward(int millis) throws NoConnectionException {
        Log.d(TAG, "Forward:" + millis);
        checkConnectivity();
        if (mRemoteMediaPlayer == null) {
            Log.e(TAG, "Trying to seek a video with no active media session");
            throw new NoConnectionException();
        }
        long seekPosition = mRemoteMediaPlayer.getApproximateStreamPosition() + millis;
        seek((int) seekPosition);
    }

    /**
     * Position is in milliseconds; RESUME_STATE_PLAY resumes playback after the seek even if the
     * receiver was paused. Only a failure is reported to listeners.
     */
    public void seek(int position) throws NoConnectionException {
        Log.d(TAG, "Seek:" + position);
        checkConnectivity();
        if (mRemoteMediaPlayer == null) {
            Log.e(TAG, "Trying to seek a video with no active media session");
            return;
        }

        mRemoteMediaPlayer.seek(mApiClient, position, RemoteMediaPlayer.RESUME_STATE_PLAY).setResultCallback(
                new ResultCallback<MediaChannelResult>() {
                    @Override
                    public void onResult(MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            Log.e(TAG, "Failed to seek");
                            sendError(unkonwn, "Failed to seek");
                        }
                    }

                });
    }

    /**
     * Starts the configured notification service with a visibility action and a visible=true
     * extra, and returns false when startService finds no matching service.
     */
    private boolean startNotificationService() {
        Log.d(TAG, "startNotificationService()");
        Intent intent = new Intent(context, mNotificationServiceClass);
        intent.setPackage(context.getPackageName());
        intent.setAction("com.gardelia.notification.action.notificationvisibility");
        intent.putExtra("visible", true);
        ComponentName componentName = context.startService(intent);

        return componentName != null;
    }

    /**
     * Stops the service whether or not it was ever started; the context null check guards the
     * Intent construction.
     */
    private void stopNotificationService() {
        if (context != null) {
            Intent intent = new Intent(context, mNotificationServiceClass);
            context.stopService(intent);
        }
    }

    /**
     * Requires a live media status from the player but compares the cached mState, so the answer
     * matches the last status update received.
     */
    public boolean isPlaying() {
        return mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null && getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isBuffering() {
        return mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null && getPlaybackStatus() == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isPaused() {
        return mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null && getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public int getPlaybackStatus() {

        return mState;
    }

    /**
     * Divides the player's approximate stream position in milliseconds by 1000 and truncates, so
     * 61500 gives 61; the player must not be null.
     */
    public int getDuration() {
        return (int) (mRemoteMediaPlayer.getApproximateStreamPosition() / 1000l);
    }

    /**
     * Returns -1 when there is no player, otherwise the same value getDuration returns.
     */
    public int getCurrentPosition() {
        return mRemoteMediaPlayer == null ? -1 : getDuration();
    }

    /**
     * Sends a stop only when the player has a media status; the result is only logged and
     * listeners are not told.
     */
    public void stopCurrentStreaming() {

        if (mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null) {
            mRemoteMediaPlayer.stop(mApiClient).setResultCallback(new ResultCallback<MediaChannelResult>() {
                @Override
                public void onResult(MediaChannelResult mediaChannelResult) {
                    Log.d(TAG, "Media stopped status: " + mediaChannelResult.getStatus());
                }
            });
        }
    }


    public boolean hasCurrentMedia() {
        return currentMedia != null;
    }

    public Media getCurrentMedia() {
        return currentMedia;
    }


    /**
     * Iterates over a copy so that cleared references can be removed from mListeners during the
     * loop. A listener already present by equals is not added twice, and pruning stops at that
     * point. When the movie is already playing, initNewListener sends duration and session state
     * to every listener, not only the new one, and the duration is then sent a second time.
     */
    public void addListeners(PlayerListeners listener) {

        ArrayList<WeakReference<PlayerListeners>> iListeners = new ArrayList<WeakReference<PlayerListeners>>(mListeners);
        for (WeakReference<PlayerListeners> iListener : iListeners) {
            PlayerListeners l = iListener.get();
            if (l != null && l.equals(listener)) return;
            if (l == null) {
                mListeners.remove(iListener);
            }
        }
        mListeners.add(new WeakReference<PlayerListeners>(listener));


        if (isPlayingCurrentMedia) {
            initNewListener();
            sendDuration();
        }
    }

    /**
     * Sends cast_session_play or cast_session_paused according to the live status; buffering or
     * idle sends only the duration.
     */
    private void initNewListener() {
        sendDuration();
        if (isPlaying()) {
            sendEvent(PLAYER_EVENT.cast_session_play);
        } else if (isPaused()) {
            sendEvent(PLAYER_EVENT.cast_session_paused);
        }

    }

    /**
     * Removes every reference equal to the listener and also every cleared reference, since a null
     * referent falls through to the remove.
     */
    public void removeListeners(PlayerListeners listener) {

        ArrayList<WeakReference<PlayerListeners>> iListeners = new ArrayList<WeakReference<PlayerListeners>>(mListeners);
        for (WeakReference<PlayerListeners> iListener : iListeners) {
            PlayerListeners l = iListener.get();


            if (l != null && !listener.equals(l)) continue;

            mListeners.remove(iListener);
        }


    }

    public void addOnCastConnectedListener(OnCastSelected onSelected) {
        mCastManagerRouterCallback.addListener(onSelected);
    }

    public void removeOnCastConnectedListener(OnCastSelected onSelected) {
        mCastManagerRouterCallback.removeListener(onSelected);
    }


    /**
     * Iterating a snapshot lets a listener add or remove listeners from inside OnEvent; cleared
     * references found on the way are removed afterwards.
     */
    private void sendEvent(PlayerConsts.PLAYER_EVENT event) {
        List<WeakReference<PlayerListeners>> toRemove = new ArrayList<WeakReference<PlayerListeners>>();
        List<WeakReference<PlayerListeners>> iListeners = safeGetListeners();
        for (WeakReference<PlayerListeners> iListener : iListeners) {
            PlayerListeners p = iListener.get();
            if (p != null)
                p.OnEvent(event);
            else
                toRemove.add(iListener);
        }
        mListeners.removeAll(toRemove);


    }

    /**
     * Same snapshot-and-prune delivery as sendEvent, used for errors from loads and the play,
     * pause and seek commands.
     */
    private void sendError(PlayerConsts.PLAYER_ERRORS error, String message) {
        List<WeakReference<PlayerListeners>> toRemove = new ArrayList<WeakReference<PlayerListeners>>();
        List<WeakReference<PlayerListeners>> iListeners = safeGetListeners();
        for (WeakReference<PlayerListeners> iListener : iListeners) {
            PlayerListeners p = iListener.get();
            if (p != null)
                p.OnError(error, message);
            else
                toRemove.add(iListener);
        }

        mListeners.removeAll(toRemove);

    }

    /**
     * Same snapshot-and-prune delivery as sendEvent; duration is in whole seconds.
     */
    private void sendDuration(int duration) {
        List<WeakReference<PlayerListeners>> toRemove = new ArrayList<WeakReference<PlayerListeners>>();
        List<WeakReference<PlayerListeners>> iListeners = safeGetListeners();
        for (WeakReference<PlayerListeners> iListener : iListeners) {
            PlayerListeners p = iListener.get();
            if (p != null)
                p.OnGotDuration(duration);
            else {
                toRemove.add(iListener);
            }
        }

        mListeners.removeAll(toRemove);

    }



    /**
     * Returns a copy, so callers iterate without seeing changes made to mListeners afterwards.
     */
    public synchronized List<WeakReference<PlayerListeners>> safeGetListeners() {
        return new ArrayList<WeakReference<PlayerListeners>>(mListeners);
    }

    // 415 is the progress timer's tick message
    public void startTimer() {
        // Requires initTimer to have run first, otherwise timer is null; posting only when no tick
        // is queued keeps repeated calls from queuing a second tick message.
        if (!timer.hasMessages(415)) {
            timer.sendEmptyMessage(415);
        }
    }

    /**
     * Reuses an existing timer, dropping its pending messages and pointing it at the new player
     * through a weak reference; the first call creates the timer. Either way, nothing ticks until
     * startTimer is called.
     */
    public void initTimer(Player player) {
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timer.player = new WeakReference<Player>(player);
        } else {
            timer = new ProgressTimer(player);
        }
    }

    /**
     * Drops the queued tick and any other pending callbacks; the timer and its player reference
     * are kept, so startTimer can resume it.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.removeMessages(415);
            timer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Also clears the weak player reference so the timer no longer reaches the player; the timer
     * object is kept, so a later initTimer reuses it.
     */
    public void killTimer() {
        stopTimer();
        if (timer != null && timer.player != null) {
            timer.player.clear();
        }
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Stops route discovery only; the instance, the connection and the listeners stay as they are.
     */
    public static void stop() {
        if (mCastManager != null) {
            mCastManager.removeCallback();
        }
    }

    /**
     * Also destroys the route button; the singleton reference is kept, so getInstance still
     * returns the same instance afterwards.
     */
    public static void destroy() {
        if (mCastManager != null) {
            mCastManager.removeCallback();
            mCastManager.destroyButton();
        }

    }

    private void destroyButton() {
        mCastManagerRouterCallback.destroyButton();
    }
    /**
     * Throws NoConnectionException whenever isConnected is false; play, pause, seek, forward and
     * togglePlayback call it first.
     */
    public final void checkConnectivity() throws NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }


}
