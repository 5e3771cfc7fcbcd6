/*
 * Keeps the EPG state in one process-wide instance and fills it through SeldevelAPIManagerV2 in a
 * chain: getChannels asks for the EPG channels, then their Media, then (only when signed in) which
 * of them are favorites, and only then loadDays asks for the programs of today and of the selected
 * day, with one request per channel. When a step ends and no day is still loading, notifyListeners
 * tells two groups: listeners added with addSingleListener on every change, and listeners passed
 * to getEPGData just once. The flags mIsChannelsReceived, mIsGettingChannels and mForceGetChannels
 * and the set of loading day keys stop a second call from starting a fetch that is already
 * running. Callers read the results through the getters; getProgramsByDay picks the day and
 * getChannelsByMenuItem picks the subset of channels.
 */
package com.seldevel.android.model.sdk;

import android.os.Handler;
import android.os.Looper;

import com.seldevel.android.model.TLog;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGChannel;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the EPG of the TV guide and the live player: the channels (Media of the EPG channels), their programs by day,
 * the channels of the selected category and the user's favorite channels.
 */
public class TvGuideHelper {

    /**
     * Called with no data; the listener reads the new state back through the getters.
     */
    public interface OnEPGDataReceivedListener {
        void onEPGDataReceived();
    }

    /**
     * success is true only when the server answered TRUE, and by then the local favorite map
     * already holds the new value.
     */
    public interface OnEPGChannelFavoriteListener {
        void onChannelFavorite(boolean success);
    }

    private static final String EPG_MENU_TYPE = "EPG";
    private static final String FAVORITES_CATEGORY_TYPE = "Favorites";
    /**
     * Only one page of this size, starting at index 0, is asked for when a category's channels are
     * fetched.
     */
    private static final int CATEGORY_CHANNELS_PAGE_SIZE = 100;

    private static TvGuideHelper sInstance;
    private final String TAG = TvGuideHelper.class.getSimpleName();

    // Called on every change of the data (day, category, reload)
    private final ArrayList<OnEPGDataReceivedListener> mListeners = new ArrayList<OnEPGDataReceivedListener>();
    // Called once, when the data asked for with getEPGData is here
    private final ArrayList<OnEPGDataReceivedListener> mRequestListeners = new ArrayList<OnEPGDataReceivedListener>();
    /**
     * Used by getEPGData so that, even when the data is already here, its listener is called after
     * the caller returns, as it is when data arrives later.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts empty, not null, so the getters and loops work before the first load.
     * onChannelsReceived replaces the whole list, and a day load compares the list it captured
     * with this one by identity.
     */
    private List<Media> mAllChannels = new ArrayList<Media>();
    /**
     * null means no category filter: getChannelsForCurrentCategory then returns every channel.
     */
    private List<Media> mCurrentChannels;
    /**
     * loadDay reads each channel's external EPG id from here.
     */
    private final HashMap<String, EPGChannel> mEPGChannelsByMediaId = new HashMap<String, EPGChannel>();
    /**
     * Key: the channel's Media id. A missing key counts as not favorite.
     */
    private final HashMap<String, Boolean> mChannelsFavorite = new HashMap<String, Boolean>();
    // Programs of each channel (by Media id), by day ("yyyy.MM.dd")
    private final HashMap<String, HashMap<String, List<EPGProgram>>> mProgramsByDay = new HashMap<String, HashMap<String, List<EPGProgram>>>();
    /**
     * Day keys whose program requests are still running; listeners are held back while this set is
     * non-empty.
     */
    private final HashSet<String> mLoadingDays = new HashSet<String>();

    /**
     * Set by onChannelsReady and never cleared, so after one success a failed reload keeps the
     * earlier channels.
     */
    private boolean mIsChannelsReceived;
    private boolean mIsGettingChannels;
    /**
     * Set after a failed load, so the next getEPGData starts the chain again.
     */
    private boolean mForceGetChannels;
    /**
     * Days from today of the TV guide day: 0 is today, -1 is yesterday.
     */
    private int mDayOffset;
    /**
     * Picture size sent with every program request; a new size only applies to days loaded after
     * it is set.
     */
    private int mEpgProgramPhotoHeight = 52;
    private int mEpgProgramPhotoWidth = 70;

