/*
 * Builds one JSON POST body per server call, usually with a MethodName entry and the configured
 * initObj, wraps it in a typed request task that parses the reply, and queues it through
 * processTask. processTask gives each task a rising integer id and records it in mActiveTasks
 * until onJobDone or cancelJob removes it. It then hands the task to execRequest, which creates a
 * Volley RequestQueue on first use. One shared instance from getInstance also owns a two-level
 * string cache: a memory LRU in front of a disk cache opened in the background under
 * sDiskCacheLock. The classes used to parse media and EPG programs can be swapped and carried
 * across a saved Bundle.
 */
package com.seldevel.sdk.api;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.LruCache;
import android.util.SparseArray;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.TvinciBasicNetwork;
import com.seldevel.sdk.api.APIConstants.AssetTypeEnum;
import com.seldevel.sdk.api.APIConstants.PrivacyDistribution;
import com.seldevel.sdk.api.APIConstants.SocialActionResponseStatus;
import com.seldevel.sdk.api.APIConstants.SocialPlatformsEnum;
import com.seldevel.sdk.api.APIConstants.SocialPrivacyEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionPrivacyPolicyEnum;
import com.seldevel.sdk.catalog.AccountSTB;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.BuzzMeterData;
import com.seldevel.sdk.catalog.Category;
import com.seldevel.sdk.catalog.ChargeCollectionResponse;
import com.seldevel.sdk.catalog.CrowdSourceItem;
import com.seldevel.sdk.catalog.DeviceResponse;
import com.seldevel.sdk.catalog.DoSocialActionResponse;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGChannel;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.FacebookConfiguration;
import com.seldevel.sdk.catalog.GroupOperator;
import com.seldevel.sdk.catalog.HomeNetwork;
import com.seldevel.sdk.catalog.HomeNetworkResponse;
import com.seldevel.sdk.catalog.IPNOOperator;
import com.seldevel.sdk.catalog.ItemPrice;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.catalog.SearchTerm;
import com.seldevel.sdk.catalog.SeldevelComment;
import com.seldevel.sdk.catalog.SeldevelDomain;
import com.seldevel.sdk.catalog.SeldevelEpgProgramComment;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponse;
import com.seldevel.sdk.catalog.SeldevelTransactionHistory;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.catalog.SignInResponse;
import com.seldevel.sdk.catalog.SeldevelGroupRuleObject;
import com.seldevel.sdk.catalog.SeldevelNotification;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponseFacebook;
import com.seldevel.sdk.catalog.SocialAction;
import com.seldevel.sdk.catalog.SocialActivityDoc;
import com.seldevel.sdk.catalog.SocialFeedResponse;
import com.seldevel.sdk.catalog.Subscription;
import com.seldevel.sdk.catalog.UserPermittedCollection;
import com.seldevel.sdk.catalog.UserPermittedItem;
import com.seldevel.sdk.catalog.WishListItem;
import com.seldevel.sdk.catalog.WishListResponse;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.utils.DiskLruCacheString;
import com.seldevel.sdk.utils.SeldevelSDKUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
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
 * <p>
 * API manager: each request method builds a JSON post body and hands a task
 * to the shared processing code.
 * <p>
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
public class SeldevelAPIManagerV2 implements ISeldevelAPIManager{
    /**
     * Same value as the literal thread count that execRequest passes to the RequestQueue
     * constructor. execRequest uses its own literal rather than this constant, so editing one
     * leaves the other as it was; keep the two in step when tuning how many network threads run at
     * once.
     */
    private static final int NETWORK_THREAD_POOL_SIZE = 4;
    /**
     * Fully qualified class name, used as the log tag by requestUserActivityFeed,
     * requestAutoCompleteSearch and requestSetUserDynamicDataEx. Other methods build their tag
     * from getClass() or pass a literal class name, so a log filter on this value catches only
     * part of the manager's output.
     */
    private static final String TAG = SeldevelAPIManagerV2.class.getName();

    /**
     * Same text as the directory name execRequest gives getDiskCacheDir for Volley's response
     * cache. execRequest passes a literal with the same text, not this constant, so renaming the
     * constant alone does not move the cache directory.
     */
    private static final String CACHE_DIR = "tvincisdk";
    /**
     * Same text as the user agent execRequest sets on the HurlStack and passes to
     * AndroidHttpClient.newInstance. Those calls use their own literals, so this constant only
     * documents the value.
     */
    private static final String USER_AGENT = "SeldevelSDK/3.0";

    /**
     * Created lazily by getInstance and never cleared. One manager, with its queue, caches, job
     * counter and parsing classes, therefore serves the whole process from the first call to
     * getInstance onward.
     */
    private static SeldevelAPIManagerV2 sInstance = null;
    /**
     * Fallback endpoint. getApiBaseUrl returns it only while the SDK configuration has no API
     * address, and setApiBaseUrl replaces it. Every request task receives the chosen URL at
     * construction time, so a change affects only requests built afterwards.
     */
    private String mApiBaseUrl = "http://api.example/v1_7/gateways/jsonpostgw.aspx?m=";
    /**
     * Second cache level. InitDiskCache assigns it on a background thread and sets it to null if
     * opening throws. getFromCache and addToCache test it for null before each use, so until it is
     * ready, or when opening failed, the cache works from memory alone.
     */
    private DiskLruCacheString mDiskCache;
    /**
     * The class used to represent medias in parsed responses. It can be replaced
     * with a subclass of {@link Media} holding custom fields, see
     * {@link #changeMediaClass(Class)}.
     */
    private Class<? extends Media> mMediaClass;
    /**
     * Largest heap the runtime allows, in kilobytes. The long from maxMemory is cast to int before
     * the division, so for a 64 MB limit 67108864 bytes becomes 65536. The value feeds cacheSize
     * and, through it, the size of mLruCacheString.
     */
    private final int MAX_RUNTIME_MEMORY = (int)Runtime.getRuntime().maxMemory() /1024;
    /**
     * One sixth of the heap in kilobytes, e.g. 65536 / 6 = 10922 with integer division. Only a
     * third of this number is used, as the limit of mLruCacheString.
     */
    private final int cacheSize = MAX_RUNTIME_MEMORY/6;
    /**
     * Guards both cache levels. InitDiskCache holds it while it opens the disk cache, and
     * getCacheItem and addCacheItem take it around each read and write, so a cache call and the
     * disk cache opening never run at the same time and a caller never sees a half-built
     * mDiskCache.
     */
    final Object sDiskCacheLock = new Object();

    /**
     * Last id handed out by processTask. It starts at 0, so the first queued task gets 1, the
     * second 2, and so on. Ids are unique within this instance and never reused, and -1 from a
     * request method always means no task was queued.
     */
    private int mJobsCounter = 0;

    // default: 20MB (20971520) //
    private int mDiskCacheSize = 20*1024*1024;

    /**
     * Created together with the instance and handed out by getHttpClient to code that needs an
     * Apache client. The Volley queue built in execRequest makes its own stack and does not use
     * this client.
     */
    @SuppressWarnings("deprecation")
	private HttpClient mInstancedHttpClient = AndroidHttpClient.newInstance("SeldevelAndroid");

    /**
     * Tasks queued through processTask and not yet finished, keyed by the id processTask stamped
     * on them. onJobDone removes an entry when its task ends and cancelJob when a caller aborts
     * it, so the map holds only running or pending work.
     */
    private SparseArray<SeldevelAPIRequest<?>> mActiveTasks; //Created in constructor
    /**
     * First cache level, keyed by the request JSON text. Android's LruCache counts one unit per
     * entry unless sizeOf is overridden, so this limit is a number of strings, not bytes; with
     * cacheSize 10922 the map holds 10922 / 3 = 3640 replies before the least recently used one is
     * evicted.
     */
    private LruCache<String, String> mLruCacheString =
            new LruCache<String, String>(cacheSize/3);
    /**
     * Created on the first call to execRequest and reused for every later request; nothing here
     * stops or replaces it.
     */
    RequestQueue mRequestQueue;

    /**
     * Looks the key's JSON text up in memory first and falls back to the disk cache only on a
     * miss. A disk hit is returned but not copied into memory, so the next lookup goes to disk
     * again. A null key, or a key that neither level holds, gives null. Outside callers should use
     * getCacheItem, which holds sDiskCacheLock.
     */
    String getFromCache(JSONObject key) {
        String s = null;
        if (mLruCacheString != null && key != null && mLruCacheString != null && key != null) {
            s = mLruCacheString.get(key.toString());
            // The disk level is consulted only when memory missed and the disk cache has been
            // opened successfully; before InitDiskCache finishes, or after it failed, a memory
            // miss simply returns null.
            if (s == null && mDiskCache != null) {
                s = mDiskCache.get(key);
            }
        }
        return s;
    }

    /**
     * Locked read path for the two-level cache; the lookup order and null cases are those of
     * getFromCache.
     */
    @Override
    public String getCacheItem(JSONObject key) {
        synchronized (sDiskCacheLock) {
            String retVal = getFromCache(key);
            return retVal;
        }
    }

    /**
     * Locked write path for the two-level cache; what gets stored, and when it is skipped, is
     * decided by addToCache.
     */
    @Override
    public void addCacheItem(JSONObject key, String data) {
        synchronized (sDiskCacheLock) {
            addToCache(key, data);
            return;
        }
    }
	
    /**
     * Stores a reply under the request JSON text in both levels, but a level is written only when
     * it has nothing for that key yet, so an existing entry is never replaced by a newer reply. A
     * null request, or a null or empty value, is ignored entirely.
     */
    void addToCache(JSONObject request, String value){
        if (request!=null && !TextUtils.isEmpty(value)){
            if (mLruCacheString.get(request.toString())==null){
                mLruCacheString.put(request.toString(), value);
            }
            // The disk level is checked on its own, so a reply already in memory can still be
            // added to disk, and one already on disk can still be added to memory.
            if (mDiskCache!=null && mDiskCache.get(request)==null){
                mDiskCache.put(request,value,1);
            }
        }
        return;
    }

    /**
     * Bundle key for the media class. applySavedInstanceState and onSaveInstanceState write the
     * same text as a literal, so renaming this constant alone would not change the saved key.
     */
    private static final String BUNDLEKEY_MEDIA_CLASS = "api_mediaclass";
    /**
     * Bundle key for the EPG program class; like the media key, the save and restore methods use a
     * literal with the same text.
     */
    private static final String BUNDLEKEY_EPGPROGRAM_CLASS = "api_epgproclass";

    /**
     * Flag that is only stored and returned through isAllow_log and setAllow_log in the code here.
     */
    private boolean allow_log;

        /**
         * Opens the disk cache on an AsyncTask so the constructor returns without waiting for file
         * work. The whole opening runs under sDiskCacheLock, and any exception leaves mDiskCache
         * null, after which both cache methods work from memory alone.
         */
        class InitDiskCache extends AsyncTask<File, Void, Void> {
            @Override
            protected Void doInBackground(File... params) {
                synchronized (sDiskCacheLock) {
                    try {
                    	mDiskCache = new DiskLruCacheString(SeldevelSDK.getApplicationContext(),"sdk_cache", 10485760);
                    } catch (Exception e) {
                        mDiskCache = null;
                    }
                    sDiskCacheLock.notifyAll(); // Wake any waiting threads
                    return null;
                }
            }

        }

     /**
      * Private, so getInstance is the only way to obtain a manager. It starts the disk cache
      * opening, which returns at once and finishes later on a background thread, and allocates the
      * job collections before any request can be queued.
      */
     private SeldevelAPIManagerV2() {
         //start disk cache
         InitDiskCache diskCacheTask = new InitDiskCache();
         diskCacheTask.execute(new File[]{});
         mDroppedJobs = new HashMap<JSONObject, ArrayList<GeneralUsageAsyncTask<?>>>();
         mActiveJobs = new ArrayList<JSONObject>();
         mActiveTasks = new SparseArray<SeldevelAPIRequest<?>>();
     }

    /**
     * Chooses how assetType is written in the GetFriendsActions and DoUserAction bodies. It is off
     * by default, so getIntValue is sent unless setUseSocialActionOrdinalValues(true) is called;
     * the effect of turning it on differs between those two calls, as noted on each.
     */
    private boolean mUseSocialActionOrdinalValues = false;

    public void setUseSocialActionOrdinalValues(boolean useOrdinalValues){
        this.mUseSocialActionOrdinalValues = useOrdinalValues;
    }

    /**
     * A non-empty API address in the SDK configuration wins over mApiBaseUrl, so setApiBaseUrl
     * only takes effect while the configuration leaves that address empty. The choice is made
     * again for every request, so a configuration change applies from the next call onward.
     */
    String getApiBaseUrl(){
        if (!TextUtils.isEmpty(SeldevelSDK.getConfiguration().getTvpApiAddress())){
            return SeldevelSDK.getConfiguration().getTvpApiAddress();
        }else{
            return mApiBaseUrl;
        }
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        this.mApiBaseUrl = apiBaseUrl;
    }
    
    public boolean isAllow_log() {
		return allow_log;
	}

	public void setAllow_log(boolean allow_log) {
		this.allow_log = allow_log;
	}

	/**
	 * The first call builds the instance, which also starts the disk cache opening and allocates
	 * the job maps; later calls return that same object.
	 */
	public static SeldevelAPIManagerV2 getInstance() {
        if(sInstance == null) {
            sInstance = new SeldevelAPIManagerV2();
        }
        return sInstance;
    }

