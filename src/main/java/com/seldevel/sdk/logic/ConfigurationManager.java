package com.seldevel.sdk.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.catalog.VersionInfo;
import com.seldevel.sdk.utils.SeldevelSDKUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configuration the SDK receives from the DMS (device management
 * service) at start-up: the gateway address, the init object sent with every
 * API request, the media types, the file formats, the version info and the
 * application's free keys (read with {@link #getValue(String)}).<br>
 * <br>
 * The configuration is requested with {@link #requestInitObject()} from
 * <code>&lt;DMS address&gt;getconfig?appname=..&amp;cver=..&amp;udid=..&amp;platform=Android</code>
 * (HTTP GET). The reply is a JSON object:
 * 
 * <pre>
 * {"version":{"appname":..,"clientversion":..,"isforceupdate":false,"platform":..},
 *  "params":{"InitObj":{..},"Gateways":{"JsonGW":"http://../jsonpostgw.aspx?m="},
 *            "MediaTypes":{"Movie":"596",..},"FilesFormat":{"Main":"Main",..},
 *            "PersonalizationServer":"..", &lt;free keys&gt;..}}
 * </pre>
 * 
 * The object is created by {@link SeldevelSDK} and reached through
 * {@link SeldevelSDK#getConfiguration()}.
 */
public class ConfigurationManager {

	/**
	 * Tells the receiver that the DMS configuration arrived, or could not be
	 * received
	 */
	public interface OnConfigurationArrivedListener {

		public void onConfiguration(ConfigurationManager configurationManager);

		public void onFailedRecievingConfiguration(ConfigurationManager configurationManager);
	}

	private static final String TAG = ConfigurationManager.class.getName();

	/* DMS request */
	private static final String DMS_GET_CONFIG = "getconfig";
	private static final String PLATFORM = "Android";
	private static final int TIMEOUT_MILLIS = 15000;

	/* DMS reply keys */
	private static final String KEY_VERSION = "version";
	private static final String KEY_VERSION_APP_NAME = "appname";
	private static final String KEY_VERSION_CLIENT_VERSION = "clientversion";
	private static final String KEY_VERSION_FORCE_UPDATE = "isforceupdate";
	private static final String KEY_VERSION_PLATFORM = "platform";
	private static final String KEY_PARAMS = "params";
	private static final String KEY_INIT_OBJECT = "InitObj";
	private static final String KEY_GATEWAYS = "Gateways";
	private static final String KEY_JSON_GATEWAY = "JsonGW";
	private static final String KEY_MEDIA_TYPES = "MediaTypes";
	private static final String KEY_FILES_FORMAT = "FilesFormat";
	private static final String KEY_PERSONALIZATION_SERVER = "PersonalizationServer";

	/* keys the SDK adds to the init object */
	private static final String INITOBJ_UDID = "UDID";
	private static final String INITOBJ_SITE_GUID = "SiteGuid";
	private static final String INITOBJ_DOMAIN_ID = "DomainID";

	/* fixed device brand of the SDK, and the device family of that brand */
	private static final String DEVICE_BRAND_ID = "31";
	private static final String DEVICE_FAMILY_NAME = "Tablet";

	private static final String PREFERENCES_NAME = "tvincisdkConfiguration";
	private static final String PREFKEY_DEVICE_UUID = "deviceUUID";

	private static final String BUNDLEKEY_CONFIGURATIONMANAGER = "tvincisdkConfigurationManager";
	private static final String BUNDLEKEY_PACKAGE_NAME = "packagename";
	private static final String BUNDLEKEY_CONFIGURATION = "configuration";

	private Context mContext;
	private String mPackageName;
	private UUID mDeviceUUID;
	private OnConfigurationArrivedListener mListener;

	private boolean mHasConfiguration = false;
	private String mRawConfiguration;
	private JSONObject mParams;
	private VersionInfo mVersionInfo = new VersionInfo();

	private JSONObject mInitObject;
	private boolean mInitObjectDirty = true;

	/*
	 * "Private" constructor - visible to com.seldevel.sdk.logic package only
	 */
	ConfigurationManager(Context c) {
		mContext = c;
	}

	public void setListener(OnConfigurationArrivedListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the application name sent to the DMS
	 */
	void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	private String getPackageName() {
		return mPackageName != null ? mPackageName : mContext.getPackageName();
	}

	/**
	 * Tells whether the configuration held is valid. When false, the next
	 * {@link #requestInitObject()} fetches the configuration again.
	 */
	public void setHasConfiguration(boolean hasConfiguration) {
		mHasConfiguration = hasConfiguration;
	}

	/**
	 * Requests the configuration from the DMS. The listener set with
	 * {@link #setListener(OnConfigurationArrivedListener)} is called on the
	 * main thread when it arrived (at once if it is already held) or failed.
	 */
	public void requestInitObject() {
		if (mHasConfiguration) {
			SeldevelSDK.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					notifyListener(true);
				}
			});
			return;
		}

		final String url = getConfigurationUrl();
		TviniciLogger.getInstance().i(TAG, "requesting configuration - " + url);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					reply = httpGet(url);
				} catch (Exception e) {
					TviniciLogger.getInstance().e(TAG, "Failed requesting configuration", e);
				}

				final String rawConfiguration = reply;
				SeldevelSDK.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						notifyListener(rawConfiguration != null && applyConfiguration(rawConfiguration));
					}
				});
			}
		}, "SeldevelSDK-DMS").start();
	}

	private void notifyListener(boolean arrived) {
		if (mListener != null) {
			if (arrived) {
				mListener.onConfiguration(this);
			} else {
				mListener.onFailedRecievingConfiguration(this);
			}
		}
	}

	private String getConfigurationUrl() {
		String dms = SeldevelSDK.getInstance().getDMSAddress();
		if (TextUtils.isEmpty(dms)) {
			dms = APIConstants.DEFAULT_DMS_ADDRESS;
		}
		return dms + DMS_GET_CONFIG
				+ "?appname=" + encode(getPackageName())
				+ "&cver=" + encode(getClientVersion())
				+ "&udid=" + encode(getDeviceUUID().toString())
				+ "&platform=" + PLATFORM;
	}

	private String getClientVersion() {
		String version = null;
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			TviniciLogger.getInstance().i(TAG, "no version name");
		}
		return version == null ? "" : version;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/*
	 * Plain HTTP GET; returns the body of a 200 reply, null otherwise
	 */
	private static String httpGet(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				TviniciLogger.getInstance().e(TAG, "configuration request answered " + status);
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			is.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/*
	 * Takes the DMS reply as the configuration; false if it is not a
	 * configuration
	 */
	private boolean applyConfiguration(String rawConfiguration) {
		JSONObject configuration;
		try {
			configuration = new JSONObject(rawConfiguration);
		} catch (JSONException e) {
			TviniciLogger.getInstance().e(TAG, "Failed parsing configuration", e);
			return false;
		}

		JSONObject params = configuration.optJSONObject(KEY_PARAMS);
		if (params == null) {
			TviniciLogger.getInstance().e(TAG, "configuration without " + KEY_PARAMS);
			return false;
		}

		VersionInfo versionInfo = new VersionInfo();
		JSONObject version = configuration.optJSONObject(KEY_VERSION);
		if (version != null) {
			versionInfo.setAppName(version.optString(KEY_VERSION_APP_NAME, null));
			versionInfo.setClientVersion(version.optString(KEY_VERSION_CLIENT_VERSION, null));
			versionInfo.setIsForceUpdate(version.optBoolean(KEY_VERSION_FORCE_UPDATE, false));
			versionInfo.setPlatform(version.optInt(KEY_VERSION_PLATFORM, 0));
		}

		mRawConfiguration = rawConfiguration;
		mParams = params;
		mVersionInfo = versionInfo;
		mInitObjectDirty = true;
		mHasConfiguration = true;
		return true;
	}

	/**
	 * Gets a value of the configuration
	 * 
	 * @param key
	 *            - the key in the configuration's params
	 * @return the value as text (JSON text for arrays and objects), null if
	 *         the key is absent
	 */
	public String getValue(String key) {
		if (mParams == null) {
			return null;
		}
		Object value = mParams.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		return value.toString();
	}

	public VersionInfo getVersionInfo() {
		return mVersionInfo;
	}

	/**
	 * @return the address of the JSON gateway, ending with the "m=" the method
	 *         name is appended to; null if the configuration has none
	 */
	public String getTvpApiAddress() {
		JSONObject gateways = mParams == null ? null : mParams.optJSONObject(KEY_GATEWAYS);
		return gateways == null ? null : gateways.optString(KEY_JSON_GATEWAY, null);
	}

	/**
	 * @return the id of the media type with the given name, 0 if unknown
	 */
	public int getMediaTypeId(String typeName) {
		JSONObject mediaTypes = mParams == null ? null : mParams.optJSONObject(KEY_MEDIA_TYPES);
		return mediaTypes == null ? 0 : mediaTypes.optInt(typeName, 0);
	}

	/**
	 * @return the format (MediaFile type) the files of the given kind ("Main",
	 *         "Trailer"..) have, null if unknown
	 */
	public String getFileFormat(String fileKind) {
		JSONObject filesFormat = mParams == null ? null : mParams.optJSONObject(KEY_FILES_FORMAT);
		return filesFormat == null ? null : filesFormat.optString(fileKind, null);
	}

	/**
	 * @return the DRM personalization server of the configuration
	 */
	public String getPersonalizationServer() {
		return getValue(KEY_PERSONALIZATION_SERVER);
	}

	/**
	 * Makes the next {@link #getInitObject()} rebuild the init object, e.g.
	 * after the signed in user changed
	 */
	public void setInitObjectDirty() {
		mInitObjectDirty = true;
	}

	/**
	 * @return a copy of the init object sent with API requests: the
	 *         configuration's InitObj with the device's UDID and the session's
	 *         SiteGuid and DomainID
	 */
	public JSONObject getInitObject() {
		if (mInitObject == null || mInitObjectDirty) {
			mInitObject = buildInitObject();
			mInitObjectDirty = false;
		}
		try {
			return new JSONObject(mInitObject.toString());
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * @return the init object for requests made in the operator's name
	 */
	public JSONObject getOperatorInitObject() {
		return getInitObject();
	}

	private JSONObject buildInitObject() {
		JSONObject initObject = new JSONObject();
		try {
			JSONObject configured = mParams == null ? null : mParams.optJSONObject(KEY_INIT_OBJECT);
			if (configured != null) {
				initObject = new JSONObject(configured.toString());
			}
			initObject.put(INITOBJ_UDID, getDeviceUUID().toString());

			SessionManager session = SeldevelSDK.getSessionManager();
			String siteGuid = session == null ? null : session.getSiteGuid();
			String domainId = session == null ? null : session.getDomainId();
			initObject.put(INITOBJ_SITE_GUID, siteGuid == null ? "" : siteGuid);
			initObject.put(INITOBJ_DOMAIN_ID, domainId == null ? 0 : SeldevelSDKUtils.safeParseInt(domainId));
		} catch (JSONException e) {
			TviniciLogger.getInstance().e(TAG, "Failed building init object", e);
		}
		return initObject;
	}

	/**
	 * @return the id of this device (installation), kept across runs
	 */
	public synchronized UUID getDeviceUUID() {
		if (mDeviceUUID == null) {
			SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			String stored = prefs.getString(PREFKEY_DEVICE_UUID, null);
			if (stored != null) {
				mDeviceUUID = UUID.fromString(stored);
			} else {
				String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					mDeviceUUID = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
							: UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
				} catch (Exception e) {
					mDeviceUUID = UUID.randomUUID();
				}
				prefs.edit().putString(PREFKEY_DEVICE_UUID, mDeviceUUID.toString()).commit();
			}
		}
		return mDeviceUUID;
	}

	public String getDeviceFamilyName() {
		return DEVICE_FAMILY_NAME;
	}

	public String getDeviceBrandId() {
		return DEVICE_BRAND_ID;
	}

	void onSaveInstanceState(Bundle outState) {
		if (null != outState) {
			Bundle configurationBundle = new Bundle();
			configurationBundle.putString(BUNDLEKEY_PACKAGE_NAME, mPackageName);
			configurationBundle.putString(BUNDLEKEY_CONFIGURATION, mHasConfiguration ? mRawConfiguration : null);
			outState.putBundle(BUNDLEKEY_CONFIGURATIONMANAGER, configurationBundle);
		}
	}

	void applySavedInstanceState(Bundle inState) {
		if (null != inState) {
			Bundle configurationBundle = inState.getBundle(BUNDLEKEY_CONFIGURATIONMANAGER);
			if (null != configurationBundle) {
				mPackageName = configurationBundle.getString(BUNDLEKEY_PACKAGE_NAME);
				String rawConfiguration = configurationBundle.getString(BUNDLEKEY_CONFIGURATION);
				if (rawConfiguration != null) {
					applyConfiguration(rawConfiguration);
				}
			}
		}
	}

}
