package com.seldevel.sdk.api;
import com.seldevel.sdk.catalog.Category;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.GroupOperator;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SignInResponse;
import com.seldevel.sdk.catalog.SeldevelDomain;
import com.seldevel.sdk.logic.SeldevelSDK;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base streamlined Seldevel API manager
 * <p>
 * <u>Supported Actions:</u>
 * <p>
 * <li><b>{@link SeldevelAPIManagerV2#requestSiteMap(AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestPageGalleries(String, int, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestGallery(String, String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestGalleryItemContent(String, String, String, int, APIConstants.MediaOrderByEnum, int, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestCategoryRecursive(String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestCategory(String, int, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestFilteredChannel(JSONArray, APIConstants.MediaOrderByEnum, String, APIConstants.MediaOrderingDirections, int, int, String, int, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestOrderedChannelMultiFilter(String, int, int, int, int, APIConstants.SeldevelMediaOrderBy, String, String, JSONArray, APIConstants.CutOrderBy, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestMediaByID(String, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestMediaByID(String, int, int, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestGetGroupOperators(AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestSignIn(String, String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestCustomSignIn(String, java.util.Map, String, String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestSignOut(AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestDomainInfo(String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestDomainInfoWithSiteGuidAndDomainId(String, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestDomainInfoAsSeldevelDomain(String, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestEPGProgramsByIDs(APIConstants.PrivacyDistribution, int[], int, int, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestAddDeviceToDomain(String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestAddDeviceToDomain(String, String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestChangeDeviceDomainStatus(String, Boolean, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestChangeDeviceDomainStatus(String, String, Boolean, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestRemoveDomain(AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestRemoveDomain(String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestAddDomainWithCoGuid(String, String, int, String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestGetDomainByCoGuid(String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#requestGetDomainIDByCoGuid(String, AbsOnSeldevelAPIResponse)}</b></li>
 * <li><b>{@link SeldevelAPIManagerV2#getDeviceDomains(AbsOnSeldevelAPIResponse)}</b></li>
 */
public class SeldevelAPIManagerV2 implements ISeldevelAPIManager {

    private Class<? extends EPGProgram> mEpgClass = EPGProgram.class;
    private Class<? extends Media> mMediaClass;

    public int requestOrderedChannelMultiFilter(APIConstants.CutOrderBy cutWith, JSONArray filteringMetas, APIConstants.SeldevelMediaOrderBy orderBy, APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex, String channelID, String orderValue, AbsOnSeldevelAPIResponse<List<Media>> response) {
        return requestOrderedChannelMultiFilter(channelID, 256, 143, pageSize, pageIndex, orderBy, orderDirection.toString().toUpperCase(), orderValue, filteringMetas, cutWith, response);
    }

    /**
     * Request ordered media items from a catalog channel
     *
     * @param channelID       The channel id to retrieve items from
     * @param picWidth        The requested picture width
     * @param picHeight       The requested picture height
     * @param pageSize        Number of elements in a "page"
     * @param pageIndex       Index-number of page (starting from 0)
     * @param orderBy         Value to order results by
     * @param orderDir        Order by is Ascending or Descending
     * @param orderValue      Value to order by, may be null
     * @param response        Response object mapped to the request
     * @return The request ID or -1 in case of failed to process request
     */
    public int requestOrderedChannelMultiFilter(String channelID, int picWidth, int picHeight, int pageSize, int pageIndex, APIConstants.SeldevelMediaOrderBy orderBy, String orderDir, String orderValue, JSONArray filteringMetas, APIConstants.CutOrderBy cutWith, AbsOnSeldevelAPIResponse<List<Media>> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "GetOrderedChannelMultiFilter");
            postData.put("initObj", getInitObj());
            postData.put("ChannelID", channelID);
            postData.put("picSize", picWidth + "x" + picHeight);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);

            JSONObject orderObj = new JSONObject();
            orderObj.put("m_eOrderBy", orderBy.name());
            orderObj.put("m_eOrderDir", orderDir);
            orderObj.put("m_sOrderValue", orderValue == null ? JSONObject.NULL : orderValue);

            postData.put("orderObj", orderObj);
            postData.put("tagsMetas", filteringMetas);
            postData.put("cutWith", cutWith.name());

            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /*****
     * The returned value is set to use 16:9 aspect
     *
     *
     * <div >*****</div>
     *
     * @param filteringMetas   Meta data to filter with
     * @param order            Order By for returned media items
     * @param metaToOrderBy Meta-data key to order by
     * @param orderDirection   Direction of ordering
     * @param pageSize         Number of elements in a "page"
     * @param pageIndex        Index-number of page (starting from 0)
     * @param channelID        The channel id to retrieve items from
     * @param response         Response object mapped to the request
     * @return The request ID on failure -1
     * @deprecated Please do not use this because it mixes ordering mechanisms.
     */
    @Deprecated
    public int requestFilteredChannel(JSONArray filteringMetas, APIConstants.MediaOrderByEnum order, String metaToOrderBy, APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex, String channelID, AbsOnSeldevelAPIResponse<List<Media>> response) {
        return requestFilteredChannel(filteringMetas, order, metaToOrderBy, orderDirection, pageSize, pageIndex, channelID, 256, 143, response);
    }

    /** Request media items of a channel filtered by metas
     *
     * @param filteringMetas   Meta data to filter with
     * @param order            Order By for returned media items
     * @param metaToOrderBy Meta-data key to order by
     * @param orderDirection   Direction of ordering
     * @param pageSize         Number of elements in a "page"
     * @param pageIndex        Index-number of page (starting from 0)
     * @param channelID        The channel id to retrieve items from
     * @param picWidth         The requested picture width
     * @param picHeight        The requested picture height
     * @param protocolsResponse Response object mapped to the request
     * @return The request ID or -1 in case of failed to process request
     * @deprecated Please do not use this because it mixes ordering mechanisms.
     */
    @Deprecated
    public int requestFilteredChannel(JSONArray filteringMetas, APIConstants.MediaOrderByEnum order, String metaToOrderBy, APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex, String channelID, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tags", new JSONArray());
            postData.put("metas", filteringMetas);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", order.toString());
            postData.put("metaName", metaToOrderBy);
            postData.put("orderDir", orderDirection.toString());
            postData.put("ChannelID", channelID);
            postData.put("MethodName", "GetChannelMultiFilter");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(), "Failed creating requestFilteredChannel request", e);
        }
        return retVal;

    }

    /***
     * The returned value is set to use Default aspect ratio
     * <div >*****</div>
     *
     * @param filteringMetas   Meta data to filter with
     * @param order            Order By for returned media items
     * @param orderDirection   Direction of ordering
     * @param pageSize         Number of elements in a "page"
     * @param pageIndex        Index-number of page (starting from 0)
     * @param channelID        The channel id to retrieve items from
     * @param protocolsResponse         Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     * @deprecated Please do not use this because it mixes ordering mechanisms.
     */
    @Deprecated
    public int requestFilteredChannel(JSONArray filteringMetas, APIConstants.MediaOrderByEnum order, APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex, String channelID, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestFilteredChannel(filteringMetas, order, "", orderDirection, pageSize, pageIndex, channelID, protocolsResponse);
    }

    /***
     * The returned value is set to use Default aspect ratio
     *
     * <div >*****</div>
     *
     * @param filteringMetas  Meta data to filter with
     * @param order           Order By for returned media items
     * @param pageSize        Number of elements in a "page"
     * @param pageIndex       Index-number of page (starting from 0)
     * @param channelID       The channel id to retrieve items from
     * @param protocolsResponse        Overriding callback response for asynchronous logic
     * @return           The request ID on failure -1
     * @deprecated Please do not use this because it mixes ordering mechanisms.
     */
    @Deprecated
    public int requestFilteredChannel(JSONArray filteringMetas, APIConstants.MediaOrderByEnum order, int pageSize, int pageIndex, String channelID, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestFilteredChannel(filteringMetas, order, "", APIConstants.MediaOrderingDirections.Asc, pageSize, pageIndex, channelID, protocolsResponse);
    }

    /**
     * Request the galleries of the given Page ID
     *
     * @param id                 Parent Page ID
     * @param startIndex         Start index (used in case of paging)
     * @param pageSize           Maximum number of galleries to return
     * @param protocolsResponse           Overriding callback response for asynchronous logic
     * @return The request ID or -1 in case of failed to process request
     */
    public int requestPageGalleries(String id, int startIndex, int pageSize, AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("PageID", id);
            postData.put("start_index", "" + startIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("MethodName", "GetPageGalleries");
            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Request the Site-Map structure from Seldevel
     *
     * <div >*****</div>
     *
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestSiteMap(AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetSiteMap");
            JSONObjectTask task = new JSONObjectTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Request the gallery by gallery ID
     *
     * <div >*****</div>
     *
     * @param pageID            The page from which the gallery is queried
     * @param galleryID         The ID of the gallery
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestGallery(String pageID, String galleryID, AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("PageID", pageID);
            postData.put("galleryID", galleryID);
            postData.put("MethodName", "GetGallery");
            JSONObjectTask task = new JSONObjectTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Request gallery item page
     *
     * @param pageID        The page where gallery exists
     * @param galleryID     The ID of the specified gallery
     * @param itemID        The ID of the gallery item in the gallery
     * @param pageSize      Maximum number of elements to return
     * @param order         Order-by for returned items
     * @param response      Overriding callback response for asynchronous logic
     * @return              The request ID on failure -1
     */
    public int requestGalleryItemContent(String pageID, String galleryID, String itemID, int pageSize, APIConstants.MediaOrderByEnum order, AbsOnSeldevelAPIResponse<List<Media>> response) {
        return requestGalleryItemContent(pageID, galleryID, itemID, pageSize, order, -1, -1, response);
    }

    /**
     * Request gallery item page.
     *
     * <div >*****</div>
     *
     * @param pageID            The page where gallery exists
     * @param galleryID         The ID of the specified gallery
     * @param itemID            The ID of the gallery item in the gallery
     * @param pageSize          Maximum number of elements to return
     * @param order             Order-by for returned items
     * @param picWidth          The requested picture width
     * @param picHeight         The requested picture height
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestGalleryItemContent(String pageID, String galleryID, String itemID, int pageSize, APIConstants.MediaOrderByEnum order, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("PageID", pageID);
            postData.put("GalleryID", galleryID);
            postData.put("ItemID", itemID);
            postData.put("pageIndex", "0");
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("orderBy", order.toString());
            postData.put("MethodName", "GetGalleryItemContent");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Request the full category with the given category ID, parsed as a {@link Category}.<br>
     * Pictures are requested in the default 256x143 size.
     *
     * <div >*****</div>
     *
     * @param categoryID         The ID of the category to retrieve
     * @param protocolsResponse  Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestCategoryRecursive(String categoryID, AbsOnSeldevelAPIResponse<Category> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("categoryID", categoryID);
            postData.put("picSize", getFormattedWidthAndHeight(256, 143));
            postData.put("MethodName", "GetFullCategory");
            CategoryTask task = new CategoryTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Request category by category ID (Default aspect ratio)
     *
     * @param categoryID        The ID of the category to retrieve
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return The request ID or -1 in case of failed to process request
     */
    public int requestCategory(String categoryID, AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        return requestCategory(categoryID, 256, 143, protocolsResponse);
    }

    /**
     * Request category by category ID
     *
     * @param categoryID        The ID of the category to retrieve
     * @param picWidth          The requested picture width
     * @param picHeight         The requested picture height
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return The request ID or -1 in case of failed to process request
     */
    public int requestCategory(String categoryID, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("categoryID", categoryID);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("MethodName", "GetFullCategory");
            JSONObjectTask task = new JSONObjectTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     *
     * Request a media object by (ID, Type)
     * This uses the default aspect ratio of 16:9
     * <div >*****</div>
     *
     * @param mediaID           The ID of the media to retrieve
     * @param mediaType         The type of media for the specified ID
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestMediaByID(String mediaID, int mediaType, AbsOnSeldevelAPIResponse<Media> protocolsResponse) {
        return requestMediaByID(mediaID, mediaType, 256, 143, protocolsResponse);
    }

    /**
     * Request a media object by (ID, Type)
     *
     * @param mediaID           The ID of the media to retrieve
     * @param mediaType         The type of media for the specified ID
     * @param picWidth          The requested picture width
     * @param picHeight         The requested picture height
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return The request ID or -1 in case of failed to process request
     */
    public int requestMediaByID(String mediaID, int mediaType, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<Media> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MediaID", mediaID);
            postData.put("mediaType", mediaType);
            postData.put("withDynamic", "false");
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("MethodName", "GetMediaInfo");
            MediaTask task = new MediaTask(protocolsResponse, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Request the group's operators
     *
     * <div >*****</div>
     *
     * @param response Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestGetGroupOperators(AbsOnSeldevelAPIResponse<List<GroupOperator>> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetGroupOperators");
            GroupOperatorListTask task = new GroupOperatorListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Create a Seldevel Session with the specified Username & Password.
     *
     * <div >*****</div>
     *
     * @param username Username parameter
     * @param password Password parameter
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestSignIn(String username, String password, AbsOnSeldevelAPIResponse<SignInResponse> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("userName", username);
            postData.put("password", password);
            postData.put("MethodName", "SignIn");
            SignInTask task = new SignInTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Create a Seldevel Session with the specified value set for a key-map (with the constant method name)
     *
     * <div >*****</div>
     *
     * @param methodName   Static sign in method name for this sign in
     * @param extraParams  Map of static additional parameters
     * @param username     username parameter
     * @param password     password parameter
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestCustomSignIn(String methodName, Map<String, String> extraParams, String username, String password, AbsOnSeldevelAPIResponse<SignInResponse> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject(extraParams);
            postData.put("initObj", getInitObj());
            postData.put("userName", username);
            postData.put("password", password);
            postData.put("MethodName", methodName);
            SignInTask task = new SignInTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Close the created Seldevel Session
     *
     * <div >*****</div>
     *
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return              The request ID on failure -1
     */
    public int requestSignOut(AbsOnSeldevelAPIResponse<Void> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "SignOut");
            VoidTask task = new VoidTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Request domain info for the provided user
     *
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return              The request ID on failure -1
     * @deprecated Uses the current session's site guid
     */
    @Deprecated
    public int requestDomainInfo(AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
            return requestDomainInfo(SeldevelSDK.getSessionManager().getSiteGuid(), protocolsResponse);
    }

    /**
     * Request domain info for the provided user
     *
     * @param siteGuid The user's site guid
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return              The request ID on failure -1
     */
    @Deprecated
    public int requestDomainInfo(String siteGuid, AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetDomainInfo");
            DomainResponseTask task = new DomainResponseTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Request the info for the domain associated with the provided siteGuid & domainId pair.
     * <div >*****</div>
     *
     * @param siteGuid  The siteguid for the domain
     * @param domainId  The domain to query for
     * @param  protocolsResponse        Overriding callback response for asynchronous logic
     * @return           The request ID on failure -1
     */
    public int requestDomainInfoWithSiteGuidAndDomainId(String siteGuid, int domainId, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject initObject = new JSONObject(getInitObj().toString());
            initObject.put("SiteGuid", siteGuid);
            initObject.put("DomainID", domainId);
            postData.put("initObj", initObject);
            postData.put("MethodName", "GetDomainInfo");
            DomainResponseTask task = new DomainResponseTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Request the info for the domain associated with the provided siteGuid & domainId pair.
     * <div >*****</div>
     *
     * @param siteGuid  The siteguid for the domain
     * @param domainId  The domain to query for
     * @param protocolsResponse         Overriding callback response for asynchronous logic
     * @return           The request ID on failure -1
     */
    public int requestDomainInfoAsSeldevelDomain(String siteGuid, int domainId, final AbsOnSeldevelAPIResponse<SeldevelDomain> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject initObject = new JSONObject(getInitObj().toString());
            initObject.put("SiteGuid", siteGuid);
            initObject.put("DomainID", domainId);
            postData.put("initObj", initObject);
            postData.put("MethodName", "GetDomainInfo");
            SeldevelDomainTask task = new SeldevelDomainTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /*****
     * Get a list of EPGPrograms queried by a list of program IDs
     *
     * @param programIdType     The type of ID to query for
     * @param programsIDs       The program IDs to query for
     * @param pageSize          Number of elements in a "page"
     * @param pageIndex         Index-number of page (starting from 0)
     * @param response          Response object for the current request
     * @return          The request ID on failure -1
     */
    public int requestEPGProgramsByIDs(APIConstants.PrivacyDistribution programIdType, int[] programsIDs, int pageSize, int pageIndex, AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("programIdType", programIdType.name());
            postData.put("programIds", Arrays.toString(programsIDs));
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);
            postData.put("MethodName", "GetEPGProgramsByIds");
            EPGProgramListTask task = new EPGProgramListTask(response, getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Add new device to domain, using the current session's site guid
     *
     * @param name      The new device's name
     * @param protocolsResponse      Overriding callback response for asynchronous logic
     * @return         The request ID on failure -1
     */
    public int requestAddDeviceToDomain(String name, AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        return requestAddDeviceToDomain(name, SeldevelSDK.getSessionManager().getSiteGuid(), protocolsResponse);
    }

    /**
     * Add new device to domain
     *
     * @param name      The new device's name
     * @param siteGuid  The siteGuid
     * @param protocolsResponse      Overriding callback response for asynchronous logic
     * @return         The request ID on failure -1
     */
    public int requestAddDeviceToDomain(String name, String siteGuid, AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sDeviceName", name);
            postData.put("iDeviceBrandID","31"); // Fixed device brand ID
            postData.put("MethodName", "AddDeviceToDomain");
            DomainResponseTask task = new DomainResponseTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Activate or deactivate device on domain, using the current session's site guid
     *
     * @param name  The device's name
     * @param activate Activate or Deactivate the device
     * @param protocolsResponse     Overriding callback response for asynchronous logic
     * @return              The request ID on failure -1
     */
    public int requestChangeDeviceDomainStatus(String name, Boolean activate, AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        return requestChangeDeviceDomainStatus(name, SeldevelSDK.getSessionManager().getSiteGuid(), activate, protocolsResponse);
    }

    /*****
     * Activate or deactivate device on domain
     *
     * @param name      The device's name
     * @param siteGuid   The siteGuid
     * @param activate   Activate or Deactivate the device
     * @param protocolsResponse      Overriding callback response for asynchronous logic
     * @return          The request ID on failure -1
     */
    public int requestChangeDeviceDomainStatus(String name, String siteGuid, Boolean activate, AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sDeviceName", name);
            postData.put("iDeviceBrandID","31"); // Fixed device brand ID
            postData.put("bActive", activate.toString());
            postData.put("MethodName", "ChangeDeviceDomainStatus");
            DomainResponseTask task = new DomainResponseTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Remove the SDK user's domain, using the current session's site guid
     *
     * @param response Overriding callback response for asynchronous logic
     * @return              The request ID on failure -1
     */
    public int requestRemoveDomain(AbsOnSeldevelAPIResponse<String> response) {
       return requestRemoveDomain(SeldevelSDK.getSessionManager().getSiteGuid(), response);
    }

    /*****
     * Remove the provided domain for the given SiteGuid
     *
     * <div >*****</div>
     *
     * @param siteGuid The user's site guid to get the domain of
     * @param response Overriding callback response for asynchronous logic
     * @return         The request ID on failure -1
     */
    public int requestRemoveDomain(String siteGuid, AbsOnSeldevelAPIResponse<String> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "RemoveDomain");
            StringTask task = new StringTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Add new domain with co-guid
     *
     * @param domainName  The name of the domain
     * @param domainDesc  The desription of the domain
     * @param masterGuid  The master guid for this domain
     * @param coGuid      The co-guid of the master
     * @param response   Overriding callback response for asynchronous logic
     * @return            The request ID on failure -1
     */
    public int requestAddDomainWithCoGuid(String domainName, String domainDesc, int masterGuid, String coGuid, AbsOnSeldevelAPIResponse<DomainResponse> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "AddDomainWithCoGuid");
            postData.put("domainName", domainName);
            postData.put("domainDesc", domainDesc);
            postData.put("masterGuid", masterGuid);
            postData.put("coGuid", coGuid);
            DomainResponseTask task = new DomainResponseTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /***
     * Get Domain by coGuid
     *
     * <div >*****</div>
     *
     * @param coGuid    The co-guid of the domain
     * @param response Overriding callback response for asynchronous logic
     * @return           The request ID on failure -1
     */
    public int requestGetDomainByCoGuid(String coGuid, AbsOnSeldevelAPIResponse<DomainResponse> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetDomainByCoGuid");
            postData.put("coGuid", coGuid);
            DomainResponseTask task = new DomainResponseTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Get the users domainID by coGuid
     *
     * @param coGuid The co-guid of the domain
     * @param response Overriding callback response for asynchronous logic
     * @return           The request ID on failure -1
     */
    public int requestGetDomainIDByCoGuid(String coGuid, AbsOnSeldevelAPIResponse<Integer> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetDomainIDByCoGuid");
            postData.put("coGuid", coGuid);
            IntegerTask task = new IntegerTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Request all the devices within the SDK user's domain
     *
     * @param protocolsResponse Overriding callback response for asynchronous logic
     * @return The request ID on failure -1
     */
    public int getDeviceDomains(AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject initObjet = getInitObj();
            postData.put("initObj", initObjet);
            postData.put("MethodName", "GetDeviceDomains");

            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }
}