    public void init(){
    }
    private HashMap<JSONObject, ArrayList<GeneralUsageAsyncTask<?>>> mDroppedJobs = null;
    private ArrayList<JSONObject> mActiveJobs = null;
    private BlockingQueue<Runnable> mThreadPoolBlockQueue = null;
    /**
     * The class used to represent EPG programs in parsed responses. It can be
     * replaced with a subclass of {@link EPGProgram} holding custom fields, see
     * {@link #changeEPGProgramClass(Class)}.
     */
    private Class<? extends EPGProgram> mEpgClass = EPGProgram.class;

     /**
      * Builds a request for any server method without queueing it; the caller decides when to run
      * it, for example through execRequest. postData is modified in place with MethodName and,
      * when addInitObject is true, initObj. A failing JSON put is swallowed, and the request is
      * still built from whatever had been added.
      */
     public <T> SeldevelGenericAPIRequest<T> newGenericRequest(String methodName, JSONObject postData, boolean addInitObject, SeldevelGenericAPIRequest.SeldevelGenericAPIRequestParser<T> callback){
         try {
             if (addInitObject) {
                 postData.put("initObj",getInitObj());
             }
             postData.put("MethodName",methodName);
         } catch (JSONException e) {
         }
         SeldevelGenericAPIRequest<T> request = new SeldevelGenericAPIRequest<T>(callback,getApiBaseUrl(),postData);
         return request;
     }

