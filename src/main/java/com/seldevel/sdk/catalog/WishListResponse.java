/*
 * Carries a user's watch list response as parsed by Gson, with the list type and item type
 * arriving as raw ints. getType and getItemType turn those ints into enums on their first call and
 * cache the result. When the int matches nothing, they fall back to WatchListType.All or
 * AssetTypeEnum.UNKNOWN.
 */
package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants.AssetTypeEnum;
import com.seldevel.sdk.api.APIConstants.WatchListType;

import java.util.List;

public class WishListResponse {

    @SerializedName("listType")
    private int mListTypeInt;
    @SerializedName("siteGuid")
    protected String mSiteGuid;
    @SerializedName("itemType")
    private int mItemTypeInt;
    @SerializedName("itemObj")
    protected List<WishListItem> mItems;
    protected WatchListType mType;
    protected AssetTypeEnum mAssetType;


    /**
     * @return the mSiteGuid
     */
    public String getSiteGuid() {
        return mSiteGuid;
    }

    /**
     * @return the mType
     */
    public WatchListType getType() {
        if (mType == null) {
            try {
                // The int is used as an ordinal, so a value of -1 or one past the last constant
                // throws, and the catch turns that into All.
                mType = WatchListType.values()[mListTypeInt];
            } catch (final Exception e) {
                e.printStackTrace();
                mType = WatchListType.All;
            }

        }

        return mType;
    }

    /**
     * @return the mAssetType
     */
    public AssetTypeEnum getItemType() {
        if (mAssetType == null) {
            mAssetType = AssetTypeEnum.UNKNOWN;
            // Matches each constant by its int value rather than its ordinal. If none matches,
            // UNKNOWN remains; if several match, the last one in declaration order wins.
            for (final AssetTypeEnum assetType : AssetTypeEnum.values()) {
                if (assetType.getIntValue() == mItemTypeInt) {
                    mAssetType = assetType;
                }
            }
        }
        return mAssetType;
    }

    /**
     * @return the mItems
     */
    public List<WishListItem> getItems() {
        return mItems;
    }


}