    private TvGuideHelper() {
    }

    public static TvGuideHelper getInstance() {
        if (sInstance == null)
            sInstance = new TvGuideHelper();

        return sInstance;
    }

    /**
     * Drops all the EPG data (on logout)
     */
    public static TvGuideHelper newInstance() {
        // The new instance has no channels and no flags set, so the next getEPGData runs the whole
        // chain again.
        sInstance = new TvGuideHelper();
        return sInstance;
    }

    /**
     * The channels are fetched again on the next {@link #getEPGData} (the user changed)
     */
    public void setForceGetChannels(boolean forceGetChannels) {
        mForceGetChannels = forceGetChannels;
    }

    /**
     * Sets both the height and the width sent with program requests.
     */
    public void setEpgProgramPhotoWidth(int photoHeight, int photoWidth) {
        mEpgProgramPhotoHeight = photoHeight;
        mEpgProgramPhotoWidth = photoWidth;
    }

    /**
     * Makes sure the channels and the programs of today and of the selected day are here.
     * The listener is called once when they are.
     */
    public void getEPGData(final OnEPGDataReceivedListener listener) {
        // A listener passed twice is kept once, so it is answered once.
        if (!mRequestListeners.contains(listener)) {
            mRequestListeners.add(listener);
        }

        // If the chain is already running, getChannels returns at once and this listener waits in
        // mRequestListeners for the end of that chain.
        if (!mIsChannelsReceived || mForceGetChannels) {
            getChannels();
        } else if (!mIsGettingChannels && !loadDays()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove returns false when notifyListeners or removeListener took the
                    // listener out in the meantime, so one request is never answered twice.
                    if (mRequestListeners.remove(listener)) {
                        listener.onEPGDataReceived();
                    }
                }
            });
        }
    }

    /**
     * Registers the listener (once) for every change of the data, until {@link #removeListener}
     */
    public void addSingleListener(OnEPGDataReceivedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnEPGDataReceivedListener listener) {
        // Removing it from both lists also cancels any pending getEPGData answer.
        mListeners.remove(listener);
        mRequestListeners.remove(listener);
    }

    /**
     * The categories of the channels: the children of the EPG menu branch
     */
    public MenuItem getChannelsCategories() {
        return MenuHelper.getInstance().getMenuBranchByType(EPG_MENU_TYPE);
    }

    /**
     * With forceAll, every channel is returned whatever category is selected.
     */
    public List<Media> getChannelsForCurrentCategory(boolean forceAll) {
        if (forceAll || mCurrentChannels == null) {
            return mAllChannels;
        }
        return mCurrentChannels;
    }

    /**
     * Key: the channel's Media id
     */
    public HashMap<String, Boolean> getChannelsFavorite() {
        return mChannelsFavorite;
    }

    /**
     * Linear search; returns null before the channels arrive or for an unknown id.
     */
    public Media getChannelMediaById(String mediaId) {
        for (Media channel : mAllChannels) {
            if (channel.getId().equals(mediaId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * @param isToday true for today's programs, false for the programs of the day selected in the TV guide
     */
    public List<EPGProgram> getProgramsByChannel(Media channel, boolean isToday) {
        // Returns a new empty list, never null, when the channel is null, when the day is not
        // loaded, or when the channel has no entry; a channel whose request failed has an empty
        // list.
        HashMap<String, List<EPGProgram>> programs = mProgramsByDay.get(getDayKey(isToday ? 0 : mDayOffset));
        if (channel == null || programs == null || programs.get(channel.getId()) == null) {
            return new ArrayList<EPGProgram>();
        }
        return programs.get(channel.getId());
    }

    public EPGProgram getCurrentProgramByChannel(Media channel, boolean isToday) {
        Date now = new Date();
        for (EPGProgram program : getProgramsByChannel(channel, isToday)) {
            // Passing now as both start and end finds the first program whose time frame holds
            // this moment.
            if (program.isInTimeFrame(now, now)) {
                return program;
            }
        }
        return null;
    }

    /**
     * Selects a day of the TV guide (0 is today); the listeners are called when its programs are here
     */
    public void getProgramsByDay(int dayOffset) {
        // Stored even before the channels arrive, so the loadDays in onChannelsReady fetches this
        // day as well.
        mDayOffset = dayOffset;
        // While channels are loading, onChannelsReady loads and notifies later; if the day is
        // already cached, the listeners are told at once, on this call.
        if (mIsChannelsReceived && !mIsGettingChannels && !loadDays()) {
            notifyListeners();
        }
    }

    /**
     * Selects a category of channels; the listeners are called when its channels are known
     */
    public void getChannelsByMenuItem(MenuItem item) {
        // There are three cases: the Favorites category filters locally, a category with a
        // ChannelID fetches its channels, and any other category clears the filter.
        String type = MenuHelper.getInstance().getMenuType(item);
        final String channelId = MenuHelper.getInstance().getStringFromFilteredJson(item, "ChannelID");

        // Built from the favorite map as it is now; later toggles change mCurrentChannels only
        // when the category is selected again.
        if (FAVORITES_CATEGORY_TYPE.equals(type)) {
            List<Media> favorites = new ArrayList<Media>();
            for (Media channel : mAllChannels) {
                if (Boolean.TRUE.equals(mChannelsFavorite.get(channel.getId()))) {
                    favorites.add(channel);
                }
            }
            mCurrentChannels = favorites;
            notifyListeners();
        } else if (channelId.length() > 0) {
            SeldevelAPIManagerV2.getInstance().requestChannelMediaList(channelId, CATEGORY_CHANNELS_PAGE_SIZE,
                    APIConstants.MediaOrderByEnum.None.name(), 0, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
                        @Override
                        public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> response) {
                            // The server's list is used only as a set of ids, so the result keeps
                            // the order and Media objects of mAllChannels and drops ids not among
                            // them.
                            HashSet<String> ids = new HashSet<String>();
                            for (Media media : response.getResponse()) {
                                ids.add(media.getId());
                            }
                            List<Media> channels = new ArrayList<Media>();
                            for (Media channel : mAllChannels) {
                                if (ids.contains(channel.getId())) {
                                    channels.add(channel);
                                }
                            }
                            mCurrentChannels = channels;
                            notifyListeners();
                        }

                        @Override
                        public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                            TLog.e(TAG, "Failed getting the channels of category " + channelId + ": " + apiErrorTypes);
                            // On failure the category shows no channels, not all of them.
                            mCurrentChannels = new ArrayList<Media>();
                            notifyListeners();
                        }
                    });
        } else {
            mCurrentChannels = null;
            notifyListeners();
        }
    }

    public void toggleFavorite(final String channelId, final boolean isFavorite, final OnEPGChannelFavoriteListener listener) {
        Media channel = getChannelMediaById(channelId);
        // An unknown id is answered with false on this call, and no request is sent.
        if (channel == null) {
            listener.onChannelFavorite(false);
            return;
        }

        APIConstants.SocialActions action = isFavorite ? APIConstants.SocialActions.FAVORITE_ADD : APIConstants.SocialActions.FAVORITE_REMOVE;
        SeldevelAPIManagerV2.getInstance().requestActionDone(channelId, String.valueOf(channel.getTypeId()), action.getAction(), "0",
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> response) {
                        // A null or FALSE response counts as failure and leaves the map unchanged.
                        boolean success = Boolean.TRUE.equals(response.getResponse());
                        if (success) {
                            mChannelsFavorite.put(channelId, isFavorite);
                        }
                        listener.onChannelFavorite(success);
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        listener.onChannelFavorite(false);
                    }
                });
    }

    /**
     * EPG channels, then their Media, then the favorites among them, then the programs
     */
    private void getChannels() {
        // A second call while the chain runs does nothing here; its listeners are still told by
        // notifyListeners when the chain ends.
        if (mIsGettingChannels) {
            return;
        }
        mIsGettingChannels = true;
        // Cleared when the fetch starts; onChannelsFailed sets it again so that a failure is
        // retried.
        mForceGetChannels = false;

        SeldevelAPIManagerV2.getInstance().requestEPGChannels(APIConstants.MediaOrderByEnum.None.name(),
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<EPGChannel>>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<List<EPGChannel>> response) {
                        final List<String> mediaIds = new ArrayList<String>();
                        mEPGChannelsByMediaId.clear();
                        for (EPGChannel epgChannel : response.getResponse()) {
                            String mediaId = epgChannel.getMediaId();
                            // Null and "0" Media ids are skipped, and a repeated id keeps its
                            // first EPG channel; for example, ids A, 0, A, B give A, B.
                            if (mediaId != null && !mediaId.equals("0") && !mEPGChannelsByMediaId.containsKey(mediaId)) {
                                mEPGChannelsByMediaId.put(mediaId, epgChannel);
                                mediaIds.add(mediaId);
                            }
                        }
                        TLog.i(TAG, "Received " + mediaIds.size() + " EPG channels");

                        // With no ids the Media request is skipped, and the chain still ends so
                        // the listeners are called.
                        if (mediaIds.isEmpty()) {
                            onChannelsReceived(new ArrayList<Media>());
                            return;
                        }

                        SeldevelAPIManagerV2.getInstance().requestMediasInfo(mediaIds, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
                            @Override
                            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> mediasResponse) {
                                HashMap<String, Media> mediaById = new HashMap<String, Media>();
                                for (Media media : mediasResponse.getResponse()) {
                                    mediaById.put(media.getId(), media);
                                }
                                // keep the order of the EPG channels
                                List<Media> channels = new ArrayList<Media>();
                                // Media the server did not return are left out; for example, ids
                                // A, B, C with Media back for C and A give A, C.
                                for (String mediaId : mediaIds) {
                                    if (mediaById.containsKey(mediaId)) {
                                        channels.add(mediaById.get(mediaId));
                                    }
                                }
                                onChannelsReceived(channels);
                            }

                            @Override
                            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                                TLog.e(TAG, "Failed getting the channels' media: " + apiErrorTypes);
                                onChannelsFailed();
                            }
                        });
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        TLog.e(TAG, "Failed getting the EPG channels: " + apiErrorTypes);
                        onChannelsFailed();
                    }
                });
    }

    private void onChannelsReceived(List<Media> channels) {
        // A new channel list makes every cached day and every running day load stale. Clearing
        // mLoadingDays lets loadDay start again, and the old requests fail the identity check in
        // onChannelProgramsReceived.
        mAllChannels = channels;
        mCurrentChannels = null;
        mProgramsByDay.clear();
        mLoadingDays.clear();
        mChannelsFavorite.clear();

        // Favorites are asked only for a signed-in user; otherwise the map stays empty and the
        // Favorites category has no channels.
        if (channels.isEmpty() || !SeldevelSDK.getSessionManager().isLoggedIn()) {
            onChannelsReady();
            return;
        }

        List<String> mediaIds = new ArrayList<String>();
        for (Media channel : channels) {
            mediaIds.add(channel.getId());
        }
        SeldevelAPIManagerV2.getInstance().requestAreMediasFavorite(mediaIds, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Map<String, Boolean>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Map<String, Boolean>> response) {
                mChannelsFavorite.putAll(response.getResponse());
                onChannelsReady();
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                TLog.e(TAG, "Failed getting the favorite channels: " + apiErrorTypes);
                // A failed favorites request does not stop the chain: the channels are shown with
                // none marked favorite.
                onChannelsReady();
            }
        });
    }

    private void onChannelsReady() {
        // The flags are set before loadDays, so a listener that calls getEPGData or
        // getProgramsByDay takes the cached path.
        mIsChannelsReceived = true;
        mIsGettingChannels = false;
        if (!loadDays()) {
            notifyListeners();
        }
    }

    private void onChannelsFailed() {
        // mIsChannelsReceived is left as it was, so earlier channels stay usable; the listeners
        // are told anyway so that none keeps waiting.
        mIsGettingChannels = false;
        mForceGetChannels = true;
        notifyListeners();
    }

    /**
     * Starts loading today and the selected day if they are missing
     *
     * @return true if a day is loading; the listeners are called when it is here
     */
    private boolean loadDays() {
        // Today is always loaded for the live player's isToday lookups. When mDayOffset is 0, both
        // calls use the same key, so the day loads once.
        loadDay(0);
        loadDay(mDayOffset);
        // Also true when a day started by an earlier call is still loading.
        return !mLoadingDays.isEmpty();
    }

    private void loadDay(int dayOffset) {
        final String dayKey = getDayKey(dayOffset);
        // A day that is cached or already loading is not requested again.
        if (mProgramsByDay.containsKey(dayKey) || mLoadingDays.contains(dayKey)) {
            return;
        }
        mLoadingDays.add(dayKey);

        final HashMap<String, List<EPGProgram>> dayPrograms = new HashMap<String, List<EPGProgram>>();
        // Captured so the answers can tell whether the channel list was replaced while they were
        // running.
        final List<Media> channels = mAllChannels;
        // With no channels the day is stored at once, empty, so loadDays finds nothing loading.
        if (channels.isEmpty()) {
            onDayReceived(dayKey, dayPrograms);
            return;
        }

        // The range runs from local midnight of the day to the next midnight; for example, offset
        // -1 covers yesterday 00:00 up to today 00:00.
        Date from = getDayStart(dayOffset);
        Date to = getDayStart(dayOffset + 1);
        for (final Media channel : channels) {
            EPGChannel epgChannel = mEPGChannelsByMediaId.get(channel.getId());
            // All the per-channel requests run at the same time, and their answers may come back
            // in any order.
            SeldevelAPIManagerV2.getInstance().requestEPGChannelProgrammeByDates(String.valueOf(epgChannel.getExternalEPGId()),
                    from, to, false, mEpgProgramPhotoHeight, mEpgProgramPhotoWidth,
                    new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<EPGProgram>>() {
                        @Override
                        public void onData(SeldevelAPIManagerV2.APIResponse<List<EPGProgram>> response) {
                            onChannelProgramsReceived(response.getResponse());
                        }

                        @Override
                        public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                            TLog.e(TAG, "Failed getting the programs of " + channel.getName() + " on " + dayKey + ": " + apiErrorTypes);
                            onChannelProgramsReceived(null);
                        }

                        private void onChannelProgramsReceived(List<EPGProgram> programs) {
                            // A failed channel is stored as an empty list, so each channel adds
                            // exactly one entry and the day can still complete; with 30 channels,
                            // the 30th answer completes it.
                            dayPrograms.put(channel.getId(), programs != null ? programs : new ArrayList<EPGProgram>());
                            // An answer that belongs to a replaced channel list never completes
                            // its day, so stale programs are not stored.
                            if (dayPrograms.size() == channels.size() && channels == mAllChannels) {
                                onDayReceived(dayKey, dayPrograms);
                            }
                        }
                    });
        }
    }

    private void onDayReceived(String dayKey, HashMap<String, List<EPGProgram>> dayPrograms) {
        mProgramsByDay.put(dayKey, dayPrograms);
        mLoadingDays.remove(dayKey);
        // The listeners wait until today and the selected day are both here, so one notification
        // covers both.
        if (mLoadingDays.isEmpty()) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        // Merges the two lists without duplicates and clears mRequestListeners before calling
        // them, so a listener that calls getEPGData again is kept for the next round. Iterating
        // over a copy lets listeners add or remove listeners during the calls.
        ArrayList<OnEPGDataReceivedListener> listeners = new ArrayList<OnEPGDataReceivedListener>(mListeners);
        for (OnEPGDataReceivedListener listener : mRequestListeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        mRequestListeners.clear();
        for (OnEPGDataReceivedListener listener : listeners) {
            listener.onEPGDataReceived();
        }
    }

    private static Date getDayStart(int dayOffset) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The time fields are zeroed before the add, so the offset counts whole calendar days in
        // the local time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return calendar.getTime();
    }

    private static String getDayKey(int dayOffset) {
        // Locale.US keeps the key's digits in the fixed "yyyy.MM.dd" form, and a new formatter is
        // built on each call so none is shared.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(getDayStart(dayOffset));
    }
}
