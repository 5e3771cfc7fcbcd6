package com.seldevel.sdk.api;

import android.os.AsyncTask;

import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIErrorTypes;
import com.seldevel.sdk.api.SeldevelAPIManagerV2.APIResponse;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a generic object that will perform the entire Seldevel API implementations. sub classes should simply set their variables to call this API with, and call super.onPostExecute(response) from their Post Execute
 * This class can be considered THE CORE of SeldevelV2 Android Api implementation.
 *
 */
@Deprecated
abstract class GeneralUsageAsyncTask<T> extends AsyncTask<String, Integer, SeldevelAPIManagerV2.APIResponse<T>>{

	private static final String HEADER_CONTENT_TYPE = "Content-Type"; //$NON-NLS-1$
	private static final String CONTENT_TYPE = "application/json; charset=utf-8"; //$NON-NLS-1$
	
	protected AbsOnSeldevelAPIResponse<T> mCallback = null; 
	protected URL mBaseURL = null; 
	protected JSONObject mPostData = null; 
	protected HttpClient mHttpClient = null;
		
	private boolean mUsingCache = true; 
	private String mDebug = null; // DEBUG equipment
	private SSLSocketFactory mSslSocketFactory = null;

	protected String mMethodName ="ee";
	protected APIErrorTypes mError = null; 
	private boolean mDebuggable = false; 

	protected JSONObject mInitObject = null;

	// Should this task load an operator-defined initObject? set to false by default.
	protected boolean mUseOperatorInitObject = false;

	protected int mConnectionTimeOut = 300000;
	protected int mReadTimeOut = 150000;
	
	protected HashMap<String, String> mPayloadParams = null;
	
	private int mJobIdentifier;
	
	private final WeakReference<ISeldevelAPIManager> mAPIManager;

	public GeneralUsageAsyncTask(AbsOnSeldevelAPIResponse<T> cb, String baseURL, JSONObject postData){

		this.mAPIManager = new WeakReference<>(SeldevelAPIManagerV2.getInstance());
		this.mHttpClient = SeldevelAPIManagerV2.getInstance().getHttpClient();
		this.mPostData = postData;
		// This dereferences cb, so the callback must not be null. Its string form is kept for the
		// error logged when a response arrives with no callback left.
		this.mDebug = cb.toString();
		if(this.mDebuggable){
			SeldevelSDK.getSeldevelLogger().w(this.getClass().getName(), "mDebug = " + (this.mDebug ==null?"null":this.mDebug.toString())); //$NON-NLS-1$ //$NON-NLS-2$
			Throwable t = new Throwable("ThrowableDump"); //$NON-NLS-1$
			t.setStackTrace(Thread.currentThread().getStackTrace());
			SeldevelSDK.getSeldevelLogger().w(this.getClass().getName(), "mDebuggable is true, dumping traces", t); //$NON-NLS-1$
		}
		this.mCallback = cb; 
		// On a malformed URL only a warning is logged and mBaseURL stays null; the task is still
		// built.
		try {
			//Validate this before the Async task is running.. 
			mBaseURL = new URL(baseURL);
		} catch (MalformedURLException e) {
			SeldevelSDK.getSeldevelLogger().w(this.getClass().getSimpleName(), "Failed parsing task url", e); //$NON-NLS-1$
		}
	}
	public void setMethodName(String methodName){this.mMethodName = methodName;}
	public void setInitObject(JSONObject o){this.mInitObject = o;}
	
