package com.seldevel.sdk.api;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

interface ISeldevelAPIManager {
	String getCacheItem(JSONObject key);
	void addCacheItem(JSONObject key, String cacheItem);
	HttpClient getHttpClient(); 
	
	/**
	 * Notifies that a job is done.
	 * @param payload payload of job.
	 * @param task instance of task that carried out the operation.
	 */
	void onJobDone(JSONObject payload, SeldevelAPIRequest<?> task);
	
}
