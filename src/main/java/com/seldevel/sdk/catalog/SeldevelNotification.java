/*
 * Turns a JSON string into a notification record: fromJSONData is the only way to get an instance,
 * since the constructor is private. It copies the top-level fields, parses the publish date, and
 * collects the TagDict lists and media fields from TagNotificationParams. A record without both a
 * message id and a request id is thrown away and the caller gets null. The getters then hand out
 * the stored values.
 */
package com.seldevel.sdk.catalog;

import com.seldevel.sdk.logic.SeldevelSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeldevelNotification {
	public static final int STATUS_OK = 1;
	public static final int VIEW_STATUS_UNREAD = 1;
	public static final int VIEW_STATUS_ALL = 0;
	public static final int VIEW_STATUS_READ = 2;
	public static final int TYPE_ONE = 1;
	
	private int mNotificationId;
	private String mNotificationUniqueId;
	private int mUserId;
	private String mMessageText;
	private int mStatus;
	private int mType;
	/**
	 * Both ids start at -1, and fromJSONData overwrites them with the parsed value or with -1 when
	 * the key is absent. assertNotification treats -1 as missing.
	 */
	private long mRequestId = -1;
	private long mMessageId = -1;
	private Date mPublishDate;
	private String mAppName;
	private int mDeviceId;
	private String mUDID;
	private int mViewStatus;
	private String mTitle;
	private int mGroupId;
	private int mTagParamMediaId;
	private String mTagParamMediaPicUrl;
	private String mTagParamTemplateEmail;
	/**
	 * Maps each TagDict key to its integer values and is filled only during parsing. If a key
	 * appears twice, the last list read wins.
	 */
	private Map<String,List<Integer>> mRelevantTags = new HashMap<String, List<Integer>>();
	
	private SeldevelNotification() {}

	public static SeldevelNotification fromJSONData(String data) {

		SeldevelNotification retVal = null;
		
		JSONObject notificationJson = null;
		try {
			notificationJson = new JSONObject(data);
		} catch (Exception e) {

			// A malformed string is logged and leaves notificationJson null, so no record is built
			// and the method returns null.
			SeldevelSDK.getSeldevelLogger().e(SeldevelNotification.class.getCanonicalName(),
						"Failed parsing SeldevelNotification from JSON Data", e);
		}

		if (notificationJson != null) {

			retVal = new SeldevelNotification();

			String notificationUniqueId = notificationJson.optString("ID");
			int notificationId = notificationJson.optInt("NotificationID");
			// The -1 default marks an absent id, so a present value of -1 cannot be told apart
			// from a missing one and is rejected at the end too.
			int notificationRequestId = notificationJson.optInt("NotificationRequestID", -1);
			int notificationMesssageId = notificationJson.optInt("NotificationMessageID", -1);
			int userId = notificationJson.optInt("UserID");
			int status = notificationJson.optInt("Status");
			int type = notificationJson.optInt("Type");
			String messageTest = notificationJson.optString("MessageText");
			String title = notificationJson.optString("Title");
			String publishDate = notificationJson.optString("PublishDate");
			String appName = notificationJson.optString("AppName");
			int deviceId = notificationJson.optInt("DeviceID");
			String udid= notificationJson.optString("UdID");
			int viewStatus = notificationJson.optInt("ViewStatus");
			int groupId = notificationJson.optInt("nGroupID");
			
			retVal.mNotificationId = notificationId;
			retVal.mNotificationUniqueId = notificationUniqueId;
			retVal.mRequestId = notificationRequestId;
			retVal.mMessageId = notificationMesssageId;
			retVal.mStatus = status;
			retVal.mUserId = userId;
			retVal.mType = type;
			retVal.mMessageText = messageTest;
			retVal.mTitle = title;
			retVal.mAppName = appName;
			retVal.mDeviceId = deviceId;
			retVal.mUDID = udid;
			retVal.mViewStatus = viewStatus;
			retVal.mGroupId = groupId;
			
			// Only the date part is read. A missing PublishDate gives an empty string, parse
			// throws, the error is logged, and mPublishDate stays null without rejecting the
			// notification.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			try {
				Date d = sdf.parse(publishDate);
				retVal.mPublishDate = d;
			} catch (Exception e) {
				SeldevelSDK.getSeldevelLogger().e(
								SeldevelNotification.class.getCanonicalName(),
								"Failed parsing Publish Date from Notification JSON Data",
								e);
			}
			
			JSONObject tagNotificationParams = notificationJson.optJSONObject("TagNotificationParams");
			
			if(tagNotificationParams!=null){
				
				JSONArray tagDict = tagNotificationParams.optJSONArray("TagDict");
				
				if(tagDict!=null){
					for (int i=0;i<tagDict.length();i++){
						JSONObject cuDictItem = tagDict.optJSONObject(i);
						if(cuDictItem!=null){
							String k = cuDictItem.optString("Key");
							JSONArray v = cuDictItem.optJSONArray("Values");
							if(k!=null){
								// Example: {"Key":"genre","Values":[3,"x",7]} stores genre mapped
								// to [3, 7], because listFromJsonArray drops the entry that optInt
								// cannot read as a number.
								retVal.addRelevantTag(k, listFromJsonArray(v));
							}
						}
					}
				}
				
				int mediaId = tagNotificationParams.optInt("mediaID");
				String mediaPicUrl = tagNotificationParams.optString("mediaPicURL");
				String templateEmail = tagNotificationParams.optString("templateEmail");
				
				retVal.mTagParamMediaId = mediaId;
				retVal.mTagParamMediaPicUrl = mediaPicUrl;
				retVal.mTagParamTemplateEmail = templateEmail;
				
			}
		}

		// Keeps only records where both the message id and the request id were found, so callers
		// get either a complete notification or null.
		if (retVal != null && !assertNotification(retVal)) {
			retVal = null;
		}

		return retVal;
	}

	private static boolean assertNotification(SeldevelNotification retVal) {
		return retVal.mMessageId != -1 && retVal.mRequestId != -1;
	}
	
	private void addRelevantTag(String key,List<Integer>values){
		mRelevantTags.put(key, values);
	}
	
	private static List<Integer> listFromJsonArray(JSONArray input) {
		List<Integer> retVal = new ArrayList<Integer>();
		
		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				// -1 is also the failure default, so non-numeric entries and real -1 values are
				// both skipped. A null array yields an empty list.
				int v = input.optInt(i, -1);
				if (v != -1) {
					retVal.add(v);
				}
			}
		}
		return retVal;
	}
	
	public long getMessageId() {
		return mMessageId;
	}

	public long getRequestId() {
		return mRequestId;
	}

	public String getUniqueId() {
		return mNotificationUniqueId;
	}

	public int getId() {
		return mNotificationId;
	}

	public int getUserId() {
		return mUserId;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getType() {
		return mType;
	}

	public String getMessage() {
		return mMessageText;
	}

	public String getTitle() {
		return mTitle;
	}

	public Date getPublishDate() {
		return mPublishDate;
	}

	public String getApplicationName() {
		return mAppName;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public String getDeviceUDID() {
		return mUDID;
	}

	public int getViewStatus() {
		return mViewStatus;
	}

	public int getGroupId() {
		return mGroupId;
	}
	
	public int getMediaId(){
		return mTagParamMediaId;
	}
	
	public String getMediaPicUrl(){
		return mTagParamMediaPicUrl;
	}
	
	public String getTemplateEmail(){
		return mTagParamTemplateEmail;
	}
	
	/**
	 * Returns null for a key that was not in TagDict.
	 */
	public List<Integer> getRelevantTagValues(String key){
		return mRelevantTags.get(key);
	}
	
	/**
	 * The returned set is a live view of the internal map's keys.
	 */
	public Set<String>getRelevantTags(){
		return mRelevantTags.keySet();
	}
}
