package com.seldevel.sdk.api;

import android.text.TextUtils;
import com.android.volley.Request;
import com.seldevel.sdk.catalog.ChargeCollectionResponse;
import com.seldevel.sdk.catalog.DeviceResponse;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.ItemPrice;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.Subscription;
import com.seldevel.sdk.catalog.SeldevelUser;
import com.seldevel.sdk.catalog.UserPermittedCollection;
import com.seldevel.sdk.catalog.UserPermittedItem;
import com.seldevel.sdk.logic.SeldevelSDK;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelAPIManagerV2 implements ISeldevelAPIManager {

    private static final String TAG = SeldevelAPIManagerV2.class.getName();

    private Class<? extends Media> mMediaClass;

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
        return getUserSubscriptions(protocolsResponse);
    }

    public int getUserSubscriptions(AbsOnSeldevelAPIResponse<List<Subscription>> protocolsResponse) {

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
        return requestWaiverTransaction(SeldevelSDK.getSessionManager().getSiteGuid(), assetID, type, response);
    }

    public int requestWaiverTransaction(String siteGuid, int assetID, APIConstants.TransactionType type, AbsOnSeldevelAPIResponse<Boolean> response) {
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
        return requestCancelTransaction(SeldevelSDK.getSessionManager().getSiteGuid(), assetID, type, response);
    }

    public int requestCancelTransaction(String siteGuid, int assetID, APIConstants.TransactionType type, AbsOnSeldevelAPIResponse<Boolean> response) {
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
}
