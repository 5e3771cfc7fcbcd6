package com.seldevel.sdk.api;
import android.text.TextUtils;
import com.android.volley.Request;
import com.seldevel.sdk.catalog.AccountSTB;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.HomeNetwork;
import com.seldevel.sdk.catalog.HomeNetworkResponse;
import com.seldevel.sdk.catalog.IPNOOperator;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.catalog.SeldevelComment;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SeldevelSDK;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API manager: each request method builds a JSON post body and hands a task
 * to the shared processing code.
 */
public class SeldevelAPIManagerV2 implements ISeldevelAPIManager {
    /**
     * events listener for seldevel api request.
     *
     * @param <T>
     *            the type of the response
     */
    public static interface OnSeldevelAPIResponse<T> extends
            AbsOnSeldevelAPIResponse<T> {

    }

    public static enum APIErrorTypes {
        NETWORK_ERROR, REQUEST_ERROR, RESPONSE_ERROR;

        private String mExtraReason;

        public void setExtraReason(String reason) {
            mExtraReason = reason;
        }

        public String getExtraReason() {
            return mExtraReason;
        }
    }

    /**
     * event object that is recieved from the seldevel api listener.
     *
     * @param <T>
     *            the type of the response
     */
    public static class APIResponse<T> extends AbsAPIResponse<T> {

    }

    private Class<? extends Media> mMediaClass;

