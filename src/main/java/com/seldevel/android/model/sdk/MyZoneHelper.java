/*
 * Caches the user's rentals, favorites and watch history as ordered maps, each from a grouping key
 * to a list of media, and rebuilds each map from SeldevelAPIManagerV2 responses. Each getUser
 * method may call its OnMyZoneMediaFetched callback twice: once at once if a usable cached map
 * exists, then again when the request finishes. The removal methods forward delete requests and
 * report through OnMyZoneMediaDelete; removeFavoriteGroup sends one request per item and counts
 * the replies in shared fields. All state lives in one lazily created instance, and clearData
 * drops the caches so that later fetches do not report early.
 */
package com.seldevel.android.model.sdk;

import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.UserPermittedItem;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyZoneHelper {

    public static final int MODE_DEFAULT = -1;
    public static final int MODE_MODIFIED_GROUP = -2;

    public interface OnMyZoneMediaFetched {
        void onMediaFetch(boolean isSuccess);
    }

    public interface OnMyZoneMediaDelete {
        void onMediaDelete(boolean isSuccess);
    }
    /**
     * Prefix for favorites and history keys built from a non-empty "Series" tag, which marks the
     * key as a series group rather than a media name; the rentals map does not use it.
     */
    public static final String GROUPED = "grouped_";
    private final String TAG = MyZoneHelper.class.getSimpleName();
    /**
     * Created on the first getInstance call and then shared by every caller, so the cached maps
     * outlive any single screen.
     */
    private static MyZoneHelper sInstance;
    /**
     * Each map is null until its first fill. Values hold no duplicates by Media.equals, and
     * LinkedHashMap keeps groups in the order in which their first item appeared in the server
     * response.
     */
    private LinkedHashMap<String, List<Media>> mFavoritesMap;
    private LinkedHashMap<String, List<Media>> mHistoryMap;
    private LinkedHashMap<String, List<Media>> mRentalsMap;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private List<Media> mCurrentModifiedList;
    /**
     * Counters for one removeFavoriteGroup call; a value is reset at the start of each call.
     */
    private int mNumOfRequests, mNumOfResponses;
    private List<String> mFailedRemovedMediaList;

    private MyZoneHelper() {
    }

    public static MyZoneHelper getInstance() {
        if (sInstance == null)
            sInstance = new MyZoneHelper();

        return sInstance;
    }

    /**
     * Retrieves responses for the following two requests:
     * - requestUserPermittedItems
     * - requestMediasInfo
     */
    public void getUserRentals(OnMyZoneMediaFetched callback) {
        // Notify right away if a cached map exists, then refresh it
        if (mRentalsMap != null) {
            // Fires even when the cached map is empty, for example after an earlier empty
            // response, unlike favorites, which needs at least one entry.
            callback.onMediaFetch(true);
        }

        SeldevelAPIManagerV2.getInstance().requestUserPermittedItems(new AbsOnSeldevelAPIResponse<List<UserPermittedItem>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<UserPermittedItem>> response) {
                List<UserPermittedItem> permittedItemsList = response.getResponse();
                // An empty rentals list leaves an empty but non-null map and reports false. The
                // next call will therefore still report true early, from that empty cache.
                if (permittedItemsList.size() > 0) // got rentals
                {
                    getRentalsMedia(permittedItemsList, callback);

                } else { // no rentals, set an empty map
                    mRentalsMap = new LinkedHashMap<String, List<Media>>();
                    callback.onMediaFetch(false);
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                callback.onMediaFetch(false);
            }
        });
    }

    /**
     * After a successful response from 'requestUserPermittedItems' we have to create the next request
     * in order to obtain a full data for each UserPermittedItem object
     */
    private void getRentalsMedia(List<UserPermittedItem> userPermittedItems, final OnMyZoneMediaFetched callback) {
        // Media ids keep the order of the permitted items, so requestMediasInfo is asked for them
        // in server order.
        List<String> mediasID = new ArrayList<String>();
        for (int i = 0; i < userPermittedItems.size(); i++) {
            UserPermittedItem userPermittedItem = userPermittedItems.get(i);
            mediasID.add(userPermittedItem.getMediaID());
        }

        SeldevelAPIManagerV2.getInstance().requestMediasInfo(mediasID, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> response) {
                // The map is filled before the callback runs, so a listener that calls
                // getRentalsMap sees the new data.
                fillRentalsMap(response.getResponse());
                callback.onMediaFetch(true);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                callback.onMediaFetch(false);
            }
        });
    }

    /**
     * Fills in the rentals map
     */
    private void fillRentalsMap(List<Media> mediaList) {
        // An existing map is cleared and refilled rather than replaced, so a reference taken
        // earlier from getRentalsMap shows the new contents.
        if (mRentalsMap == null) // no map yet then instantiate it
            mRentalsMap = new LinkedHashMap<String, List<Media>>();
        else
            mRentalsMap.clear();

        for (int i = 0; i < mediaList.size(); i++) {
            Media media = mediaList.get(i);

            // Episodes are grouped by the raw Series tag, with no GROUPED prefix. An episode with
            // no such tag gets whatever getTag returns as its key, so all such episodes share one
            // key.
            if (media.getTypeName().equals("Episode")) {
                String key = media.getTag("Series");

                if (mRentalsMap.containsKey(key)) // we already have a group that match the given key
                {
                    List<Media> medias = mRentalsMap.get(key);
                    // Adding to the list already in the map changes the map entry in place. The
                    // put that follows replaces the value with the same list and leaves the key's
                    // position unchanged.
                    if (!medias.contains(media)) {
                        medias.add(media);
                        mRentalsMap.put(key, medias);
                    }

                } else // got an entirely new item
                {
                    ArrayList<Media> firstItemMediaList = new ArrayList<Media>();
                    firstItemMediaList.add(media);
                    mRentalsMap.put(key, firstItemMediaList);
                }

            } else // non-group item
            {
                // A non-episode always replaces the entry under its name. Two rentals named "X"
                // leave only the later one, and a movie whose name equals a series tag replaces
                // that episode group.
                String key = media.getName();
                ArrayList<Media> firstItemMediaList = new ArrayList<Media>();
                firstItemMediaList.add(media);
                mRentalsMap.put(key, firstItemMediaList);
            }
        }
    }


    /////////////////////////////////////
    // Favorites Helpers
    /////////////////////////////////////

    public void getUserFavorites(final OnMyZoneMediaFetched callback) {
        // Unlike rentals and history, an empty cached map gives no early callback.
        if (mFavoritesMap != null && mFavoritesMap.size() > 0)
            callback.onMediaFetch(true);

        SeldevelAPIManagerV2.getInstance().requestUserFavorites(0, 100, 0, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> response) {
                fillFavoritesMap(response.getResponse());
                callback.onMediaFetch(true);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                callback.onMediaFetch(false);
            }
        });
    }

    private void fillFavoritesMap(List<Media> mediaList) {
        if (mFavoritesMap == null)
            mFavoritesMap = new LinkedHashMap<String, List<Media>>();
        else
            mFavoritesMap.clear();

        for (int i = 0; i < mediaList.size(); i++) {
            Media media = mediaList.get(i);
            // The "Linear" type id is looked up from configuration for every item, and media of
            // that type never enter the favorites map.
            if (media.getTypeId() == SeldevelSDK.getConfiguration().getMediaTypeId("Linear"))
                continue;

            String key;
            String tag = media.getTag("Series");
            // With tag "Drama" the key becomes "grouped_Drama"; with a null or empty tag the key
            // is the name. Items that share a name merge into one list here, where rentals would
            // keep only the last.
            if (tag == null || tag.length() == 0) {
                key = media.getName();
            } else {
                key = GROUPED + tag;
            }

            if (mFavoritesMap.containsKey(key)) {
                List<Media> mediasList = mFavoritesMap.get(key);
                if (!mediasList.contains(media)) {
                    mediasList.add(media);
                    mFavoritesMap.put(key, mediasList);
                }
            } else {
                ArrayList<Media> firstItemMediaList = new ArrayList<Media>();
                firstItemMediaList.add(media);
                mFavoritesMap.put(key, firstItemMediaList);
            }
        }
    }

    /////////////////////////////////////
    // History Helpers
    /////////////////////////////////////

    public void getUserHistory(final OnMyZoneMediaFetched callback) {
        // The history cache reports early even when it is empty, as long as it has been filled
        // once.
        if (mHistoryMap != null)
            callback.onMediaFetch(true);

        SeldevelAPIManagerV2.getInstance().requestHistoryMedias(20, 0, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> response) {
                fillHistoryMap(response.getResponse());
                callback.onMediaFetch(true);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                callback.onMediaFetch(false);
            }
        });
    }

    /**
     * Fills in the history map
     */
    private void fillHistoryMap(List<Media> mediaList) {
        // Clearing rather than replacing keeps references from getHistoryMap valid. It also means
        // a failed request leaves the previous history in place, because only onData reaches this
        // method.
        if (mHistoryMap == null) // no map yet then instantiate it
            mHistoryMap = new LinkedHashMap<String, List<Media>>();
        else
            mHistoryMap.clear();

        for (int i = 0; i < mediaList.size(); i++) {
            Media media = mediaList.get(i);

            // Check if should be grouped
            String key;
            String tag = media.getTag("Series");

            if (tag == null || tag.length() == 0)
                key = media.getName();
            else
                key = GROUPED + tag;

            // History uses the same grouping rules as favorites but keeps Linear media.
            if (mHistoryMap.containsKey(key)) // we already have a group that match the given key
            {
                List<Media> mediasList = mHistoryMap.get(key);
                if (!mediasList.contains(media)) {
                    mediasList.add(media);
                    mHistoryMap.put(key, mediasList);
                }
            } else // got an entirely new item
            {
                ArrayList<Media> firstItemMediaList = new ArrayList<Media>();
                firstItemMediaList.add(media);
                mHistoryMap.put(key, firstItemMediaList);
            }
        }
    }

    /**
     * Removes a single item from favorites
     *
     * @param media - the Media content instance to remove
     */
    public void removeFavoriteItem(final Media media, final OnMyZoneMediaDelete callback) {
        // The media type id is sent as a string. None of the cached maps are changed on success,
        // so callers must fetch again to see the removal reflected.
        SeldevelAPIManagerV2.getInstance().requestActionDone(media.getId(), String.valueOf(media.getTypeId()),
                APIConstants.SocialActions.FAVORITE_REMOVE.getAction(), "0", new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> response) {
                        // The callback receives the server's Boolean result, so a request that
                        // completes but returns false reports failure just like onError.
                        callback.onMediaDelete(response.getResponse());
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                        callback.onMediaDelete(false);
                    }
                });
    }

    /**
     * Removes multiple items from user's history
     *
     * @param mediaList - the Media content instances to remove
     */
    public void removeHistoryItems(List<Media> mediaList, final OnMyZoneMediaDelete callback) {
        // The ids follow the order of mediaList. An empty list still sends a request, with no ids.
        List<String> mediaIds = new ArrayList<String>();
        for (Media media : mediaList) {
            mediaIds.add(media.getId());
        }

        SeldevelAPIManagerV2.getInstance().requestCleanUserHistory(mediaIds, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> response) {
                callback.onMediaDelete(response.getResponse());
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                callback.onMediaDelete(false);
            }
        });
    }

    public void cleanUserHistory(SeldevelAPIManagerV2.OnSeldevelAPIResponse response) {

    }

    /**
     * Removes entire group from favorites
     *
     * @param mediaList - media items that needs to be removed
     * @param callback  - removal callback
     */
    public void removeFavoriteGroup(final List<Media> mediaList, final OnMyZoneMediaDelete callback) {
        // The failure list is replaced, not cleared, so a list obtained earlier is left untouched.
        mNumOfRequests = 0;
        mNumOfResponses = 0;
        mFailedRemovedMediaList = new ArrayList<String>();

        for (final Media media : mediaList) {
            // The request count grows as each removal is started. An empty mediaList starts no
            // requests, so the callback is never called.
            mNumOfRequests++;
            removeFavoriteItem(media, new OnMyZoneMediaDelete() {
                @Override
                public void onMediaDelete(boolean isSuccess) {
                    mNumOfResponses++;

                    // Failed ids are recorded only so that their count can decide the final
                    // result; they are not returned to the caller.
                    if (!isSuccess)
                        mFailedRemovedMediaList.add(media.getId());

                    // With three items of which one fails, the third reply brings the counts to 3
                    // == 3, the failure list holds one id, and the callback gets false.
                    if (mNumOfResponses == mNumOfRequests) // last item arrived, time to callback
                        callback.onMediaDelete(mFailedRemovedMediaList.size() == 0 ? true : false);
                }
            });
        }
    }

    /**
     * Returns the live cached map, or null before the first fill or after clearData.
     */
    public LinkedHashMap<String, List<Media>> getFavoritesMap() {
        return mFavoritesMap;
    }

    public LinkedHashMap<String, List<Media>> getHistoryMap() {
        return mHistoryMap;
    }

    public LinkedHashMap<String, List<Media>> getRentalsMap() {
        return mRentalsMap;
    }

    ////////////////////////////////////////////////////////
    // Edited Mode Helpers
    ////////////////////////////////////////////////////////

    /**
     * Sets the current list when in edited mode
     */
    public void setCurrentModifiedList(List<Media> current) {
        mCurrentModifiedList = current;

    }

    public List<Media> getCurrentModifiedList() {
        return mCurrentModifiedList;

    }

    /**
     * After this, the getUser methods skip their early callback until a response refills the maps.
     * The request counters are left as they were.
     */
    public void clearData() {
        mFavoritesMap = null;
        mHistoryMap = null;
        mRentalsMap = null;
        mFailedRemovedMediaList = null;
        mCurrentModifiedList = null;
    }

}
