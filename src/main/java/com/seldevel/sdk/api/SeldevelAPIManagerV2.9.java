package com.seldevel.sdk.api;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.SparseArray;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.TvinciBasicNetwork;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.BuzzMeterData;
import com.seldevel.sdk.catalog.CrowdSourceItem;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.utils.DiskLruCacheString;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for the Seldevel API requests: builds the request payloads, queues them
 * and keeps track of the active tasks.
 */
public class SeldevelAPIManagerV2 implements ISeldevelAPIManager {

    RequestQueue mRequestQueue;

    private HttpClient mInstancedHttpClient = AndroidHttpClient.newInstance("SeldevelAndroid");

    /**
     * The class used to represent medias in parsed responses. It can be replaced
     * with a subclass of {@link Media} holding custom fields, see
     * {@link #changeMediaClass(Class)}.
     */
    private Class<? extends Media> mMediaClass;
    /**
     * The class used to represent EPG programs in parsed responses. It can be
     * replaced with a subclass of {@link EPGProgram} holding custom fields, see
     * {@link #changeEPGProgramClass(Class)}.
     */
    private Class<? extends EPGProgram> mEpgClass = EPGProgram.class;

    private DiskLruCacheString mDiskCache;
    final Object sDiskCacheLock = new Object();

    public int requestMediasInfo(List<String> listIDs, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MediaID", new JSONArray(listIDs));
            postData.put("mediaType", "0");
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("withDynamic", "false");
            postData.put("MethodName", "GetMediasInfo");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;

    }

    public int requestUsersData(List<String> usersIDs, AbsOnSeldevelAPIResponse<List<SeldevelUser>> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < usersIDs.size(); i++) {
            if (i != 0) {
                buf.append(";");
            }
            buf.append(usersIDs.get(i));
        }
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sSiteGuid", buf.toString());
            postData.put("MethodName", "GetUsersData");
            SeldevelUserListTask task = new SeldevelUserListTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestMediasInfo(List<String> listIDs, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestMediasInfo(listIDs, 256, 143, protocolsResponse);
    }

