/*
 * Gson-mapped price: the amount is kept as text, and a nested currency describes its ID, sign and
 * two code strings. getCurrency lazily creates and stores an empty Currency, so callers receive a
 * non-null object even when the JSON had no currency.
 */
package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;

public class Price
{
	/**
	 * Read from JSON key "m_dPrice" and stored as a string; no numeric parsing happens here.
	 */
	@SerializedName("m_dPrice")
    private String mPrice;

    public String getPrice()
    {
        return mPrice;
    }

    public void setPrice(String mPrice)
    {
        this.mPrice = mPrice;
    }

	@SerializedName("m_oCurrency")
    private Currency mCurrency;

    public Currency getCurrency()
    {
    	// Created on first access and kept in the field, so later calls return the same instance;
    	// setCurrency(null) makes the next call create a fresh empty one.
    	if(mCurrency == null){
    		mCurrency = new Currency();
    	}
        return mCurrency;
    }

    public void setCurrency(Currency mCurrency)
    {
        this.mCurrency = mCurrency;
    }

    /**
     * Non-static inner class, so each Currency is bound to an enclosing Price instance.
     */
    public class Currency
    {
        @SerializedName("m_nCurrencyID")
        private int mCurrencyID;

        @SerializedName("m_sCurrencySign")
        private String mCurrencySign;

        /**
         * Key "m_sCurrencyCD2" fills mCurrenyNameCD2, while "m_sCurrencyCD3" fills the field that
         * getCurrencyName returns.
         */
        @SerializedName("m_sCurrencyCD2")
        private String mCurrenyNameCD2;

        @SerializedName("m_sCurrencyCD3")
        private String mCurrencyName;

        public String getCurrencyName()
        {
            return mCurrencyName;
        }

        public void setCurrencyName(String mCurrencyName)
        {
            this.mCurrencyName = mCurrencyName;
        }

        public String getCurrenyNameCD2()
        {
            return mCurrenyNameCD2;
        }

        public void setCurrenyNameCD2(String mCurrenyNameCD2)
        {
            this.mCurrenyNameCD2 = mCurrenyNameCD2;
        }

        public String getCurrencySign()
        {
            return mCurrencySign;
        }

        public void setCurrencySign(String mCurrencySign)
        {
            this.mCurrencySign = mCurrencySign;
        }

        public int getCurrencyID()
        {
            return mCurrencyID;
        }

        public void setCurrencyID(int mCurrencyID)
        {
            this.mCurrencyID = mCurrencyID;
        }
    }
}