    /**
     * Sends a raw call without initObj and delivers the reply text as is. postData is changed in
     * place by adding MethodName, so reusing the same object for another call carries this name
     * along. Returns the task id, or -1 if MethodName could not be added.
     */
    public int basicRequest(String methodName, JSONObject postData, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;

        try {
            postData.put("MethodName",methodName);
            StringTask task = new StringTask(protocolsResponse,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Same as basicRequest, but the configured initObj is also added, as most server methods here
     * expect it.
     */
    public int basicRequestWithInit(String methodName, JSONObject postData, AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        
        try {

            postData.put("MethodName",methodName);
            postData.put("initObj",getInitObj());
            StringTask task = new StringTask(protocolsResponse,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       
        
        return retVal;
    }

    /**
     * Like basicRequestWithInit, but the reply is parsed into a DomainResponse by
     * DomainResponseTask.
     */
    public int domainRquest(String methodName, JSONObject postData, AbsOnSeldevelAPIResponse<DomainResponse> reponse) {
        int retVal =-1;
        
        try {

            postData.put("MethodName",methodName);
            postData.put("initObj",getInitObj());
            DomainResponseTask task = new DomainResponseTask(reponse,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Shortcut for the Facebook registration that never asks the server to create a new domain.
     */
    public int requestSignUpUsingFacebook(String fbAccessToken, AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> cb) {
        return requestSignUpUsingFacebook(fbAccessToken, false, cb);
    }

    /**
     * Registers a user from a Facebook access token. sSTG goes as an empty string and the
     * newsletter option as false; only bCreateNewDomain follows the caller. The reply is parsed by
     * SignupFacebookTask, the same parser used by the merge and unmerge calls.
     */
    public int requestSignUpUsingFacebook(final String fbAccessToken, boolean createNewDomain, AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> cb) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName","FBUserRegister");
            postData.put("initObj",getInitObj());
            postData.put("sToken",fbAccessToken);
            postData.put("bCreateNewDomain",createNewDomain);
            postData.put("sSTG", "");
            postData.put("bGetNewsletter", false);

            SignupFacebookTask task = new SignupFacebookTask(cb,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Fetches the Facebook user behind a token. It shares SignupFacebookTask with registration, so
     * the callback receives the same response type in both cases.
     */
    public int requestGetFacebookUserData(final String fbAccessToken, AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> protocolsResponse) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName","GetFBUserData");
            postData.put("initObj",getInitObj());
            postData.put("sToken",fbAccessToken);
            postData.put("sSTG", "");

            SignupFacebookTask task = new SignupFacebookTask(protocolsResponse,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Requests the Facebook configuration. Besides the method name, only initObj and an empty sSTG
     * travel in the body.
     */
    public int requestGetFacebookConfig(AbsOnSeldevelAPIResponse<FacebookConfiguration> protocolsResponse) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName","FBConfig");
            postData.put("initObj",getInitObj());
            postData.put("sSTG", "");

            FacebookConfigurationTask task = new FacebookConfigurationTask(protocolsResponse,getApiBaseUrl(),postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Links an existing account, given by username and password, to the Facebook identity in fbId
     * and the token, using the s-prefixed key names.
     */
    public int requestMergeUserFacebook(String fbAccessToken, String fbId, String username, String password, AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> protocolsResponse) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName","FBUserMerge");
            postData.put("initObj",getInitObj());
            postData.put("sToken",fbAccessToken);
            postData.put("sFBID", fbId);
            postData.put("sUsername", username);
            postData.put("sPassword", password);

            SignupFacebookTask task = new SignupFacebookTask(protocolsResponse,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Reverses the Facebook link. The keys here are token, username and password, not the
     * s-prefixed names used by FBUserMerge, so the two bodies cannot be built from one template.
     */
    public int requestUnmergeUserFacebook(String fbAccessToken, String username, String password, AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> response) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName","FBUserUnmerge");
            postData.put("initObj",getInitObj());
            postData.put("token", fbAccessToken);
            postData.put("username", username);
            postData.put("password", password);

            SignupFacebookTask task = new SignupFacebookTask(response,getApiBaseUrl(),postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * The password argument is sent unchanged under sEncryptedPassword; no encryption happens in
     * this method, so the caller must already hold it in whatever form the server expects. The
     * reply is parsed like requestSignIn.
     */
    public int requestSignInSecure(String username, String password, AbsOnSeldevelAPIResponse<SignInResponse> response) {
        int retVal = -1;

		try {
			final JSONObject postData =  new JSONObject();
			postData.put("MethodName", "SignInSecure");
			postData.put("initObj", getInitObj());
			postData.put("sUsername", username);
			postData.put("sEncryptedPassword", password);
			SignInTask task = new SignInTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Signs in with a token instead of credentials; the reply goes through SignInTask like the
     * other sign-in calls.
     */
    public int requestSignInWithToken(String token, AbsOnSeldevelAPIResponse<SignInResponse> response) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "SignInWithToken");
            postData.put("initObj", getInitObj());
            postData.put("token", token);
            SignInTask task = new SignInTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Both enum values are sent as their toString text. A null type or status throws a
     * NullPointerException, which the JSONException handler below does not catch, so the exception
     * reaches the caller.
     */
    public int reqeustGetDeviceNotifications(APIConstants.SeldevelNotificationType type, APIConstants.SeldevelNotificationViewStatus status, int msgCount, AbsOnSeldevelAPIResponse<List<SeldevelNotification>> response) {

        int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "GetDeviceNotifications");
            postData.put("initObj", getInitObj());
            postData.put("notificationType", type.toString());
            postData.put("viewStatus", status.toString());
            postData.put("messageCount", msgCount);
            NotificationsTask task = new NotificationsTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * A JSONException is logged through the SDK logger rather than printed, and -1 is returned.
     * The reply is parsed into an Integer.
     */
    public int requestChangeSubscription(String siteGuid, int oldSubsription, int newSubscription, AbsOnSeldevelAPIResponse<Integer> response) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("sSiteGuid", siteGuid);
            postData.put("nOldSubscription", oldSubsription);
            postData.put("nNewSubscription", newSubscription);
            postData.put("MethodName", "ChangeSubscription");
            IntegerTask task = new IntegerTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
        	SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "ChangeSubscription", e);
        }

        return retVal;
    }

    /**
     * The reply is parsed by SubscriptionMapListTask into a map from string keys to lists of
     * strings.
     */
    public int requestGetUserStatusSubscriptions(AbsOnSeldevelAPIResponse<Map<String, List<String>>> response) {

        int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "GetUserStatusSubscriptions");
            postData.put("initObj", getInitObj());
            SubscriptionMapListTask task = new SubscriptionMapListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Package-private convenience that reads both ids from the notification before delegating; a
     * null notification throws.
     */
    int requestSetNotificationMessageViewStatus(SeldevelNotification notification, APIConstants.SeldevelNotificationViewStatus status, AbsOnSeldevelAPIResponse<JSONObject> response) {
        return requestSetNotificationMessageViewStatus(notification.getMessageId(),notification.getRequestId(),status,response);
    }

    /**
     * The message is identified by both ids, and the status goes as its toString text.
     */
    public int  requestSetNotificationMessageViewStatus(long notificationMessageId, long notificationRequestId, APIConstants.SeldevelNotificationViewStatus status, AbsOnSeldevelAPIResponse<JSONObject> response) {
        int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "SetNotificationMessageViewStatus");
            postData.put("initObj", getInitObj());
            postData.put("notificationRequestID", notificationRequestId);
            postData.put("viewStatus", status.toString());
            postData.put("notificationMessageID", notificationMessageId);
            JSONObjectTask task = new JSONObjectTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Turns the map into an array of {Key, Values} objects, one per key in map iteration order. A
     * key whose list is null or empty gets Values set to JSON null; e.g. {genre:[drama], actor:[]}
     * gives [{Key:genre, Values:[drama]}, {Key:actor, Values:null}]. An empty map sends an empty
     * tags array.
     */
    public int requestSubscribeByTag(Map<String, List<String>> tags, AbsOnSeldevelAPIResponse<Boolean> response) {

        int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "SubscribeByTag");
            postData.put("initObj", getInitObj());
            List<JSONObject> tagsTemp = new ArrayList<JSONObject>();
            if (tags.size() > 0) {
                JSONObject tagPair = null;
                Map<String, Object> tmp = null;
                JSONArray values = null;
                for (String k : tags.keySet()) {
                    tmp = new HashMap<String, Object>();
                    tmp.put("Key", k);
                    if (tags.get(k) == null || (tags.get(k) != null && tags.get(k).size() == 0)) {
                        List<Object> fakeEmpty = new ArrayList<Object>();
                        fakeEmpty.add(JSONObject.NULL);
                        tmp.put("Values", JSONObject.NULL);
                    } else {
                        values = new JSONArray(tags.get(k));
                        tmp.put("Values", values);
                    }
                    tagPair = new JSONObject(tmp);
                    tagsTemp.add(tagPair);
                }
            }
            postData.put("tags", new JSONArray(tagsTemp));

            BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Same shape as requestSubscribeByTag, except that a null or empty list becomes an array
     * holding one JSON null, e.g. actor:[] gives {Key:actor, Values:[null]}, where the subscribe
     * call sends Values:null.
     */
    public int requestUnsubscribeFollowupByTag(Map<String, List<String>> tags, AbsOnSeldevelAPIResponse<Boolean> response) {
        int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "UnsubscribeFollowUpByTag");
            postData.put("initObj", getInitObj());
            List<JSONObject> tagsTemp = new ArrayList<JSONObject>();
            if (tags.size() > 0) {
                JSONObject tagPair = null;
                Map<String, Object> tmp = null;
                JSONArray values = null;
                for (String k : tags.keySet()) {
                    tmp = new HashMap<String, Object>();
                    tmp.put("Key", k);
                    if (tags.get(k) == null || (tags.get(k) != null && tags.get(k).size() == 0)) {
                        List<Object> fakeEmpty = new ArrayList<Object>();
                        fakeEmpty.add(JSONObject.NULL);
                        values = new JSONArray(fakeEmpty);
                        tmp.put("Values", values);
                    } else {
                        values = new JSONArray(tags.get(k));
                        tmp.put("Values", values);
                    }
                    tagPair = new JSONObject(tmp);
                    tagsTemp.add(tagPair);
                }
            }
            postData.put("tags", new JSONArray(tagsTemp));

            BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Both catch blocks are empty, so any failure while building, including a runtime exception,
     * returns -1 with nothing logged and the callback never called.
     */
    public int requestGetGroupMediaRules(String mediaId, AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>> response) {

        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "GetGroupMediaRules");
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaId);
            SeldevelGroupRuleObjectListTask task = new SeldevelGroupRuleObjectListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
        	
        }catch (Exception e) {
        
        }
        return retVal;
    }

    /**
     * Only the init data and method name travel; any exception while building is printed and -1 is
     * returned.
     */
    public int requestGetGroupRules(AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>> response) {

        int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "GetGroupRules");
            postData.put("initObj", getInitObj());
            SeldevelGroupRuleObjectListTask task = new SeldevelGroupRuleObjectListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Parsed by the same rule-list task as requestGetGroupRules, so both callbacks receive lists
     * of SeldevelGroupRuleObject.
     */
    public int requestGetUserGroupRules(AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>> response) {

    	int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "GetUserGroupRules");
            postData.put("initObj", getInitObj());
            SeldevelGroupRuleObjectListTask task = new SeldevelGroupRuleObjectListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
	
    }

    /**
     * The PIN is sent exactly as given, next to its numeric rule id; the Boolean reply comes
     * through BooleanTask. Any exception, not only JSONException, is caught and printed.
     */
    public int requestCheckParentalPIN(int ruleID, String PIN, AbsOnSeldevelAPIResponse<Boolean> response) {

    	int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "CheckParentalPIN");
            postData.put("initObj", getInitObj());
            postData.put("ruleID", ruleID);
            postData.put("PIN", PIN);
            BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Same rule-list parsing as the other rule queries; any exception while building returns -1.
     */
    public int requestGetDomainGroupRules(AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>> response) {
    	int retVal = -1;
        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "GetDomainGroupRules");
            postData.put("initObj", getInitObj());
            SeldevelGroupRuleObjectListTask task = new SeldevelGroupRuleObjectListTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * ruleID is a string here, while requestCheckParentalPIN takes it as an int; the PIN and
     * isActive go as given.
     */
    public int requestSetDomainGroupRule(String ruleID, String PIN, boolean isActive, AbsOnSeldevelAPIResponse<Boolean> response) {
        int retVal = -1;

        try {
            final JSONObject postData =  new JSONObject();
            postData.put("MethodName", "SetDomainGroupRule");
            postData.put("initObj", getInitObj());
            postData.put("ruleID", ruleID);
            postData.put("PIN", PIN);
            postData.put("isActive", isActive);

            BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }


   /**
    * Same three fields as requestSetDomainGroupRule, sent under the SetRuleState method name.
    */
   public int requestSetRuleState(String ruleID, String PIN, boolean isActive, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","SetRuleState");
         postData.put("initObj",getInitObj());
         postData.put("ruleID",ruleID);
         postData.put("PIN",PIN);
         postData.put("isActive",isActive);


         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }


      return retVal;
   }

   /**
    * The channel media id goes under MediaId and the program under programId; IP is always sent as
    * an empty string. Any exception is caught.
    */
   public int requestGetEPGProgramRules(String programID,String channelMediaID, AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetEPGProgramRules");
         postData.put("initObj", getInitObj());
         postData.put("MediaId", channelMediaID);
         postData.put("programId",programID);
         postData.put("IP", "");

         SeldevelGroupRuleObjectListTask task = new SeldevelGroupRuleObjectListTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (Exception e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * The writer name is built from the session's first and last names joined by one space, e.g.
    * First and Last give "First Last"; a null name becomes the text null through string
    * concatenation. autoActive follows the argument.
    */
   public int requestAddEPGComment(int ProgramID, String header, String subHeader, String content, boolean autoActive, AbsOnSeldevelAPIResponse<String> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","AddEPGComment");
         postData.put("initObj",getInitObj());

         postData.put("epgProgramID",ProgramID);
         postData.put("contentText",content);
         postData.put("header",header);
         postData.put("subHeader", subHeader);
         postData.put("writer", SeldevelSDK.getSessionManager().getFirstName() + " " + SeldevelSDK.getSessionManager().getLastName());
         postData.put("autoActive", autoActive);

         StringTask task = new StringTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Paging values go as JSON numbers here, unlike the media list calls that send them as strings.
    */
   public int requestGetEPGCommentsList(int programID, int pageSize, int pageIndex, AbsOnSeldevelAPIResponse<List<SeldevelEpgProgramComment>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetEPGCommentsList");
         postData.put("initObj", getInitObj());
         postData.put("epgProgramID", programID);
         postData.put("pageSize", pageSize);
         postData.put("pageIndex", pageIndex);


         SeldevelEpgProgramCommentListTask task = new SeldevelEpgProgramCommentListTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   
   /**
    * Every item becomes {item, orderNum}; itemType is fixed to Media and listType is the enum
    * name. An empty list sends an empty itemObjects array, while a null list throws a
    * NullPointerException that the JSONException handler does not catch.
    */
   public int requestAddItemToList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","AddItemToList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);

         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Same item encoding as requestAddItemToList, sent as RemoveItemFromList.
    */
   public int requestRemoveItemFromList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","RemoveItemFromList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);

         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Same item encoding as requestAddItemToList, sent as UpdateItemInList.
    */
   public int requestUpdateItemInList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","UpdateItemInList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);

         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Same item encoding; the reply is parsed into WishListResponse objects by
    * SeldevelWishlistResponseTask.
    */
   public int requestGetItemFromList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<List<WishListResponse>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetItemFromList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);
         SeldevelWishlistResponseTask task = new SeldevelWishlistResponseTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Same item encoding; SeldevelIsItemInListTask parses the reply into a map from strings to
    * Booleans.
    */
   public int requestIsItemExistsInList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Map<String, Boolean>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","IsItemExistsInList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);
         SeldevelIsItemInListTask task = new SeldevelIsItemInListTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * ammount goes under numOfItems; the reply is a list of strings parsed by StringArrayTask.
    */
   public int requestContinueComponentMedias(int ammount, AbsOnSeldevelAPIResponse<List<String>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetUserStartedWatchingMedias");
         postData.put("initObj",getInitObj());
         postData.put("numOfItems",ammount);
         StringArrayTask task = new StringArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Any exception is caught, so even a runtime failure while building returns -1 without a
    * callback.
    */
   public int requestSocialFeed(String mediaID, AbsOnSeldevelAPIResponse<SocialFeedResponse> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetSocialFeed");
         postData.put("initObj",getInitObj());
         postData.put("mediaId",mediaID);
         SocialFeedTask task = new SocialFeedTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      }catch (Exception e){
         e.printStackTrace();
      }
      return retVal;
   }
   
   
   /**
    * Uses the program's EPG identifier, turned into a string, with asset type PROGRAM; a null
    * program throws.
    */
   public int requestSocialGetFriendsActions(EPGProgram program, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetFriendsActions(String.valueOf(program.getEPGProgramIdentifier()), APIConstants.AssetTypeEnum.PROGRAM, numOfRecords, startIndex, platform, userActions, extraParams, response);
   }

   /**
    * Media form: the asset id is the media's getId with asset type MEDIA; a null media throws.
    */
   public int requestSocialGetFriendsActions(Media media, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetFriendsActions(media.getId(), APIConstants.AssetTypeEnum.MEDIA, numOfRecords, startIndex, platform, userActions, extraParams, response);
   }

   /**
    * No asset: the id is null, and org.json's put removes a key whose value is null, so assetID is
    * left out of the body entirely.
    */
   public int requestSocialGetFriendsActions(int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetFriendsActions(null, APIConstants.AssetTypeEnum.UNKNOWN, numOfRecords, startIndex, platform, userActions, extraParams, response);
   }

   /**
    * assetType is the ordinal or getIntValue, chosen by mUseSocialActionOrdinalValues. extraParams
    * become an array of {key, value}, e.g. {a:1} gives [{key:a, value:1}], and are left out when
    * null or empty. userActions go as their toString texts, or as an empty array when none are
    * given.
    */
   @Deprecated
   public int requestSocialGetFriendsActions(String assestId, APIConstants.AssetTypeEnum assetType, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetFriendsActions");
         postData.put("initObj",getInitObj());
         postData.put("assetType", mUseSocialActionOrdinalValues ? assetType.ordinal() : assetType.getIntValue());
         postData.put("assetID", assestId);
         postData.put("numOfRecords", numOfRecords);
         postData.put("startIndex", startIndex);
         postData.put("socialPlatform", platform.toString());

         if(extraParams != null && extraParams.size() > 0) {

            JSONArray kvs = new JSONArray();

            for(String k : extraParams.keySet()) {
               String v = extraParams.get(k);
               Map<String, String> tmp = new HashMap<String, String>();
               tmp.put("key", k);
               tmp.put("value", v);
               JSONObject kv = new JSONObject(tmp);
               kvs.put(kv);
            }

            postData.put("extraParams", kvs);
         }

         if(userActions != null && userActions.length > 0) {
            JSONArray uActions = new JSONArray();

            for(APIConstants.SocialUserActionEnum e : userActions) {
               uActions.put(e.toString());
            }

            postData.put("userActions", uActions);
         } else {
            postData.put("userActions", new JSONArray());
         }

         SocialActionArrayTask task = new SocialActionArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }
   
   /**
    * Same body as the deprecated requestSocialGetFriendsActions; only the parsing differs,
    * yielding SocialActivityDoc items instead of SocialAction.
    */
   public int requestSocialGetFriendsActionsWithActivityDoc(String assestId, APIConstants.AssetTypeEnum assetType, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetFriendsActions");
         postData.put("initObj", getInitObj());
         postData.put("assetType", mUseSocialActionOrdinalValues ? assetType.ordinal() : assetType.getIntValue());
         postData.put("assetID", assestId);
         postData.put("numOfRecords", numOfRecords);
         postData.put("startIndex", startIndex);
         postData.put("socialPlatform", platform.toString());
         
         if (extraParams != null && extraParams.size() > 0) {
            JSONArray kvs = new JSONArray();
            for (String k : extraParams.keySet()) {
               String v = extraParams.get(k);
               Map<String, String> tmp = new HashMap<String, String>();
               tmp.put("key", k);
               tmp.put("value", v);
               JSONObject kv = new JSONObject(tmp);
               kvs.put(kv);
            }
            
            postData.put("extraParams", kvs);
         }
         
         if(userActions != null && userActions.length > 0) {
            JSONArray uActions = new JSONArray();
            for (APIConstants.SocialUserActionEnum e : userActions) {
               uActions.put(e.toString());
            }
            postData.put("userActions", uActions);
         } else {
            postData.put("userActions", new JSONArray());
         }
         
         SocialActivityDocArrayTask task = new SocialActivityDocArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   /**
    * Paging values go under nPageSize and nPageIndex; a JSONException is logged with TAG and -1 is
    * returned.
    */
   public int requestUserActivityFeed(String siteGuid, int pageSize, int pageIndex, String picDimention, AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> response) {
      int retVal = -1;
      try
      {
         JSONObject postData = new JSONObject();
         postData.put("initObj", getInitObj());
         postData.put("siteGuid", siteGuid);
         postData.put("nPageSize", pageSize);
         postData.put("nPageIndex", pageIndex);
         postData.put("sPicDimension", picDimention);
         postData.put("MethodName", "GetUserActivityFeed");
         
         SocialActivityDocArrayTask task = new SocialActivityDocArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      }
      catch(JSONException e)
      {
         SeldevelSDK.getSeldevelLogger().e(TAG, "GetUserActivityFeed",e);
      }
      
      return retVal;
   }
   
   /**
    * No asset: a null id with type UNKNOWN, so assetID is dropped from the body.
    */
   public int requestSocialGetUserActions(APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetUserActions(null, APIConstants.AssetTypeEnum.UNKNOWN, platform, userAction, startIndex, numOfRecords, response);
   }

   /**
    * A null program is logged and -1 is returned without queueing anything.
    */
   public int requestSocialGetUserActions(EPGProgram program, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {

      if(program == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null program detected, returning");
         return -1;
      }

      return requestSocialGetUserActions(String.valueOf(program.getEPGProgramIdentifier()), APIConstants.AssetTypeEnum.PROGRAM, platform, userAction, startIndex, numOfRecords, response);
   }

   /**
    * A null media is logged and -1 is returned without queueing anything.
    */
   public int requestSocialGetUserActions(Media m, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {

      if(m == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
         return -1;
      }

      return requestSocialGetUserActions(m.getId(), APIConstants.AssetTypeEnum.MEDIA, platform, userAction, startIndex, numOfRecords, response);
   }

   /**
    * userAction is sent as its enum name and assetType always as getIntValue, whatever
    * mUseSocialActionOrdinalValues says. The task is created before the paging keys are added to
    * postData, and it is queued with LOW priority, so Volley serves normal and high priority
    * requests first.
    */
   @Deprecated
   public int requestSocialGetUserActions(String assestId, APIConstants.AssetTypeEnum assetType, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetUserActions");
         postData.put("initObj",getInitObj());
         postData.put("userAction",userAction.name());
         postData.put("assetType",assetType.getIntValue());
         postData.put("assetID",assestId);
         postData.put("socialPlatform",platform.toString());

         SocialActionArrayTask task = new SocialActionArrayTask(response, getApiBaseUrl(), postData);

         postData.put("startIndex",startIndex);
         postData.put("numOfRecords",numOfRecords);
         task.setPriority(  Request.Priority.LOW);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }
   
   /**
    * Here assetType goes as its enum name rather than its int value, unlike
    * requestSocialGetUserActions; the paging keys and LOW priority follow the same order as there.
    */
   public int requestSocialGetUserActionsWithActivityDoc(String assestId, APIConstants.AssetTypeEnum assetType, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> response) {
      int retVal = -1;
      
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetUserActions");
         postData.put("initObj", getInitObj());
         postData.put("userAction", userAction.name());
         postData.put("assetType", assetType.name());
         postData.put("assetID", assestId);
         postData.put("socialPlatform", platform.toString());
         
         SocialActivityDocArrayTask task = new SocialActivityDocArrayTask(response, getApiBaseUrl(), postData);
         
         postData.put("startIndex", startIndex);
         postData.put("numOfRecords", numOfRecords);
         task.setPriority(Request.Priority.LOW);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      
      return retVal;
   }

   /**
    * A null media is logged and -1 is returned.
    */
   @Deprecated
   public int requestSocialDoUserAction(Media media, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> response) {

      if(media == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
         return -1;
      }

      return requestSocialDoUserAction(media.getId(), APIConstants.AssetTypeEnum.MEDIA, platform, userAction, extraParams, response);
   }

   /**
    * A null program is logged and -1 is returned; otherwise the program identifier is sent as a
    * string with type PROGRAM.
    */
   @Deprecated
   public int requestSocialDoUserAction(EPGProgram program, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> response) {

      if(program == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null program detected, returning");
         return -1;
      }

      return requestSocialDoUserAction(String.valueOf(program.getEPGProgramIdentifier()), APIConstants.AssetTypeEnum.PROGRAM, platform, userAction, extraParams, response);
   }

   /**
    * A null media is logged and -1 is returned; otherwise the rating goes through the private
    * helper with type MEDIA.
    */
   @Deprecated
   public int requestDoUserRating(Media media, APIConstants.SocialPlatformsEnum platform, int rating,
                                  AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> response) {

      if(media == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
         return -1;
      }

      return requestDoUserRating(media.getId(), APIConstants.AssetTypeEnum.MEDIA, platform, rating, response);
   }

	/**
	 * Same as the Media form; the id is the program identifier turned into a string by
	 * concatenation with an empty string.
	 */
	@Deprecated
	public int requestDoUserRating(EPGProgram media, SocialPlatformsEnum socialPlatform, int rating,
			final AbsOnSeldevelAPIResponse<SocialActionResponseStatus> protocolsResponse) {
		int res = -1;

		if (media == null) {
			SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
			res = -1;
		} else {
			res = requestDoUserRating(media.getEPGProgramIdentifier() + "", AssetTypeEnum.PROGRAM, socialPlatform, rating, protocolsResponse);
		}

		return res;
	}

	/**
	 * Encodes the rating as the single extra parameter rating:value and sends a RATES action, e.g.
	 * 4 becomes {key: rating:value, value: "4"}.
	 */
	@Deprecated
	private int requestDoUserRating(String assetID, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, int rating,
			final AbsOnSeldevelAPIResponse<SocialActionResponseStatus> protocolsResponse) {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("rating:value", rating + "");
		return requestSocialDoUserAction(assetID, assestType, socialPlatform, SocialUserActionEnum.RATES, extraParams, protocolsResponse);
	}

	/**
	 * Unlike GetFriendsActions, empty extraParams are sent as an empty string, and the ordinal
	 * flag switches assetType to the enum name rather than the ordinal. With the flag off,
	 * getIntValue is sent as in the other social calls.
	 */
	@Deprecated
	int requestSocialDoUserAction(String assestId, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			Map<String, String> extraParams, final AbsOnSeldevelAPIResponse<SocialActionResponseStatus> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "DoUserAction");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());

			if (extraParams != null && extraParams.size() > 0) {
				JSONArray kvs = new JSONArray();

				for (String k : extraParams.keySet()) {
					String v = extraParams.get(k);

					Map<String, String> tmp = new HashMap<String, String>();
					tmp.put("key", k);
					tmp.put("value", v);

					JSONObject kv = new JSONObject(tmp);
					kvs.put(kv);
				}

				postData.put("extraParams", kvs);
			} else {
				postData.put("extraParams", "");
			}

			postData.put("userAction", userAction.toString());
			postData.put("assetType", mUseSocialActionOrdinalValues ? assestType.name() : assestType.getIntValue());
			postData.put("assetID", assestId);

			SocialDoUserActionTask task = new SocialDoUserActionTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Same rating encoding as the deprecated private helper, but the reply is parsed into a
	 * DoSocialActionResponse.
	 */
	public int requestDoUserActionRating(String assetID, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, int rating,
			final AbsOnSeldevelAPIResponse<DoSocialActionResponse> protocolsResponse) {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("rating:value", rating + "");
		return requestDoUserAction(assetID, assestType, socialPlatform, SocialUserActionEnum.RATES, extraParams, protocolsResponse);
	}

	/**
	 * Same body as the deprecated requestSocialDoUserAction, including the empty-string
	 * extraParams and the flag switching assetType to the enum name; only the reply type differs.
	 */
	public int requestDoUserAction(String assestId, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			Map<String, String> extraParams, final AbsOnSeldevelAPIResponse<DoSocialActionResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "DoUserAction");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());

			if (extraParams != null && extraParams.size() > 0) {
				JSONArray kvs = new JSONArray();

				for (String k : extraParams.keySet()) {
					String v = extraParams.get(k);

					Map<String, String> tmp = new HashMap<String, String>();
					tmp.put("key", k);
					tmp.put("value", v);

					JSONObject kv = new JSONObject(tmp);
					kvs.put(kv);
				}

				postData.put("extraParams", kvs);
			} else {
				postData.put("extraParams", "");
			}

			postData.put("userAction", userAction.toString());
			postData.put("assetType", mUseSocialActionOrdinalValues ? assestType.name() : assestType.getIntValue());
			postData.put("assetID", assestId);

			DoUserActionTask task = new DoUserActionTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Only the init data travel; the reply is parsed into a list of SocialPrivacyEnum values.
	 */
	public int requestGetUserAllowedSocialPrivacyList(final AbsOnSeldevelAPIResponse<List<SocialPrivacyEnum>> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUserAllowedSocialPrivacyList");
			postData.put("initObj", getInitObj());

			SocialPrivacyListTask task = new SocialPrivacyListTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * All three enum values go as their toString text; any exception is caught and printed.
	 */
	public int requestSetUserSocialPrivacy(SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			SocialUserActionPrivacyPolicyEnum userPrivacy, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "SetUserSocialPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", userAction.toString());
			postData.put("socialPrivacy", userPrivacy.toString());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Both enum values go as toString text; the reply is parsed into one SocialPrivacyEnum.
	 */
	public int requestGetUserSocialPrivacy(SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			final AbsOnSeldevelAPIResponse<SocialPrivacyEnum> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUserSocialPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", userAction.toString());

			SocialPrivacyTask task = new SocialPrivacyTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * The distribution picks the server method name: INTERNAL gives SetUserInternalActionPrivacy
	 * and EXTERNAL gives SetUserExternalActionShare. Any other value leaves MethodName unset, and
	 * the rest of the body is built the same way.
	 */
	public int requestSocialPrivacySetUserActionPrivacy(PrivacyDistribution pvc_dst, SocialUserActionEnum action,
			SocialUserActionPrivacyPolicyEnum setting, SocialPlatformsEnum socialPlatform, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;
		try {
			JSONObject postData = new JSONObject();
			if (pvc_dst.equals(PrivacyDistribution.INTERNAL)) {
				postData.put("MethodName", "SetUserInternalActionPrivacy");
			} else if (pvc_dst.equals(PrivacyDistribution.EXTERNAL)) {
				postData.put("MethodName", "SetUserExternalActionShare");
			}

			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());
			postData.put("actionPrivacy", setting.toString());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Same choice as the setter: INTERNAL gives GetUserInternalActionPrivacy, EXTERNAL gives
	 * GetUserExternalActionShare, and any other value leaves MethodName unset.
	 */
	public int requestSocialPrivacyGetUserActionPrivacy(PrivacyDistribution pvc_dst, SocialUserActionEnum action, SocialPlatformsEnum socialPlatform,
			final AbsOnSeldevelAPIResponse<SocialUserActionPrivacyPolicyEnum> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();

			if (pvc_dst.equals(PrivacyDistribution.INTERNAL)) {
				postData.put("MethodName", "GetUserInternalActionPrivacy");
			} else if (pvc_dst.equals(PrivacyDistribution.EXTERNAL)) {
				postData.put("MethodName", "GetUserExternalActionShare");
			}

			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());

			SocialUserActionPrivacyPolicyEnumTask task = new SocialUserActionPrivacyPolicyEnumTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Package-private Facebook form of the privacy setter, with the same three enum fields.
	 */
	int requestSocialPrivacySetUserFBActionPrivacy(SocialUserActionEnum action, SocialUserActionPrivacyPolicyEnum setting, SocialPlatformsEnum socialPlatform,
			final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;
		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "SetUserFBActionPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());
			postData.put("actionPrivacy", setting.toString());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Package-private Facebook form of the privacy getter; the reply is parsed into a
	 * SocialUserActionPrivacyPolicyEnum.
	 */
	int requestSocialPrivacyGetUserFBActionPrivacy(SocialUserActionEnum action, SocialPlatformsEnum socialPlatform,
			final AbsOnSeldevelAPIResponse<SocialUserActionPrivacyPolicyEnum> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUserFBActionPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());

			SocialUserActionPrivacyPolicyEnumTask task = new SocialUserActionPrivacyPolicyEnumTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * When SeldevelSDKUtils.safeParseStringList returns a list, the ids go as its integers; when
	 * it returns null, they go as the original strings.
	 */
	public int requestCleanUserHistory(List<String> mediaIds, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "CleanUserHistory");
			postData.put("initObj", getInitObj());

			List<Integer> parsedList = SeldevelSDKUtils.safeParseStringList(mediaIds);
			postData.put("mediaIDs", (parsedList == null ? new JSONArray(mediaIds) : new JSONArray(parsedList)));

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * onlyFriends goes as a JSON boolean and the paging values as numbers; the reply is a list of
	 * strings.
	 */
	public int requestGetUsersLikedMedia(String mediaId, boolean onlyFriends, int pageSize, int startIndex,
			final AbsOnSeldevelAPIResponse<List<String>> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUsersLikedMedia");
			postData.put("initObj", getInitObj());
			postData.put("mediaID", mediaId);
			postData.put("onlyFriends", onlyFriends);
			postData.put("startIndex", startIndex);
			postData.put("pageSize", pageSize);

			StringArrayTask task = new StringArrayTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Only the init data travel; the reply is kept as a raw JSON array.
	 */
	public int requestTranslations(final AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetTranslations");
			postData.put("initObj", getInitObj());

			JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * The menu is requested by its numeric id under ID and parsed into one MenuItem.
	 */
	public int requestMenu(int menuId, final AbsOnSeldevelAPIResponse<MenuItem> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("initObj", getInitObj());
			postData.put("MethodName", "GetMenu");
			postData.put("ID", menuId);

			MenuItemTask task = new MenuItemTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Uses the email as the username as well.
	 */
	public int requestSignUp(String email, String firstName, String lastName, String password,
			final AbsOnSeldevelAPIResponse<SeldevelRegistrationResponse> protocolsResponse) {
		return requestSignUp(email, email, firstName, lastName, password, protocolsResponse);
	}

	/**
	 * Fills the full nested user structure: name and email from the arguments, every other text
	 * field empty, object ids 0, a state object holding an empty country, a separate empty
	 * country, and a null user type. Dynamic data holds NickName set to firstName and NewsLetter
	 * set to 0.
	 */
	public int requestSignUp(String email, String userName, String firstName, String lastName, String password,
			final AbsOnSeldevelAPIResponse<SeldevelRegistrationResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("initObj", getInitObj());
			postData.put("MethodName", "SignUp");

			JSONObject userBasicData = new JSONObject();
			userBasicData.put("m_sUserNameField", userName);// Username
			userBasicData.put("m_sFirstNameField", firstName);
			userBasicData.put("m_sLastNameField", lastName);
			userBasicData.put("m_sEmailField", email);
			userBasicData.put("m_sAddressField", "");
			userBasicData.put("m_sCityField", "");

			JSONObject stateObject = new JSONObject();
			stateObject.put("m_nObjecrtIDField", 0);
			stateObject.put("m_sStateNameField", "");
			stateObject.put("m_sStateCodeField", "");

			JSONObject countryObject = new JSONObject();
			countryObject.put("m_nObjecrtIDField", 0);
			countryObject.put("m_sCountryNameField", "");
			countryObject.put("m_sCountryCodeField", "");

			stateObject.put("m_CountryField", countryObject);
			userBasicData.put("m_StateField", stateObject);

			JSONObject userBasicCountryObject = new JSONObject();
			userBasicCountryObject.put("m_nObjecrtIDField", 0);
			userBasicCountryObject.put("m_sCountryNameField", "");
			userBasicCountryObject.put("m_sCountryCodeField", "");

			userBasicData.put("m_CountryField", userBasicCountryObject);
			userBasicData.put("m_sZipField", "");
			userBasicData.put("m_sPhoneField", "");
			userBasicData.put("m_sFacebookIDField", "");
			userBasicData.put("m_sFacebookImageField", "");
			userBasicData.put("m_bIsFacebookImagePermittedField", false);
			userBasicData.put("m_sAffiliateCodeField", "");
			userBasicData.put("m_CoGuidField", "");
			userBasicData.put("m_ExternalTokenField", "");
			userBasicData.put("m_sFacebookTokenField", "");
			userBasicData.put("m_UserTypeField", JSONObject.NULL);

			JSONObject userDynamicData = new JSONObject();
			JSONArray userDataarr = new JSONArray();

			JSONObject userData1 = new JSONObject();
			userData1.put("m_sDataTypeField", "NickName");
			userData1.put("m_sValueField", firstName);

			JSONObject userData2 = new JSONObject();
			userData2.put("m_sDataTypeField", "NewsLetter");
			userData2.put("m_sValueField", 0);

			userDataarr.put(userData1);
			userDataarr.put(userData2);

			userDynamicData.put("m_sUserDataField", userDataarr);

			postData.put("userDynamicData", userDynamicData);

			postData.put("sPassword", password);
			postData.put("sAffiliateCode", "");

			postData.put("userBasicData", userBasicData);

			SignupTask task = new SignupTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Sends the restriction's ordinal, so reordering the DomainRestriction constants changes the
	 * number the server receives.
	 */
	public int requestSetDomainRestriction(SeldevelDomain.DomainRestriction restriction, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "SetDomainRestriction");
			postData.put("initObj", getInitObj());
			postData.put("restriction", restriction.ordinal());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Converts the int site guid with String.valueOf and delegates.
	 */
	@Deprecated
	public int requestAddDomain(String domainDesc, String domainName, int siteguid, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		return requestAddDomain(domainDesc, domainName, String.valueOf(siteguid), protocolsResponse);
	}

	/**
	 * The site guid travels as text under masterGuid.
	 */
	public int requestAddDomain(String domainDesc, String domainName, String siteguid, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("initObj", getInitObj());
			postData.put("MethodName", "AddDomain");
			postData.put("domainName", domainName);
			postData.put("domainDesc", domainDesc);
			postData.put("masterGuid", siteguid);

			DoaminTask task = new DoaminTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * DomainID and SiteGuid are put into the object returned by getInitObj without the text copy
	 * used elsewhere. userGuidToRemove repeats siteguid as text, e.g. 42 gives "42".
	 */
	public int requestRemoveUserFromDomain(int siteguid, int targetDomainId, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			JSONObject initObject = getInitObj();
			initObject.put("DomainID", targetDomainId);
			initObject.put("SiteGuid", siteguid);
			postData.put("initObj", initObject);
			postData.put("MethodName", "RemoveUserFromDomain");
			postData.put("userGuidToRemove", String.valueOf(siteguid));

			DoaminTask task = new DoaminTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Two requests in sequence: GetSiteGuid with the master credentials, then, inside its
	 * callback, AddUserToDomain. The returned value is always -1, because the second task's id is
	 * only known inside the callback.
	 */
	@Deprecated
	public int requestAddUserToDomain(String masterUN, String masterPW, final String requestingSiteGuid,
			final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		int retVal = -1;

		requestSiteGuid(masterUN, masterPW, new OnSeldevelAPIResponse<String>() {
			@Override
			public void onData(APIResponse<String> data) {
				try {
					// Removes every double-quote character from the reply, so a reply of "123" in
					// quotes gives 123; an empty result is reported as REQUEST_ERROR.
					String siteguid = data.getResponse().replace("\"", "");

					if (TextUtils.isEmpty(siteguid)) {
						if (protocolsResponse != null) {
							protocolsResponse.onError(APIErrorTypes.REQUEST_ERROR);
						}
					} else {
						JSONObject postData = new JSONObject();
						JSONObject object = SeldevelSDK.getConfiguration().getInitObject();
						// Copies the configuration's init object through its JSON text, so setting
						// SiteGuid to the master's guid changes only the copy.
						JSONObject copy = new JSONObject(object.toString());

						copy.put("SiteGuid", siteguid);

						postData.put("initObj", copy);
						postData.put("MethodName", "AddUserToDomain");
						postData.put("AddedUserGuid", requestingSiteGuid);

						DoaminTask task = new DoaminTask(protocolsResponse, getApiBaseUrl(), postData);
						processTask(task);
					}

				} catch (JSONException e) {
					// A JSON failure while building the second request is reported as
					// RESPONSE_ERROR.
					if (protocolsResponse != null) {
						protocolsResponse.onError(APIErrorTypes.RESPONSE_ERROR);
					}
				}
			}

			@Override
			public void onError(APIErrorTypes type) {
				// Errors from the GetSiteGuid step are passed to the caller unchanged.
				if (protocolsResponse != null) {
					protocolsResponse.onError(type);
				}
			}
		});

		return retVal;
	}
    /**
     * events listener for seldevel api request.
     *
     * @param <T>
     *            the type of the response
     */
    public static interface OnSeldevelAPIResponse<T> extends
            AbsOnSeldevelAPIResponse<T> {

    }

    /**
     * Enum constants are single shared instances, so an extra reason set on, say, NETWORK_ERROR
     * stays attached to that constant and is seen by every later holder of it until it is set
     * again.
     */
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
        // Same two-step flow as the deprecated overload; DomainID is added only when domainId > 0,
        // and the second reply goes through DomainResponseTask. The returned value is always -1.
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
                                // Zero or a negative id keeps whatever DomainID the configured
                                // init object already holds.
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
        // Works on a text copy of the init object with SiteGuid set to the requesting user. When
        // the master's domain id is positive, DomainID in the copy is set to 0; otherwise the
        // configured DomainID stays.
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
        // The init object is used unchanged, and only the master username is added.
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
        // Both master ids travel as strings; the reply is parsed into a DomainResponse.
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
        // frequencyType goes as a number; the reply is parsed into a DomainResponse.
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
        // The id argument travels under networkId, next to the name and description.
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
        // Same keys as the add call plus isActive as a JSON boolean.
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
        // Only the network id identifies the entry to remove.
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
        // Sets DomainID on a text copy of the init object, as a string, e.g. 7 gives "7", so other
        // requests keep the configured DomainID.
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
        // Uses the configured DomainID unchanged.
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

    /**
     * accountNumber goes as a number and serviceAddressId as text; the reply is a list of
     * AccountSTB.
     */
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

    /**
     * The operator ids are wrapped into a JSON array; the reply is parsed into IPNOOperator
     * objects.
     */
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

    /**
     * Passes -1 as the start, so the helper stamps the request with the time of the call.
     */
    public int requestEPGLicensedLinkForCatchup(
            MediaFile file, EPGProgram mProgram,
            AbsOnSeldevelAPIResponse<String> urlResponse) {
        // format type 0: catchup
        return requestGetEPGLicensedLink(file.getId(), mProgram.getEPGProgramIdentifier(), -1L,
                file.getUrl(), 0, urlResponse);
    }

    /**
     * Uses the program's start time in milliseconds as the link start.
     */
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

    /**
     * Uses the caller's pause time in milliseconds as the link start.
     */
    public int requestEPGLicensedLinkForLivePause(MediaFile file,
                                                  EPGProgram mProgram,
                                                  long pauseTimeInMillis,
                                                  AbsOnSeldevelAPIResponse<String> urlResponse) {
        // format type 2: live pause
        return requestGetEPGLicensedLink(file.getId(), mProgram.getEPGProgramIdentifier(),
                pauseTimeInMillis, file.getUrl(), 2, urlResponse);
    }

    /**
     * startTime is formatted with the device's default time zone and locale; IP, referrer,
     * country, language and device name are always sent empty.
     */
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
        // Defaults to a 256x143 picture size.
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
        // Starts from a text copy of extradata, so the caller's object is not changed; entries in
        // it with the same names as the fixed keys are overwritten. pageIndex and pageSize go as
        // strings, e.g. 2 becomes "2".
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
        // Only the init data travel; the reply is kept as a raw JSON array.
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
        // mediaID goes under iMediaID as text; the reply is a Boolean.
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
        // Only the init data travel; the reply is a raw JSON array.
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
        // Both ids go as numbers here, unlike requestSubscriptionsIDsContainingMediaFiles, which
        // sends them as strings.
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
        // Any exception while building returns -1; the reply is a list of strings.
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
        // Defaults to a 256x143 picture size.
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
        // pageIndex and pageSize go as strings; media are parsed with mMediaClass.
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
        // isOn goes under isTurnOn; the reply is a raw JSON object.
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
        // autoActive is always the string "true", and mediaType carries the type id.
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
        // Deprecated form that returns the comments as one raw string.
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
        // Takes the id from the media object, so a null media throws; the reply is parsed into
        // SeldevelComment objects.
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
        // Queued with HIGH priority, so Volley serves it before normal and low priority requests
        // waiting in the queue.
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

    /**
     * *********************************************
     * Content
     * ********************************************
     */

    public int requestLicensedLinks(String mediaFileID, String baseLink, AbsOnSeldevelAPIResponse<List<String>> response) {

        // Same fields as requestMediaLicenseLink under GetLicensedLinks; the reply is a list of
        // strings, also at HIGH priority.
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

    public int GetMediaLicenseData(String mediaID, String mediaFileID , AbsOnSeldevelAPIResponse< String > protocolsResponse) {

        // Both ids go as text, and a build failure is logged with the class's simple name.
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



    public int getSubscriptionsPrice(JSONArray subs_ids  , AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {

        // subs_ids is placed in the body as given; the reply is a raw JSON array.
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
        // overrideEndDate uses the /Date(ms)/ form from getJsonFormatDate; paymentMethod goes as
        // its enum name and assetType through getValue. IP, country, language and device name are
        // always empty.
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

    /**
     * The user guid comes from the current session.
     */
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

    /**
     * startIndex goes under start_index; the reply is parsed into a SeldevelTransactionHistory.
     */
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


    /**
     * mediaTypes are sent as the Arrays.toString text, not as a JSON array, e.g. {0, 2} gives "[0,
     * 2]".
     */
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


    /**
     * iMediaTypes is an empty JSON array and the reply is a raw string.
     */
    @Deprecated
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

    /**
     * The prefix goes under searchText here, and paging values as numbers.
     */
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
    public int requestUserSocialActions(String socialAction, String socialPlatform, boolean isOnlyFriends, int startIndex, int numOfItems, final AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {

        // Every non-string value is turned into text, e.g. true becomes "true" and 10 becomes
        // "10".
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

    /**
     * Defaults to a 70x52 picture size.
     */
    public int requestEPGChannels(String orderby, AbsOnSeldevelAPIResponse<List<EPGChannel>>  protocolsResponse) {
        return requestEPGChannels(orderby, "70x52", protocolsResponse);
    }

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

    public int requestSendMessage(String sRecieverUDID, String iMediaID, String iMediaTypeID, String iLocation, String sAction, String sUsername, String sPassword, AbsOnSeldevelAPIResponse<String>  protocolsResponse) {

        // No initObj is sent; the session's site guid goes as sSiteGuid, and all other fields,
        // credentials included, are passed as given.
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

            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }



    /**
     * Delegates with serial false and fixed picture arguments.
     */
    public int requestEPGChannelsPrograms(int channelID, String unit, int from, int to, int utcOffset, AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {
        return requestEPGChannelsPrograms(channelID, unit, from, to, utcOffset, false, 70, 52, response);
    }

    /**
     * Takes the UTC offset from getTimeZoneOffset.
     */
    public int requestEPGChannelsPrograms(int channelID, String unit, int from, int to, AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        return requestEPGChannelsPrograms(channelID, unit, from, to, getTimeZoneOffset(), false, 70, 52, protocolsResponse);
    }

    /**
     * sPicSize is built as picWidth, x, picHeight, and iUTCOffSet goes as text while the two
     * offsets go as numbers. serial is handed on to processTask.
     */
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

    /**
     * Channel ids go as a JSON array under sEPGChannelID, the picture size is the fixed text
     * 70X52, and the UTC offset is the device's, as text.
     */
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


    /**
     * Wraps epoch milliseconds in the /Date(...)/ form, e.g. 1000 ms gives /Date(1000)/. A null
     * date throws a NullPointerException, which the JSONException handlers around the callers do
     * not catch.
     */
    private String getJsonFormatDate(Date from) {
        return "/Date("+from.getTime()+")/";
    }


    /**
     * Delegates with serial false and fixed picture arguments.
     */
    public int requestEPGChannelProgrammeByDates(String channelID, Date from, Date to, AbsOnSeldevelAPIResponse<List<EPGProgram>>  protocolsResponse) {
        return requestEPGChannelProgrammeByDates(channelID, from, to, false,70,52,protocolsResponse);

    }

    /**
     * Delegates with fixed picture arguments, keeping the caller's serial flag.
     */
    public int requestEPGChannelProgrammeByDates(String channelID, Date from, Date to, boolean serial, AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        return requestEPGChannelProgrammeByDates(channelID, from, to, serial,70,52,protocolsResponse);
    }

    /**
     * Both dates go in /Date(ms)/ form and the UTC offset is the device's whole hours as a number.
     */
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



    /**
     * actionName is sent as given; the reply is a raw string.
     */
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


    /**
     * The task is created with the caller's string as its URL and no post body, so the call goes
     * to that address rather than to getApiBaseUrl.
     */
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

    /**
     * Posted to a fixed gateway written into the call instead of getApiBaseUrl, so neither
     * setApiBaseUrl nor the configured address affects it.
     */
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

    public int requestSiteGuid(String user_name, String password, OnSeldevelAPIResponse<String> protocolsResponse) {

        // Takes the narrower OnSeldevelAPIResponse type; both add-user-to-domain flows use it to
        // look up the master's site guid. Any exception is caught and -1 returned.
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
    public int requestGetSecuredSiteGuid(AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        // Only the init data travel; any exception is caught and -1 returned.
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

    public int requestHistoryMedias(int pageSize, int pageIndex, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Defaults to a 256x143 picture size.
        return requestHistoryMedias(pageSize, pageIndex, 256, 143, protocolsResponse);
    }


    public int requestHistoryMedias(int pageSize, int pageIndex, int picWidth, int picHeight, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // mediaID and mediaType are fixed to "0", and the paging values go as strings.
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

        // reqMediaTypes uses the Arrays.toString text, e.g. {1, 3} gives "[1, 3]".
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

    public int requestRelatedMedias(String mediaID, int mediaType, int pageSize, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Asks for page 0 with a 256x143 picture size.
        return requestRelatedMedias(mediaID, mediaType, pageSize, 0, 256, 143, protocolsResponse);
    }

    public int requestRelatedMedias(String mediaID, int mediaType, int pageSize, int picWidth, int picHeight, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse)
    {
        // Asks for page 0 with the caller's picture size.
        return requestRelatedMedias(mediaID, mediaType, pageSize, 0, picWidth, picHeight, protocolsResponse);
    }


    public int requestRelatedMedias(String mediaID, int mediaType, int pageSize, int pageIndex, int picWidth, int picHeight, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // mediaType and pageIndex go as strings.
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

    public int requestPeopleWhoWatched(String mediaID, int mediaType, int pageSize, final AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Defaults to a 256x143 picture size.
        return requestPeopleWhoWatched(mediaID, mediaType, pageSize, 256, 143, protocolsResponse);
    }


    public int requestPeopleWhoWatched(String mediaID, int mediaType, int pageSize,
                                       int width, int height,
                                       AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // Always asks for page "0".
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageIndex", "0");
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(width, height));
            postData.put("MethodName", "GetPeopleWhoWatched");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestMediasInPackage(String baseID, int pageSize,
                                      AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Defaults to a 256x143 picture size.
        return requestMediasInPackage(baseID, pageSize, 256, 143, protocolsResponse);
    }

    public int requestMediasInPackage(String baseID, int pageSize, int width, int height,
                                      AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // The package id goes under iBaseID, and the page is always "0".
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iBaseID", baseID);
            postData.put("pageIndex", "0");
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(width, height));
            postData.put("MethodName", "GetMediasInPackage");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestChargeUserForMediaSubscription(String iPrice, String sCurrency,
                                                     String sUDID, String sSubscriptionID,
                                                     String sCouponCode, String sUserIP,
                                                     String sExtraParameters,
                                                     AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        // All values are passed as the caller's strings, including iPrice.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iPrice", iPrice);
            postData.put("sCurrency", sCurrency);
            postData.put("sSubscriptionID", sSubscriptionID);
            postData.put("sCouponCode", sCouponCode);
            postData.put("sUserIP", sUserIP);
            postData.put("sExtraParameters", sExtraParameters);
            postData.put("sUDID", sUDID);
            postData.put("MethodName", "ChargeUserForMediaSubscription");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMedia(String value, int mediaType, int pageSize, int pageIndex,
                                  String orderBy,
                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // Defaults to a 256x143 picture size.
        return requestSearchMedia(value, mediaType, pageSize, pageIndex, orderBy, 256, 143,
                protocolsResponse);
    }

    public int requestSearchMedia(String value, int mediaType, int pageSize, int pageIndex,
                                  String orderBy, int picWidth, int picHeight,
                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // The search text goes under text, and mediaType and paging values as strings.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject init = getInitObj();
            postData.put("initObj", init);
            postData.put("text", value);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("orderBy", orderBy);
            postData.put("MethodName", "SearchMedia");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchEPG(String word, int pageSize, int pageIndex, String orderBy, int width,
                                int height,
                                AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        // Searches EPG programs; the reply is parsed with mEpgClass.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject init = getInitObj();
            postData.put("initObj", init);
            postData.put("text", word);
            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(width, height));
            postData.put("orderBy", orderBy);
            postData.put("MethodName", "SearchEPG");

            EPGProgramListTask task = new EPGProgramListTask(protocolsResponse,
                    getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }


    public int requestSearchEPGByAndOrList(List<SearchTerm> andList,
                                           List<SearchTerm> orList, int psize, int pIndex,
                                           AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {

        // Each term becomes {m_sKey, m_sValue}. A null list is sent as an empty string rather than
        // an array, while an empty list gives an empty array.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SearchEPGByAndOrList");
            postData.put("initObj", getInitObj());
            if (null == orList) {
                postData.put("orList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : orList) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("orList", l);

            }
            if (null == andList) {

                postData.put("andList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : andList) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("andList", l);
            }
            postData.put("pageSize", psize);
            postData.put("pageIndex", pIndex);

            EPGProgramListTask task = new EPGProgramListTask(response,
                    getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchEPGProgram(String word, int pageSize, int pageIndex,
                                       AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {

        // Any exception is caught; the reply is parsed with mEpgClass.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "SearchEPGPrograms");
            postData.put("searchText", word);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);

            EPGProgramListTask task = new EPGProgramListTask(response,
                    getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Defaults to a 256x143 picture size.
        return requestSearchMediaByMeta(metaName, value, mediaType, pageSize, pageIndex, 256, 143,
                protocolsResponse);
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex,
                                        int picWidth, int picHeight,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // orderBy is fixed to ABC; pageIndex goes as a number and pageSize as a string.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("metaName", metaName);
            postData.put("mediaType", "" + mediaType);
            postData.put("value", value);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", "ABC");
            postData.put("MethodName", "SearchMediaByMeta");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex, String orderBy,
                                        int picWidth, int picHeight,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // Formats the size, then uses the string-size overload, so the caller's orderBy is kept.
        return requestSearchMediaByMeta(metaName, value, mediaType, pageSize, pageIndex, orderBy,
                getFormattedWidthAndHeight(picWidth, picHeight), protocolsResponse);
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex, String orderBy, String picSize,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // picSize is passed as given, so callers may send any text, such as the full value
        // getFormattedWidthAndHeight gives for negative sizes.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("metaName", metaName);
            postData.put("mediaType", "" + mediaType);
            postData.put("value", value);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", picSize);
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", orderBy);
            postData.put("MethodName", "SearchMediaByMeta");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByTag(String meta, String tagVal, int mType, int pSize, int pIndex, String sortBy,
                                       AbsOnSeldevelAPIResponse<List<Media>> response) {
        // The picture size is fixed to 256x143 whatever the caller wants.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject init = getInitObj();
            postData.put("initObj", init);
            postData.put("tagName", meta);
            postData.put("mediaType", "" + mType);
            postData.put("value", tagVal);
            postData.put("pageSize", "" + pSize);
            postData.put("picSize", "256x143");
            postData.put("pageIndex", pIndex);
            postData.put("orderBy", sortBy);
            postData.put("MethodName", "SearchMediaByTag");
            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByMetasTags(JSONArray jaTagPairs,
                                             JSONArray jaMetaPairs, int mediaType, int pageSize, int pageIndex,
                                             AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // Defaults to a 256x143 picture size.
        return requestSearchMediaByMetasTags(jaTagPairs, jaMetaPairs, mediaType, pageSize,
                pageIndex, 256, 143, protocolsResponse);
    }

    public int requestSearchMediaByMetasTags(JSONArray jaTagPairs,
                                             JSONArray jaMetaPairs, int mediaType, int pageSize,
                                             int pageIndex, int picWidth, int picHeight,
                                             AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Tag and meta pairs are placed as given, and the order is fixed to ABC.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tagPairs", jaTagPairs);
            postData.put("metaPairs", jaMetaPairs);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", "ABC");
            postData.put("MethodName", "SearchMediaByMetasTags");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByAndOrList(Map<String, String> orList, Map<String, String> andList,
                                             int mediaType, int pageSize,
                                             int startIndex, boolean exact,
                                             APIConstants.MediaOrderByEnum orderBy,
                                             AbsOnSeldevelAPIResponse<List<Media>> response) {
        // Each map entry becomes {m_sKey, m_sValue} in iteration order; an empty map gives an
        // empty array. A null map throws inside the try, and the empty catch then returns -1 with
        // no callback.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SearchMediaByAndOrList");
            postData.put("initObj", getInitObj());

            //Parse OR part
            JSONArray l = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = orList.entrySet().iterator();
            while (iterator.hasNext()) {
                JSONObject obj = new JSONObject();
                Map.Entry<String, String> item = iterator.next();
                obj.put("m_sKey", item.getKey());
                obj.put("m_sValue", item.getValue());
                l.put(obj);
            }
            postData.put("orList", l);

            //Parse AND Part
            JSONArray l1 = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator1 = andList.entrySet().iterator();
            while (iterator1.hasNext()) {
                JSONObject obj1 = new JSONObject();
                Map.Entry<String, String> item1 = iterator1.next();
                obj1.put("m_sKey", item1.getKey());
                obj1.put("m_sValue", item1.getValue());
                l1.put(obj1);
            }
            postData.put("andList", l1);

            postData.put("mediaType", mediaType);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", startIndex);
            postData.put("exact", exact);
            postData.put("orderBy", orderBy.name());

            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (Exception e) {
        }

        return retVal;
    }

    public int requestSearchMediaByAndOrMaps(List<SearchTerm> orSearchTerms,
                                             List<SearchTerm> andSearchTerms, int mediaType,
                                             int pageSize, int pageIndex,
                                             boolean isExactSearch,
                                             APIConstants.SeldevelMediaOrderBy orderBy,
                                             APIConstants.MediaOrderingDirections orderDirection,
                                             String orderMeta,
                                             AbsOnSeldevelAPIResponse<List<Media>> response) {
        // A null term list becomes an empty string. The start position goes under startIndex,
        // orderDir is upper-cased, e.g. Asc gives ASC, and a null orderMeta is sent as an empty
        // string. Any exception returns -1 with no callback.
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SearchMediaByAndOrList");
            postData.put("initObj", getInitObj());

            //Parse OR part
            if (null == orSearchTerms) {
                postData.put("orList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : orSearchTerms) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("orList", l);

            }

            //Parse AND Part
            if (null == andSearchTerms) {
                postData.put("andList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : andSearchTerms) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("andList", l);
            }

            postData.put("mediaType", mediaType);
            postData.put("pageSize", pageSize);
            postData.put("startIndex", pageIndex);
            postData.put("exact", isExactSearch);
            postData.put("orderBy", orderBy.name());
            postData.put("orderDir", orderDirection.toString().toUpperCase());
            postData.put("orderMeta", orderMeta == null ? "" : orderMeta);

            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (Exception e) {
        }

        return retVal;
    }

    public int requestAllEpisdoesForMedia(String[] tagPairKeys, String[] tagPairsValues, String metaToGroupBy,
                                          int mediaType, int pageSize, int pageIndex,
                                          APIConstants.MediaOrderByEnum MediaSort,
                                          AbsOnSeldevelAPIResponse<Map<String, List<Media>>> protocolsResponse) {
        int retVal = -1;
        // Keys and values are paired by position, so both arrays must be the same length; a
        // mismatch is logged and -1 returned without a request.
        if (tagPairKeys.length != tagPairsValues.length) {
            SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
                    "requestAllEpisdoesForMedia recieved unbalanced key/values, aborting request");
            retVal = -1;

        } else {
            JSONArray tagPairs = new JSONArray();
            JSONObject postData;
            try {
                postData = new JSONObject();
                postData.put("initObj", getInitObj());

                JSONObject pairs;
                // E.g. keys [Series] and values [X] give tagPairs [{Key:Series, Value:X}].
                for (int i = 0; i < tagPairKeys.length; i++) {
                    String key = tagPairKeys[i];
                    String val = tagPairsValues[i];
                    pairs = new JSONObject();
                    try {
                        pairs.put("Key", key);
                        pairs.put("Value", val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tagPairs.put(pairs);
                }


                postData.put("tagPairs", tagPairs);
                postData.put("metaPairs", new JSONArray());
                postData.put("mediaType", "" + mediaType);
                postData.put("pageSize", "" + pageSize);
                postData.put("picSize", getFormattedWidthAndHeight(256, 143));
                postData.put("pageIndex", pageIndex);
                postData.put("orderBy", MediaSort.toString());
                postData.put("MethodName", "SearchMediaByMetasTagsExact");
                // The reply is grouped by the value of metaToGroupBy into lists of media parsed
                // with mMediaClass.
                MetaGroupedByMediaTask task = new MetaGroupedByMediaTask(protocolsResponse,
                        getApiBaseUrl(), postData, metaToGroupBy, mMediaClass);

                retVal = processTask(task);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return retVal;
    }

    public int requestSearchMediaByMetasTagsExact(JSONArray jaTagPairs,
                                                  JSONArray jaMetaPairs, int mediaType, int pageSize,
                                                  int pageIndex,
                                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        return requestSearchMediaByMetasTagsExact(jaTagPairs, jaMetaPairs, mediaType, pageSize,
                pageIndex, 256, 143, protocolsResponse);
    }

    public int requestSearchMediaByMetasTagsExact(JSONArray jaTagPairs,
                                                  JSONArray jaMetaPairs, int mediaType, int pageSize,
                                                  int pageIndex, int picWidth, int picHeight,
                                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // Defaults the order to ABC.
        return requestSearchMediaByMetasTagsExact(jaTagPairs, jaMetaPairs, APIConstants.MediaOrderByEnum.ABC,
                mediaType, pageSize, pageIndex, picWidth, picHeight, protocolsResponse);
    }

    public int requestSearchMediaByMetasTagsExact(JSONArray jaTagPairs,
                                                  JSONArray jaMetaPairs,
                                                  APIConstants.MediaOrderByEnum sort, int mediaType, int pageSize,
                                                  int pageIndex, int picWidth, int picHeight,
                                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // The sort goes as its toString text; pageIndex is a number, while mediaType and pageSize
        // are strings.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tagPairs", jaTagPairs);
            postData.put("metaPairs", jaMetaPairs);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", sort.toString());
            postData.put("MethodName", "SearchMediaByMetasTagsExact");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestGetChannelMultiFilter(boolean filterTogether,
                                            JSONArray filteringMetas, APIConstants.MediaOrderByEnum mediaOrderByEnum, String metaWithOrder,
                                            APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex,
                                            String channelID, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // filterTogether picks how filters combine: true sends cutWith AND, false sends OR. The
        // picture size is fixed to 256x143.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tagsMetas", filteringMetas);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(256, 143));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", mediaOrderByEnum.toString());
            postData.put("orderDir", orderDirection.toString());
            postData.put("ChannelID", channelID);
            postData.put("cutWith", filterTogether ? "AND" : "OR");
            postData.put("MethodName", "GetChannelMultiFilter");

            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(), "Failed creating requestFilteredChannel request", e);
        }
        return retVal;
    }

    public int requestOrderedChannelMultiFilter(APIConstants.CutOrderBy cutWith, JSONArray filteringMetas, APIConstants.SeldevelMediaOrderBy orderBy, APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex, String channelID, String orderValue, AbsOnSeldevelAPIResponse<List<Media>> response) {
        // Fixes the picture size to 256x143 and upper-cases the direction, e.g. Desc gives DESC.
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
        // Ordering goes in a nested orderObj. A null orderValue is sent as JSON null rather than
        // dropped, and cutWith and orderBy use enum names.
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
        // Defaults to a 256x143 picture size.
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
        // Filters go only as metas, with tags always an empty array; metaName carries the meta to
        // order by and may be empty.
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
        // Uses an empty meta name.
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
        // Uses ascending order and no meta name.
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
        // startIndex goes under start_index as text.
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
        // Sizes of -1 make getFormattedWidthAndHeight return full.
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
        // Always asks for page "0".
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
        // Same server method as requestCategory, but parsed into a Category object rather than raw
        // JSON.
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
        // Defaults to a 256x143 picture size.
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
        // Defaults to a 256x143 picture size.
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
        // withDynamic is always the string false; the reply is parsed with mMediaClass.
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
        // Only the init data travel; the reply is a list of GroupOperator.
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
        // Credentials go under userName and password as given.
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
        // The extra map seeds the body, and the fixed keys are put over it, so a map entry named
        // userName, password, initObj or MethodName is replaced, e.g. {userName: a} ends up
        // holding the username argument.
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
        // VoidTask parses the reply into Void, so the callback only learns of success or failure.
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
            // Uses the current session's site guid.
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
        // The body holds initObj and the method name; the account is taken from initObj.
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
        // Sets SiteGuid and DomainID on a text copy of the init object, so the configured one
        // stays as it was.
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
        // Same body as requestDomainInfoWithSiteGuidAndDomainId, parsed into a SeldevelDomain.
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
        // programIdType goes as the enum name and the ids as Arrays.toString text, e.g. {5, 9}
        // gives "[5, 9]".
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
        // Uses the current session's site guid.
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
        // The brand id goes as the string "31" here, while RemoveDeviceFromDomain and
        // SubmitAddDeviceToDomainRequest send the same value as a number.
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
        // Uses the current session's site guid.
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
        // activate goes as its toString text, "true" or "false"; a null Boolean throws.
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
       // Uses the current session's site guid.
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
        // The reply is kept as a raw string.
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
        // masterGuid goes as a number here, unlike requestAddDomain, where it is text.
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
        // The reply is parsed into an Integer.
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
        // Only the init data travel; the reply is a raw JSON array.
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

    /**
     * Constant names are sent as itemType through toString, so renaming a constant changes what
     * the server receives.
     */
    public enum UserItemTypesEnum {
        Rental,
        Subscription,
        Package,
        Favorite,
        All
    }

    /**
     * request device info
     *
     * @param deviceID - optional. If null or empty, the device UUID from the
     *                 configuration is used and it is treated as a UDID
     * @return
     */
    public int requestDeviceInfo(String deviceID, boolean isUDID, AbsOnSeldevelAPIResponse<DeviceResponse> response) {

        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            // An empty or null deviceID means the configured device UUID is used and bIsUDID is
            // forced to true; otherwise bIsUDID follows isUDID. E.g. ("", false) sends the UUID
            // with bIsUDID true.
            postData.put("bIsUDID", TextUtils.isEmpty(deviceID) || isUDID);
            postData.put("sId", TextUtils.isEmpty(deviceID) ? SeldevelSDK.getConfiguration().getDeviceUUID().toString() : deviceID);
            postData.put("MethodName", "GetDeviceInfo");

            DeviceResponseTask task = new DeviceResponseTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * request to remove a device from the domain
     *
     * @param domainID
     * @param deviceName
     * @param protocolsResponse
     * @return
     */
    public int removeDeviceFromDomain(int domainID, String deviceName,
            AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        // Passes a null UDID, so the configured device UUID is used.
        return removeDeviceFromDomain(domainID, deviceName, null, protocolsResponse);
    }

    public int removeDeviceFromDomain(int domainID, String deviceName, String UDID,
            AbsOnSeldevelAPIResponse<JSONObject> protocolsResponse) {
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("sDeviceName", deviceName);
            postData.put("iDeviceBrandID", 31);
            postData.put("domainID", domainID);
            // sUdid falls back to the configured device UUID when UDID is null or empty.
            postData.put("sUdid",
                    TextUtils.isEmpty(UDID) ? SeldevelSDK.getConfiguration().getDeviceUUID().toString() : UDID);
            postData.put("MethodName", "RemoveDeviceFromDomain");

            JSONObjectTask task = new JSONObjectTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestSubmitAddDeviceToDomainRequest(String deviceName,
            AbsOnSeldevelAPIResponse<DomainResponse> domainResponse) {
        // brandId is the same fixed number the other device calls use.
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("deviceName", deviceName);
            postData.put("brandId", 31);
            postData.put("MethodName", "SubmitAddDeviceToDomainRequest");

            DomainResponseTask task = new DomainResponseTask(domainResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return retVal;
    }

    public int requestUserPermittedItems(AbsOnSeldevelAPIResponse<List<UserPermittedItem>> protocolsResponse) {
        // The reply is parsed into a list of UserPermittedItem.
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetUserPermittedItems");

            UserPermittedItemTask task = new UserPermittedItemTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestDomainPermittedItems(AbsOnSeldevelAPIResponse<List<UserPermittedItem>> getDomainPermittedItemsResponse) {
        // Any exception is caught and -1 returned.
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();
            postData.put("MethodName", "GetDomainPermittedItems");
            postData.put("initObj", getInitObj());

            UserPermittedItemTask task = new UserPermittedItemTask(getDomainPermittedItemsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * getUserSubscriptions
     *
     * @param protocolsResponse
     * @return
     */
    public int requestUserSubscriptions(AbsOnSeldevelAPIResponse<List<Subscription>> protocolsResponse) {
        // Alias of getUserSubscriptions.
        return getUserSubscriptions(protocolsResponse);
    }

    public int getUserSubscriptions(AbsOnSeldevelAPIResponse<List<Subscription>> protocolsResponse) {

        // The reply is parsed into a list of Subscription.
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetUserPermitedSubscriptions");

            SubscriptionListTask task = new SubscriptionListTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestDomainPermittedSubscriptions(
            AbsOnSeldevelAPIResponse<List<Subscription>> subscriptionsResponse) {
        // Same parsing as getUserSubscriptions under GetDomainPermittedSubscriptions.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetDomainPermittedSubscriptions");

            SubscriptionListTask task = new SubscriptionListTask(subscriptionsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Get User Permitted Collection
     * Return a list of collections that the given user is permitted to.
     *
     * @param siteGuid
     * @param protocolsResponse
     * @return
     */
    public int requestUserPermittedCollections(String siteGuid,
            AbsOnSeldevelAPIResponse<List<UserPermittedCollection>> protocolsResponse) {

        // Any exception is logged through the SDK logger and -1 returned.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("siteGuid", siteGuid);
            postData.put("MethodName", "GetUserPermittedCollections");

            UserPermittedCollectionTask task = new UserPermittedCollectionTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (Exception e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "getUserPermittedCollection", e);

        }

        return retVal;

    }

    public int requestDomainPermittedCollections(AbsOnSeldevelAPIResponse<List<UserPermittedCollection>> getDomainPermittedCollectionsResponse) {
        // Any exception is logged through the SDK logger and -1 returned.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetDomainPermittedCollections");

            UserPermittedCollectionTask task = new UserPermittedCollectionTask(getDomainPermittedCollectionsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (Exception e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "getDomainPermittedCollection", e);
        }

        return retVal;
    }

    public int requestUserExpiredCollections(int pageSize, AbsOnSeldevelAPIResponse<List<UserPermittedCollection>> response) {
        // Uses the current session's site guid.
        return requestUserExpiredCollections(SeldevelSDK.getSessionManager().getSiteGuid(), pageSize, response);
    }

    /**
     * Get expired items that where connected to user site guid
     *
     * @param pageSize
     * @param response
     * @return
     */
    public int requestUserExpiredCollections(String siteGuid, int pageSize, AbsOnSeldevelAPIResponse<List<UserPermittedCollection>> response) {
        // pageSize goes under numOfItems.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("siteGuid", siteGuid);
            postData.put("numOfItems", pageSize);
            postData.put("MethodName", "GetUserExpiredCollections");
            UserPermittedCollectionTask task = new UserPermittedCollectionTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "GetUserExpiredCollections", e);

        }
        return retVal;
    }

    /**
     * @param assetID
     * @param type    - The transaction type
     * @param response
     * @return
     */
    public int requestWaiverTransaction(int assetID, APIConstants.TransactionType type, AbsOnSeldevelAPIResponse<Boolean> response) {
        // Uses the current session's site guid.
        return requestWaiverTransaction(SeldevelSDK.getSessionManager().getSiteGuid(), assetID, type, response);
    }

    public int requestWaiverTransaction(String siteGuid, int assetID, APIConstants.TransactionType type, AbsOnSeldevelAPIResponse<Boolean> response) {
        // The transaction type is sent as its enum name.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("siteGuid", siteGuid);
            postData.put("assetId", assetID);
            postData.put("transactionType", type.name());
            postData.put("MethodName", "WaiverTransaction");

            BooleanTask booleanTask = new BooleanTask(response, getApiBaseUrl(), postData);
            retVal = processTask(booleanTask);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "WaiverTransaction", e);
        }

        return retVal;
    }

    /**
     * @param assetID
     * @param type
     * @param response
     * @return
     */
    public int requestCancelTransaction(int assetID, APIConstants.TransactionType type, AbsOnSeldevelAPIResponse<Boolean> response) {
        // Uses the current session's site guid.
        return requestCancelTransaction(SeldevelSDK.getSessionManager().getSiteGuid(), assetID, type, response);
    }

    public int requestCancelTransaction(String siteGuid, int assetID, APIConstants.TransactionType type, AbsOnSeldevelAPIResponse<Boolean> response) {
        // Same fields as requestWaiverTransaction under CancelTransaction.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("siteGuid", siteGuid);
            postData.put("assetId", assetID);
            postData.put("transactionType", type.name());
            postData.put("MethodName", "CancelTransaction");

            BooleanTask booleanTask = new BooleanTask(response, getApiBaseUrl(), postData);
            retVal = processTask(booleanTask);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "CancelTransaction", e);
        }

        return retVal;
    }

    /**
     * updateCurrentUserData
     * <p/>
     * non-static
     *
     * @param user
     * @param protocolsResponse
     * @return the id of the task, or -1 if the request could not be built.
     */
    public int requestUpdateCurrentUserData(SeldevelUser user,
            AbsOnSeldevelAPIResponse<SeldevelUser> protocolsResponse) {
        // The body holds only the init data and the method name; the user object goes to the task
        // through setSeldevelUser before queueing.
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "SetUserData");

            SeldevelUserUpdateTask task = new SeldevelUserUpdateTask(protocolsResponse, getApiBaseUrl(), postData);
            task.setSeldevelUser(user);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * getUserData
     * non-static
     *
     * @param protocolsResponse
     * @return the id of the task, or -1 if the request could not be built.
     */
    public int requestCurrentUserData(AbsOnSeldevelAPIResponse<SeldevelUser> protocolsResponse) {
        // Uses the current session's site guid.
        return requestUserData(SeldevelSDK.getSessionManager().getSiteGuid(), protocolsResponse);
    }

    /**
     * getUserData
     * non-static
     *
     * @param protocolsResponse
     * @return the id of the task, or -1 if the request could not be built.
     */
    public int requestUserData(String siteGuid, AbsOnSeldevelAPIResponse<SeldevelUser> protocolsResponse) {
        // The reply is parsed into one SeldevelUser.
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("sSiteGuid", siteGuid);
            postData.put("MethodName", "GetUserData");

            SeldevelUserTask task = new SeldevelUserTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * SetUserDynamicDataEx
     * non-static
     *
     * @param siteGuid
     * @param domainId
     * @param response
     * @return The id of the task, or 0 if the request could not be built.
     */
    public int requestSetUserDynamicDataEx(String siteGuid, int domainId, String key, String value,
            AbsOnSeldevelAPIResponse<ExtUserDataResponse> response) {
        // Failure returns 0, not -1 as elsewhere. SiteGuid and DomainID are written only when
        // siteGuid is non-empty and domainId is non-zero; otherwise the configured values go. A
        // null siteGuid throws before that check.
        int retVal = 0;
        try {
            JSONObject postData = new JSONObject();
            if (!siteGuid.isEmpty() && domainId != 0) {
                JSONObject initObj =getInitObj();
                initObj.putOpt("SiteGuid", siteGuid);
                initObj.putOpt("DomainID", domainId);
                postData.put("initObj", initObj);
            } else {
                postData.put("initObj", getInitObj());
            }
            postData.put("key", key);
            postData.put("value", value);
            postData.put("MethodName", "SetUserDynamicDataEx");

            ExtUserDataTask task = new ExtUserDataTask(response, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(TAG, "SetUserDynamicDataEx", e);
        }
        return retVal;
    }

    /**
     * Get a user by its username
     *
     * @param username
     * @param protocolsResponse
     */
    public int requestUserByUsername(String username,
            AbsOnSeldevelAPIResponse<SeldevelUserResponseWrapper> protocolsResponse) {
        // The reply is parsed into a SeldevelUserResponseWrapper.
        int retVal = -1;
        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("userName", username);
            postData.put("MethodName", "GetUserByUsername");

            SeldevelUserResponseTask task = new SeldevelUserResponseTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Get the user favorite list.
     *
     * @param iMediaTypeID      MediaTypeID
     * @param pageSize
     * @param startIndex
     * @param protocolsResponse
     * @return
     */
    public int requestUserFavorites(int iMediaTypeID, int pageSize, int startIndex,
            AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        // Favorites are fetched through GetUserItems with item type Favorite and a fixed 512x176
        // picture size.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetUserItems");
            postData.put("itemType", UserItemTypesEnum.Favorite.toString());
            postData.put("mediaType", iMediaTypeID);
            postData.put("picSize", getFormattedWidthAndHeight(512, 176));
            postData.put("pageSize", pageSize);
            postData.put("start_index", startIndex);

            MediaArrayTask task = new MediaArrayTask(protocolsResponse, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Get All User Favorites
     *
     * @param protocolsResponse
     * @return
     */
    public int requestUserFavorites(AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        // The reply is a raw JSON array of all favorites.
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetUserFavorites");

            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Check whether a media is a favorite of the user
     *
     * @param MediaID           - the media ID to check if its favorite
     * @param protocolsResponse
     * @return
     */
    public int requestIsMediaFavorite(String MediaID, AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
        // Queued at LOW priority.
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("mediaID", MediaID);
            postData.put("MethodName", "IsMediaFavorite");

            BooleanTask booleanTask = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
            booleanTask.setPriority(Request.Priority.LOW);
            retVal = processTask(booleanTask);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestAreMediasFavorite(List<String> mediaIDs, AbsOnSeldevelAPIResponse<Map<String, Boolean>> progressResponse) {
        // The ids go as a JSON array; the reply maps strings to Booleans.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("mediaIds", new JSONArray(mediaIDs));
            postData.put("MethodName", "AreMediasFavorite");

            FavoritesTask favoritesTask = new FavoritesTask(progressResponse, getApiBaseUrl(), postData);
            retVal = processTask(favoritesTask);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Get item prices by specific file id.
     *
     * @param fileID            -File ID
     * @param bOnlyLowest
     * @param protocolsResponse
     * @return
     * @deprecated
     */
    @Deprecated
    public int requestItemPrices(String fileID, boolean bOnlyLowest,
            AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        // The file id is wrapped as text, e.g. 42 gives "[42]", not a JSON array.
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("bOnlyLowest", bOnlyLowest);
            postData.put("fileIds", "[" + fileID + "]");
            postData.put("MethodName", "GetItemPrices");

            JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Get the prices of the given media files, applying a coupon code.
     *
     * @param mediaFilesIDs
     * @param couponCode
     * @param bOnlyLowest
     * @param progressResponse
     * @return
     */
    public int requestItemsPricesWithCoupons(List<String> mediaFilesIDs, String couponCode,
            boolean bOnlyLowest, AbsOnSeldevelAPIResponse<Map<String, List<ItemPrice>>> progressResponse) {

        // Queued at HIGH priority. The session's site guid goes as sUserGUID, and the country,
        // language and device fields are empty. Any exception is caught.
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("MethodName", "GetItemsPricesWithCoupons");
            postData.put("bOnlyLowest", bOnlyLowest);
            postData.put("sCouponCode", couponCode);
            postData.put("nMediaFiles", mediaFilesIDs);
            postData.put("sUserGUID", SeldevelSDK.getSessionManager().getSiteGuid());
            postData.put("sCountryCd2", "");
            postData.put("sLanguageCode3", "");
            postData.put("sDeviceName", "");

            PriceItemsTask task = new PriceItemsTask(progressResponse, getApiBaseUrl(), postData);
            task.setPriority(Request.Priority.HIGH);
            retVal = processTask(task);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;

    }

    /**
     * Charge user for collection
     *
     * @param price                 - a price of the collection
     * @param currencyCode          - 3 letters
     * @param CollectionCode        - collection code
     * @param couponCode            - for discount coupons
     * @param extraParameters
     * @param countryCode2
     * @param languageCode3
     * @param paymentMethodID       - the ID of the payment method
     * @param encryptionCVV
     * @param chargePostProtocolRes
     * @return
     */
    public int requestChargeUserForCollection(double price, String currencyCode, int CollectionCode,
            String couponCode, String extraParameters, String countryCode2, String languageCode3,
            String paymentMethodID, String encryptionCVV,
            AbsOnSeldevelAPIResponse<ChargeCollectionResponse> chargePostProtocolRes) {
        // The price goes as a double; a JSONException is logged through the SDK logger.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("price", price);
            postData.put("currencyCode3", currencyCode);
            postData.put("collectionCode", CollectionCode);
            postData.put("couponCode", couponCode);
            postData.put("extraParameters", extraParameters);
            postData.put("countryCode2", countryCode2);
            postData.put("languageCode3", languageCode3);
            postData.put("paymentMethodID", paymentMethodID);
            postData.put("encryptedCvv", encryptionCVV);
            postData.put("MethodName", "ChargeUserForCollection");

            ChargeCollectionTask task = new ChargeCollectionTask(chargePostProtocolRes, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "ChargeUserForCollection", e);
        }

        return retVal;
    }

    public int requestDummyChargeUserForCollection(double price, String currencyCode, int CollectionCode,
            String couponCode, String extraParameters, String countryCode2, String languageCode3,
            String paymentMethodID, String encryptionCVV, AbsOnSeldevelAPIResponse<String> protocolsResponse) {

        // Same body and server method as requestChargeUserForCollection, but the reply is kept as
        // a raw string.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("price", price);
            postData.put("currencyCode3", currencyCode);
            postData.put("collectionCode", CollectionCode);
            postData.put("couponCode", couponCode);
            postData.put("extraParameters", extraParameters);
            postData.put("countryCode2", countryCode2);
            postData.put("languageCode3", languageCode3);
            postData.put("paymentMethodID", paymentMethodID);
            postData.put("encryptedCvv", encryptionCVV);
            postData.put("MethodName", "ChargeUserForCollection");

            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);

        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "ChargeUserForCollection", e);
        }

        return retVal;

    }

    /**
     * Get bundle media list
     *
     * @param bundleID
     * @param bundleType
     * @param orderBy
     * @param orderDir
     * @param mediaType
     * @param pageIndex
     * @param pageSize
     * @param protocolsRes
     * @return
     */
    public int requestBundleMedia(String bundleID, APIConstants.BUNDLE_TYPE bundleType,
            APIConstants.SeldevelMediaOrderBy orderBy, APIConstants.MediaOrderingDirections orderDir, String mediaType,
            int pageIndex, int pageSize, AbsOnSeldevelAPIResponse<List<Media>> protocolsRes) {
        // orderBy and orderDir use enum names, and paging values go as numbers.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("bundleType", bundleType.name());
            postData.put("bundleId", bundleID);
            postData.put("orderBy", orderBy.name());
            postData.put("orderDir", orderDir.name());
            postData.put("mediaType", mediaType);
            postData.put("pageIndex", pageIndex);
            postData.put("pageSize", pageSize);
            postData.put("MethodName", "GetBundleMedia");

            MediaArrayTask task = new MediaArrayTask(protocolsRes, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);

        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "GetBundleMedia", e);
        }

        return retVal;
    }

    /**
     * check if a meda ID is a part of a specific bundle
     *
     * @param bundleType
     * @param bundleID
     * @param mediaID
     * @param mediaType
     * @param protocolsResponse
     * @return
     */
    public int requestDoesBundleContainsMedia(APIConstants.BUNDLE_TYPE bundleType, String bundleID, String mediaID,
            String mediaType, AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {

        // bundleType goes as its enum name; the reply is a Boolean.
        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();

            postData.put("initObj", getInitObj());
            postData.put("bundleType", bundleType.name());
            postData.put("bundleId", bundleID);
            postData.put("mediaId", mediaID);
            postData.put("mediaType", mediaType);
            postData.put("MethodName", "DoesBundleContainMedia");

            BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(SeldevelAPIManagerV2.class.getName(), "DoesBundleContainsMedia", e);
        }

        return retVal;

    }

    public int requestMediasInfo(List<String> listIDs, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        // The ids go as a JSON array under MediaID, and mediaType is fixed to "0".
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
        // Joins the ids with semicolons, e.g. [a, b, c] gives a;b;c; an empty list gives an empty
        // string.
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
        // Defaults to a 256x143 picture size.
        return requestMediasInfo(listIDs, 256, 143, protocolsResponse);
    }

    @Deprecated
    public int requestUsersData(ArrayList<String> usersIDs, AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
        // Deprecated form with the same semicolon join; the reply is kept as a raw JSON array.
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
        // The reply is a raw JSON object.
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
        // All values go as the given strings.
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
        // mediaType and iLocation go as strings, e.g. 120 gives "120"; queued at LOW priority.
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
        // Same as requestSetMediaMark without the action; queued at LOW priority.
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
        // The extra value travels under actionParam.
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
            // Appending "" turns a null action or platform into the text null.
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
            // iPrice goes as text, e.g. 4.99 gives "4.99"; sUserIP comes from getLocalIpAddress
            // and the coupon is empty.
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

    public int requestGetUserItems(UserItemTypesEnum itemTypesEnum, int mediaType, int maxItems, int startFrom, int picWidth, int picHeight, AbsOnSeldevelAPIResponse<List<Media>> res) {
        // Unlike most methods here, a failure while building also calls res.onError with
        // REQUEST_ERROR besides returning -1.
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
        // Same body as requestChargeUserForMediaFile under DummyChargeUserForMediaFile.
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
        // Wraps the single id in a one-element list and delegates.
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
            // Any asset type other than PROGRAM is sent as MEDIA.
            postData.put("assetType", assetType.equals(APIConstants.AssetTypeEnum.PROGRAM) ? "EPG" : "MEDIA");
            postData.put("MethodName", "GetAssetsStats");
            AssetsStatsListTask task = new AssetsStatsListTask(response, getApiBaseUrl(), postData);
            // Queued at LOW priority.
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
            // Start and end go in /Date(ms)/ form; unlike requestAssetsStats, this call keeps
            // normal priority.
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
        // The key goes under sKey; a JSONException is logged through the SDK logger.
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
        // epochLastTime goes as a number; any exception is logged through the SDK logger.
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

    /**
     * Entry point used by almost every request method; it passes serial as false.
     */
    int processTask(SeldevelAPIRequest<?> task) {
        return processTask(task,false);
    }

    /**
     * Bumps the counter, records the task under the new id and stamps the id on it before it
     * reaches the queue, so onJobDone and cancelJob can find it. E.g. the third task queued gets
     * id 3.
     */
    private int processTask(SeldevelAPIRequest<?> task, boolean serial) {
        mJobsCounter++;
        int retVal = mJobsCounter;
        mActiveTasks.put(mJobsCounter, task);
        task.setId(retVal);
        SeldevelSDK.getSeldevelLogger().v(getClass().getSimpleName(), "API Manager proccessed " + mJobsCounter + " so far");
        execRequest(task);
        return retVal;
    }

    /**
     * Builds the queue on the first call and starts its threads; later calls only add to it.
     */
    public void execRequest(SeldevelAPIRequest<?> request) {
        if (mRequestQueue == null) {
            Context context = SeldevelSDK.getApplicationContext();

            HurlStack stack = new HurlStack();
            stack.setUserAgent("SeldevelSDK/3.0");

            // Volley's HttpClientStack is used below API 11 and the HurlStack from 11 on.
            Network network = new TvinciBasicNetwork(Build.VERSION.SDK_INT < 11 ? new HttpClientStack(AndroidHttpClient.newInstance("SeldevelSDK/3.0")) : stack);
            // The response cache lives in the SDK cache directory and is limited to mDiskCacheSize
            // bytes.
            Cache cache = new DiskBasedCache(getDiskCacheDir(context, "tvincisdk"), mDiskCacheSize);

            // Four network threads serve the queue.
            mRequestQueue = new RequestQueue(cache, network, 4);
            mRequestQueue.start();
        }
        mRequestQueue.add(request);
    }

    /**
     * Uses the external cache directory when external storage is mounted or not removable and the
     * app has one; otherwise the internal cache directory. E.g. with external storage unmounted,
     * the result is the internal cache path followed by the unique name.
     */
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

    /**
     * Unknown or finished ids are ignored; otherwise the task is cancelled through Volley and
     * dropped from the map.
     */
    public void cancelJob(int jobId) {
        SeldevelAPIRequest<?> task = mActiveTasks.get(jobId);
        if (task != null) {
            task.cancel();
            mActiveTasks.remove(jobId);
        }
    }

    /**
     * A negative width or height asks for the full-size picture; otherwise the result is width x
     * height in the US locale, e.g. 256, 143 gives 256x143. Zero counts as a size, so 0, 0 gives
     * 0x0.
     */
    protected String getFormattedWidthAndHeight(int picWidth, int picHeight) {
        if (picWidth < 0 || picHeight < 0) {
            return "full";
        } else {
            return String.format(Locale.US, "%dx%d", picWidth, picHeight);
        }
    }

    /**
     * Returns what getInitObject gives. Methods that need different SiteGuid or DomainID values
     * mostly copy it through its JSON text first.
     */
    synchronized JSONObject getInitObj() {
        return SeldevelSDK.getConfiguration().getInitObject();
    }

    /**
     * Whole hours from UTC at this moment, daylight saving included; integer division drops
     * fractions, e.g. +5:30 gives 19800000 / 3600000 = 5.
     */
    public static int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        return tz.getOffset(now.getTime()) / 3600000;
    }

    /**
     * Returns the first non-loopback address over all interfaces, built by formatIpAddress from
     * the address's hashCode. When none is found, or the interfaces can't be read, a fixed
     * fallback address string is returned.
     */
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

    /**
     * Only StringTask maps to a response object; any other class gives null.
     */
    APIResponse<?> getAPIResponse(Class<?> clazz) {
        APIResponse<?> res = null;
        if (clazz.equals(StringTask.class)) {
            res = new APIResponse<JSONObject>();
        }
        return res;
    }

    public enum APIResponseTypes {
        ChannelMediaList, Media, String, Void, Boolean, JsonObject, JsonArray
    }

    /**
     * Returns the client created with the instance, not the stack used by the request queue.
     */
    @Override
    public HttpClient getHttpClient() {
        return mInstancedHttpClient;
    }

    /**
     * Used for later media parsing; null until set here or restored from a Bundle.
     */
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
        // Each class is restored only if its key is present, so a missing key keeps the current
        // value. The casts are unchecked.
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
        // A null class is skipped, so applying the bundle later leaves the current value in place.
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
        /**
         * Starts at 1, so threads are named APIManager-1, APIManager-2 and so on; it is atomic, so
         * concurrent calls never share a number.
         */
        private final AtomicInteger mCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("APIManager-" + mCounter.getAndIncrement());
            t.setDaemon(false);
            // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
            t.setPriority(3);
            return t;
        }
    }

    @Deprecated
    public void setAlternativeExecutor(Executor e) {
    }

    
   
}
