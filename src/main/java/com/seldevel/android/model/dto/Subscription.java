/*
 * Subscription record that holds a name, an expiration date, a purchase id and a purchase item
 * code as strings, filled through setters or from a JSON object by fromJson.
 */
package com.seldevel.android.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription {
    private static final String PARAM_EXPIRATION_DATE = "m_dEndDate";
    private static final String PARAM_PURCHASE_ID = "m_nSubscriptionPurchaseID";
    private String PARAM_PURCHASE_ITEM_CODE = "m_sSubscriptionCode";

    private String mName;
    private String mExpirationDate;
    private String mPurchaseId;
    private String mPurchaseItemCode;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.mExpirationDate = expirationDate;
    }

    public String getPurchaseId() {
        return mPurchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.mPurchaseId = purchaseId;
    }

    public String getPurchaseItemCode() {
        return mPurchaseItemCode;
    }

    public void setPurchaseItemCode(String purchaseItemCode) {
        this.mPurchaseItemCode = purchaseItemCode;
    }

    /**
     * Reads the three keyed values in this order and leaves the name untouched.
     * JSONObject.getString throws JSONException when a key is absent, so a failure on the second
     * key leaves the expiration date already overwritten and the other fields unchanged.
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {
        mExpirationDate = jsonObject.getString(PARAM_EXPIRATION_DATE);
        mPurchaseId = jsonObject.getString(PARAM_PURCHASE_ID);
        mPurchaseItemCode = jsonObject.getString(PARAM_PURCHASE_ITEM_CODE);
    }
}
