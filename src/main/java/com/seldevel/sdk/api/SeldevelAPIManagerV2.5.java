package com.seldevel.sdk.api;

import com.android.volley.Request;
import com.seldevel.sdk.catalog.EPGChannel;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SeldevelTransactionHistory;
import com.seldevel.sdk.logic.SeldevelSDK;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelAPIManagerV2 implements ISeldevelAPIManager{

	
	private static final String TAG = SeldevelAPIManagerV2.class.getName();

    
    private Class<? extends Media> mMediaClass;
    private Class<? extends EPGProgram>  mEpgClass = EPGProgram.class;

	public interface OnSeldevelAPIResponse<T> extends AbsOnSeldevelAPIResponse<T> {}

    /**
     * *********************************************
     * Content
     * ********************************************
     */

    @Override
    public int requestLicensedLinks(String mediaFileID, String baseLink, AbsOnSeldevelAPIResponse<List<String>> response) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaFileID", mediaFileID);
            postData.put("baseLink", baseLink);
            postData.put("MethodName", "GetLicensedLinks");

            StringArrayTask task = new StringArrayTask(response, getApiBaseUrl(), postData);
            task.setPriority(Request.Priority.HIGH);
            retVal = processTask(task);

        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "GetLicensedLinks", e);
        }
        return retVal;
    }

    @Override
    public int GetMediaLicenseData(String mediaID, String mediaFileID , AbsOnSeldevelAPIResponse< String > protocolsResponse) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iMediaFileID", mediaFileID);
            postData.put("iMediaID", mediaID);
            postData.put("MethodName", "GetMediaLicenseData");

            StringTask task = new StringTask(protocolsResponse , getApiBaseUrl(),postData);
            retVal = processTask(task);

        }
        catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(), "Failed creating GetMediaLicenseData request", e);
        }

        return retVal;
    }



    @Override
    public int getSubscriptionsPrice(JSONArray subs_ids  , AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {

        int retVal = -1 ;
        try {

            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("subIDs", subs_ids);
            postData.put("MethodName", "GetSubscriptionDataPrices");

            JSONArrayTask task = new JSONArrayTask( protocolsResponse , getApiBaseUrl() , postData);
            retVal = processTask(task);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        return retVal;
    }

    public int requestPurchaseToken(int price, int currencyCode, String assetID, String ppvModuleCode, String campaignCode, String copunCode, APIConstants.SeldevelPaymentMethod paymentMethod , APIConstants.PurchaseAssetType assetType , Date ovverideEndDate , String previewModuleID , AbsOnSeldevelAPIResponse<Integer> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "CreatePurchaseToken");
            postData.put("initObj", getInitObj());
            postData.put("price", price);
            postData.put("currencyCode3", currencyCode);
            postData.put("assetId", assetID);
            postData.put("ppvModuleCode", ppvModuleCode);
            postData.put("campaignCode", campaignCode);
            postData.put("couponCode", copunCode);
            postData.put("paymentMethod", paymentMethod.name());
            postData.put("userIp", "");
            postData.put("countryCd2", "");
            postData.put("languageCode3", "");
            postData.put("deviceName", "");
            postData.put("assetType", assetType.getValue());
            postData.put("overrideEndDate" , getJsonFormatDate(ovverideEndDate));
            postData.put("previewModuleID" , previewModuleID);

            IntegerTask task = new IntegerTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int isItemPurchased(String mediaFileID, AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iFileID", mediaFileID);
            postData.put("sUserGuid", SeldevelSDK.getSessionManager().getSiteGuid());
            postData.put("MethodName", "IsItemPurchased");
            BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int getUserTransactionsHistory(int startIndex, int pageSize, AbsOnSeldevelAPIResponse<SeldevelTransactionHistory> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("start_index", startIndex);
            postData.put("pageSize", pageSize);
            postData.put("MethodName", "GetUserTransactionHistory");
            SeldevelTransactionHistoryTask task = new SeldevelTransactionHistoryTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    @Override
    public int requestAutoCompleteSearch(String prefix, int[] mediaTypes, int pageSize, int pageIndex,
                                            AbsOnSeldevelAPIResponse<List<String>> response) {
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("prefixText", prefix);
            postData.put("iMediaTypes", Arrays.toString(mediaTypes));
            postData.put("pageSize", pageSize);
            postData.put("pageIdx", pageIndex);
            postData.put("MethodName", "GetAutoCompleteSearch");

            StringArrayTask task = new StringArrayTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(TAG, "GetAutoCompleteSearch", e);
        }
        return retVal;
    }


    @Deprecated
    @Override
    public int requestAutoCompleteSearchList(String prefix, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("prefixText", prefix);
            postData.put("iMediaTypes", new JSONArray());
            postData.put("MethodName", "GetAutoCompleteSearchList");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

        @Override
    public int requestAutoCompleteSearchListEPG(String prefix, int pageSize, int pageIndex, AbsOnSeldevelAPIResponse< List<String>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("searchText", prefix);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);
            postData.put("MethodName", "GetEPGAutoComplete");
            StringArrayTask task = new StringArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

 /**
     * *********************************************
     * Social
     * ********************************************
     */
    @Deprecated
    @Override
    public int requestUserSocialActions(String socialAction, String socialPlatform, boolean isOnlyFriends, int startIndex, int numOfItems, final AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {

        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("socialAction", socialAction);
            postData.put("socialPlatform", socialPlatform);
            postData.put("isOnlyFriends", "" + isOnlyFriends);
            postData.put("startIndex", "" + startIndex);
            postData.put("numOfItems", "" + numOfItems);
            postData.put("MethodName", "GetUserSocialActions");

            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int requestEPGChannels(String orderby, AbsOnSeldevelAPIResponse<List<EPGChannel>>  protocolsResponse) {
        return requestEPGChannels(orderby, "70x52", protocolsResponse);
    }

    @Override
    public int requestEPGChannels(String orderby, String picSize, AbsOnSeldevelAPIResponse<List<EPGChannel>>  protocolsResponse) {

        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sPicSize", picSize);
            postData.put("orderBy", orderby);
            postData.put("MethodName", "GetEPGChannels");


            EPGChannelListTask task = new EPGChannelListTask( protocolsResponse , getApiBaseUrl(), postData);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int requestSendMessage(String sRecieverUDID, String iMediaID, String iMediaTypeID, String iLocation, String sAction, String sUsername, String sPassword, AbsOnSeldevelAPIResponse<String>  protocolsResponse) {

        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("sSiteGuid", SeldevelSDK.getSessionManager().getSiteGuid());
            postData.put("sRecieverUDID", sRecieverUDID);
            postData.put("iMediaID", iMediaID);
            postData.put("iMediaTypeID", iMediaTypeID);
            postData.put("iLocation", iLocation);
            postData.put("sAction", sAction);
            postData.put("sUsername", sUsername);
            postData.put("sPassword", sPassword);


            postData.put("MethodName", "SendMessage");

            StringTask task = new StringTask(protocolsResponse, "http://staging.gateway.example/gateways/jsonpostgw.aspx?m=", postData);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }



    @Override
    public int requestEPGChannelsPrograms(int channelID, String unit, int from, int to, int utcOffset, AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {
        return requestEPGChannelsPrograms(channelID, unit, from, to, utcOffset, false, 70, 52, response);
    }

    @Override
    public int requestEPGChannelsPrograms(int channelID, String unit, int from, int to, AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        return requestEPGChannelsPrograms(channelID, unit, from, to, getTimeZoneOffset(), false, 70, 52, protocolsResponse);
    }

    @Override
    public int requestEPGChannelsPrograms(int channelID, String unit, int from, int to, int utcOffset, boolean serial, int picHeight, int picWidth, AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sPicSize", picWidth + "x" + picHeight);
            postData.put("sEPGChannelID", channelID);
            postData.put("oUnit", unit);
            postData.put("iUTCOffSet", "" + utcOffset);
            postData.put("iFromOffset", from);
            postData.put("iToOffset", to);
            postData.put("MethodName", "GetEPGChannelsPrograms");

            EPGProgramListTask task = new EPGProgramListTask( protocolsResponse , getApiBaseUrl(), postData,mEpgClass);

            retVal = processTask(task, serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int requestEPGMultiChannelPrograms(List<String> channels, String unit, int from, int to, boolean serial, AbsOnSeldevelAPIResponse<Map<String, List<EPGProgram>>> protocolsResponse) {

        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sPicSize", "70X52");

            postData.put("sEPGChannelID", new JSONArray(channels));
            postData.put("oUnit", unit);
            postData.put("iUTCOffSet", "" + getTimeZoneOffset());
            postData.put("iFromOffset", from);
            postData.put("iToOffset", to);
            postData.put("MethodName", "GetEPGMultiChannelProgram");

            EPGMultiProgramListTask task = new EPGMultiProgramListTask( protocolsResponse , getApiBaseUrl(), postData);

            retVal = processTask(task,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    private String getJsonFormatDate(Date from) {
        return "/Date("+from.getTime()+")/";
    }


    @Override
    public int requestEPGChannelProgrammeByDates(String channelID, Date from, Date to, AbsOnSeldevelAPIResponse<List<EPGProgram>>  protocolsResponse) {
        return requestEPGChannelProgrammeByDates(channelID, from, to, false,70,52,protocolsResponse);

    }

    @Override
    public int requestEPGChannelProgrammeByDates(String channelID, Date from, Date to, boolean serial, AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        return requestEPGChannelProgrammeByDates(channelID, from, to, serial,70,52,protocolsResponse);
    }

    @Override
    public int requestEPGChannelProgrammeByDates(String channelID, Date from, Date to, boolean serial, int picHeight, int picWidth, AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("picSize", picWidth+"x"+picHeight);
            postData.put("channelID", channelID);
            postData.put("fromDate", getJsonFormatDate(from));
            postData.put("toDate", getJsonFormatDate(to));
            postData.put("utcOffSet", getTimeZoneOffset());

            postData.put("MethodName", "GetEPGChannelProgrammeByDates");

            EPGProgramListTask task = new EPGProgramListTask( protocolsResponse , getApiBaseUrl(), postData,mEpgClass);

            retVal = processTask(task,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }



    @Override
    public int requestPostRegAction(String actionName, AbsOnSeldevelAPIResponse< String > protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("actionName", actionName);

            postData.put("MethodName", "PostRegAction");

            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    @Override
    public int requestInitObject(String request, AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("MethodName", "");
            JSONObjectTask task = new JSONObjectTask(protocolsResponse, request, null);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int requestSiteGuidFromSecured(String encSiteGuid, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("encSiteGuid", encSiteGuid);
            postData.put("MethodName", "GetSiteGuidFromSecured");

            StringTask task = new StringTask(protocolsResponse, "http://203.0.113.35:9003/tvpapi/gateways/jsonpostgw.aspx?m=", postData);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    //Login

    @Override
    public int requestSiteGuid(String user_name, String password, OnSeldevelAPIResponse<String> protocolsResponse) {

        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("MethodName", "GetSiteGuid");
            postData.put("initObj", getInitObj());

            postData.put("userName", user_name);
            postData.put("password", password);

            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);

            retVal = processTask(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    //GetSecuredSiteGuid
    @Override
    public int requestGetSecuredSiteGuid(AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("MethodName", "GetSecuredSiteGuid");
            postData.put("initObj", getInitObj());

            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);

            retVal = processTask(task);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Get Last Watched Medias
     */

    @Override
    public int requestHistoryMedias(int pageSize, int pageIndex, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestHistoryMedias(pageSize, pageIndex, 256, 143, protocolsResponse);
    }


    @Override
    public int requestHistoryMedias(int pageSize, int pageIndex, int picWidth, int picHeight, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", "0");
            postData.put("mediaType", "0");

            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));

            postData.put("MethodName", "GetLastWatchedMedias");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse, getApiBaseUrl(), postData,mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /*****
     * Get Related Media by Type
     */
    public int requestRelatedMediasByTypes(String mediaID, int mediaType, int picWidth, int picHeight, int pageSize, int pageIndex, int[] requestedMediaTypes, final AbsOnSeldevelAPIResponse<List<Media>> response) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("mediaType", String.valueOf(mediaType));
            postData.put("pageIndex", String.valueOf(pageIndex));

            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("reqMediaTypes", Arrays.toString(requestedMediaTypes));

            postData.put("MethodName", "GetRelatedMediasByTypes");
            MediaArrayTask task = new MediaArrayTask(response,  getApiBaseUrl(), postData,mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Get Related Medias
     */

    @Override
    public int requestRelatedMedias(String mediaID, int mediaType, int pageSize, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestRelatedMedias(mediaID, mediaType, pageSize, 0, 256, 143, protocolsResponse);
    }

    @Override
    public int requestRelatedMedias(String mediaID, int mediaType, int pageSize, int picWidth, int picHeight, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse)
    {
        return requestRelatedMedias(mediaID, mediaType, pageSize, 0, picWidth, picHeight, protocolsResponse);
    }


    @Override
    public int requestRelatedMedias(String mediaID, int mediaType, int pageSize, int pageIndex, int picWidth, int picHeight, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageIndex", String.valueOf(pageIndex));

            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));

            postData.put("MethodName", "GetRelatedMedias");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse, getApiBaseUrl(), postData,mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int requestPeopleWhoWatched(String mediaID, int mediaType, int pageSize, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestPeopleWhoWatched(mediaID, mediaType, pageSize, 256, 143, protocolsResponse);
    }

}
