/*
 * Hosts the tablet video screen: it resolves the media to show (the current media, or a live
 * channel chosen once program-guide data arrives), then uses coach marks, login state, watch
 * permission and group media rules to decide between an item page and playback through a
 * PlayerHelper or a cast player fragment. Player, seek, share, like and favorite events come back
 * through the listener callbacks, which toggle the end-of-playback view, analytics and the
 * controller bar. A single Handler timer, restarted on most user activity, hides the controls by
 * switching to low-profile full screen, and onSystemUiVisibilityChange keeps the action bar,
 * window flags and controller position in step with that mode. Shared fields such as mMedia,
 * isPlayingTrailer, isGeoBlocked and the one-shot pause flags link these paths, so most methods
 * expect init to have run with mMedia set.
 */
package com.seldevel.tablet.fragment.player;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.talmetec.GlobalAnalytics;
import com.android.volley.toolbox.NetworkImageView;
import com.gardelia.manager.CastManager;
import com.gardelia.manager.OnCastSelected;
import com.com.sergata.multipanel.MultiSlidingPaneLayout;
import com.seldevel.android.R;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.model.ItemPageOperation;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.listener.ItemPageCallback;
import com.seldevel.android.model.listener.OnAnonymousButtonClickListener;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.PlayerHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SeriesHelper;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.sdk.player.IPlayerControllerListener;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.VerticalTextView;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.catalog.SeldevelGroupRuleObject;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.CoachMarksActivity;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.fragment.anonymous.AnonymousBaseFragment;
import com.seldevel.tablet.fragment.dialog.CommentDialogFragment;
import com.seldevel.tablet.fragment.player.bottom.PlayerRelatedInfoFragment;
import com.seldevel.tablet.fragment.player.bottom.VodInfoFragment;
import com.seldevel.tablet.fragment.player.cast.CastPlayerFragment;
import com.seldevel.tablet.model.configs.Consts;
import com.seldevel.tablet.view.CustomActionBar;
import com.seldevel.tablet.view.CustomProgressBar;
import com.seldevel.tablet.view.CustomSeekBar;
import com.seldevel.tablet.view.PlayerControllerView;
import com.seldevel.tablet.view.PlayingCompleteView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment extends AnonymousBaseFragment implements
        PlayerControllerView.OnPlayerControllerClick,
        IPlayerControllerListener,
        View.OnClickListener,
        CustomSeekBar.OnSeekBarChangeListener,
        View.OnSystemUiVisibilityChangeListener,
        ItemPageCallback,
        PlayingCompleteView.ButtonsOnClickListener,
        View.OnTouchListener, OnAnonymousButtonClickListener,
        TvGuideHelper.OnEPGDataReceivedListener,
        VodInfoFragment.OnPlayerActionListener, PlayerHelper.OnGotConcurrencyListener, OnCastSelected {

    public static final String TAG = PlayerFragment.class.getSimpleName();

    /**
     * Argument key whose string value is parsed as an index into the current category's channel
     * list in onEPGDataReceived; an unparsable or out-of-range value falls back to the first
     * channel.
     */
    public static final String ARGUMENT_LIVE_CHANNEL = "com.seldevel.tablet.fragment.player.PlayerContainerFragment.LIVE_CHANNEL";

    /**
     * Request code for the coach-marks activity; onActivityResult continues the start-up flow on
     * this code whatever the result code is.
     */
    private static final int REQUEST_CODE_COACH_MARKS = 200;

    /**
     * Delay in milliseconds after the latest restart of the hiding timer before
     * hidingControlsRunnable runs.
     */
    private static final int PLAYER_CONTROLS_VISIBILITY_DURATION = 6000;

    /**
     * A zero duration makes the controller bar's translation animation in
     * onSystemUiVisibilityChange jump straight to its end value.
     */
    private final int SLIDER_CONTROLLER_ANIMATION_DURATION = 0;
    /**
     * Low profile plus hidden navigation, 1 | 2 = 3 with the platform's constant values. Because
     * it is a constant expression, it can serve as a case label in onSystemUiVisibilityChange. It
     * is also the only value setFullScreen applies.
     */
    private final int GLOBAL_SYSTEM_NAVIGATION_FLAG = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private PlayerControllerView mPlayerControllerView;

    private RelativeLayout mPlayerContainer;

    private PlayingCompleteView mPlayingCompleteView;

    private Media mMedia;

    private PlayerHelper mPlayerHelper;

    /**
     * Guards init so the permission check and coach marks run once per media, even though init is
     * called from onViewCreated and again from onEPGDataReceived.
     */
    private boolean isInited;

    /**
     * True for live media opened directly, or once the action bar has been put in its back state;
     * decides which code onLeftButtonClicked forwards.
     */
    private boolean isShowBack;

    private boolean isCurrentMediaFavorite;

    /**
     * Set while a like or unlike request is in flight, so makeMediaLiked ignores further clicks
     * until the response callback clears it.
     */
    private boolean isWaitForLike;

    /**
     * Set from the group media rules. Only an empty or null rule list resets it to false, so a
     * non-empty list without a geo-block rule leaves the earlier value.
     */
    private boolean isGeoBlocked;

    /**
     * Result of the last permission check; live playback in startItemPageFlow starts only when it
     * is true.
     */
    private boolean isAllowToWatch;

    /**
     * Last value passed to startControllersHidingProcess. When the timer fires, or when the video
     * surface is clicked, full screen is entered only if it is true. Calls that pass isChangePanel
     * back in keep the current mode.
     */
    private boolean isChangePanel;

    private Handler mControllerVisibilityHandler;

    /**
     * Last system UI visibility acted on. It starts at 0, the visible value, so an initial visible
     * notification is ignored.
     */
    private int mLastSystemVisibility;

    private CustomProgressBar mProgressBar;

    private VerticalTextView mTextRelated;

    /**
     * Resume position read from the server by checkMediaMark, 0 until then;
     * getCastPlayerFragmentArguments compares it with videoCurrentPosition.
     */
    private int mMediaMark;

    /**
     * True between a PLAY_TRAILER operation and the trailer's end. While it is set, play and pause
     * callbacks skip the end view and keep-screen-on changes, and onPlayerFinished resets the page
     * through isPlayingTrailer().
     */
    private boolean isPlayingTrailer;

    /**
     * Once true, any touch on the container or action bar restarts the hiding timer.
     */
    private boolean mPlayerStartedPlaying;

    /**
     * One-shot flag set by one of the share actions. The onPause that follows leaves the player
     * running and the next onResume skips resuming, then clears it.
     */
    private boolean mIsNextVideoPausePrevent;

    /**
     * One-shot flag set by the other share actions so the next VOD pause does not show the end
     * view; onPlayerPause clears it.
     */
    private boolean mIsNextPlayerPauseViewPrevent;

    private ConnectionReceiver mConnectionReceiver;

    /**
     * Connectivity state read in onCreateView and updated by ConnectionReceiver; onResume resumes
     * playback only when it is true.
     */
    private boolean mIsConnected;

    /**
     * Picture laid over the video area after a VOD ends. It is hidden when playback or the item
     * page flow starts, or when the seek bar moves.
     */
    private NetworkImageView mLastFrameImage;

    /**
     * Receives like and trailer state changes; set through setOnTrailerPlayListener.
     */
    private OnPlayerActionListener mOnPlayerActionListener;

    private MultiSlidingPaneLayout mMultiSlidingPaneLayout;

    private CastManager mCastManager;
    /**
     * True while a cast session is selected or connected; startPlayerIntegration then hands
     * playback to a CastPlayerFragment instead of the local PlayerHelper.
     */
    private boolean mHasToCast;
    /**
     * Id of the last validation rule found in the group media rules, or -1 when none was found or
     * the request failed; passed to every purchased or can't-watch item page.
     */
    private int parentalId = -1;
    /**
     * Local playback position saved by onCastSelected so the cast can resume there; reset to 0
     * once getCastPlayerFragmentArguments uses it.
     */
    private int videoCurrentPosition;
    /**
     * Set when a running local player was stopped for casting; onCastConnected then triggers WATCH
     * once and clears it.
     */
    private boolean pendingMediaToCast = false;

    /**
     * Play handler used while the user may not watch. Each click re-runs the permission check. On
     * success it continues past the coach marks; on refusal it unchecks the play toggle and shows
     * an alert.
     */
    private View.OnClickListener onPlayButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MediaHelper.getInstance().isAllowToWatch(getActivity(), mMedia, new MediaHelper.OnMediaAllowToWatchListener() {
                @Override
                public void onMediaAllowToWatch(boolean isAllowToWatch) {
                    if(isAllowToWatch){
                        PlayerFragment.this.isAllowToWatch = true;
                        afterPassedCoachMarks();
                    } else {
                        mPlayerControllerView.getPlayButton().setChecked(false);
                        PlayerFragment.this.isAllowToWatch = false;
                        DialogUtils.showAlertDialog(getActivity(), R.string.forbidden_watching, com.blinknow.tablet.R.string.alert_ok);
                    }
                }
            });
        }
    };

    /**
     * Builds the player layout and registers this fragment for system UI, touch and connectivity
     * changes, then resolves the media. When there is no current media, program-guide data is
     * requested and onEPGDataReceived picks a channel later; live media opened directly shows the
     * back button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMultiSlidingPaneLayout = ((MainActivity) getActivity()).getMultiSlidingPaneLayout();

        mPlayerContainer = (RelativeLayout) inflater.inflate(com.blinknow.tablet.R.layout.fragment_player, container, false);
        mPlayerContainer.setOnSystemUiVisibilityChangeListener(this);
        mPlayerContainer.setOnTouchListener(this);

        mPlayerControllerView = (PlayerControllerView) mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_bar);
        mPlayingCompleteView = (PlayingCompleteView) mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_complete_view);
        mProgressBar = (CustomProgressBar) mPlayerContainer.findViewById(android.R.id.progress);
        mLastFrameImage = (NetworkImageView) mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_network_image_last_frame);

        // Single handler for the control-hiding timer; startControllersHidingProcess and
        // setFullScreen clear all its messages before using it.
        mControllerVisibilityHandler = new Handler();
        mPlayerContainer.setKeepScreenOn(true);

        mIsConnected = Utils.isNetworkAvailable(getActivity());
        // Reuses the receiver instance if the view is created again.
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionReceiver();
        }
        getActivity().registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        if (mMedia == null) {
            mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia();
        }

        // With no media yet, the program-guide callback selects a channel and calls init again. A
        // live media sets isShowBack so setActionBarState shows the back button.
        if (mMedia == null) {
            TvGuideHelper.getInstance().getEPGData(this);
        } else if (mMedia.getTypeId() == SeldevelSDK.getConfiguration().getMediaTypeId("Linear")) {
            isShowBack = true;
        }

        return mPlayerContainer;
    }

    /**
     * init runs here, after the layout exists, because it looks up views inside mPlayerContainer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Registers for cast events and hides the local controls when a cast session is already
     * connected. Without media only the related tab is hidden, since onEPGDataReceived will call
     * again. For live media the permission check runs first: if allowed, the coach marks run or
     * the flow continues; if refused, a can't-watch item page is left whose play button re-checks.
     * Other media go to the coach marks directly.
     */
    private void init() {
        mCastManager = CastManager.getInstance(getActivity());
        mCastManager.addOnCastConnectedListener(this);
        mHasToCast = mCastManager.isConnected();
        if (mHasToCast) {
            showPlayerControllers(false);
        }
        if (mMedia == null) {
            mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_text_view_related).setVisibility(View.GONE);
        } else if (!isInited) {
            isInited = true;
            if (mMedia.getTypeName().equals("Linear")) {
                // While casting, the live item page is shown for the cast session; otherwise the
                // related tab stays hidden for live media.
                if (!mHasToCast) {
                    mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_text_view_related).setVisibility(View.GONE);
                } else {
                    initItemPageForCast();
                }
                MediaHelper.getInstance().isAllowToWatch(getActivity(), mMedia, new MediaHelper.OnMediaAllowToWatchListener() {
                    @Override
                    public void onMediaAllowToWatch(boolean isAllowToWatch) {
                        if (isAllowToWatch) {
                            PlayerFragment.this.isAllowToWatch = true;
                            // initCoachMarks returns true when it launched the coach-marks
                            // activity; the flow then continues from onActivityResult instead of
                            // here.
                            if (!initCoachMarks()) {
                                afterPassedCoachMarks();
                            }
                        } else {
                            PlayerFragment.this.isAllowToWatch = false;
                            mPlayerControllerView.getPlayButton().setEnabled(true);
                            mPlayerControllerView.getPlayButton().setOnClickListener(onPlayButtonClickListener);
                            initItemPageWithPlaceholder();
                        }
                    }
                });
            } else {
                if (!initCoachMarks()) {
                    afterPassedCoachMarks();
                }
            }
        }
    }


    /**
     * Hides or shows the seek bar in the shared action bar and the controller bar together; used
     * when casting starts or ends.
     */
    private void showPlayerControllers(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        ((CustomActionBar) mActionBarView).getCustomSeekBar().setVisibility(visibility);
        mPlayerControllerView.setVisibility(visibility);
    }

    /**
     * Logged-out users go straight to the anonymous item page. For logged-in users the group media
     * rules are fetched first. Both the data and the error callbacks end in
     * startItemPageFlow(false), so the page appears once the request completes.
     */
    private void afterPassedCoachMarks() {
        initComponents();
        if (!SeldevelSDK.getSessionManager().isLoggedIn()) {
            startItemPageFlow(true);
        } else {
        /*check media rules - Geo Block*/
            SeldevelAPIManagerV2.getInstance()
                    .requestGetGroupMediaRules(mMedia.getId(), new AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>>() {
                        @Override
                        public void onData(SeldevelAPIManagerV2.APIResponse<List<SeldevelGroupRuleObject>> apiResponse) {
                            TLog.i(TAG, "Media rules received");
                            List<SeldevelGroupRuleObject> response = apiResponse.getResponse();
                            if (response != null && response.size() > 0) {
                                // Every rule is examined. Any geo-block rule sets the flag, and
                                // when several validation rules exist the last one's id wins.
                                for (SeldevelGroupRuleObject seldevelGroupRuleObject : response) {
                                    if (seldevelGroupRuleObject.getBlockType() == APIConstants.GroupRulesBlockType.GeoBlock) {
                                        isGeoBlocked = true;
                                    }

                                    if(seldevelGroupRuleObject.getBlockType() == APIConstants.GroupRulesBlockType.Validation) {
                                        parentalId = seldevelGroupRuleObject.getId();
                                    }
                                }
                            } else {
                                parentalId = -1;
                                isGeoBlocked = false;
                            }
                            startItemPageFlow(false);
                        }

                        @Override
                        public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {
                            TLog.e(TAG, error.getExtraReason());
                            parentalId = -1;
                            startItemPageFlow(false);
                        }
                    });
        }
    }

    /**
     * Wires the controller, related tab and end view to this fragment, and disables play and
     * expand until the item page flow or playback enables them. Analytics is tracked per media
     * type, and the related tab is shown for every type but live.
     */
    private void initComponents() {
        mPlayerControllerView.setOnPlayerControlClickListener(this);
        mTextRelated = (VerticalTextView) mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_text_view_related);
        mTextRelated.setOnClickListener(this);
        mPlayingCompleteView.setOnButtonsClickListener(this);
        mPlayingCompleteView.setPlayTextByMedia(mMedia);
        mPlayerControllerView.getPlayButton().setEnabled(false);
        mPlayerControllerView.getExpandButton().setEnabled(false);
        updatedTextFieldsBasedOnMediaType();
        initSocialViews();

        /*analytics of the screen and the watched media*/
        if (mMedia != null) {
            if (mMedia.getTypeName().equals("Movie")) {
                GlobalAnalytics.getInstance().trackSectionAndVideoName(getString(R.string.screen_movie_page), mMedia.getName());
            } else if (mMedia.getTypeName().equals("Episode")) {
                String seriesName = mMedia.getTag("Series");
                String seasonNumber = mMedia.getMeta("Season Number");
                String episodeNumber = mMedia.getMeta("Episode Number");
                GlobalAnalytics.getInstance().trackSectionAndEpisode(getString(R.string.screen_series_page), seriesName, mMedia.getName(), seasonNumber, episodeNumber);
            } else if (mMedia.getTypeName().equals("Linear")) {
                GlobalAnalytics.getInstance().trackSectionAndVideoName(getString(R.string.screen_live_player), mMedia.getName());
            }
        }

        if (!mMedia.getTypeName().equals("Linear")) {
            mTextRelated.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the controller title, subtitle and related tab text for episode, movie and live media;
     * any other type leaves the previous text.
     */
    private void updatedTextFieldsBasedOnMediaType() {
        /*Text in the player controller bar and related title text*/
        String mediaTypeName = mMedia.getTypeName();
        if (mediaTypeName.equals("Episode")) {
            mPlayerControllerView.setTitle(mMedia.getTag("Series"));
            String sNumber = mMedia.getMeta("Season Number");
            String eNumber = mMedia.getMeta("Episode Number");
            String season_episode = String.format(getString(com.blinknow.tablet.R.string.search_page_episodes_des), sNumber, eNumber);
            // The season and episode line is shown only when both numbers are present; otherwise
            // the subtitle is cleared.
            if (Utils.isEmpty(sNumber) || Utils.isEmpty(eNumber)) {
                mPlayerControllerView.setSubtitle(null);
            } else {
                mPlayerControllerView.setSubtitle(season_episode);
            }
            mTextRelated.setText(getString(R.string.player_related_episode));
        } else if (mediaTypeName.equals("Movie")) {
            mPlayerControllerView.setTitle(mMedia.getName());
            mTextRelated.setText(getString(R.string.player_related_movies));
        } else if (mediaTypeName.equals("Linear")) {
            String broadcastTime;
            mPlayerControllerView.setTitle(mMedia.getName());
            // Live media show the channel name plus the current program. With no current program,
            // the broadcast time, subtitle and related text are left unchanged.
            EPGProgram epgProgram = TvGuideHelper.getInstance().getCurrentProgramByChannel(mMedia, true);
            if (epgProgram != null) {
                long endTime = epgProgram.getProgramEndTime().getTime();
                long startTime = epgProgram.getProgramStartTime().getTime();
                // Built as hour:minute - hour:minute from the program's start and end times, using
                // the shared hour and minute formats.
                broadcastTime = Utils.HOUR_FORMAT.format(startTime) + ":" + Utils.MINUTE_FORMAT.format(startTime) + " - " + Utils.HOUR_FORMAT.format(endTime) + ":" + Utils.MINUTE_FORMAT.format(endTime);
                mPlayerControllerView.setBroadcastTime(broadcastTime);
                mPlayerControllerView.setSubtitle(epgProgram.getProgramName());
                mTextRelated.setText(getString(R.string.player_related_channels));
            }
        }
    }

    /**
     * Starts playback with the given play type. When casting, a CastPlayerFragment with a start
     * position becomes the activity's bottom fragment. Otherwise the PlayerHelper is bound to the
     * seek bar, progress bar, play button and time labels before setMedia, so those views must
     * already exist.
     */
    private void startPlayerIntegration(int playType) {
        if (mHasToCast) {
            CastPlayerFragment fragment = new CastPlayerFragment();
            Bundle args = getCastPlayerFragmentArguments();
            fragment.setArguments(args);
            ((MainActivity)getActivity()).setBottomFragment(fragment);
        } else {
            // Created lazily and registered for player and concurrency events. playNextEpisode and
            // onCastSelected kill and null it, so the next call builds a fresh one.
            if (mPlayerHelper == null) {
                mPlayerHelper = new PlayerHelper(getActivity());
                mPlayerHelper.addListener(this);
                mPlayerHelper.setOnGotConcurrencyListener(this);
            }
            mLastFrameImage.setVisibility(View.GONE);
            mPlayerHelper.setSeekbar(((CustomActionBar) mActionBarView).getCustomSeekBar().getSeekBar());
            mPlayerHelper.setProgressBar(mProgressBar);
            mPlayerHelper.setPlayButton(mPlayerControllerView.getPlayButton());
            mPlayerHelper.setTimeViews(((CustomActionBar) mActionBarView).getCustomSeekBar().getLeftTime(), ((CustomActionBar) mActionBarView).getCustomSeekBar().getRightTime());
            mPlayerHelper.setMedia(mMedia, playType);
            // Expand is enabled only once local playback is set up; the seek bar is then activated
            // for VOD and deactivated for live.
            mPlayerControllerView.getExpandButton().setEnabled(true);
            /*in case of live we will not able to seek media*/
            if (mMedia.getTypeName().equals("Linear")) {
                ((CustomActionBar) mActionBarView).getCustomSeekBar().getSeekBar().setActivated(false);
            } else {
                ((CustomActionBar) mActionBarView).getCustomSeekBar().getSeekBar().setActivated(true);
            }
        }
    }

    /**
     * Starts the cast at the later of the server resume mark and the saved local position.
     * Example: mark 120 and position 45 give play type 102 with mark 120, and the saved position
     * is reset to 0; if both are 0, play type 101 is used with no mark.
     */
    private Bundle getCastPlayerFragmentArguments() {
        Bundle args = new Bundle();
        int playFrom = mMediaMark > videoCurrentPosition ? mMediaMark : videoCurrentPosition;
        if (playFrom > 0) {
            args.putInt(CastPlayerFragment.EXTRA_PLAY_TYPE, 102);
            args.putInt(CastPlayerFragment.ARG_MEDIA_MARK, playFrom);
            videoCurrentPosition = 0;
        } else {
            args.putInt(CastPlayerFragment.EXTRA_PLAY_TYPE, 101);
        }
        return args;
    }

    /**
     * Shows a coach-marks screen the first time an episode, series or movie is opened, and
     * separately the first time any other type is. The preference is cleared before launching, so
     * each screen appears once; true tells the caller to wait for onActivityResult.
     */
    private boolean initCoachMarks() {
        boolean isInitCoachMarks = false;
        Preferences preferences = Preferences.from(getActivity());
        if (mMedia.getTypeName().equals("Episode") || mMedia.getTypeName().equals("Series") || mMedia.getTypeName().equals("Movie")) {
          /*first time VOD coach mark*/
            if (preferences.isFirstTimeInVodPlayer()) {
                isInitCoachMarks = true;
                preferences.setIsFirstTimeInVodPlayer(false);
                Intent intent = new Intent(getActivity(), CoachMarksActivity.class);
                intent.putExtra(CoachMarksActivity.ARGUMENT_STATE, 2);
                startActivityForResult(intent, REQUEST_CODE_COACH_MARKS);
            }
        } else {
          /*Linear coach mark*/
            if (preferences.isFirstTimeInLivePlayer()) {
                mPlayerContainer.findViewById(com.blinknow.tablet.R.id.fragment_player_text_view_related).setVisibility(View.GONE);
                isInitCoachMarks = true;
                preferences.setIsFirstTimeInLivePlayer(false);
                Intent intent = new Intent(getActivity(), CoachMarksActivity.class);
                intent.putExtra(CoachMarksActivity.ARGUMENT_STATE, 1);
                startActivityForResult(intent, REQUEST_CODE_COACH_MARKS);
            }
        }
        return isInitCoachMarks;
    }

    /**
     * Loads favorite and like state into both the controller bar and the end view. The callbacks
     * check isAdded because they may arrive after the fragment is detached; a favorite error shows
     * not-favorite.
     */
    private void initSocialViews() {
        SeriesHelper.getInstance().isMediaFavorite(mMedia.getId(), new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> apiResponse) {
                if (isAdded()) {
                    isCurrentMediaFavorite = apiResponse.getResponse();
                    mPlayerControllerView.setIsMediaFavorite(isCurrentMediaFavorite);
                    mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {
                if (isAdded()) {
                    isCurrentMediaFavorite = false;
                    mPlayerControllerView.setIsMediaFavorite(isCurrentMediaFavorite);
                    mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
                }
            }
        });

        SocialHelper.OnSocialActionResponse onSocialActionResponse = new SocialHelper.OnSocialActionResponse() {
            @Override
            public void onSocialResponse(boolean isSuccess) {
                if (isAdded()) {
                    mPlayerControllerView.setIsMediaLiked(isSuccess);
                    mPlayingCompleteView.setMediaLiked(isSuccess);
                }
            }
        };
        // Likes are looked up by media id for VOD and by the current program's identifier for
        // live; with no current program the like state is not requested.
        if (!mMedia.getTypeName().equals("Linear")) {
            SocialHelper.getInstance().isMediaLiked(mMedia.getId(), onSocialActionResponse);
        } else {
            EPGProgram program = TvGuideHelper.getInstance().getCurrentProgramByChannel(mMedia, true);
            if (program != null)
                SocialHelper.getInstance().isMediaLiked(program.getEPGProgramIdentifier() + "", onSocialActionResponse);
        }
    }

    /**
     * A live channel reached without the back state, and the no-media case, get the menu state.
     * Everything else gets the back state and sets isShowBack, so onLeftButtonClicked forwards 3
     * instead of 1.
     */
    @Override
    protected void setActionBarState() {
        mActionBarView.setOnActionBarButtonClickListener(this);
        if (mMedia == null) {
            mActionBarView.setState(Consts.ACTION_BAR_STATE.MENU_SEEK_BAR_PROFILE, null);
        } else if (mMedia.getTypeId() == SeldevelSDK.getConfiguration().getMediaTypeId("Linear") && !isShowBack) {
            mActionBarView.setState(Consts.ACTION_BAR_STATE.MENU_SEEK_BAR_PROFILE, null);
        } else {
            mActionBarView.setState(Consts.ACTION_BAR_STATE.BACK_SEEK_BAR_PROFILE, null);
            isShowBack = true;
        }

        ((CustomActionBar) mActionBarView).getCustomSeekBar().setSeekBarListener(this);
        // Touches on the action bar also restart the hiding timer through onTouch.
        mActionBarView.setOnTouchListener(this);
    }

    @Override
    public void onLeftButtonClicked() {
        if (!isShowBack) {
            mOnHostedActionBarButtonClickListener.onLeftButtonClicked(1);
        } else {
            mOnHostedActionBarButtonClickListener.onLeftButtonClicked(3);
        }
    }

    @Override
    public void onRightButtonClicked() {
        mOnHostedActionBarButtonClickListener.onRightButtonClicked(4);
    }

    /**
     * Enters full screen only when the side panel is closed. While the panel is being dragged, the
     * hiding timer is restarted instead; otherwise isFullScreenAllowed must agree. The flags are
     * applied to the container, and onSystemUiVisibilityChange is called directly so the action
     * bar, window flags and controller change at once.
     */
    private void setFullScreen() {
        TLog.i(TAG, "Going to enter full screen");
        if (isAdded()) {
            // An open volume menu is dismissed first; an open share menu instead blocks full
            // screen in isFullScreenAllowed.
            if (mPlayerControllerView != null && mPlayerControllerView.getQuickActionMenu() != null && mPlayerControllerView.getQuickActionMenu().getWindow().isShowing() && mPlayerControllerView.getQuickActionType() == PlayerControllerView.EQuickActionType.VOLUME) {
                mPlayerControllerView.getQuickActionMenu().dismiss();
            }

            // Clearing pending messages keeps a queued hiding run from firing again while this one
            // acts.
            mControllerVisibilityHandler.removeCallbacksAndMessages(null);
            if (!mMultiSlidingPaneLayout.isPanelOpened()) {
                if (mMultiSlidingPaneLayout.isDragging()) {
                    /*start auto hide procedure of player controller view*/
                    startControllersHidingProcess(isChangePanel);
                } else {
                    if (isFullScreenAllowed()) {
                        mPlayerContainer.setSystemUiVisibility(GLOBAL_SYSTEM_NAVIGATION_FLAG);
                        this.onSystemUiVisibilityChange(GLOBAL_SYSTEM_NAVIGATION_FLAG);
                    }
                }
            }
        }
    }

    /**
     * Full screen is refused while the end view is visible, while the item page is showing, or
     * while the share menu is open.
     */
    private boolean isFullScreenAllowed() {
        boolean isAllowed = true;
        if (mPlayingCompleteView.getVisibility() == View.VISIBLE) {
            isAllowed = false;
        } else if (getChildFragmentManager().findFragmentByTag(ItemPageFragment.class.getSimpleName()) != null && getChildFragmentManager().findFragmentByTag(ItemPageFragment.class.getSimpleName()).isVisible()) {
            isAllowed = false;
        } else if (mPlayerControllerView != null && mPlayerControllerView.getQuickActionMenu() != null && mPlayerControllerView.getQuickActionMenu().getWindow().isShowing() && mPlayerControllerView.getQuickActionType() == PlayerControllerView.EQuickActionType.SHARE) {
            isAllowed = false;
        }
        TLog.i(TAG, "full screen is " + String.valueOf(isAllowed ? "allowed" : "not allowed"));
        return isAllowed;
    }

    /**
     * Only the share menu restarts the timer on dismiss, because while it was open it prevented
     * full screen.
     */
    @Override
    public void onQuickActionMenuDismiss(PlayerControllerView.EQuickActionType quickActionType) {
        if (quickActionType == PlayerControllerView.EQuickActionType.SHARE) {
            startControllersHidingProcess(isChangePanel);
        }
    }

    @Override
    public void onQuickActionMenuShow(PlayerControllerView.EQuickActionType quickActionType) {
        startControllersHidingProcess(isChangePanel);
    }

    /**
     * Marks playback as started so later touches restart the timer, then enters full screen at
     * once.
     */
    @Override
    public void onExpandScreenClick() {
        String playerDescription = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_full_screen_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
        GlobalAnalytics.getInstance().trackPlayerAction(getString(R.string.event_player_full_screen), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), playerDescription);
        mPlayerStartedPlaying = true;
        setFullScreen();
    }

    @Override
    public void onSubtitleSelected(int which) {
        //not implements at the moment
    }

    @Override
    public void onInfoButtonClick() {
        //not implements at the moment
    }

    /**
     * Sets the one-shot flag so the onPause that follows does not pause the player.
     */
    @Override
    public void onShareFacebookClick() {
        mIsNextVideoPausePrevent = true;
        Utils.shareToFacebook(getActivity(), mMedia, UsersActivity.class);
    }

    @Override
    public void onShareTwitterClick() {
        // Suppresses the end view for the next VOD pause only.
        mIsNextPlayerPauseViewPrevent = true;
        Utils.shareToTwitter(getActivity(), mMedia);
    }

    @Override
    public void onShareCommentClick() {
        CommentDialogFragment commentDialogFragment = CommentDialogFragment.newInstance(mMedia);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        commentDialogFragment.show(ft, null);
    }

    /**
     * Returns false so the touch still reaches the views' own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mPlayerStartedPlaying) {
            startControllersHidingProcess(isChangePanel);
        }
        return false;
    }

    @Override
    public void onLikeClick(boolean isLike) {
        makeMediaLiked(isLike);
    }

    @Override
    public void onVolumeBarChanged() {
        startControllersHidingProcess(isChangePanel);
        String playerDescription = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_volume_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
        GlobalAnalytics.getInstance().trackPlayerAction(getString(R.string.event_player_volume), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), playerDescription);
    }

    @Override
    public void onShareEmailClick() {
        mIsNextPlayerPauseViewPrevent = true;
        Utils.shareMediaToEmail(getActivity(), mMedia);
    }

    /**
     * Any result from the coach-marks activity, including cancel, continues to the rule check and
     * the item page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COACH_MARKS) {
            afterPassedCoachMarks();
        }
    }

    @Override
    public void onShareFavoritesClick() {
        makeMediaFavorite();
    }

    /**
     * Optimistic toggle for logged-in users: both views flip at once and revert if the server
     * answers false or fails. Example: false flips to true, and a false response sets it back to
     * false. Logged-out clicks do nothing.
     */
    private void makeMediaFavorite() {
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            isCurrentMediaFavorite = !isCurrentMediaFavorite;
            mPlayerControllerView.setIsMediaFavorite(isCurrentMediaFavorite);
            mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
            SeriesHelper.getInstance().toggleFavorite(mMedia.getId(), String.valueOf(mMedia.getTypeId()), isCurrentMediaFavorite, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
                @Override
                public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> apiResponse) {
                    if (isAdded()) {
                        boolean response = apiResponse.getResponse();
                        if (!response) {
                            isCurrentMediaFavorite = !isCurrentMediaFavorite;
                            mPlayerControllerView.setIsMediaFavorite(isCurrentMediaFavorite);
                            mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
                        }
                    }
                }

                @Override
                public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {
                    if (isAdded()) {
                        isCurrentMediaFavorite = !isCurrentMediaFavorite;
                        mPlayerControllerView.setIsMediaFavorite(isCurrentMediaFavorite);
                        mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
                    }
                }
            });
        }
    }

    /**
     * isLiked is the state before the click. The views show !isLiked at once, and the request sent
     * is UNLIKE when isLiked is true and LIKE otherwise; on failure the views return to isLiked.
     * isWaitForLike drops clicks while a request is pending and is cleared in every response.
     */
    private void makeMediaLiked(final boolean isLiked) {
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            SocialHelper.OnSocialActionResponse onSocialActionResponse = new SocialHelper.OnSocialActionResponse() {
                @Override
                public void onSocialResponse(boolean isSuccess) {
                    if (isAdded()) {
                        if (!isSuccess) {
                            mPlayerControllerView.setIsMediaLiked(isLiked);
                            mPlayingCompleteView.setMediaLiked(isLiked);
                            mOnPlayerActionListener.onLikeClicked(isLiked);
                        }
                        isWaitForLike = false;
                    } else {
                        isWaitForLike = false;
                    }
                }
            };
            if (!isWaitForLike) {
                isWaitForLike = true;
                mPlayerControllerView.setIsMediaLiked(!isLiked);
                mPlayingCompleteView.setMediaLiked(!isLiked);
                mOnPlayerActionListener.onLikeClicked(!isLiked);
                if (!mMedia.getTypeName().equals("Linear")) {
                    SocialHelper.getInstance().doAction(mMedia, APIConstants.SocialPlatformsEnum.FACEBOOK, isLiked ? APIConstants.SocialUserActionEnum.UNLIKE : APIConstants.SocialUserActionEnum.LIKE, onSocialActionResponse);
                } else {
                    // Live likes target the channel's current program.
                    EPGProgram program = TvGuideHelper.getInstance().getCurrentProgramByChannel(mMedia, true);
                    SocialHelper.getInstance().doAction(program, APIConstants.SocialPlatformsEnum.FACEBOOK, isLiked ? APIConstants.SocialUserActionEnum.UNLIKE : APIConstants.SocialUserActionEnum.LIKE, onSocialActionResponse);
                }
            }
        }
    }

    @Override
    public void onCanceled() {
        //not supported
    }

    /**
     * Receives the player's video view. The change is posted to the main thread, and the view is
     * inserted at index 0 (replacing an earlier SurfaceView) so it stays beneath the controls.
     * Clicking it enters full screen only when isChangePanel is true.
     */
    @Override
    public void onViewCreated(final View v) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerContainer.getChildAt(0) instanceof SurfaceView) {
                    mPlayerContainer.removeViewAt(0);
                }
                mPlayerContainer.addView(v, 0);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChangePanel) {
                            setFullScreen();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onFirstPlay() {
        mPlayerStartedPlaying = true;
        // Passing true arms the timer so the controls hide after the first play.
        startControllersHidingProcess(true);
        String playerDescription = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_play_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
        GlobalAnalytics.getInstance().trackPlayerAction(getString(R.string.event_player_play), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), playerDescription);
    }

    /**
     * For non-trailer media the end view is hidden and the screen kept on while playing; the
     * analytics event is sent for trailers too.
     */
    @Override
    public void onPlayerPlay() {
        if (mMedia != null && !isPlayingTrailer) {
            if (mPlayingCompleteView != null && mPlayingCompleteView.getVisibility() == View.VISIBLE) {
                mPlayingCompleteView.setVisibility(View.GONE);
            }
            mPlayerContainer.setKeepScreenOn(true);
            startControllersHidingProcess(true);
        }
        String playerDescription = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_play_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
        GlobalAnalytics.getInstance().trackPlayerAction(getString(R.string.event_player_play), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), playerDescription);
    }

    /**
     * Live pauses show the end view with only the like button. VOD pauses show all buttons unless
     * a share set the one-shot flag, which this pause consumes. The timer is restarted with false
     * so the controls stay visible, and the screen is allowed to turn off.
     */
    @Override
    public void onPlayerPause() {
        if (mMedia != null && !isPlayingTrailer) {
            if (mMedia.getTypeName().equals("Linear")) {
                if (mControllerVisibilityHandler != null) {
                    mPlayingCompleteView.setVisibility(View.VISIBLE);
                    mPlayingCompleteView.showOnlyLikeBtn();
                }
            } else {
                if (mPlayingCompleteView != null && mPlayingCompleteView.getVisibility() != View.VISIBLE) {
                    if (mIsNextPlayerPauseViewPrevent) {
                        mIsNextPlayerPauseViewPrevent = false;
                    } else {
                        mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
                        mPlayingCompleteView.setVisibility(View.VISIBLE);
                        mPlayingCompleteView.showAllButtons();
                    }
                }
            }
            startControllersHidingProcess(false);
            mPlayerContainer.setKeepScreenOn(false);
        }
        String playerDescription = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_pause_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
        GlobalAnalytics.getInstance().trackPlayerAction(getString(com.blinknow.tablet.R.string.event_player_pause), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), playerDescription);
    }

    /**
     * When a VOD ends, the end view, the system UI and the media picture are shown. For live or a
     * trailer, the system UI is shown and isPlayingTrailer() resets the page if a trailer was
     * running.
     */
    @Override
    public void onPlayerFinished() {
        if (mMedia != null &&
                !mMedia.getTypeName().equals("Linear") &&
                !isPlayingTrailer) {
            if (mPlayingCompleteView != null && mPlayingCompleteView.getVisibility() != View.VISIBLE) {
                mPlayingCompleteView.setMediaFavorite(isCurrentMediaFavorite);
                mPlayingCompleteView.setVisibility(View.VISIBLE);
                mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            showMediaBackground();
        } else {
            mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            isPlayingTrailer();
        }
        String playerDescription = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_main_end_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
        GlobalAnalytics.getInstance().trackPlayerAction(getString(com.blinknow.tablet.R.string.event_player_main_end), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), playerDescription);
    }

    /**
     * Shows the media's picture, with a placeholder until it loads, over the stopped player.
     */
    private void showMediaBackground() {
        if (mLastFrameImage != null) {
            mLastFrameImage.setVisibility(View.VISIBLE);
            mLastFrameImage.setDefaultImageResId(com.blinknow.tablet.R.drawable.placeholder_blink_16_9);
            Utils.attachMediaToNetworkImageView(mLastFrameImage, mMedia);
        }
    }

    private void hideMediaBackground() {
        if (mLastFrameImage != null) {
            mLastFrameImage.setVisibility(View.GONE);
        }
    }

    /**
     * Any seek clears the picture and the end view; only a real change restarts the timer.
     */
    @Override
    public void onSeekBarChanged(boolean isChange) {
        if (mLastFrameImage != null && mLastFrameImage.getVisibility() == View.VISIBLE) {
            mLastFrameImage.setVisibility(View.GONE);
        }
        if (mPlayingCompleteView != null && mPlayingCompleteView.getVisibility() == View.VISIBLE) {
            mPlayingCompleteView.setVisibility(View.GONE);
        }
        if (isChange) {
            startControllersHidingProcess(isChangePanel);
        }
    }

    /**
     * Leaves full screen, cancels the hiding timer and tells the activity to include the action
     * bar size again. It also pauses the player unless a share set the one-shot flag, closes the
     * controller menus and disables panel sliding. onResume reverses each step.
     */
    @Override
    public void onPause() {
        super.onPause();
        onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);

        if (mControllerVisibilityHandler != null) {
            mControllerVisibilityHandler.removeCallbacksAndMessages(null);
        }

        Intent intent = new Intent(MainActivity.ACTION_INCLUDE_ACTION_BAR_SIZE).putExtra(MainActivity.EXTRA_SHOULD_INCLUDE, true);
        getActivity().sendBroadcast(intent);

        if (!mIsNextVideoPausePrevent && mPlayerHelper != null) {
            mPlayerHelper.Pause();
        }

        if (mPlayerControllerView != null) {
            mPlayerControllerView.dismiss();
        }

        mMultiSlidingPaneLayout.setSlideEnabled(false);
        mMultiSlidingPaneLayout.shouldInterceptActionBar(false, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(MainActivity.ACTION_INCLUDE_ACTION_BAR_SIZE).putExtra(MainActivity.EXTRA_SHOULD_INCLUDE, false);
        getActivity().sendBroadcast(intent);
        // The one-shot share flag makes this resume skip the player, matching the skipped pause.
        if (mIsNextVideoPausePrevent) {
            mIsNextVideoPausePrevent = false;
        } else if (mPlayerHelper != null) {
            // Without a connection the player is not resumed; ConnectionReceiver refreshes it when
            // the network returns.
            if(mIsConnected) {
                mPlayerHelper.Resume();
                if (mPlayerHelper != null) {
                    mPlayerHelper.toggleProgressBar(true);
                }
            }
        }
        mMultiSlidingPaneLayout.setSlideEnabled(true);
        mMultiSlidingPaneLayout.shouldInterceptActionBar(true, getActivity().getActionBar());
    }

    /**
     * The related tab opens the side panel through a broadcast and logs an event labelled by media
     * type, with a fallback label when the name is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.blinknow.tablet.R.id.fragment_player_text_view_related:
                getActivity().sendBroadcast(new Intent(MainActivity.ACTION_OPEN_PANEL).putExtra(MainActivity.EXTRA_TOGGLE_PANEL_SIDE, 1));
                if (mMedia != null) {
                    String related = null;
                    if (mMedia.getTypeName().equals("Movie")) {
                        related = getString(R.string.event_player_related);
                    } else if (mMedia.getTypeName().equals("Episode")) {
                        related = getString(R.string.event_player_episodes);
                    } else if (mMedia.getTypeName().equals("Linear")) {
                        related = getString(R.string.event_player_channels);
                    }
                    GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), related, mMedia != null && mMedia.getName() != null && !mMedia.getName().isEmpty() ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                }
                break;
        }
    }

    /**
     * Only user drags restart the timer; progress updates from playback do not.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TLog.i(TAG, "seek bar changed to " + progress);
        if (fromUser) {
            startControllersHidingProcess(isChangePanel);
        }
    }

    /**
     * Keeps the screen in step with the system UI mode. Visible and low profile show the action
     * bar, clear FLAG_FULLSCREEN, put the controller back and restart the timer. The combined flag
     * hides the action bar, sets FLAG_FULLSCREEN and slides the controller down by its height. The
     * changed flags are written back to the window attributes.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        ObjectAnimator objectAnimator = null;
        // Skips repeats, and skips visible right after low profile: the low-profile case sets the
        // container visible itself, and that notification must not run the visible case again.
        // Example: last 1 with new 0 is ignored, while last 3 with new 0 runs.
        if (mLastSystemVisibility != visibility && (visibility != View.SYSTEM_UI_FLAG_VISIBLE || mLastSystemVisibility != View.SYSTEM_UI_FLAG_LOW_PROFILE)) {
            mLastSystemVisibility = visibility;
            switch (visibility) {
                case View.SYSTEM_UI_FLAG_VISIBLE:
                    /*On show fixed player controller view and others on their places*/
                    objectAnimator = ObjectAnimator.ofFloat(mPlayerControllerView, View.TRANSLATION_Y, 0);
                    getActivity().getActionBar().show();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (!mMedia.getTypeName().equals("Linear")) {
                        mTextRelated.setVisibility(View.VISIBLE);
                    }
                    /*start auto hide procedure of player controller view*/
                    startControllersHidingProcess(isChangePanel);
                    break;
                case View.SYSTEM_UI_FLAG_LOW_PROFILE:
                    objectAnimator = ObjectAnimator.ofFloat(mPlayerControllerView, View.TRANSLATION_Y, 0);
                    // Low profile on its own is turned back into fully visible system UI.
                    mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getActivity().getActionBar().show();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (!mMedia.getTypeName().equals("Linear")) {
                        mTextRelated.setVisibility(View.VISIBLE);
                    }
                    /*start auto hide procedure of player controller view*/
                    startControllersHidingProcess(isChangePanel);
                    break;
                case GLOBAL_SYSTEM_NAVIGATION_FLAG:
                    /*On hide fixed player controller view and others on their places*/
                    objectAnimator = ObjectAnimator.ofFloat(mPlayerControllerView, View.TRANSLATION_Y, mPlayerControllerView.getHeight());
                    mPlayerContainer.setOnClickListener(this);
                    getActivity().getActionBar().hide();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    if (!mMedia.getTypeName().equals("Linear")) {
                        // INVISIBLE rather than GONE keeps the related tab's space, so the layout
                        // does not shift in full screen.
                        mTextRelated.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
            getActivity().getWindow().setAttributes(attrs);

            objectAnimator.setDuration(SLIDER_CONTROLLER_ANIMATION_DURATION);
            objectAnimator.start();
        }
    }

    /**
     * Runs after the delay following the latest restart, and does nothing unless that restart
     * passed true.
     */
    private final Runnable hidingControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (isChangePanel) {
                setFullScreen();

            }
        }
    };

    /**
     * Disables the playback controls, then chooses the item page. Anonymous users, and media
     * without a main file, get the anonymous page. Otherwise the play button is routed to the item
     * page. Live media then play at once if not geo-blocked and allowed, or show a purchased page
     * if geo-blocked; VOD fetches the resume mark first.
     */
    private void startItemPageFlow(boolean isAnonymous) {
        mLastFrameImage.setVisibility(View.GONE);
        mPlayerControllerView.getPlayButton().setEnabled(false);
        mPlayerControllerView.getExpandButton().setEnabled(false);
        ((CustomActionBar) mActionBarView).getCustomSeekBar().getSeekBar().setActivated(false);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        ItemPageFragment itemPageFragment = ItemPageFragment.newInstance(this);
        Bundle bundle = new Bundle();
        itemPageFragment.setArguments(bundle);
        itemPageFragment.setItemPageCallBack(this);
        MediaFile mediaFile = mMedia == null ? null : mMedia.getMediaFile(SeldevelSDK.getConfiguration().getFileFormat("Main"));
        if (isAnonymous || mediaFile == null) {
            bundle.putInt(ItemPageFragment.EXTRA_STATE, ItemPageFragment.STATE_ANONYMOUS);
            fragmentTransaction.add(com.blinknow.tablet.R.id.fragment_player_item_page_container, itemPageFragment, ItemPageFragment.class.getSimpleName());
            // commitAllowingStateLoss lets this commit from async callbacks after the state was
            // saved, accepting that the change may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            initPlayButton();
            TLog.i(TAG, "Item " + mMedia.getId() + " Is Purchased");
            if (mMedia.getTypeName().equals("Linear")) {
                /*initialize live*/
                if (!isGeoBlocked) {
                    if (isAllowToWatch) {
                        startPlayerIntegration(101);
                    }
                } else {
                    /*it's geo blocked*/
                    initItemPage(0);
                }
            } else {
                checkMediaMark();
            }
        }
    }

    /**
     * While casting, the item page is kept and only the cast fragment is installed.
     */
    private void removeItemPageAndPlay(int playingType) {
        if (!mHasToCast) {
            removeItemPage();
        }
        startPlayerIntegration(playingType);
    }

    /**
     * Finds the item page by its class-name tag, the tag every add and replace in this class uses.
     */
    private void removeItemPage() {
        ItemPageFragment fragment = (ItemPageFragment) getChildFragmentManager().findFragmentByTag(ItemPageFragment.class.getSimpleName());
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The controller's play button forwards to the item page's play action and is then unchecked,
     * so the item page decides what plays.
     */
    private void initPlayButton() {
        mPlayerControllerView.getPlayButton().setEnabled(true);
        mPlayerControllerView.getPlayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemPageFragment fragment = (ItemPageFragment) PlayerFragment.this.getChildFragmentManager().findFragmentByTag(ItemPageFragment.class.getSimpleName());
                if (fragment != null) {
                    fragment.performPlayClick();
                }
                mPlayerControllerView.getPlayButton().setChecked(false);
            }
        });
    }

    /**
     * Fetches the resume mark and opens the purchased item page with it. A missing or non-integer
     * field, or a failed request, opens it at 0; responses after detaching are dropped.
     */
    private void checkMediaMark() {
        SeldevelAPIManagerV2.getInstance().requestMediaMark(mMedia.getId(), new SeldevelAPIManagerV2.OnSeldevelAPIResponse<JSONObject>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<JSONObject> apiResponse) {
                if (PlayerFragment.this.isAdded()) {
                    try {
                        mMediaMark = apiResponse.getResponse().getInt("nLocationSec");
                        initItemPage(mMediaMark);
                    } catch (JSONException e) {
                        TLog.e(TAG, e.getMessage());
                        initItemPage(0);
                    }
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {
                TLog.e(TAG, error.toString());
                if (PlayerFragment.this.isAdded()) {
                    initItemPage(0);
                }
            }
        });
    }

    /**
     * Purchased page carrying the parental rule id and resume mark; replace keeps at most one item
     * page in the container.
     */
    private void initItemPage(int mediaMark) {
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        bundle.putInt(ItemPageFragment.EXTRA_STATE, ItemPageFragment.STATE_PURCHASED);
        bundle.putInt(ItemPageFragment.EXTRA_PARENTAL_ID, parentalId);
        bundle.putInt("MEDIA_MARK", mediaMark);
        ItemPageFragment itemPageFragment = ItemPageFragment.newInstance(this);
        itemPageFragment.setArguments(bundle);
        itemPageFragment.setItemPageCallBack(this);
        fragmentTransaction.replace(com.blinknow.tablet.R.id.fragment_player_item_page_container, itemPageFragment, ItemPageFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
        initPlayButton();
    }

    /**
     * Can't-watch page whose play button re-runs the permission check through
     * onPlayButtonClickListener.
     */
    private void initItemPageWithPlaceholder() {
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        bundle.putInt(ItemPageFragment.EXTRA_STATE, ItemPageFragment.STATE_CANT_WATCH);
        bundle.putInt(ItemPageFragment.EXTRA_PARENTAL_ID, parentalId);
        ItemPageFragment itemPageFragment = ItemPageFragment.newInstance(this);
        itemPageFragment.setArguments(bundle);
        itemPageFragment.setItemPageCallBack(this);
        itemPageFragment.setOnPlayButtonClickListener(onPlayButtonClickListener);
        fragmentTransaction.replace(com.blinknow.tablet.R.id.fragment_player_item_page_container, itemPageFragment, ItemPageFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Purchased page for casting, with mark 0 and its play button hidden.
     */
    private void initItemPageForCast() {
        Bundle bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        bundle.putInt(ItemPageFragment.EXTRA_STATE, ItemPageFragment.STATE_PURCHASED);
        bundle.putInt(ItemPageFragment.EXTRA_PARENTAL_ID, parentalId);
        bundle.putInt("MEDIA_MARK", 0);
        bundle.putBoolean(ItemPageFragment.SHOW_BUTTON, false);
        ItemPageFragment itemPageFragment = ItemPageFragment.newInstance(this);
        itemPageFragment.setArguments(bundle);
        itemPageFragment.setItemPageCallBack(this);
        fragmentTransaction.replace(com.blinknow.tablet.R.id.fragment_player_item_page_container, itemPageFragment, ItemPageFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Every call replaces the pending run, so the timer counts from the latest activity. Example:
     * calls at 0 s and 4 s give a single run at 10 s.
     */
    private void startControllersHidingProcess(boolean isChangePanel) {
        TLog.i(TAG, "Start controllers hiding process");
        this.isChangePanel = isChangePanel;
        mControllerVisibilityHandler.removeCallbacksAndMessages(null);
        mControllerVisibilityHandler.postDelayed(hidingControlsRunnable, PLAYER_CONTROLS_VISIBILITY_DURATION);
    }

    /**
     * Re-checks permission for every operation. RENT shows a buy or geo-block dialog. PLAY_TRAILER
     * marks a trailer and plays with type 100. WATCH and WATCH_START_OVER play with types 102 and
     * 101, unless geo-blocked, which shows a dialog and unchecks play.
     */
    @Override
    public void onItemPageOperation(final ItemPageOperation itemPageOperation) {
        MediaHelper.getInstance().isAllowToWatch(getActivity(), mMedia, new MediaHelper.OnMediaAllowToWatchListener() {
            @Override
            public void onMediaAllowToWatch(boolean isAllowToWatch) {
                if (isAllowToWatch) {
                    switch (itemPageOperation) {
                        case RENT:
                            TLog.i(TAG, "Rent");
                            GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_no_rights), mMedia != null ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                            if (!isGeoBlocked) {
                                DialogUtils.showAlertDialog(getActivity(), com.blinknow.tablet.R.string.buy_item_dialog, com.blinknow.tablet.R.string.cancel);
                            } else {
                                DialogUtils.showAlertDialog(getActivity(), R.string.watching_is_geo_blocked, com.blinknow.tablet.R.string.dismiss);
                            }
                            mPlayerControllerView.getPlayButton().setChecked(false);
                            break;
                        case PLAY_TRAILER:
                            mPlayingCompleteView.setVisibility(View.GONE);
                            // Set before playing so the player callbacks treat this run as a
                            // trailer.
                            isPlayingTrailer = true;
                            removeItemPageAndPlay(100);
                            GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_play_trailer), mMedia != null ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                            if(mOnPlayerActionListener != null) {
                                mOnPlayerActionListener.onPlayTrailer(false);
                            }
                            TLog.i(TAG, "Play trailer");
                            break;
                        case WATCH:
                            TLog.i(TAG, "Watch");
                            String description_continue = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_vod_continue_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
                            GlobalAnalytics.getInstance().trackPlayerAction(getString(R.string.event_player_vod_continue), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), description_continue);
                            if (!isGeoBlocked) {
                                GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_play), mMedia != null ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                                removeItemPageAndPlay(102);
                            } else {
                                mPlayerControllerView.getPlayButton().setChecked(false);
                                DialogUtils.showAlertDialog(getActivity(), R.string.watching_is_geo_blocked, com.blinknow.tablet.R.string.dismiss);
                                GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_geo_block), mMedia != null ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                            }
                            break;
                        case WATCH_START_OVER:
                            TLog.i(TAG, "Watch");
                            String description_watch_over = getString(com.blinknow.tablet.R.string.category_player) + " : " + getString(R.string.event_player_vod_start_over_name) + " - " + mMedia.getName() + " ( " + mMedia.getId() + " )";
                            GlobalAnalytics.getInstance().trackPlayerAction(getString(R.string.event_player_vod_start_over), mMedia.getId(), mMedia.getName(), mMedia.getTypeName(), description_watch_over);
                            if (!isGeoBlocked) {
                                GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_play), mMedia != null ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                                removeItemPageAndPlay(101);
                            } else {
                                mPlayerControllerView.getPlayButton().setChecked(false);
                                DialogUtils.showAlertDialog(getActivity(), R.string.watching_is_geo_blocked, com.blinknow.tablet.R.string.dismiss);
                                GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_geo_block), mMedia != null ? mMedia.getName() : getString(com.blinknow.tablet.R.string.media_null_error));
                            }
                            break;
                    }
                } else {
                    DialogUtils.showAlertDialog(getActivity(), R.string.forbidden_watching, com.blinknow.tablet.R.string.alert_ok);
                }
            }
        });
    }

    @Override
    public void onButtonFavoriteClick(boolean isFavorite) {
        makeMediaFavorite();
    }

    @Override
    public void onButtonLikeClick(boolean isLiked) {
        makeMediaLiked(isLiked);
    }

    /**
     * Movies replay with play type 101 and episodes advance to the next episode; any other type
     * only hides the end view.
     */
    @Override
    public void onButtonPlayClick() {
        mPlayingCompleteView.setVisibility(View.GONE);
        if (mMedia.getTypeName().equals("Movie")) {
            startPlayerIntegration(101);
        } else if (mMedia.getTypeName().equals("Episode")) {
            playNextEpisode();
        }
        mPlayerControllerView.setKeepScreenOn(true);
    }

    /**
     * Looks up the episode that follows the current season and episode numbers. If found, it
     * becomes the current media, the old player is killed and dropped so a fresh one is built, the
     * item page flow restarts, and the related info fragment in the parent manager is refreshed.
     * At the end of the series, the series becomes the current media and ACTION_MEDIA is
     * broadcast.
     */
    private void playNextEpisode() {
        GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player), getString(R.string.event_player_next_episode), mMedia.getName());
        String sNumber = mMedia.getMeta("Season Number");
        String eNumber = mMedia.getMeta("Episode Number");
        String seriesId = SdkHandler.getInstance(getActivity()).getCurrentSeriesMedia().getId();
        Media nextEpisode = SeriesHelper.getInstance().getNextEpisodeMedia(seriesId, sNumber, eNumber);
        if (nextEpisode != null) {
            mMedia = nextEpisode;
            // saved the new media to the SDK handler
            SdkHandler.getInstance(getActivity()).setCurrentMedia(mMedia);
            mPlayerHelper.killPlayer();
            mPlayerHelper = null;
            updatedTextFieldsBasedOnMediaType();
            startItemPageFlow(false);
            Fragment fragment = getFragmentManager().findFragmentByTag(PlayerRelatedInfoFragment.class.getSimpleName());
            if (fragment != null) {
                ((PlayerRelatedInfoFragment) fragment).updateMediaInfo();
            }
        } else {
            SdkHandler.getInstance(getActivity()).setCurrentMedia(SdkHandler.getInstance(getActivity()).getCurrentSeriesMedia());
            getActivity().sendBroadcast(new Intent(MainActivity.ACTION_MEDIA));
            TLog.i(TAG, "Last episode in last season, go to series screen");
        }
    }

    @Override
    public void onFacebookLoginClicked() {
        startUsersActivityForResult(BaseUsersActivity.MODE_FACEBOOK_LOGIN, getString(R.string.label_item_page));
    }

    @Override
    public void onSeldeVelLoginClicked() {
        startUsersActivityForResult(BaseUsersActivity.MODE_BRAND_LOGIN, getString(R.string.label_item_page));
    }

    @Override
    public void onCreateAccountClicked() {
        startUsersActivityForResult(BaseUsersActivity.MODE_REGISTER, getString(R.string.label_item_page));
    }

    /**
     * Live media play at once after login; other media rebuild the item page for the logged-in
     * user.
     */
    @Override
    public void onLoginSuccessful(boolean isFacebook) {
        if (mMedia.getTypeName().equals("Linear")) {
            removeItemPageAndPlay(101);
        } else {
            removeItemPage();
            startItemPageFlow(false);
        }
    }

    /**
     * A live media id saved in preferences wins. Otherwise the channel at the argument index is
     * taken, falling back to the first, and its id is saved. Example: argument "2" with five
     * channels picks the third, while "7" or "x" picks the first. init then runs, and the flow
     * continues here only if permission was already granted.
     */
    @Override
    public void onEPGDataReceived() {
        if (Preferences.from(getActivity()).getLivePlayerMediaId() != null) {
            String mediaId = Preferences.from(getActivity()).getLivePlayerMediaId();
            mMedia = TvGuideHelper.getInstance().getChannelMediaById(mediaId);
        } else {
            List<Media> channels = TvGuideHelper.getInstance().getChannelsForCurrentCategory(true);
            if (channels != null && channels.size() > 0) {
                Media channel;
                try {
                    int channelIndexInParent = Integer.parseInt(getArguments().getString(ARGUMENT_LIVE_CHANNEL, "0"));
                    channel = channels.get(channelIndexInParent);
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    channel = channels.get(0);
                }

                mMedia = channel;
                String mediaId = mMedia.getId();
                Preferences.from(getActivity()).setLivePlayerMediaId(mediaId);
            }
        }
        init();
        if (mMedia != null) {
            SdkHandler.getInstance(getActivity()).setCurrentMedia(mMedia);
            mPlayerControllerView.setMedia(mMedia);
            if (isAdded() && isAllowToWatch) {
                if (!initCoachMarks()) {
                    afterPassedCoachMarks();
                }
            }
        }
    }

    @Override
    public void onTrailerButtonClicked() {
        // Opens the side panel through a broadcast before the trailer operation runs.
        Intent openPanel = new Intent(MainActivity.ACTION_OPEN_PANEL).putExtra(MainActivity.EXTRA_TOGGLE_PANEL_SIDE, 3);
        getActivity().sendBroadcast(openPanel);

        onItemPageOperation(ItemPageOperation.PLAY_TRAILER);
    }

    @Override
    public void onLikeButtonClicked(boolean isLiked) {
        mPlayerControllerView.setIsMediaLiked(isLiked);
        mPlayingCompleteView.setMediaLiked(isLiked);
    }

    /**
     * Kills the player and resets the seek bar held by the shared action bar. It then unregisters
     * the connectivity receiver and the cast listener before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mPlayerHelper != null) {
            mPlayerHelper.killPlayer();
            mPlayerHelper = null;
        }
        if (mActionBarView != null && ((CustomActionBar) mActionBarView).getCustomSeekBar() != null) {
            ((CustomActionBar) mActionBarView).getCustomSeekBar().init();
        }
        if (mConnectionReceiver != null) {
            getActivity().unregisterReceiver(mConnectionReceiver);
        }

        mCastManager.removeOnCastConnectedListener(this);
        super.onDestroy();
    }

    /**
     * Also ends a running trailer: the flag is cleared, the seek bar and play toggle reset, the
     * item page flow restarts for the current login state, the player is stopped and the listener
     * told. Returns true only when a trailer was running.
     */
    public boolean isPlayingTrailer() {
        boolean ret = false;
        if (isPlayingTrailer) {
            mPlayingCompleteView.setVisibility(View.GONE);
            isPlayingTrailer = false;
            ret = true;
            ((CustomActionBar) mActionBarView).getCustomSeekBar().init();
            mPlayerControllerView.getPlayButton().setChecked(false);
            startItemPageFlow(!SeldevelSDK.getSessionManager().isLoggedIn());
            mPlayerHelper.forceStop();
            if (mOnPlayerActionListener != null) {
                mOnPlayerActionListener.onPlayTrailer(true);
            }
        }
        return ret;
    }

    public void setOnTrailerPlayListener(OnPlayerActionListener onPlayerActionListener) {
        mOnPlayerActionListener = onPlayerActionListener;
    }

    public interface OnPlayerActionListener {
        void onLikeClicked(boolean isLiked);
        void onPlayTrailer(boolean isPlayed);
    }

    /**
     * Hides the local controls. A live local player has its position saved and is then stopped and
     * discarded, and pendingMediaToCast makes onCastConnected start the cast. The cast item page
     * is shown either way.
     */
    @Override
    public void onCastSelected() {
        mHasToCast = true;
        showPlayerControllers(false);

        if(mPlayerHelper != null && mPlayerHelper.isAlive()) {
            videoCurrentPosition = mPlayerHelper.getCurrentPosition();
            mPlayerHelper.forceStop();
            mPlayerHelper.killPlayer();
            mPlayerHelper = null;

            pendingMediaToCast = true;
        }

        initItemPageForCast();
    }

    /**
     * Restores the local controls and the item page only while this fragment is visible.
     */
    @Override
    public void onCastUnselected() {
        mHasToCast = false;
        if(isVisible()) {
            showPlayerControllers(true);
            startItemPageFlow(!SeldevelSDK.getSessionManager().isLoggedIn());
        }
    }

    /**
     * Starts the cast through WATCH once, for a player that onCastSelected stopped.
     */
    @Override
    public void onCastConnected() {
        if(pendingMediaToCast) {
            onItemPageOperation(ItemPageOperation.WATCH);
        }

        pendingMediaToCast = false;
    }

    /**
     * Clears the favorite state in both views and the flag, without a server call.
     */
    public void removeFavoriteFromEndMovie() {
        mPlayerControllerView.setIsMediaFavorite(false);
        mPlayingCompleteView.setMediaFavorite(false);
        isCurrentMediaFavorite = false;
    }

    /**
     * Updates the connection flag from the broadcast's no-connectivity extra, which defaults to
     * false, meaning connected. On reconnect with an active player, it refreshes playback.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                boolean isConnectionLost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                mIsConnected = !isConnectionLost;
                TLog.i(TAG, mIsConnected ? "Connected " : " No connected");
                if (mIsConnected && mMedia != null && mPlayerHelper != null) {
                    mPlayerHelper.refreshPlayerOnConnectivityBack();
                }
            }
        }
    }

    public Media getCurrentMedia() {
        return mMedia;
    }

    public PlayerControllerView getPlayerControllerView() { return mPlayerControllerView; }

    /**
     * Stops playback. The dialog button reuses isPlayingTrailer() by forcing the flag true, so the
     * item page flow restarts as it does after a trailer.
     */
    @Override
    public void onGotConcurrency() {
        mPlayerHelper.forceStop();
        DialogUtils.showAlertDialog(getActivity(), R.string.alert_concurrency, com.blinknow.tablet.R.string.dismiss, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                isPlayingTrailer = true;
                isPlayingTrailer();
            }
        });
    }
}
