/*
 * Holds a transaction count and a list of transactions, filled by Gson from "m_nTransactionsCount"
 * and "m_Transactions" and passed as a Parcelable. The count is a separate field, and nothing here
 * keeps it equal to the list size.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

import java.util.ArrayList;
import java.util.List;

public class SeldevelTransactionHistory implements Parcelable{

	@SerializedName("m_nTransactionsCount")
	private int mTotalTransactionCount = 0;

	@SerializedName("m_Transactions")
	private List<SeldevelTransaction> mTransactions = new ArrayList<SeldevelTransaction>();

	public SeldevelTransactionHistory() {
	}
	
	/**
	 * this() supplies the empty list that readList appends into. The int is read before the list,
	 * matching writeToParcel.
	 */
	public SeldevelTransactionHistory(Parcel in) {
	    this();
	    mTotalTransactionCount = in.readInt();
	    in.readList(mTransactions, new SeldevelSDKClassLoader());
	}

	/**
	 * Returns the internal list itself, so changes by the caller alter this object.
	 */
	public List<SeldevelTransaction> getTransactions() {
		return mTransactions;
	}

	public int getTotalTransactionsCount() {
		return mTotalTransactionCount;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTotalTransactionCount);
        dest.writeList(mTransactions);
    }
    
    public static Creator<SeldevelTransactionHistory> CREATOR = new Creator<SeldevelTransactionHistory>() {

        @Override
        public SeldevelTransactionHistory createFromParcel(Parcel source) {
            return new SeldevelTransactionHistory(source);
        }

        @Override
        public SeldevelTransactionHistory[] newArray(int size) {
            return new SeldevelTransactionHistory[size];
        }
    };

}