    /**
     * Request to add user to the requesting user domain
     *
     * @param domainId
     *            the domain id
     * @param masterUN
     *            the master user-name that requests the add
     * @param masterPW
     *            the master password
     * @param requestingSiteGuid
     *            the requesting user site guid
     * @param protocolsResponse
     *            the response listener
     * @return the request id
     */
    public int requestAddUserToDomain(final int domainId, String masterUN,
                                      String masterPW, final String requestingSiteGuid,
                                      final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        int retVal = -1;
        requestSiteGuid(masterUN, masterPW,
                new OnSeldevelAPIResponse<String>() {
                    @Override
                    public void onData(APIResponse<String> data) {
                        try {
                            String siteguid = data.getResponse().replace("\"",
                                    "");
                            if (TextUtils.isEmpty(siteguid)) {
                                if (protocolsResponse != null) {
                                    protocolsResponse
                                            .onError(APIErrorTypes.REQUEST_ERROR);
                                }
                            } else {
                                // creating the post data
                                JSONObject postData = new JSONObject();
                                JSONObject object = SeldevelSDK.getConfiguration()
                                        .getInitObject();
                                JSONObject copy = new JSONObject(
                                        object.toString());
                                copy.put("SiteGuid", siteguid);
                                if (domainId > 0) {
                                    copy.put("DomainID", domainId);
                                }
                                postData.put("initObj", copy);
                                postData.put("MethodName", "AddUserToDomain");
                                postData.put("AddedUserGuid",
                                        requestingSiteGuid);
                                // processing the task
                                DomainResponseTask task = new DomainResponseTask(
                                        protocolsResponse, getApiBaseUrl(),
                                        postData);
                                processTask(task);
                            }
                        } catch (JSONException e) {
                            if (protocolsResponse != null) {
                                protocolsResponse
                                        .onError(APIErrorTypes.RESPONSE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(APIErrorTypes type) {
                        if (protocolsResponse != null) {
                            protocolsResponse.onError(type);
                        }
                    }
                });
        return retVal;
    }

    /**
     * <p>
     * Adds the received user to the requesting user domain
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param requestingUser
     *            the requesting user
     * @param masterUser
     *            the master user
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestSubmitAddUserToDomainRequest(SeldevelUser requestingUser,
                                                   SeldevelUser masterUser,
                                                   AbsOnSeldevelAPIResponse<DomainResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SubmitAddUserToDomainRequest");
            JSONObject copy = new JSONObject(getInitObj().toString());
            copy.put("SiteGuid", requestingUser.getSiteGuidStr());
            if (masterUser.getDomainId() > 0) {
                copy.put("DomainID", 0);
            }
            postData.put("initObj", copy);
            postData.put("masterUsername", masterUser.getUsername());
            // processing the task
            DoaminTask task = new DoaminTask(response, getApiBaseUrl(),
                    postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Adds the received user to the requesting user domain
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param masterUserName
     *            the master user-name
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestSubmitAddUserToDomainRequest(String masterUserName,
                                                   AbsOnSeldevelAPIResponse<DomainResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "SubmitAddUserToDomainRequest");
            postData.put("masterUsername", masterUserName);
            // processing the task
            DoaminTask task = new DoaminTask(response, getApiBaseUrl(),
                    postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Change the Domain master
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param currentMasterID
     *            the current master id
     * @param newMasterID
     *            the new master id
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestChangeDomainMaster(String currentMasterID,
                                         String newMasterID,
                                         AbsOnSeldevelAPIResponse<DomainResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "ChangeDomainMaster");
            postData.put("initObj", getInitObj());
            postData.put("currentMasterID", currentMasterID);
            postData.put("newMasterID", newMasterID);
            // processing the task
            DomainResponseTask task = new DomainResponseTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Resets the Domain frequency
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param frequencyType
     *            the frequency type
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestResetDomainFrequency(int frequencyType,
                                           AbsOnSeldevelAPIResponse<DomainResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "ResetDomainFrequency");
            postData.put("initObj", getInitObj());
            postData.put("frequencyType", frequencyType);
            // processing the task
            DomainResponseTask task = new DomainResponseTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Add home network under the domain
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param networkName
     *            The Home Network name
     * @param networkDescription
     *            The Home Network description
     * @param networkID
     *            The Home Network id
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestAddHomeNetworkToDomain(String networkName,
                                             String networkDescription, String networkID,
                                             AbsOnSeldevelAPIResponse<HomeNetworkResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "AddHomeNetworkToDomain");
            postData.put("initObj", getInitObj());
            postData.put("networkId", networkID);
            postData.put("networkName", networkName);
            postData.put("networkDesc", networkDescription);
            // processing the task
            HomeNetworkTask task = new HomeNetworkTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Update Home Network info
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param networkName
     *            The Home Network name
     * @param networkDescription
     *            The Home Network description
     * @param networkID
     *            The Home Network id
     * @param isActive
     *            Home Network status (true/ false)
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestUpdateDomainHomeNetwork(String networkName,
                                              String networkDescription, String networkID, boolean isActive,
                                              AbsOnSeldevelAPIResponse<HomeNetworkResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "UpdateDomainHomeNetwork");
            postData.put("initObj", getInitObj());
            postData.put("networkId", networkID);
            postData.put("networkName", networkName);
            postData.put("networkDesc", networkDescription);
            postData.put("isActive", isActive);
            // processing the task
            HomeNetworkTask task = new HomeNetworkTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Remove home network from domain
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param networkID
     *            The Home Network id
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestRemoveDomainHomeNetwork(String networkID,
                                              AbsOnSeldevelAPIResponse<HomeNetworkResponse> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "RemoveDomainHomeNetwork");
            postData.put("initObj", getInitObj());
            postData.put("networkId", networkID);
            // processing the task
            HomeNetworkTask task = new HomeNetworkTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Returns a list of home network under the domain
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param domainId
     *            the domain id
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestDomainHomeNetworks(int domainId,
                                         AbsOnSeldevelAPIResponse<List<HomeNetwork>> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "GetDomainHomeNetworks");
            JSONObject init = new JSONObject(getInitObj().toString());
            init.put("DomainID", String.valueOf(domainId));
            postData.put("initObj", init);
            // processing the task
            HomeNetworkListTask task = new HomeNetworkListTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Returns a list of home network under the domain
     * </p>
     * <p>
     * <b> calls an async request that will return an id to use as a listener
     * later on </b>
     * </p>
     *
     * @param response
     *            the response listener
     * @return the request id
     */
    public int requestDomainHomeNetworks(
            AbsOnSeldevelAPIResponse<List<HomeNetwork>> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "GetDomainHomeNetworks");
            postData.put("initObj", getInitObj());
            // processing the task
            HomeNetworkListTask task = new HomeNetworkListTask(response,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestAccoutnSTBs(int accoutnNumber, String serviceAddressID,
                                  AbsOnSeldevelAPIResponse<List<AccountSTB>> rseponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("accountNumber", accoutnNumber);
            postData.put("serviceAddressId", serviceAddressID);
            postData.put("MethodName", "GetAccountSTBs");
            // processing the task
            AccountSTBListTask task = new AccountSTBListTask(rseponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestGetOperators(List<Integer> operators,
                                   AbsOnSeldevelAPIResponse<List<IPNOOperator>> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetOperators");
            JSONArray jsoperators = new JSONArray(operators);
            postData.put("operators", jsoperators);

            // processing the task
            IPNOTask task = new IPNOTask(protocolsResponse, getApiBaseUrl(),
                    postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestEPGLicensedLinkForCatchup(
            MediaFile file, EPGProgram mProgram,
            AbsOnSeldevelAPIResponse<String> urlResponse) {
        // format type 0: catchup
        return requestGetEPGLicensedLink(file.getId(), mProgram.getEPGProgramIdentifier(), -1L,
                file.getUrl(), 0, urlResponse);
    }

    public int requestEPGLicensedLinkForStartover(MediaFile file,
                                                  EPGProgram mProgram,
                                                  AbsOnSeldevelAPIResponse<String> urlResponse) {
        // format type 1: startover
        return requestGetEPGLicensedLink(
                file.getId(),
                mProgram.getEPGProgramIdentifier(),
                mProgram.getProgramStartTime().getTime(),
                file.getUrl(),
                1, urlResponse);
    }

    public int requestEPGLicensedLinkForLivePause(MediaFile file,
                                                  EPGProgram mProgram,
                                                  long pauseTimeInMillis,
                                                  AbsOnSeldevelAPIResponse<String> urlResponse) {
        // format type 2: live pause
        return requestGetEPGLicensedLink(file.getId(), mProgram.getEPGProgramIdentifier(),
                pauseTimeInMillis, file.getUrl(), 2, urlResponse);
    }

    private int requestGetEPGLicensedLink(String fileid, int epgId, long start, String url,
                                          int type, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetEPGLicensedLink");
            postData.put("mediaFileID", fileid);
            postData.put("EPGItemID", epgId);
            // a non-positive start time means "now"
            Date date = start > 0L ? new Date(start) : new Date();
            postData.put("startTime", new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.sss").format(date));
            postData.put("basicLink", url);
            postData.put("userIP", "");
            postData.put("refferer", "");
            postData.put("countryCd2", "");
            postData.put("languageCode3", "");
            postData.put("deviceName", "");
            postData.put("formatType", type);
            // processing the task
            StringTask task = new StringTask(protocolsResponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * request for a list of medias that belongs to a specific request
     * </p>
     *
     * @param methodName
     *            The request name
     * @param extradata
     *            extra data in case the method requires it
     * @param pageSize
     *            The number of elements in each page
     * @param orderBy
     *            the order of the listing
     * @param pageIndex
     *            the page selected of the media list
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestPagingMediaList(String methodName, JSONObject extradata,
                                      int pageSize, String orderBy, int pageIndex,
                                      AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestPagingMediaList(methodName, extradata, pageSize,
                orderBy, pageIndex, 256, 143, protocolsResponse);
    }

    /**
     * <p>
     * request for a list of medias that belongs to a specific request
     * </p>
     *
     * @param methodName
     *            The request name
     * @param extradata
     *            extra data in case the method requires it
     * @param pageSize
     *            The number of elements in each page
     * @param orderBy
     *            the order of the listing
     * @param pageIndex
     *            the page selected of the media list
     * @param picHeight
     *            the height of the pictures
     * @param picWidth
     *            the width of the pictures
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestPagingMediaList(String methodName, JSONObject extradata,
                                      int pageSize, String orderBy, int pageIndex, int picWidth,
                                      int picHeight, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject(extradata.toString());
            postData.put("initObj", getInitObj());
            postData.put("orderBy", orderBy);
            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize",
                    getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("MethodName", methodName);
            // processing the task
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * gets the offline media list
     * </p>
     *
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int getUserOfflineList(
            AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetUserOfflineList");
            // processing the task
            JSONArrayTask task = new JSONArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Has the user voted
     * </p>
     *
     * @param mediaID
     *            the media id
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestIsUserVoted(String mediaID,
                                  AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iMediaID", mediaID);
            postData.put("MethodName", "IsUserVoted");
            // processing the task
            BooleanTask task = new BooleanTask(protocolsResponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * gets the user's expired subscriptions
     * </p>
     *
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int getUserExpiredSubscriptions(AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetUserExpiredSubscriptions");
            // processing the task
            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Get subscriptions that contain a specific media file
     * </p>
     *
     * @param protocolsResponse
     *            the listener response
     * @param mediaId
     *            the media id
     * @param fileId
     *            the media file id
     * @return the unique task id
     */
    public int GetSubscriptionsContainingMediaFile(AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse, int mediaId, int fileId) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iMediaID", mediaId);
            postData.put("iFileID", fileId);
            postData.put("MethodName", "GetSubscriptionsContainingMediaFile");
            // processing the task
            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * Get subscriptions ID that contains a specific media file
     * </p>
     *
     * @param mediaID
     *            the media ID
     * @param fileID
     *            the media file ID
     * @param response
     *            the listener response
     * @return the unique task id
     */
    public int requestSubscriptionsIDsContainingMediaFiles(String mediaID, String fileID,
                                                           AbsOnSeldevelAPIResponse<List<String>> response) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetSubscriptionIDsContainingMediaFile");
            postData.put("iMediaID", mediaID);
            postData.put("iFileID", fileID);
            // processing the task
            StringArrayTask task = new StringArrayTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * request for a list of medias that belongs to a specific channel
     * </p>
     *
     * @param channelID
     *            The channel id
     * @param pageSize
     *            The number of elements in each page
     * @param orderBy
     *            the order of the listing
     * @param pageIndex
     *            the page selected of the media list
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestChannelMediaList(String channelID,
                                       int pageSize, String orderBy, int pageIndex,
                                       final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestChannelMediaList(channelID, pageSize, orderBy, pageIndex, 256, 143, protocolsResponse);
    }

    /**
     * <p>
     * request for a list of medias that belongs to a specific channel
     * </p>
     *
     * @param channelID
     *            The channel id
     * @param pageSize
     *            The number of elements in each page
     * @param orderBy
     *            the order of the listing
     * @param pageIndex
     *            the page selected of the media list
     * @param picWidth
     *            the width of the pictures
     * @param picHeight
     *            the height of the pictures
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestChannelMediaList(String channelID, int pageSize,
                                       String orderBy, int pageIndex, int picWidth, int picHeight,
                                       final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("orderBy", orderBy);
            postData.put("ChannelID", channelID);
            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize",
                    getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("MethodName", "GetChannelMediaList");
            // processing the task
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * request to toggle offline mode on and off
     * </p>
     *
     * @param protocolsResponse
     *            the listener
     * @param isOn
     *            should we turn offline mode on?
     * @return the unique task id
     */
    public int toggleOfflineMode(
            AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse, boolean isOn) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("isTurnOn", isOn);
            postData.put("MethodName", "ToggleOfflineMode");
            // processing the task
            JSONObjectTask task = new JSONObjectTask(protocolsResponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * add a new comment to the server
     * </p>
     *
     * @param mediaID
     *            the media id
     * @param mediaTypeID
     *            the media type id
     * @param writer
     *            the wrirter
     * @param header
     *            the comment header
     * @param subheader
     *            the comment sub-header
     * @param content
     *            the comment content
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestAddComment(String mediaID, int mediaTypeID,
                                 String writer, String header, String subheader, String content,
                                 AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("mediaType", mediaTypeID);
            postData.put("writer", writer);
            postData.put("header", header);
            postData.put("subheader", subheader);
            postData.put("content", content);
            postData.put("autoActive", "true");
            postData.put("MethodName", "AddComment");
            // processing the task
            BooleanTask task = new BooleanTask(protocolsResponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * get all the comments for a specific media
     * </p>
     *
     * @param mediaID
     *            the media id
     * @param pageSize
     *            the page size
     * @param pageIndex
     *            the page index
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    @Deprecated
    public int requestMediaComments(String mediaID, int pageSize,
                                    int pageIndex, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);
            postData.put("MethodName", "GetMediaComments");
            // processing the task
            StringTask task = new StringTask(protocolsResponse,
                    getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p>
     * get all the comments for a specific media
     * </p>
     *
     * @param media
     *            the media
     * @param pageSize
     *            the page size
     * @param pageIndex
     *            the page index
     * @param protocolsResponse
     *            the listener
     * @return the unique task id
     */
    public int requestMediaComments(Media media, int pageSize, int pageIndex,
                                    AbsOnSeldevelAPIResponse<List<SeldevelComment>> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", media.getId());
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);
            postData.put("MethodName", "GetMediaComments");
            // processing the task
            SeldevelCommentListTask task = new SeldevelCommentListTask(
                    protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * <p> request a licensed link for a specific media </p>
     *
     * @param mediaFileID       the media file id
     * @param baseLink          the base link
     * @param protocolsResponse the listener
     * @return the unique task id
     */
    public int requestMediaLicenseLink(String mediaFileID, String baseLink,
                                       AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {
            // creating the post data
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaFileID", mediaFileID);
            postData.put("baseLink", baseLink);
            postData.put("MethodName", "GetMediaLicenseLink");
            // processing the task
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            task.setPriority(Request.Priority.HIGH);
            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "GetMediaLicenseLink", e);
        }
        return retVal;
    }
}
