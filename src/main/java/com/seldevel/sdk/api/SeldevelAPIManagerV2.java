package com.seldevel.sdk.api;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import com.android.volley.RequestQueue;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.FacebookConfiguration;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SignInResponse;
import com.seldevel.sdk.catalog.SeldevelGroupRuleObject;
import com.seldevel.sdk.catalog.SeldevelNotification;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponseFacebook;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.utils.DiskLruCacheString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelAPIManagerV2 implements ISeldevelAPIManager{
    private static final int NETWORK_THREAD_POOL_SIZE = 4;
    private static final String TAG = SeldevelAPIManagerV2.class.getName();

    private static final String CACHE_DIR = "tvincisdk";
    private static final String USER_AGENT = "SeldevelSDK/3.0";

    private static SeldevelAPIManagerV2 sInstance = null;
    private String mApiBaseUrl = "http://api.example/v1_7/gateways/jsonpostgw.aspx?m=";
    private DiskLruCacheString mDiskCache;
    private Class<? extends Media> mMediaClass;
    private final int MAX_RUNTIME_MEMORY = (int)Runtime.getRuntime().maxMemory() /1024;
    private final int cacheSize = MAX_RUNTIME_MEMORY/6;
    final Object sDiskCacheLock = new Object();

    private int mJobsCounter = 0;

    // default: 20MB (20971520) //
    private int mDiskCacheSize = 20*1024*1024;

    @SuppressWarnings("deprecation")
	private HttpClient mInstancedHttpClient = AndroidHttpClient.newInstance("SeldevelAndroid");

    private SparseArray<SeldevelAPIRequest<?>> mActiveTasks; //Created in constructor
    private LruCache<String, String> mLruCacheString =
            new LruCache<String, String>(cacheSize/3);
    RequestQueue mRequestQueue;

    String getFromCache(JSONObject key) {
        String s = null;
        if (mLruCacheString != null && key != null && mLruCacheString != null && key != null) {
            s = mLruCacheString.get(key.toString());
            if (s == null && mDiskCache != null) {
                s = mDiskCache.get(key);
            }
        }
        return s;
    }

    @Override
    public String getCacheItem(JSONObject key) {
        synchronized (sDiskCacheLock) {
            String retVal = getFromCache(key);
            return retVal;
        }
    }

    @Override
    public void addCacheItem(JSONObject key, String data) {
        synchronized (sDiskCacheLock) {
            addToCache(key, data);
            return;
        }
    }
	
    void addToCache(JSONObject request, String value){
        if (request!=null && !TextUtils.isEmpty(value)){
            if (mLruCacheString.get(request.toString())==null){
                mLruCacheString.put(request.toString(), value);
            }
            if (mDiskCache!=null && mDiskCache.get(request)==null){
                mDiskCache.put(request,value,1);
            }
        }
        return;
    }

    private static final String BUNDLEKEY_MEDIA_CLASS = "api_mediaclass";
    private static final String BUNDLEKEY_EPGPROGRAM_CLASS = "api_epgproclass";

    private boolean allow_log;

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

     private SeldevelAPIManagerV2() {
         //start disk cache
         InitDiskCache diskCacheTask = new InitDiskCache();
         diskCacheTask.execute(new File[]{});
         mDroppedJobs = new HashMap<JSONObject, ArrayList<GeneralUsageAsyncTask<?>>>();
         mActiveJobs = new ArrayList<JSONObject>();
         mActiveTasks = new SparseArray<SeldevelAPIRequest<?>>();
     }

    private boolean mUseSocialActionOrdinalValues = false;

    public void setUseSocialActionOrdinalValues(boolean useOrdinalValues){
        this.mUseSocialActionOrdinalValues = useOrdinalValues;
    }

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
    private Class<? extends EPGProgram> mEpgClass = EPGProgram.class;

     public <T> SeldevelGenericAPIRequest<T> newGenericRequest(String methodName, JSONObject postData, boolean addInitObject, SeldevelGenericAPIRequest.SeldevelGenericAPIRequestParser<T> callback){
         if (addInitObject) {
             try {
                 postData.put("initObj",getInitObj());
                 postData.put("MethodName",methodName);
             } catch (JSONException e) {
             }
         }
         SeldevelGenericAPIRequest<T> request = new SeldevelGenericAPIRequest<T>(callback,getApiBaseUrl(),postData);
         return request;
     }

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

    public int requestSignUpUsingFacebook(String fbAccessToken, AbsOnSeldevelAPIResponse<SeldevelRegistrationResponseFacebook> cb) {
        return requestSignUpUsingFacebook(fbAccessToken, false, cb);
    }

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

    int requestSetNotificationMessageViewStatus(SeldevelNotification notification, APIConstants.SeldevelNotificationViewStatus status, AbsOnSeldevelAPIResponse<JSONObject> response) {
        return requestSetNotificationMessageViewStatus(notification.getMessageId(),notification.getRequestId(),status,response);
    }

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

    
   
}