    @Deprecated
    public int requestUsersData(ArrayList<String> usersIDs, AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < usersIDs.size(); i++) {
            if (i != 0) {
                buf.append(";");
            }
            buf.append(usersIDs.get(i));
        }
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sSiteGuid", buf.toString());
            postData.put("MethodName", "GetUsersData");
            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestMediaMark(String iMediaID, AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iMediaID", iMediaID);
            postData.put("MethodName", "GetMediaMark");
            JSONObjectTask task = new JSONObjectTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Sends the action type that the user has done on a specific media.
     *
     * @param mediaID
     * @param mediaType
     * @param action
     * @param extraVal
     * @param protocolsResponse
     * @return TaskID
     */
    public int requestActionDone(String mediaID, String mediaType, String action, String extraVal, AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("mediaType", mediaType);
            postData.put("action", action);
            postData.put("extraVal", extraVal);
            postData.put("MethodName", "ActionDone");
            BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Sets the media mark for the current user. Please be aware of the Type of listenter which must match to String
     *
     * @param iMediaID
     * @param iFileID
     * @param mediaTypeID
     * @param iLocation
     * @param action
     * @return TaskID
     */
    public int requestSetMediaMark(String iMediaID, String iFileID, int mediaTypeID, int iLocation, String action, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iMediaID", iMediaID);
            postData.put("iFileID", iFileID);
            postData.put("mediaType", "" + mediaTypeID);
            postData.put("iLocation", iLocation + "");
            postData.put("Action", action);
            postData.put("MethodName", "MediaMark");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            task.setPriority(Request.Priority.LOW);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Sets media hit for the given media. Please be aware of the Type of listenter which must match to String
     *
     * @param iMediaID
     * @param iFileID
     * @param mediaTypeID
     * @param iLocation
     * @return
     */
    public int requestSetMediaHit(String iMediaID, String iFileID, int mediaTypeID, int iLocation, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iMediaID", iMediaID);
            postData.put("iFileID", iFileID);
            postData.put("mediaType", "" + mediaTypeID);
            postData.put("iLocation", iLocation + "");
            postData.put("MethodName", "MediaHit");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            task.setPriority(Request.Priority.LOW);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * @param mediaId
     * @param socialAction
     * @param socialPlatform
     * @param extraVal
     * @param protocolsResponse
     * @return
     */
    @Deprecated
    public int requestDoSocialAction(String mediaId, String socialAction, String socialPlatform, String extraVal, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaId);
            postData.put("socialAction", socialAction);
            postData.put("socialPlatform", socialPlatform);
            postData.put("actionParam", extraVal);
            postData.put("MethodName", "DoSocialAction");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestIsUserSocialActionPerformed(String mediaId, String socialAction, String socialPlatform, AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sMediaID", mediaId);
            postData.put("socialAction", socialAction + "");
            postData.put("socialPlatform", socialPlatform + "");
            postData.put("MethodName", "IsUserSocialActionPerformed");
            BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestChargeUserForMediaFile(double iPrice, String iFileID, String sCurrency, String sPPVModuleCode, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iPrice", iPrice + "");
            postData.put("iFileID", iFileID);
            postData.put("sCurrency", sCurrency);
            postData.put("sPPVModuleCode", sPPVModuleCode);
            postData.put("sCoupon", "");
            postData.put("sUserIP", getLocalIpAddress());
            postData.put("MethodName", "ChargeUserForMediaFile");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;

    }

    public enum UserItemTypesEnum {
        Rental, Subscription, Package, Favorite, All
    }

    public int requestGetUserItems(UserItemTypesEnum itemTypesEnum, int mediaType, int maxItems, int startFrom, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<List<Media>> res) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("itemType", itemTypesEnum.toString());
            postData.put("mediaType", mediaType);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageSize", maxItems);
            postData.put("start_index", startFrom);
            postData.put("MethodName", "GetUserItems");
            MediaArrayTask task = new MediaArrayTask(res, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (Exception e) {
            res.onError(APIErrorTypes.REQUEST_ERROR);
        }
        return retVal;
    }

    public int requestDummyChargeUserForMediaFile(double iPrice, String iFileID, String sCurrency, String sPPVModuleCode, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        JSONObject postData;
        try {
            postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iPrice", iPrice + "");
            postData.put("iFileID", iFileID);
            postData.put("sCurrency", sCurrency);
            postData.put("sPPVModuleCode", sPPVModuleCode);
            postData.put("sCoupon", "");
            postData.put("sUserIP", getLocalIpAddress());
            postData.put("MethodName", "DummyChargeUserForMediaFile");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;

    }

    public int requestAssetsStats(String assetIDList, int maxItemsInPage, int index, APIConstants.AssetTypeEnum assetType, AbsOnSeldevelAPIResponse<List<AssetStats>> response) {
        List<String> assetIDs = new ArrayList<String>();
        assetIDs.add(assetIDList);
        return requestAssetsStats(assetIDs, maxItemsInPage, index, assetType, response);
    }

    public int requestAssetsStats(List<String> assetIDs, int pageSize, int pageIndex, APIConstants.AssetTypeEnum assetType, AbsOnSeldevelAPIResponse<List<AssetStats>> response) {
        int retVal = -1;
        try {
            final JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);
            postData.put("assetsIDs", assetIDs);
            postData.put("assetType", assetType.equals(APIConstants.AssetTypeEnum.PROGRAM) ? "EPG" : "MEDIA");
            postData.put("MethodName", "GetAssetsStats");
            AssetsStatsListTask task = new AssetsStatsListTask(response, getApiBaseUrl(), postData);
            task.setPriority(Request.Priority.LOW);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestAssetsStatsForTimePeriod(List<String> assetIDs, int pageSize, int pageIndex, APIConstants.AssetTypeEnum assetType, Date startDate, Date endDate, AbsOnSeldevelAPIResponse<List<AssetStats>> response) {
        int retVal = -1;
        try {
            final JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);
            postData.put("assetsIDs", assetIDs);
            postData.put("assetType", assetType.equals(APIConstants.AssetTypeEnum.PROGRAM) ? "EPG" : "MEDIA");
            postData.put("startTime", getJsonFormatDate(startDate));
            postData.put("endTime", getJsonFormatDate(endDate));
            postData.put("MethodName", "GetAssetsStatsForTimePeriod");
            AssetsStatsListTask task = new AssetsStatsListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestBuzzMeterData(String str, AbsOnSeldevelAPIResponse<BuzzMeterData> buzzCallback) {
        int retVal = -1;
        try {
            final JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sKey", str);
            postData.put("MethodName", "GetBuzzMeterData");
            BuzzMeterTask task = new BuzzMeterTask(buzzCallback, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "BuzzMeterData error", e);
        }
        return retVal;
    }

    public int requestCrowdSourceFeed(int pageSize, long epochLastTime, AbsOnSeldevelAPIResponse<List<CrowdSourceItem>> response) {
        int retVal = -1;
        try {
            final JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("pageSize", pageSize);
            postData.put("epochLastTime", epochLastTime);
            postData.put("MethodName", "GetCrowdsourceFeed");
            CrowdSourceTask task = new CrowdSourceTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (Exception e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "GetCrowdsourceFeed error", e);

        }
        return retVal;
    }

    private int mJobsCounter = 0;
    private int mDiskCacheSize = 1024 * 1024 * 20; // defaults to 20Mb
    private SparseArray<SeldevelAPIRequest<?>> mActiveTasks;

    int processTask(SeldevelAPIRequest<?> task) {
        return processTask(task,false);
    }

    private int processTask(SeldevelAPIRequest<?> task, boolean serial) {
        mJobsCounter++;
        int retVal = mJobsCounter;
        mActiveTasks.put(mJobsCounter, task);
        task.setId(retVal);
        SeldevelSDK.getSeldevelLogger().v(getClass().getSimpleName(), "API Manager proccessed " + mJobsCounter + " so far");
        execRequest(task);
        return retVal;
    }

    public void execRequest(SeldevelAPIRequest<?> request) {
        if (mRequestQueue == null) {
            Context context = SeldevelSDK.getApplicationContext();

            HurlStack stack = new HurlStack();
            stack.setUserAgent("SeldevelSDK/3.0");

            Network network = new TvinciBasicNetwork(Build.VERSION.SDK_INT < 11 ? new HttpClientStack(AndroidHttpClient.newInstance("SeldevelSDK/3.0")) : stack);
            Cache cache = new DiskBasedCache(getDiskCacheDir(context, "tvincisdk"), mDiskCacheSize);

            mRequestQueue = new RequestQueue(cache, network, 4);
            mRequestQueue.start();
        }
        mRequestQueue.add(request);
    }

    private static File getDiskCacheDir(Context context, String uniqueName) {
        File f = getExternalCacheDir(context);
        final String cachePath;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (f != null) {
                cachePath = getExternalCacheDir(context).getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    private static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    @Override
    public void onJobDone(JSONObject originalPostData, SeldevelAPIRequest<?> endedTask) {
        mActiveTasks.remove(endedTask.getId());
    }

    public void cancelJob(int jobId) {
        SeldevelAPIRequest<?> task = mActiveTasks.get(jobId);
        if (task != null) {
            task.cancel();
            mActiveTasks.remove(jobId);
        }
    }

    protected String getFormattedWidthAndHeight(int picWidth, int picHeight) {
        if (picWidth < 0 || picHeight < 0) {
            return "full";
        } else {
            return String.format(Locale.US, "%dx%d", picWidth, picHeight);
        }
    }

    synchronized JSONObject getInitObj() {
        return SeldevelSDK.getConfiguration().getInitObject();
    }

    public static int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        return tz.getOffset(now.getTime()) / 3600000;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return Formatter.formatIpAddress(inetAddress.hashCode());
                    }
                }
            }
        } catch (SocketException ex) {
            SeldevelSDK.getSeldevelLogger().e("com.seldevel.sdk.api.SeldevelAPIManagerV2", "Failed Retrieving device networking information", ex);
        }
        return "1.1.1.1";
    }

    public enum APIErrorTypes {
        NETWORK_ERROR, REQUEST_ERROR, RESPONSE_ERROR;

        private String mExtraReason;

        public void setExtraReason(String msg) {
            mExtraReason = msg;
        }

        public String getExtraReason() {
            return mExtraReason;
        }
    }

    public static class APIResponse<T> extends AbsAPIResponse<T> {

    }

    APIResponse<?> getAPIResponse(Class<?> clazz) {
        APIResponse<?> res = null;
        if (clazz.equals(StringTask.class)) {
            res = new APIResponse<JSONObject>();
        }
        return res;
    }

    public interface OnSeldevelAPIResponse<T> extends AbsOnSeldevelAPIResponse<T> {
    }

    public enum APIResponseTypes {
        ChannelMediaList, Media, String, Void, Boolean, JsonObject, JsonArray
    }

    @Override
    public HttpClient getHttpClient() {
        return mInstancedHttpClient;
    }

    public void changeMediaClass(Class<? extends Media> mediaClass) {
        mMediaClass = mediaClass;
    }

    /**
     * Changes the class used to represent EPG programs. You may change it
     * according to your needs of custom fields and other properties you may
     * want to add to each program.
     */
    public void changeEPGProgramClass(Class<? extends EPGProgram> progClass) {
        mEpgClass = progClass;
    }

    /**
     * See {@link #changeEPGProgramClass(Class)}
     */
    public Class<? extends EPGProgram> getEPGProgramClass() {
        return mEpgClass;
    }

    /**
     * You may want to use this method if there is a state change in your
     * activity.
     *
     * @param inState the state bundle
     * @see #onSaveInstanceState(Bundle)
     */
    public void applySavedInstanceState(Bundle inState) {
        if (inState.containsKey("api_mediaclass")) {
            mMediaClass = (Class<? extends Media>) inState.getSerializable("api_mediaclass");
        }
        if (inState.containsKey("api_epgproclass")) {
            mEpgClass = (Class<? extends EPGProgram>) inState.getSerializable("api_epgproclass");
        }
    }

    /**
     * You may want to use this method if there is a state change in your activity
     *
     * @param outState
     * @see {@link #applySavedInstanceState(Bundle)}
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mMediaClass != null) {
            outState.putSerializable("api_mediaclass", mMediaClass);
        }
        if (mEpgClass != null) {
            outState.putSerializable("api_epgproclass", mEpgClass);
        }
    }

    /**
     * Creates numbered, non-daemon API manager threads.
     */
    private class APIManagerThreadFactory implements ThreadFactory {
        private final AtomicInteger mCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("APIManager-" + mCounter.getAndIncrement());
            t.setDaemon(false);
            t.setPriority(3);
            return t;
        }
    }

    @Deprecated
    public void setAlternativeExecutor(Executor e) {
    }

    class InitDiskCache extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... params) {
            synchronized (sDiskCacheLock) {
                try {
                    mDiskCache = new DiskLruCacheString(SeldevelSDK.getApplicationContext(), "sdk_cache", 10 * 1024 * 1024);
                } catch (Exception e) {
                    mDiskCache = null;
                }
                sDiskCacheLock.notifyAll();
            }
            return null;
        }

    }
}
