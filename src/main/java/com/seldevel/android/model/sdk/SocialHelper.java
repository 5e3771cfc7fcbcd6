/*
 * Keeps the signed-in user's social state against the Seldevel API: likes, shares, comments,
 * favorites and a cached feed of friends' activity. The single-call helpers each send one request
 * and report the result as a boolean through OnSocialActionResponse, with false for both errors
 * and negative answers. The friends feed runs in stages: getFriendsActions starts
 * getFriendsSocialActivity, which fetches one chunk of activity docs. fillFriendsActionsMap then
 * asks for media info and user data at the same time, and finalizeFriendsActivityRequest merges
 * the chunk once both replies are in. The merged actions, media map and user map persist on the
 * singleton until clearData, and every registered OnFriendsActionRequestFinish listener is told
 * the outcome.
 */
package com.seldevel.android.model.sdk;

import com.seldevel.android.model.TLog;
import com.seldevel.sdk.api.APIConstants.AssetTypeEnum;
import com.seldevel.sdk.api.APIConstants.SocialActionResponseStatus;
import com.seldevel.sdk.api.APIConstants.SocialActions;
import com.seldevel.sdk.api.APIConstants.SocialPlatformsEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionEnum;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SocialAction;
import com.seldevel.sdk.catalog.SocialActivityDoc;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialHelper {

    /**
     * Created lazily by getInstance, and the only instance, because the constructor is private.
     */
    private static SocialHelper sInstance;
    private final String TAG = SocialHelper.class.getSimpleName();
    /**
     * Page size sent with each activity feed request; mCurrentIndex is sent with it as the page
     * index.
     */
    private int mChunkSize = 20;
    private int mCurrentIndex = 0;
    private HashMap<Integer, Media> mMediaMap;
    private HashMap<String, SeldevelUser> mUsersMap;
    private List<SocialAction> mSocialActions;
    /**
     * Number of actions in the most recent chunk as received, counted before any filtering for
     * duplicates or missing mappings.
     */
    private int mLastChunkSize;
    /**
     * True while a feed request and its media and user lookups are in flight; it keeps
     * getFriendsActions from starting a second request.
     */
    private boolean isGettingData;
    /**
     * Set once a merge succeeds, so later getFriendsActions calls answer straight from the cache.
     */
    private boolean isDataReceived;
    /**
     * Together with isUserDataReceived, this lets finalizeFriendsActivityRequest go ahead only
     * once both parallel lookups have returned.
     */
    private boolean isMediaDataReceived;
    private boolean isUserDataReceived;
    private int mNumOfMediaRequests = 0;
    private int mNumOfMediaResponses = 0;
    private int mNumOfSiteGuidRequests = 0;
    private int mNumOfSiteGuidResponses = 0;
    /**
     * Listeners stay registered after they are notified, so each later notifyListeners call
     * reaches them again until they are removed or clearData empties the list.
     */
    private ArrayList<OnFriendsActionRequestFinish> mOnFriendsActionRequestListeners =
            new ArrayList<OnFriendsActionRequestFinish>();

    private SocialHelper(){}

    /**
     * The check and the creation are not synchronized, so the instance is meant to be reached from
     * one thread.
     */
    public static SocialHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SocialHelper();
        }
        return sInstance;
    }

    /**
     * Sends the platform action for the media, with the configured MediaWebLinkURL value passed as
     * the "obj:url" extra. The callback gets true only when the returned status name is "OK", and
     * false for any other status or an API error.
     */
    public void doAction(Media media,
                         final SocialPlatformsEnum platform,
                         final SocialUserActionEnum likeStatus,
                         final OnSocialActionResponse response) {
        Map<String, String> extra = new HashMap<String, String>();
        final String url = SeldevelSDK.getConfiguration().getValue("MediaWebLinkURL");
        extra.put("obj:url", url);
        SeldevelAPIManagerV2.getInstance().requestSocialDoUserAction(media, platform, likeStatus, extra,
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<SocialActionResponseStatus>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<SocialActionResponseStatus> socialActionResponseStatusAPIResponse) {

                        SocialActionResponseStatus socialActionResponseStatus = socialActionResponseStatusAPIResponse.getResponse();
                        response.onSocialResponse(socialActionResponseStatus.name().equals("OK") ? true : false);

                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        response.onSocialResponse(false);
                    }
                });
    }

    /**
     * Same as the Media overload but for an EPG program: the same "obj:url" extra and the same
     * rule that success means an "OK" status.
     */
    public void doAction(EPGProgram program,
                         final SocialPlatformsEnum platform,
                         final SocialUserActionEnum likeStatus,
                         final OnSocialActionResponse response) {
        Map<String, String> extra = new HashMap<String, String>();
        final String url = SeldevelSDK.getConfiguration().getValue("MediaWebLinkURL");
        extra.put("obj:url", url);
        SeldevelAPIManagerV2.getInstance().requestSocialDoUserAction(program, platform, likeStatus, extra,
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<SocialActionResponseStatus>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<SocialActionResponseStatus> socialActionResponseStatusAPIResponse) {

                        SocialActionResponseStatus socialActionResponseStatus = socialActionResponseStatusAPIResponse.getResponse();
                        response.onSocialResponse(socialActionResponseStatus.name().equals("OK") ? true : false);

                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        response.onSocialResponse(false);
                    }
                });
    }

    /**
     * Asks for the user's Facebook LIKE actions on the asset and reads only the first entry (index
     * 0, count 1). The result is true only when that entry exists and isActive(). For example, an
     * empty list or an inactive first doc both report false.
     */
    public void isMediaLiked(final String assetId, final AssetTypeEnum assetType, final OnSocialActionResponse response) {
        SeldevelAPIManagerV2.getInstance().requestSocialGetUserActionsWithActivityDoc(assetId, assetType, SocialPlatformsEnum.FACEBOOK,SocialUserActionEnum.LIKE,0, 1, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<SocialActivityDoc>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<SocialActivityDoc>> listAPIResponse) {
                List<SocialActivityDoc> responseList = listAPIResponse.getResponse();
                if (responseList.size() > 0) {
                    SocialActivityDoc socialAction = responseList.get(0);
                    if (socialAction.isActive()) {
                        response.onSocialResponse(true);
                    } else {
                        response.onSocialResponse(false);
                    }

                } else {
                    response.onSocialResponse(false);
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                TLog.i(TAG, "Cannot request social user action in isMediaLiked for media id=" + assetId);
                response.onSocialResponse(false);
            }
        });
    }

    /**
     * Convenience overload that treats the asset as AssetTypeEnum.MEDIA.
     */
    public void isMediaLiked(final String assetId, final OnSocialActionResponse response) {
        isMediaLiked(assetId,AssetTypeEnum.MEDIA,response);
    }


    /**
     * The comment text travels as the "message" extra of a Facebook SHARE action. Success requires
     * the OK status; any other status is logged and reported as false.
     */
    public void postComment(Media media, String comment, boolean shareWithFriends, final OnSocialActionResponse callback) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("message", comment);
        SeldevelAPIManagerV2.getInstance().requestSocialDoUserAction(media,
                SocialPlatformsEnum.FACEBOOK, SocialUserActionEnum.SHARE, extraParams,
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<SocialActionResponseStatus>() {

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        TLog.e(TAG, "postComment onError");
                        callback.onSocialResponse(false);
                    }

                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<SocialActionResponseStatus> socialActionResponseStatusAPIResponse) {
                        if (socialActionResponseStatusAPIResponse.getResponse().equals(SocialActionResponseStatus.OK)) {
                            callback.onSocialResponse(true);
                        } else {
                            TLog.e(TAG, "cannot post comment, error=" + socialActionResponseStatusAPIResponse.getResponse());
                            callback.onSocialResponse(false);
                        }
                    }
                });
    }

    /**
     * Reads only the first SHARE action. It counts as shared only if that action's platform equals
     * the one asked for and its type is SHARE, so a first entry from another platform reports
     * false.
     */
    public void isMediaShared(final Media media, final SocialPlatformsEnum platform, final OnSocialActionResponse response) {
        SeldevelAPIManagerV2.getInstance().requestSocialGetUserActions(media, platform, SocialUserActionEnum.SHARE, 0, 1, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<SocialAction>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<SocialAction>> listAPIResponse) {
                List<SocialAction> responseList = listAPIResponse.getResponse();
                if (responseList.size() > 0) {
                    SocialAction socialAction = responseList.get(0);
                    if (socialAction.getSocialPlatform().equals(platform) && socialAction.getType().equals(SocialUserActionEnum.SHARE)) {
                        response.onSocialResponse(true);
                    } else {
                        response.onSocialResponse(false);
                    }

                } else {
                    response.onSocialResponse(false);
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                TLog.i(TAG, "Cannot request social user action in isMediaLiked for media id=" + media.getId());
                response.onSocialResponse(false);
            }
        });
    }

    /**
     * Passes the server's boolean on unchanged. An API error reports false, which the caller
     * cannot tell apart from "not a favorite".
     */
    public void isMediaFavorite(Media media, final OnSocialActionResponse response) {
        SeldevelAPIManagerV2.getInstance().requestIsMediaFavorite(media.getId(), new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                response.onSocialResponse(false);
            }

            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> booleanAPIResponse) {
                response.onSocialResponse(booleanAPIResponse.getResponse());
            }
        });
    }

    /**
     * isFavorite picks the action: true sends FAVORITE_ADD and false sends FAVORITE_REMOVE, with
     * the media type id sent as a string. The callback gets the server's boolean, or false on
     * error.
     */
    public void toggleFavorite(Media media, boolean isFavorite, final OnSocialActionResponse response) {
        SocialActions action = isFavorite ? SocialActions.FAVORITE_ADD : SocialActions.FAVORITE_REMOVE;
        SeldevelAPIManagerV2.getInstance().requestActionDone(media.getId(), String.valueOf(media.getTypeId()), action.getAction(), "0", new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                response.onSocialResponse(false);
            }

            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> booleanAPIResponse) {
                response.onSocialResponse(booleanAPIResponse.getResponse());
            }
        });
    }

    public interface OnSocialActionResponse {
        void onSocialResponse(boolean isSuccess);
    }

    public interface OnFriendsActionRequestFinish {
        void onRequestFinished (final boolean isSuccess);
    }

    /**
     * Only removes the listener, so a request already in flight keeps running.
     */
    public void removeOnFriendsActionRequestFinishListener(SocialHelper.OnFriendsActionRequestFinish listener) {
        mOnFriendsActionRequestListeners.remove(listener);
    }

    /**
     * The listener is added before the state check, so it is notified in each of the three cases.
     * If data is cached, every registered listener is told true at once. If nothing is loading, a
     * server request starts. If a request is already running, the listener waits for that request
     * to finish; the "Unknown error" log is the only thing this branch does.
     */
    public void getFriendsActions(SocialHelper.OnFriendsActionRequestFinish listener) {
        if (listener != null){
            mOnFriendsActionRequestListeners.add(listener);
        }
        if (isDataReceived) {
            notifyListeners(true);
        } else if (!isGettingData) {
            isGettingData = true;
            TLog.i(TAG, "getFriendsActions - server request");
            getFriendsSocialActivity();
        } else {
            TLog.i(TAG, "getFriendsActions() Unknown error");
        }
    }

    /**
     * The "45x45" argument is passed to the feed request as is. On error, isGettingData is cleared
     * so a later getFriendsActions can try again, and the listeners are told false.
     */
    private void getFriendsSocialActivity() {
        TLog.i(TAG, "getting friends activity, chunkSize = " + mChunkSize + ", index = "+mCurrentIndex );
        SeldevelAPIManagerV2.getInstance().requestUserActivityFeed(SeldevelSDK.getSessionManager().getSiteGuid(), mChunkSize, mCurrentIndex, "45x45", new AbsOnSeldevelAPIResponse<List<SocialActivityDoc>>() {
            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
                isGettingData = false;
                notifyListeners(false);
            }

            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<SocialActivityDoc>> data) {

                // Each activity doc becomes a SocialAction. The asset id is stored as both the
                // media id and the program id, and the creation time is wrapped in a Date.
                List<SocialAction> newList = new ArrayList<SocialAction>();
                for (SocialActivityDoc doc : data.getResponse()) {
                    SocialAction action = new SocialAction();
                    action.setAssetType(doc.getActivityObject().getAssetType());
                    action.setDate(new Date(doc.getCreateDate()));
                    action.setMediaId(doc.getActivityObject().getAssetId());
                    action.setProgramID(doc.getActivityObject().getAssetId());
                    action.setPerformingSiteGuid(doc.getActivitySubject().getActorSiteGuid());
                    action.setRateValue(doc.getActivityVerb().getRateValue());
                    action.setType(doc.getActivityVerb().getSocialAction());
                    newList.add(action);
                }

                mLastChunkSize = newList.size();
                TLog.i(TAG, "Received friends actions list with size: " + newList.size());
                // An empty chunk ends the request with false and leaves isDataReceived as it was,
                // so a cache from an earlier load stays usable.
                if (newList.size() == 0) {
                    notifyListeners(false);
                    isGettingData = false;
                } else {
                    fillFriendsActionsMap(newList);
                }
                
            }
        });
    }


    /**
     * Collects only the media ids and site guids not yet cached. The two lookups then run in
     * parallel, and whichever callback arrives second is the one that sets off the merge.
     */
    private void fillFriendsActionsMap (final List<SocialAction> lastList) {

        // The maps are created here the first time, or again after clearData has set them to null.
        if (mMediaMap == null) {
            mMediaMap = new HashMap<Integer, Media>();
        }
        if (mUsersMap == null) {
            mUsersMap = new HashMap<String, SeldevelUser>();
        }
        List<String> mediaIds = new ArrayList<String>();
        List<String> userIds = new ArrayList<String>();
        for (SocialAction socialAction : lastList) {
            if (!mMediaMap.containsKey(socialAction.getMediaId())) {
                mediaIds.add(String.valueOf(socialAction.getMediaId()));
            }
            if (!mUsersMap.containsKey(socialAction.getPerformingSiteGuid())) {
                userIds.add(String.valueOf(socialAction.getPerformingSiteGuid()));
            }
        }
        SeldevelAPIManagerV2.getInstance().requestMediasInfo(mediaIds, new AbsOnSeldevelAPIResponse<List<Media>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse) {
                final List<Media> medias = listAPIResponse.getResponse();
                TLog.i(TAG, "Friends activity received Media objects");
                if (medias != null && medias.size() > 0) {
                    for (Media media : medias) {
                        // The null check matters because clearData can null the map while this
                        // request is pending; in that case the reply is dropped and finalize
                        // reports failure.
                        if (mMediaMap != null && !mMediaMap.containsKey(media.getId())) {
                            mMediaMap.put(Integer.parseInt(media.getId()), media);
                        }
                    }
                }
                // The flag is set on error as well, so one failed lookup cannot stall the merge.
                // Actions whose media could not be loaded are then dropped by the mapping check.
                isMediaDataReceived = true;
                finalizeFriendsActivityRequest(lastList);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                isMediaDataReceived = true;
                finalizeFriendsActivityRequest(lastList);
            }
        });


            // In this case the siteGuid is called userID
            SeldevelAPIManagerV2.getInstance().requestUsersData(userIds, new AbsOnSeldevelAPIResponse<List<SeldevelUser>>() {
                @Override
                public void onData(SeldevelAPIManagerV2.APIResponse<List<SeldevelUser>> listAPIResponse) {
                    final List<SeldevelUser> users = listAPIResponse.getResponse();
                    if (users != null && users.size() > 0) {
                        for (SeldevelUser user : users) {
                            // Users are keyed by their site guid string, the same key
                            // SocialAction.getPerformingSiteGuid supplies in the filter.
                            if (mUsersMap != null && !mUsersMap.containsKey(user.getSiteGuidStr())) {
                                mUsersMap.put(user.getSiteGuidStr(), user);
                            }
                        }
                    }
                    isUserDataReceived = true;
                    finalizeFriendsActivityRequest(lastList);
                }

                @Override
                public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                    // As with media, a failed user lookup still finishes this half of the
                    // handshake, and unresolved actors are filtered out later.
                    isUserDataReceived = true;
                    finalizeFriendsActivityRequest(lastList);
                }
            });

    }

    public void postComment(String mediaID){
        
    }

    /**
     * Calls every registered listener in the order they were added.
     */
    private void notifyListeners (boolean isSuccess) {
        for (SocialHelper.OnFriendsActionRequestFinish listener : mOnFriendsActionRequestListeners) {
            listener.onRequestFinished(isSuccess);
        }
    }


    /**
     * Raw size of the last chunk before filtering, so it can be larger than the number of actions
     * actually added.
     */
    public int getLastFriendsActivityChunkSize () {
        return mLastChunkSize;
    }

    /**
     * Can return null before the first feed load or after clearData.
     */
    public HashMap<String, SeldevelUser> getSiteGuidMap () {
        return mUsersMap;
    }

    public HashMap<Integer, Media> getMediaMap () {
        return mMediaMap;
    }

    public List<SocialAction> getSocialActions () {
        return mSocialActions;
    }

    /**
     * Does nothing until both lookups have reported. Both flags are reset on every exit, so the
     * next chunk starts its handshake from a clean state.
     */
    private void finalizeFriendsActivityRequest(List<SocialAction> lastList) {
        if (isMediaDataReceived && isUserDataReceived){
            if (mMediaMap == null || mUsersMap == null) {
                // Data was cleared while the requests were pending
                isGettingData = false;
                isMediaDataReceived = false;
                isUserDataReceived = false;
                notifyListeners(false);
                return;
            }
            // On the first load the filtered actions are appended in order. Because each kept
            // action is added before the next check, duplicates within the same chunk are filtered
            // too.
            if (mSocialActions == null) {
                mSocialActions = new ArrayList<SocialAction>();
                for (int i = 0 ; i < lastList.size() ; i++) {
                    if (!isSocialAlreadyExistOrHasNoMapping(lastList.get(i)))
                        mSocialActions.add(lastList.get(i));
                }
            }
            else {
                // Later chunks go to the front and keep their relative order. For example, cached
                // [A, B] plus new [C, D] gives [C, D, A, B].
                int newIndex = 0;
                for (int i = 0 ; i < lastList.size() ; i++) {
                    if (!isSocialAlreadyExistOrHasNoMapping(lastList.get(i)))
                        mSocialActions.add(newIndex++, lastList.get(i));
                }
            }

            // Listeners are notified before the state flags are updated, so a listener that calls
            // getFriendsActions at this point still sees isGettingData true.
            notifyListeners(true);
            isGettingData = false;
            isDataReceived = true;
            isMediaDataReceived = false;
            isUserDataReceived = false;
            TLog.i(TAG, "finalizeFriendsActivityRequest: Data received " + mSocialActions.size());
        }
    }

    /**
     * Drops the cached feed and all listeners. A request already in flight is not cancelled; it
     * sees the null maps and ends through the failure path in finalizeFriendsActivityRequest.
     */
    public void clearData() {
        mSocialActions = null;
        mMediaMap = null;
        mUsersMap = null;
        isDataReceived = false;
        mOnFriendsActionRequestListeners.clear();
    }

    /**
     * Returns true to reject an action in either of two cases. The first is when an action with
     * the same media id and performer site guid is already kept; the second is when its media or
     * user is missing from the maps. For example, an action whose user lookup failed is rejected
     * even if it is new.
     */
    private boolean isSocialAlreadyExistOrHasNoMapping(SocialAction socialAction) {
        boolean result = false;

        // Media ids are compared with == while site guids use equals().
        for (SocialAction socialActionItem : mSocialActions) {
                // We found socialAction that already exists
                if (socialActionItem.getMediaId() == socialAction.getMediaId() &&
                    socialActionItem.getPerformingSiteGuid().equals(socialAction.getPerformingSiteGuid())) {
                        return true;
                }
        }

        boolean isSiteGuidExist = mUsersMap.containsKey(socialAction.getPerformingSiteGuid());
        boolean isMediaExist = mMediaMap.containsKey(socialAction.getMediaId());
        if (!isMediaExist || !isSiteGuidExist) {
            result = true;
        }

        return result;
    }

}
