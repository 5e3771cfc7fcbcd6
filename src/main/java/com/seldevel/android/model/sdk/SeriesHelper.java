/*
 * Caches a series' episodes grouped by season and notifies registered listeners when a fetch ends.
 * initSeriesData starts a search only when the series id has no cached or pending entry, and marks
 * it pending with a null map entry. The result is filtered and split into per-season lists, and
 * the final run goes through a like-count lookup. The lists are then stored with their season keys
 * sorted highest first, and every listener is notified. The getters read this shared cache:
 * getMediaList sorts a season highest episode first, and getNextEpisodeMedia relies on that order
 * to step forward.
 */
package com.seldevel.android.model.sdk;

import android.content.Context;

import com.helper.FilterMediaHelper;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance whose maps are keyed by the series media id, so separate series never mix
 * their seasons or episodes.
 */
public class SeriesHelper {

    private static SeriesHelper sSeriesHelper;
    private static final String SEASON_NUMBER = "Season number";
    private static final String[] SERIES_KEY = {"Series name"};
    private final String TAG = SeriesHelper.class.getSimpleName();

    /**
     * Orders season keys with numeric keys first, highest value first, compared as BigInteger so
     * long digit strings never overflow. Non-numeric keys follow in reverse string order. Example:
     * "2", "Special", "10" sorts to "10", "2", "Special".
     */
    private static final Comparator<String> SEASON_NUMBER_DESCENDING = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            boolean n1 = s1.matches("\\d+");
            boolean n2 = s2.matches("\\d+");
            if (n1 && n2) {
                return new BigInteger(s2).compareTo(new BigInteger(s1));
            }
            // Exactly one key is numeric here, and the numeric one sorts before the other.
            return n1 != n2 ? (n1 ? -1 : 1) : s2.compareTo(s1);
        }
    };

    /**
     * Series id to its season keys, already sorted with SEASON_NUMBER_DESCENDING. Index 0 is
     * treated as the latest season.
     */
    private Map<String, List<String>> mSeasonNumbersKeySetMap = new HashMap<>();
    /**
     * Series id to a season key to episode map. A present key with a null value means a request is
     * still running, and an absent key means nothing is cached.
     */
    private Map<String, Map<String, List<Media>>> mEpisodesMap = new HashMap<>();
    private Map<String, Boolean> mSortedSeasonMap = new HashMap<>();
    /**
     * Series id to the season most recently read through getMediaList.
     */
    private Map<String, String> lastRequestedSeasonIndexMap = new HashMap<>();

    private SeldevelAPIManagerV2 mApiManager = SeldevelAPIManagerV2.getInstance();
    private ArrayList<onEpisodesMediaFetchedListener> onEpisodesMediaFetchedListeners = new ArrayList<>();

    /**
     * Created lazily on first call. Later calls return the same object, so all callers share one
     * cache and one listener list.
     */
    public static SeriesHelper getInstance() {
        return sSeriesHelper == null ? sSeriesHelper = new SeriesHelper() : sSeriesHelper;
    }

    /**
     * Registers the listener before anything else, so it also hears the notification for data that
     * is already cached. A listener passed on repeated calls is added again and then notified once
     * per copy.
     */
    public void initSeriesData(final onEpisodesMediaFetchedListener listener, final Media media) {

        TLog.i(TAG, "Init series " + media.getName());

        onEpisodesMediaFetchedListeners.add(listener);

        final String seriesKey = media.getId();

        if (mEpisodesMap.containsKey(seriesKey) && mEpisodesMap.get(seriesKey) != null) {
            TLog.i(TAG, "Episode data already exist, notify");
            notifyListeners();
        } else if (mEpisodesMap.containsKey(seriesKey) && mEpisodesMap.get(seriesKey) == null) {
            // We are already waiting for episodes. do nothing.
            TLog.i(TAG, "Episode data is being received.");
        } else {
            TLog.i(TAG, "Requesting episode data.");
            fetchEpisodesItems(media, seriesKey);
        }
    }

    /**
     * Allow adding a listener even if the call to the server has already been triggered.
     */
    public void addListener(onEpisodesMediaFetchedListener listener) {
        onEpisodesMediaFetchedListeners.add(listener);
    }

    /**
     * The series is matched by its Series tag, falling back to the media name. A Season Number
     * meta on the given media also restricts the search to that season.
     */
    private void fetchEpisodesItems(Media media, final String seriesKey) {

        // a null entry marks a request in progress
        mEpisodesMap.put(seriesKey, null);

        Map<String, String> andList = new HashMap<>();

        if (media.getMeta("Season Number") != null) {
            andList.put("Season Number", media.getMeta("Season Number"));
        }

        Map<String, String> orList = new HashMap<>();

        String seriesName = media.getTag("Series");
        if (Utils.isEmpty(seriesName)) {
            seriesName = media.getName();
        }

        orList.put("Series", seriesName);

        mApiManager.requestSearchMediaByAndOrList(orList, andList, 0, 0, 0, true, APIConstants.MediaOrderByEnum.NONE,
                new AbsOnSeldevelAPIResponse<List<Media>>() {

                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse) {

                        List<Media> mediaList = FilterMediaHelper.getInstance().filterMedia(listAPIResponse.getResponse());

                        // An empty filtered result drops the pending marker, so isEmpty reports
                        // true and a later initSeriesData can search again.
                        if (mediaList.isEmpty()) {
                            mEpisodesMap.remove(seriesKey);
                            notifyListeners();
                            return;
                        }

                        final Map<String, List<Media>> response = new HashMap<>();
                        List<Media> seriesList = new ArrayList<>();
                        String currentSeasonIndexKey = "";

                        // Groups the results by Season Number meta, with a missing meta or null
                        // media grouped under an empty key. A run is stored when the key changes,
                        // and a list already stored for the new key is resumed. Example: seasons
                        // A, A, B, A store A=[A1, A2] and B=[B1], and the last A is appended to
                        // the resumed A list.
                        for (Media m : mediaList) {

                            String seasonIndexKey = "";

                            if (m != null) {
                                String meta = m.getMeta("Season Number");
                                if (meta != null) {
                                    seasonIndexKey = meta;
                                }
                            }

                            // The isEmpty check keeps the first element from storing an empty list
                            // under the initial key.
                            if (!currentSeasonIndexKey.equals(seasonIndexKey) && !seriesList.isEmpty()) {
                                response.put(currentSeasonIndexKey, seriesList);
                                List<Media> existing = response.remove(seasonIndexKey);
                                seriesList = existing != null ? existing : new ArrayList<Media>();
                            }
                            seriesList.add(m);

                            // update the next element's season key
                            currentSeasonIndexKey = seasonIndexKey;
                        }

                        // The final run is never put in the response inside the loop. It is stored
                        // only from the like-count callback, and only when that list is non-null.
                        // The cache and sorted keys are written there before listeners are told.
                        if (!seriesList.isEmpty()) {
                            final String finalCurrentSeasonIndexKey = currentSeasonIndexKey;
                            MediaHelper.getInstance().getLikeCount(seriesList, new MediaHelper.OnMediaLikeUpdatedListener() {
                                @Override
                                public void onMediaLikeUpdated(List<Media> mediaList) {
                                    if (mediaList != null) {
                                        response.put(finalCurrentSeasonIndexKey, mediaList);
                                    }
                                    // put the results in the map.
                                    mEpisodesMap.put(seriesKey, response);
                                    List<String> seasonNumbersList = new ArrayList<>(response.keySet());
                                    Collections.sort(seasonNumbersList, SEASON_NUMBER_DESCENDING);
                                    mSeasonNumbersKeySetMap.put(seriesKey, seasonNumbersList);
                                    // Notify
                                    notifyListeners();
                                }
                            });
                        } else {
                            // put the results in the map.
                            mEpisodesMap.put(seriesKey, response);
                            List<String> seasonNumbersList = new ArrayList<>(response.keySet());
                            Collections.sort(seasonNumbersList, SEASON_NUMBER_DESCENDING);
                            mSeasonNumbersKeySetMap.put(seriesKey, seasonNumbersList);
                            // Notify
                            notifyListeners();
                        }
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        // On failure the pending marker is removed, so the series reads as empty
                        // and can be fetched again. Listeners are still notified and must check
                        // isEmpty.
                        mEpisodesMap.remove(seriesKey);
                        notifyListeners();
                    }
                });
    }

    /**
     * Returns a fresh empty list when the series is absent, pending or lacks the season. Otherwise
     * it returns the cached list itself, sorted in place. It records the season as last requested
     * only when the series data exists.
     */
    public List<Media> getMediaList(final String seriesKey, final String seasonIndexKey) {

        List<Media> episodesList = new ArrayList<>();

        if (mEpisodesMap != null && mEpisodesMap.containsKey(seriesKey) && mEpisodesMap.get(seriesKey) != null) {

            lastRequestedSeasonIndexMap.put(seriesKey, seasonIndexKey);

            // get the episodes
            episodesList = mEpisodesMap.get(seriesKey).get(seasonIndexKey);

            // if the episodes are null or empty return new list.
            if (episodesList == null || episodesList.isEmpty()) {
                return new ArrayList<>();
            }

            // Sort by episode number, highest first
            Collections.sort(episodesList, new Comparator<Media>() {
                @Override
                public int compare(Media media, Media media2) {
                    int media1EpNum;
                    int media2EpNum;
                    String media1EpNumStr = media.getMeta("Episode Number");
                    String media2EpNumStr = media2.getMeta("Episode Number");

                    // An empty Episode Number counts as 0. A non-empty value must parse as an int,
                    // or Integer.valueOf throws NumberFormatException out of the sort.
                    media1EpNum = Utils.isEmpty(media1EpNumStr) ? 0 : Integer.valueOf(media1EpNumStr);
                    media2EpNum = Utils.isEmpty(media2EpNumStr) ? 0 : Integer.valueOf(media2EpNumStr);

                    return media2EpNum - media1EpNum;
                }
            });
        }

        return episodesList;
    }

    /**
     * Sends the favorite add or remove social action for the media. The server's answer comes back
     * through the given callback.
     */
    public void toggleFavorite(String mediaID, String mediaType, boolean isFavorite, SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean> booleanOnSeldevelAPIResponse) {
        APIConstants.SocialActions actions = isFavorite ? APIConstants.SocialActions.FAVORITE_ADD : APIConstants.SocialActions.FAVORITE_REMOVE;
        mApiManager.requestActionDone(mediaID, mediaType, actions.getAction(), "0", booleanOnSeldevelAPIResponse);
    }

    public void isMediaFavorite(String mediaID, SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean> booleanOnSeldevelAPIResponse) {
        mApiManager.requestIsMediaFavorite(mediaID, booleanOnSeldevelAPIResponse);
    }

    /**
     * True when the series was never fetched, is still pending, or its fetch produced no seasons.
     */
    public boolean isEmpty(final String seriesKey) {

        if (mEpisodesMap.containsKey(seriesKey) && mEpisodesMap.get(seriesKey) != null) {
            return mEpisodesMap.get(seriesKey).isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Reads the season at index 0 of the sorted keys, which is the highest season number. Returns
     * null rather than an empty list when nothing is cached.
     */
    public List<Media> getLastSeasonMediaList(final String seriesKey) {
        if (mEpisodesMap != null && mEpisodesMap.containsKey(seriesKey) && mEpisodesMap.get(seriesKey) != null && mEpisodesMap.get(seriesKey).size() > 0) {
            return getMediaList(seriesKey, getNumOfSeason(seriesKey).get(0));
        }
        return null;
    }

    /**
     * Returns the cached sorted list itself, so callers should not modify it. When the series has
     * no entry, a new empty list is returned.
     */
    public List<String> getNumOfSeason(final String seriesKey) {
        return mSeasonNumbersKeySetMap.containsKey(seriesKey) ? mSeasonNumbersKeySetMap.get(seriesKey) : new ArrayList<String>();
    }

    public String getLastRequestedSeasonIndex(final String seriesKey) {
        String lastRequestedSeasonIndex = lastRequestedSeasonIndexMap.get(seriesKey);
        // Falls back to the highest season until getMediaList has been called for this series.
        // With no seasons the fallback is an empty string.
        return lastRequestedSeasonIndex == null ? getDefaultSeasonIndex(seriesKey) : lastRequestedSeasonIndex;
    }

    public String getDefaultSeasonIndex(final String seriesKey) {
        final List<String> seasonIndexList = getNumOfSeason(seriesKey);
        return seasonIndexList.isEmpty() ? "" : seasonIndexList.get(0);
    }

    /**
     * Because both lists run highest first, the next episode is one index lower. Example: episodes
     * [5, 4, 3, 2, 1] with current "3" at i=2 give "4" at i=1. For seasons ["3", "2", "1"] with
     * current "2" at j=1, the next season is "3" at j-1. There it takes the list's last element,
     * the lowest episode.
     */
    public Media getNextEpisodeMedia(final String seriesKey, final String currentSeasonNumber, final String currentEpisodeNumber) {
        // Episodes and seasons are both sorted highest first.
        // If it is not the last episode in the season, the next one is at the previous index => episodeList.get(i-1)
        // If it is the last episode, go to the next season and take its first episode (the list's last element)

        Media nextEpisode = null;

        // find the current episode media
        List<Media> episodeList = getInstance().getMediaList(seriesKey, currentSeasonNumber);

        // Compares Episode Number strings exactly, so "03" does not match "3".
        for (int i = episodeList.size()-1; i>=0; i--) {
            String episodeNumber = episodeList.get(i).getMeta("Episode Number");

            if (!Utils.isEmpty(episodeNumber) && episodeNumber.equals(currentEpisodeNumber)) {

                // playing the last episode in the season, go on to the first episode of the next season
                if (i == 0) {
                    // get list of seasons for the series
                    List<String> seasonNumListForSeries = getInstance().getNumOfSeason(seriesKey);

                    for (int j = seasonNumListForSeries.size()-1; j>=0; j--) {
                        // Find the current season number, then get the next episode.
                        String seasonNumberInList = seasonNumListForSeries.get(j);

                        if (seasonNumberInList.equals(currentSeasonNumber)) {
                            // When j is 0 the current season is already the highest, so no next
                            // episode exists and null is returned.
                            if (j > 0) {
                                // moving on to the next season
                                List<Media> nextSeasonEpisodeList = getInstance().getMediaList(seriesKey, seasonNumListForSeries.get(j-1));
                                nextEpisode = nextSeasonEpisodeList.get(nextSeasonEpisodeList.size()-1);
                            }
                            break;
                        }
                    }

                } else {
                    nextEpisode = episodeList.get(i-1);
                }
                break;
            }
        }

        // null when the episode was not found or there is no following episode.
        return nextEpisode;
    }

    /**
     * Finds the series media by the episode's Series tag and Episode Number and takes the first
     * hit. It then stores that hit as the current series media and loads the series through
     * initSeriesData. An empty result or an error does nothing, so the listener is never
     * registered or called.
     */
    public void requestMediaBySeriesName(final Context context, final Media media, final onEpisodesMediaFetchedListener listener) {

        // prepare the and list key values
        Map<String, String> andList = new HashMap<>();
        andList.put("Episode Number", media.getMeta("Episode Number"));

        Map<String, String> orList = new HashMap<>();
        orList.put("Series", media.getTag("Series"));

        // request by and list
        int mediaType = SeldevelSDK.getConfiguration().getMediaTypeId(media.getTypeName());
        mApiManager.requestSearchMediaByAndOrList(orList, andList, mediaType, 10, 0, true, APIConstants.MediaOrderByEnum.NONE, new AbsOnSeldevelAPIResponse<List<Media>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> response) {
                if (response.getResponse().size() > 0) {

                    Media media = response.getResponse().get(0);

                    // Keep the series media
                    SdkHandler.getInstance(context).setCurrentSeriesMedia(media);
                    // Init the series data
                    SeriesHelper.this.initSeriesData(listener, media);
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {}
        });
    }

    /**
     * Calls every registered listener with no data. Each one must read the cache through the
     * getters, and all stay registered until removeListener is called.
     */
    private void notifyListeners() {
        for (onEpisodesMediaFetchedListener listener : onEpisodesMediaFetchedListeners) {
            listener.onEpisodesMediaFetched();
        }
    }

    /**
     * Removes only the first matching registration, so a listener added twice needs two calls.
     */
    public void removeListener(onEpisodesMediaFetchedListener listener) {
        if (onEpisodesMediaFetchedListeners.contains(listener)) {
            onEpisodesMediaFetchedListeners.remove(listener);
        }
    }

    /**
     * Also fired after errors and empty results, not only on success.
     */
    public interface onEpisodesMediaFetchedListener {
        void onEpisodesMediaFetched();
    }
}