	public void addPayloadParam(String k, String v){
		if(this.mPayloadParams == null) this.mPayloadParams = new HashMap<String, String>();
		this.mPayloadParams.put(k, v);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	public boolean isUsingCache() {
		return mUsingCache;
	}
	/**
	 * set this API to use caching from the cachemanager. see CacheManager.java for more info
	 * @param mUsingCache
	 */
	public void setUsingCache(boolean mUsingCache) {
		this.mUsingCache = mUsingCache;
	}
	@Override
	protected void onPostExecute(APIResponse<T> result) {
		// A cancelled task never dispatches, so its callback gets neither onData nor onError.
		if(!this.isCancelled()){
			
			this.dispatchResponse(result);
			
			ISeldevelAPIManager apiMgr = mAPIManager.get(); 
		}
		super.onPostExecute(result);
	}
	public void dispatchResponse(APIResponse<T> result){
		if(mCallback != null){
			// A recorded error wins over the result, so a partial result is dropped once mError is
			// set.
			if(this.mError == null){
				mCallback.onData(result);
			}else{
				mCallback.onError(this.mError);
			}
			// The callback is cleared after one delivery, so a second dispatch logs the
			// no-callback error instead of notifying twice.
			mCallback = null;
		}else{
			SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "PANIC! NO Callback! callback strace = " + this.mDebug + " calling method - " + this.mMethodName ); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public JSONObject getPostData(){
		return mPostData;
	}
	/**
	 * get the data stream with the json object provided. The caller will be responsible for closing the stream
	 * @return
	 */
	protected InputStream  getStream(URL url, JSONObject jo, HttpClient httpClient) throws Exception{
		return getDataHurlInputStream(url, jo);
	}
	/**
	 * Get the data of an http post of this url according to the data of the jsonobject. you should specify the post data in the object construction
	 * @param url
	 * @param jo
	 * @return
	 */
	protected String getData(URL url, JSONObject jo){
		return this.getDataHurl(url, jo);
	}
	private void setHttpClientParams(HttpClient aHttpClient) {
	}
	public HttpPost getHttpPost(URL conn, JSONObject cParams) throws UnsupportedEncodingException {

		// A null parameter object posts an empty UTF-8 body.
		HttpPost httppost = new HttpPost(conn.toString());
		String stringData;
		if(cParams == null){
			stringData = ""; //$NON-NLS-1$
		}else{
			stringData = cParams.toString();
		}
		StringEntity se = new StringEntity(stringData, "UTF-8"); //$NON-NLS-1$
		httppost.setEntity(se);

		return httppost;
	}

	
	@Override
	protected abstract APIResponse<T> doInBackground(String... params); 
	
	/**
	 * This will construct the URL from the postData and will set this.mPostData as the post data. this will also put the operator initObject from the SeldevelSDK configuration when mUseOperatorInitObject is set;
	 * @param json
	 */
	private URL buildURL(JSONObject json, String baseURL){
		String method = null; 
		if(json !=null){
			try {
				method = json.getString("MethodName"); //$NON-NLS-1$
				if(this.mUseOperatorInitObject == true){
					// This changes the caller's JSONObject in place rather than a copy.
					json.put("initObj", SeldevelSDK.getConfiguration().getOperatorInitObject()); //$NON-NLS-1$
					this.mPostData = json;
				}
			} catch (JSONException e) {
				mError = APIErrorTypes.NETWORK_ERROR;
			}

		}else{
			method = ""; //$NON-NLS-1$
		}
		
		StringBuilder paramsBuilder = new StringBuilder(); 
		paramsBuilder.append(baseURL);
		try {
			paramsBuilder.append(URLEncoder.encode(method, "UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		URL url = null;
		try {
			url = new URL(paramsBuilder.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// From here the body sent is the json argument, which may differ from the postData given
		// to the constructor.
		if(this.mPostData != json){
			this.mPostData = json;
		}
		
		if(this.mPostData != null){
			SeldevelSDK.getSeldevelLogger().w(this.getClass().getSimpleName(), "Sending request - " + (this.mPostData ==null?"null":json.toString())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return url;
	}
	public void setJobIdentifier(int ident){
		this.mJobIdentifier = ident;
	}
	public int getJobIdentifier(){
		return this.mJobIdentifier;
	}
	public String getDataHurl(URL url, JSONObject jsonObject) {
		
		String retVal = null;
		try{
			URL baseURL = this.buildURL(jsonObject, url.toString());
			
			SeldevelSDK.getSeldevelLogger().i(this.getClass().getName(), String.format(">=> Task opening Consumable connection to \"%s\"", baseURL.toString())); //$NON-NLS-1$
			HttpURLConnection connection = this.openConnection(baseURL);
			connection.setRequestMethod("POST");
			this.sendPostData(connection);

			ProtocolVersion version = new ProtocolVersion("HTTP", 1, 1);
			// HttpURLConnection reports -1 when the reply is not valid HTTP.
			if (connection.getResponseCode() == -1){
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			// Any status of 400 or above counts as a failure, so no error body is returned as
			// data.
			if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST){
				throw new IOException("Server responded with HTTP status " + connection.getResponseCode());
			}

			StatusLine responseStatus = new BasicStatusLine(version, connection.getResponseCode(), connection.getResponseMessage());
			BasicHttpResponse response = new BasicHttpResponse(responseStatus);
			// entityFromConnection falls back to the error stream when the input stream throws.
			response.setEntity(entityFromConnection(connection));
			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String line;
			StringBuilder bld = new StringBuilder();
			// readLine drops line breaks, so a multi-line reply is joined into one string. This is
			// harmless for JSON.
			while ((line = reader.readLine()) != null) {
				bld.append(line);
			}
			reader.close();
			retVal = bld.toString();
			is.close();
			
		}catch(Exception e){
			mError = APIErrorTypes.NETWORK_ERROR;
			SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "Failed downloading using hurl", e); //$NON-NLS-1$
		}
		// On any failure this returns null and leaves mError as NETWORK_ERROR for
		// dispatchResponse.
		return retVal; 
	}

	/**
	 * Create an input stream for the specified url and postdata json object. this will also modify the message json object to match the operatorinit object and the method name.
	 * @param url base url of the API. this always has to end with '/'
	 * @param jsonObject the json object that will be posted to the server.
	 * @return the input stream. the caller should close the stream properly.
	 */
	public InputStream getDataHurlInputStream(URL url, JSONObject jsonObject){
		InputStream retVal = null;
		try {
			URL baseURL = buildURL(jsonObject, url.toString());
			SeldevelSDK.getSeldevelLogger().i(getClass().getName(), String.format(">=> Task opening Stream connection to \"%s\"", baseURL.toString()));
			HttpURLConnection connection = openConnection(baseURL);
			connection.setRequestMethod("POST");
			sendPostData(connection);
			ProtocolVersion version =  new ProtocolVersion("HTTP", 1, 1);
			// Unlike getDataHurl, 4xx and 5xx statuses are not rejected here. For those statuses
			// getInputStream throws, and the method returns null with NETWORK_ERROR.
			if (connection.getResponseCode() == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			StatusLine responseStatus = new BasicStatusLine(version, connection.getResponseCode(), connection.getResponseMessage());
			BasicHttpResponse httpResponse = new BasicHttpResponse(responseStatus);
			httpResponse.setEntity(entityFromConnection(connection));
			// This wraps the raw connection stream in a 64 KiB buffer. The caller owns it and must
			// close it.
			retVal = new BufferedInputStream(connection.getInputStream(), 65536);
		} catch (Exception e) {
			mError = APIErrorTypes.NETWORK_ERROR;
			SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Failed downloading using hurl", e);
		}
		return retVal;
	}
	
	private HttpEntity entityFromConnection(HttpURLConnection connection){
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream inputStream;
		try{
			inputStream = connection.getInputStream();
		}catch (IOException ioex){
			inputStream = connection.getErrorStream();
		}
		entity.setContent(inputStream);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}
	
	private void sendPostData(HttpURLConnection connection) throws IOException{

		// The body is never null, so a request without post data still opens the output stream and
		// sends zero bytes.
		byte[] body = null;
		if(mPostData != null){
			// getBytes uses the platform default charset, which is UTF-8 on Android and matches
			// the declared header.
			body = mPostData.toString().getBytes();
		}else{
			body = new byte[]{};
		}

		if(body != null){
			// Output must be enabled and the header added before getOutputStream, because request
			// properties cannot change once the connection opens.
			connection.setDoOutput(true);
			connection.addRequestProperty(GeneralUsageAsyncTask.HEADER_CONTENT_TYPE, GeneralUsageAsyncTask.CONTENT_TYPE);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(body);
			out.close();
		}
	}
	private HttpURLConnection openConnection(URL url) throws IOException{
		HttpURLConnection connection = createConnection(url);
		// Both timeouts are in milliseconds: 300000 is 5 minutes to connect and 150000 is 2.5
		// minutes per read.
		connection.setConnectTimeout(mConnectionTimeOut);
		connection.setReadTimeout(mReadTimeOut);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		// An https URL yields an HttpsURLConnection, so the cast holds. Without a custom factory
		// the platform default is used.
		if("https".equals(url.getProtocol())){
			if(mSslSocketFactory != null){
				HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
				httpsConnection.setSSLSocketFactory(mSslSocketFactory);
			}
		} 
		return connection; 
	}
	
	/**
	 * Subclasses can override this to supply their own connection.
	 */
	protected HttpURLConnection createConnection(URL url) throws IOException{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		return connection;
		
	}
	
}
