/*
 * Holds the like count of one asset. Gson fills it from the server's m_nAssetID and m_nLikes keys,
 * and it exposes getters only.
 */
package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;

public class AssetStats {

	@SerializedName("m_nAssetID")
	private int mAssetID;
	@SerializedName("m_nLikes")
	private int mLikes;

	public AssetStats() {
		super();
	}

	public int getAssetID() {
		return mAssetID;
	}

	public int getLikes() {
		return mLikes;
	}

}
