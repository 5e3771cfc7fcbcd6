/*
 * Builds a player control bar for live or on-demand playback from an inflated layout. In VOD state
 * it hides the channel number, divider and broadcast time. The share, volume and subtitle buttons
 * work as toggles: selecting one opens a QuickActionMenu popup stored in mQuickActionMenu,
 * replacing the previous one, and the popup's dismiss listener clears the button's selection.
 * Every user action is passed to the OnPlayerControllerClick callback after a null check, so
 * actions before a callback is set are dropped. Share popup events arrive through
 * SharePopupView.OnShareActionItemClick and go to the same callback.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.model.adapter.PlayerSubtitleAdapter;

import java.util.ArrayList;

public class PlayerControllerView extends LinearLayout implements SharePopupView.OnShareActionItemClick {

    /**
     * Only these two values are accepted; both constructors throw IllegalArgumentException for
     * anything else, including the -1 read from a missing attribute.
     */
    public static final int STATE_LIVE = 1;
    public static final int STATE_VOD = 2;

    private final String TAG = PlayerControllerView.class.getSimpleName();

    /**
     * Receiver for every user action on the bar; registered through
     * setOnPlayerControlClickListener and checked for null before each call.
     */
    public interface OnPlayerControllerClick {
        public void onInfoButtonClick();
        public void onShareFacebookClick();
        public void onShareTwitterClick();
        public void onShareEmailClick();
        public void onShareCommentClick();
        public void onShareFavoritesClick();
        public void onLikeClick(boolean isLike);
        public void onExpandScreenClick();
        public void onSubtitleSelected(int subtitleIndex);
        public void onVolumeBarChanged();
        public void onQuickActionMenuShow(EQuickActionType quickActionType);
        public void onQuickActionMenuDismiss(EQuickActionType quickActionType);
    }

    /**
     * Identifies which popup was opened most recently; the open methods set it after showing the
     * menu and getQuickActionType returns it.
     */
    public enum EQuickActionType {
        VOLUME, SHARE, SUBTITLE
    }

    private ToggleButton mPlayBtn;
    private ImageButton mExpandBtn;
    private ImageButton mSubtitleBtn;
    private ImageButton mVolumeBtn;
    private ImageButton mShareBtn;
    private ImageButton mInfoBtn;
    private ImageButton mStopButton;
    private BaseTextView mTitle;
    private BaseTextView mSubtitle;
    private BaseTextView mLiveTime;
    private BaseTextView mChannelNumber;
    private View mChannelDivider;
    /**
     * Set when a popup is shown and never reset in this class, so after a dismiss it still names
     * the last popup type.
     */
    private EQuickActionType mQuickActionType;
    private boolean mTouchable;

    private Context mContext;
    private OnPlayerControllerClick mCallback;
    /**
     * Holds only the most recently created popup; each open method overwrites it, and dismiss()
     * and getQuickActionMenu act on that latest one.
     */
    private QuickActionMenu mQuickActionMenu;
    private AudioManager mAudioManager;
    /**
     * Records whether the volume button currently shows the mute icon, so the normal icon is
     * restored once when the volume leaves zero, not on every change.
     */
    private boolean isMuted = false;
    /**
     * Taken from the SDK's current media at construction and replaceable through setMedia; here it
     * only feeds analytics labels and the share event's linear flag.
     */
    private Media mMedia;
    /**
     * Like and favorite flags are copied into the share popup only when it opens, so changing them
     * later does not update a popup already on screen.
     */
    private boolean isMediaFavorite;
    private boolean isMediaLiked;
    private SharePopupView mSharePopupView;
    private int mState;
    /**
     * Index of the chosen subtitle row, -1 while none has been chosen; it outlives each popup so a
     * reopened list highlights the earlier choice.
     */
    private int mCurrentSubtitleSelected = -1;
    
    // //////////////////////////////////////////////////////////////////////
    // Ctor
    // //////////////////////////////////////////////////////////////////////
    public PlayerControllerView(Context context, int state) {
        super(context);
        mContext = context;
        mState = state;

        // The check comes before initComponents, so an invalid state fails before any layout is
        // inflated.
        if (mState != STATE_LIVE && mState != STATE_VOD) {
            throw new IllegalArgumentException("Invalid state has been passed");
        }

        initComponents();
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Reads the state from XML attributes; getState returns -1 when the attribute is absent,
        // which the check below rejects.
        mState = getState(attrs);

        if (mState != STATE_LIVE && mState != STATE_VOD) {
            throw new IllegalArgumentException("Invalid state has been passed");
        }

        initComponents();
    }

    /**
     * mState must already be set because the switch below reads it, and the layout must be
     * inflated into this view before any findViewById lookup can succeed.
     */
    private void initComponents() {
        LayoutInflater.from(mContext).inflate(R.layout.custom_player_bar_live, this);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mLiveTime = (BaseTextView) findViewById(R.id.custom_player_bar_time);
        mChannelDivider = findViewById(R.id.custom_player_channel_divider);
        mChannelNumber = (BaseTextView) findViewById(R.id.custom_player_bar_channel_number);

        // Snapshot of the current media at construction; later media changes reach this view only
        // through setMedia.
        mMedia = SdkHandler.getInstance(mContext).getCurrentMedia();

        // LIVE keeps the layout's own visibility; VOD removes the channel views, though
        // setChannelNumber and setBroadcastTime can make them visible again.
        switch (mState) {
            case STATE_LIVE:
                break;

            case STATE_VOD:
                mChannelDivider.setVisibility(View.GONE);
                mLiveTime.setVisibility(View.GONE);
                mChannelNumber.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        mSubtitleBtn = (ImageButton) findViewById(R.id.custom_player_bar_subtitles_btn);
        mSubtitleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on an already selected button only clears the selected flag and opens
                // nothing; only an unselected button opens the subtitle popup.
                if (mSubtitleBtn.isSelected()) {
                    mSubtitleBtn.setSelected(false);
                } else {
                    mSubtitleBtn.setSelected(true);
                    openSubtitlesQuickAction();
                }
            }
        });

        mPlayBtn = (ToggleButton) findViewById(R.id.custom_player_bar_play_btn);

        mTitle = (BaseTextView) findViewById(R.id.custom_player_bar_series_name);
        mSubtitle = (BaseTextView) findViewById(R.id.custom_player_bar_series_season_episode);

        mInfoBtn = (ImageButton) findViewById(R.id.custom_player_bar_info_btn);
        mInfoBtn.setImageDrawable(Utils.createSelector(mContext, R.drawable.player_info_btn,
                R.drawable.ic_info_player_pressed, -1, false, true));
        mInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    // Broadcasts a request to open the side panel, then notifies the callback,
                    // then marks the info button selected; nothing in this class clears that
                    // selection except an explicit setInfoBtnSelected(false).
                    mContext.sendBroadcast(new Intent(MainActivity.ACTION_OPEN_PANEL).putExtra(
                            MainActivity.EXTRA_TOGGLE_PANEL_SIDE, 3));
                }
                if (mCallback != null) {
                    mCallback.onInfoButtonClick();
                }

                setInfoBtnSelected(true);
            }
        });

        mShareBtn = (ImageButton) findViewById(R.id.custom_player_bar_share_btn);
        // Login is read once here; a logged-out user gets a disabled button that keeps the
        // layout's default drawable.
        boolean isUserLoggedIn = SeldevelSDK.getSessionManager().isLoggedIn();
        if (!isUserLoggedIn) {
            mShareBtn.setEnabled(false);
        } else {
            mShareBtn.setEnabled(true);
            mShareBtn.setImageDrawable(Utils.createSelector(mContext, R.drawable.player_share_normal_btn,
                    R.drawable.player_share_pressed_btn, -1, false, true));
        }
        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mShareBtn.isSelected()) {
                    mShareBtn.setSelected(false);
                } else {
                    // Login is checked again at click time because it can change after
                    // construction; when logged out, the button stays unselected and no popup
                    // opens.
                    boolean isUserLoggedIn = SeldevelSDK.getSessionManager().isLoggedIn();
                    if (isUserLoggedIn) {
                        mShareBtn.setSelected(true);
                        openShareQuickAction();
                        if (mMedia != null) {
                            // The analytics value is 1 when the media type name is "Linear" and 0
                            // otherwise; no share event is sent when mMedia is null.
                            Long isLinear = new Long(0);
                            if (mMedia.getTypeName().equals("Linear")) {
                                isLinear = new Long(1);
                            }
                            // The label is the media name, or a fallback string when the media or
                            // its name is null or empty.
                            GlobalAnalytics.getInstance().sendEvent(
                                    mContext.getString(R.string.category_player),
                                    mContext.getString(com.seldevel.android.R.string.event_player_share),
                                    (mMedia != null && mMedia.getName() != null && !mMedia.getName()
                                            .isEmpty()) ? mMedia.getName() : mContext
                                            .getString(R.string.media_null_error), isLinear);
                        }
                    }
                }
            }
        });

        mVolumeBtn = (ImageButton) findViewById(R.id.custom_player_bar_volume_btn);
        mVolumeBtn
                .setImageDrawable(Utils.createSelector(mContext, R.drawable.player_volume_normal_btn,
                        R.drawable.player_volume_pressed_btn, -1, false, true));

        mVolumeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVolumeBtn.isSelected()) {
                    mVolumeBtn.setSelected(false);
                } else {
                    mVolumeBtn.setSelected(true);
                    openVolumeQuickAction();

                    // Unlike the share event, the volume event is sent even when mMedia is null,
                    // using the fallback label and no numeric value.
                    GlobalAnalytics.getInstance().sendEvent(
                            mContext.getString(R.string.category_player),
                            mContext.getString(com.seldevel.android.R.string.event_player_volume),
                            (mMedia != null && mMedia.getName() != null && !mMedia.getName()
                                    .isEmpty()) ? mMedia.getName() : mContext
                                    .getString(R.string.media_null_error));
                }
            }
        });

        mExpandBtn = (ImageButton) findViewById(R.id.custom_player_bar_full_screen_btn);
        // Each expand click notifies the callback and then logs an analytics event; this listener
        // does not change the button's state.
        mExpandBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onExpandScreenClick();
                }
                GlobalAnalytics.getInstance().sendEvent(
                        mContext.getString(R.string.category_player),
                        mContext.getString(com.seldevel.android.R.string.event_player_full_screen),
                        (mMedia != null && mMedia.getName() != null && !mMedia.getName()
                                .isEmpty()) ? mMedia.getName() : mContext
                                .getString(R.string.media_null_error));
            }
        });
        mStopButton = (ImageButton) findViewById(R.id.custom_player_bar_stop_btn);
        // The bar starts with the expand button visible and the stop button removed from the
        // layout.
        setExpandButtonVisible(true);
        setStopButtonVisible(false);
    }

    /**
     * Each call builds a new arrowless popup holding a vertical seek bar that writes the music
     * stream volume directly.
     */
    private void openVolumeQuickAction() {
        mQuickActionMenu = new QuickActionMenu(mContext, R.layout.quick_action_bar_volume);
        mQuickActionMenu.showArrow(false);

        // the seek bar ranges up to the device's maximum music stream volume
        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar's range matches the device's volume steps. For example, if the maximum is 15,
        // positions 0 to 15 map one-to-one to stream volume indexes.
        final VerticalSeekBar verticalSeekBar = new VerticalSeekBar(mContext, maxVolume);

        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: going from 5 to 0 shows the mute icon; going from 0 to 3 restores the
                // normal icon and reselects the button; going from 3 to 7 leaves the icon
                // unchanged.
                if (progress == 0) {
                    mVolumeBtn.setImageDrawable(Utils.createSelector(mContext, R.drawable.player_mute_btn,
                            R.drawable.player_mute_btn, -1, false, true));
                    isMuted = true;
                } else if (isMuted) {
                    mVolumeBtn.setImageDrawable(Utils.createSelector(mContext, R.drawable.player_volume_normal_btn,
                            R.drawable.player_volume_pressed_btn, -1, false, true));
                    mVolumeBtn.setSelected(true);
                    isMuted = false;
                }
                // fromUser is not checked, so any progress change the bar reports writes the
                // stream volume; flag 0 requests no system volume UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                if (mCallback != null) {
                    mCallback.onVolumeBarChanged();
                }
            }
        });

        PopupWindow window = mQuickActionMenu.getWindow();
        // The popup content must be focusable in touch mode to receive key events while it is
        // open.
        window.getContentView().setFocusableInTouchMode(true);
        window.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware volume keys resync the seek bar with the real stream volume; returning
                // false leaves the key unconsumed so normal key handling continues.
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                        || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                    int progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    verticalSeekBar.forceUpdate(progress);
                }
                return false;
            }
        });

        mQuickActionMenu.addActionItem(verticalSeekBar);

        // This only clears the button selection; unlike the share popup, no
        // onQuickActionMenuDismiss callback is fired for volume.
        mQuickActionMenu.setOnDismissListener(new QuickActionMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVolumeBtn.setSelected(false);
            }
        });

        mQuickActionMenu.show(mVolumeBtn);
        mQuickActionType = EQuickActionType.VOLUME;

        if (mCallback != null) {
            mCallback.onQuickActionMenuShow(mQuickActionType);
        }
    }

    private void openSubtitlesQuickAction() {
        ListView subTitleListView = new ListView(mContext);

        subTitleListView.setDividerHeight(0);
        subTitleListView.setBackgroundResource(R.drawable.bg_popout_inner);
        // Layout params take pixel sizes, so the list is fixed at 280 by 200 pixels regardless of
        // screen density.
        subTitleListView.setLayoutParams(new ViewGroup.LayoutParams(280, 200));
        subTitleListView.setSelector(android.R.color.transparent);
        // placeholder subtitle entries
        final ArrayList<String> subtitlesList = new ArrayList<String>(50);
        for (int i = 0; i < 50; i++) {
            subtitlesList.add(mContext.getString(R.string.item) + " " + i);
        }

        final PlayerSubtitleAdapter mAdapter = new PlayerSubtitleAdapter(mContext, subtitlesList);

        // Restores the highlight from a previous popup; with no earlier choice the adapter keeps
        // its default.
        if (mCurrentSubtitleSelected != -1) {
            mAdapter.setCurrentItemSelected(mCurrentSubtitleSelected);
        }

        mQuickActionMenu = new QuickActionMenu(mContext, R.layout.quick_action_bar);

        subTitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // highlight the selected item and dismiss the menu
                mCurrentSubtitleSelected = position;
                mAdapter.setCurrentItemSelected(mCurrentSubtitleSelected);
                mQuickActionMenu.dismiss();
                if (mCallback != null) {
                    // The callback runs after the menu is dismissed, so the dismiss listener has
                    // already cleared the subtitle button's selection.
                    mCallback.onSubtitleSelected(position);
                }
            }
        });

        subTitleListView.setAdapter(mAdapter);
        mQuickActionMenu.addActionItem(subTitleListView);
        mQuickActionMenu.setOnDismissListener(new QuickActionMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSubtitleBtn.setSelected(false);
            }
        });

        mQuickActionMenu.show(mSubtitleBtn);
        mQuickActionType = EQuickActionType.SUBTITLE;

        if (mCallback != null) {
            mCallback.onQuickActionMenuShow(mQuickActionType);
        }
    }

    /**
     * Registers this view as the share popup's listener, so its buttons arrive at the interface
     * methods below and are passed on to mCallback.
     */
    private void openShareQuickAction() {
        mQuickActionMenu = new QuickActionMenu(mContext, R.layout.quick_action_bar);

        mSharePopupView = new SharePopupView(mContext, null);
        mSharePopupView.setOnShareActionItemClick(this);
        // Like and favorite state come from the flags last set through setIsMediaLiked and
        // setIsMediaFavorite.
        mSharePopupView.setIsMediaLike(isMediaLiked, true);
        mSharePopupView.setIsMediaFavorite(isMediaFavorite, true);

        mQuickActionMenu.addActionItem(mSharePopupView);

        // The share popup is the only popup here that reports its dismissal to the callback; it
        // does so before clearing the button's selection.
        mQuickActionMenu.setOnDismissListener(new QuickActionMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCallback != null) {
                    mCallback.onQuickActionMenuDismiss(EQuickActionType.SHARE);
                }

                mShareBtn.setSelected(false);
            }
        });

        // Uses a different positioning method from the volume and subtitle popups, which use
        // show().
        mQuickActionMenu.showShareModeWithoutYposSpacing(mShareBtn);
        mQuickActionType = EQuickActionType.SHARE;

        if (mCallback != null) {
            mCallback.onQuickActionMenuShow(mQuickActionType);
        }
    }

    public void setInfoBtnSelected(boolean activated) {
        mInfoBtn.setSelected(activated);
    }

    /**
     * Reads the first attribute of the PlayerControllerView styleable; returns -1 when the array
     * is null or the attribute is unset.
     */
    private int getState(AttributeSet attrs) {
        TypedArray typeArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.PlayerControllerView);
        int state = -1;

        if (typeArray != null) {
            state = typeArray.getInt(0, -1);
        }

        return state;
    }

    public EQuickActionType getQuickActionType() {
        return mQuickActionType;
    }

    /**
     * A null title is ignored and the previous text stays; an empty string is applied.
     */
    public void setTitle(String seriesName) {
        if (seriesName != null) {
            mTitle.setText(seriesName);
        }
    }

    /**
     * Whatever Utils.isEmpty treats as empty removes the subtitle line; any other text shows it
     * again.
     */
    public void setSubtitle(String seriesSubtitle) {
        if (Utils.isEmpty(seriesSubtitle)) {
            mSubtitle.setVisibility(View.GONE);
        } else {
            mSubtitle.setText(seriesSubtitle);
            mSubtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No null check is made; the number is made visible even in VOD state, where initComponents
     * had hidden it.
     */
    public void setChannelNumber(String channelNum) {
        mChannelNumber.setText(channelNum);
        mChannelNumber.setVisibility(VISIBLE);
    }

    /**
     * A null time is ignored and leaves both the text and the visibility unchanged.
     */
    public void setBroadcastTime(String broadcastTime) {
        if (broadcastTime != null) {
            mLiveTime.setText(broadcastTime);
            mLiveTime.setVisibility(VISIBLE);
        }
    }

    /**
     * Each share popup event is passed to the matching callback method, or dropped when no
     * callback is set.
     */
    @Override
    public void onFacebookButtonClick() {
        if (mCallback != null) {
            mCallback.onShareFacebookClick();
        }
    }

    @Override
    public void onTwitterButtonClick() {
        if (mCallback != null) {
            mCallback.onShareTwitterClick();
        }
    }

    @Override
    public void onMailButtonClick() {
        if (mCallback != null) {
            mCallback.onShareEmailClick();
        }
    }

    @Override
    public void onLikeButtonClick(boolean isToLike) {
        if (mCallback != null) {
            mCallback.onLikeClick(isToLike);
        }
    }

    /**
     * The share popup's comment event maps to onShareCommentClick.
     */
    @Override
    public void onCommentButtonLike() {
        if (mCallback != null) {
            mCallback.onShareCommentClick();
        }
    }

    @Override
    public void onFavoriteButtonClick() {
        if (mCallback != null) {
            mCallback.onShareFavoritesClick();
        }
    }

    /**
     * Closes the latest popup if one was ever opened; it is part of the share popup's listener
     * interface, so that popup can close itself through this view.
     */
    @Override
    public void dismiss() {
        if (mQuickActionMenu != null) {
            mQuickActionMenu.dismiss();
        }
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public View getChannelDivider() {
        return mChannelDivider;
    }

    /**
     * The callback can be replaced or set to null at any time, because each use checks it first.
     */
    public void setOnPlayerControlClickListener(OnPlayerControllerClick callback) {
        mCallback = callback;
    }

    public ToggleButton getPlayButton() {
        return mPlayBtn;
    }

    public ImageButton getExpandButton() {
        return mExpandBtn;
    }

    /**
     * Affects only the next share popup that opens.
     */
    public void setIsMediaFavorite(boolean isFavorite) {
        isMediaFavorite = isFavorite;
    }

    public void setMedia(Media media) {
        mMedia = media;
    }

    /**
     * Affects only the next share popup that opens.
     */
    public void setIsMediaLiked(boolean isMediaLiked) {
        this.isMediaLiked = isMediaLiked;
    }

    public QuickActionMenu getQuickActionMenu() {
        return mQuickActionMenu;
    }
    
    public ImageButton getStopButton(){
        return mStopButton;
    }

    /**
     * GONE removes the button from layout instead of leaving an empty gap.
     */
    public void setExpandButtonVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mExpandBtn.setVisibility(visibility);
    }

    public void setStopButtonVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mStopButton.setVisibility(visibility);
    }
}
