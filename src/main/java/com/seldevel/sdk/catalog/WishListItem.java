package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;

public class WishListItem {
    @SerializedName("item")
    protected String mItemID;
    @SerializedName("orderNum")
    protected int mOrderNum;

    /**
     * @return the mItemID
     */
    public String getItemID() {
        return mItemID;
    }

    /**
     * @param mItemID the mItemID to set
     */
    public WishListItem setItemID(String mItemID) {
        this.mItemID = mItemID;
        return this;
    }

    /**
     * @return the mOrderNum
     */
    public int getOrderNum() {
        return mOrderNum;
    }

    /**
     * @param mOrderNum the mOrderNum to set
     */
    public WishListItem setOrderNum(int mOrderNum) {
        this.mOrderNum = mOrderNum;
        return this;
    }
}
