/*
 * Builds, once per instance, a map from SeldevelTransaction item type codes to their display
 * strings, resolved with the given context's resources.
 */
package com.seldevel.android.model.configs;

import android.content.Context;

import com.seldevel.android.R;
import com.seldevel.sdk.catalog.SeldevelTransaction;

import java.util.HashMap;

/**
 * Display names of the billing transaction item types
 */
public class TransactionTypeConsts {

	/**
	 * getTransactionTypes hands out this map itself, so a change made by one caller is seen by
	 * every later caller; a type code outside the five keys gives null on get.
	 */
	private final HashMap<Integer, String> mTransactionTypes;

	public TransactionTypeConsts(Context context) {
		mTransactionTypes = new HashMap<Integer, String>();
		mTransactionTypes.put(SeldevelTransaction.ITEMTYPE_UNKNOWN, context.getString(R.string.transaction_type_unknown));
		mTransactionTypes.put(SeldevelTransaction.ITEMTYPE_PPV, context.getString(R.string.transaction_type_ppv));
		mTransactionTypes.put(SeldevelTransaction.ITEMTYPE_SUBSCRIPTION, context.getString(R.string.transaction_type_subscription));
		mTransactionTypes.put(SeldevelTransaction.ITEMTYPE_PREPAID, context.getString(R.string.transaction_type_prepaid));
		mTransactionTypes.put(SeldevelTransaction.ITEMTYPE_PREPAIDEXPIRED, context.getString(R.string.transaction_type_prepaid_expired));
	}

	public HashMap<Integer, String> getTransactionTypes() {
		return mTransactionTypes;
	}
}
