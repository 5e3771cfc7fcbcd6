/*
 * Binds a list of transactions to list rows, each showing the purchased item's name, its price,
 * its action and end dates formatted as dd/MM/yyyy, and a type label. The label map is built once
 * in the constructor from TransactionTypeConsts and is keyed by item type. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.TransactionTypeConsts;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.SeldevelTransaction;

import java.util.HashMap;
import java.util.List;

public class BillingHistoryAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SeldevelTransaction> billingHistoryList;
	private HashMap<Integer, String> mTransactionTypes;
	private static final String DATE_FORMAT = "dd/MM/yyyy";

	public BillingHistoryAdapter(Context context, List<SeldevelTransaction> mediaList) {

		super();
		this.mContext = context;
		this.billingHistoryList = mediaList;
		TransactionTypeConsts transactionType = new TransactionTypeConsts(context);
		// The type labels are read once here, so each bind only does map lookups.
		this.mTransactionTypes = transactionType.getTransactionTypes();
	}

	@Override
	public int getCount() {
		// The row count follows the list passed to the constructor, which is held by reference
		// rather than copied.
		return billingHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row. A new row is inflated and its five
		// TextViews are looked up once and cached in the tag. A recycled row reuses the cached
		// holder and skips the findViewById calls.
		if (rowView == null) {
			viewHolder = new ViewHolder();
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			rowView = inflater.inflate(R.layout.billing_history_item, null);
			viewHolder.textName = (TextView) rowView.findViewById(R.id.billing_history_item_text_view_name);
			viewHolder.textType = (TextView) rowView.findViewById(R.id.billing_history_item_text_view_type);
			viewHolder.textDate = (TextView) rowView.findViewById(R.id.billing_history_item_text_view_date);
			viewHolder.textPrice = (TextView) rowView.findViewById(R.id.billing_history_item_text_view_price);
			viewHolder.textExpire = (TextView) rowView.findViewById(R.id.billing_history_item_text_view_expire);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		final SeldevelTransaction billingHistoryItem = billingHistoryList.get(position);
		viewHolder.textName.setText(billingHistoryItem.getPurchasedItemName());
		// The currency sign is joined directly to the precise price, with no space between them.
		viewHolder.textPrice.setText(billingHistoryItem.getPrice().getCurrency().getCurrencySign() + billingHistoryItem.getPrice().getPricePrecise());
		viewHolder.textDate.setText(Utils.dateToStringFormat(billingHistoryItem.getActionDate(), DATE_FORMAT));
		viewHolder.textExpire.setText(Utils.dateToStringFormat(billingHistoryItem.getEndDate(), DATE_FORMAT));

		// unknown transaction types fall back to the type registered under 0
		if (mTransactionTypes.containsKey(billingHistoryItem.getItemType())) {
			viewHolder.textType.setText(mTransactionTypes.get(billingHistoryItem.getItemType()));
		} else {
			viewHolder.textType.setText(mTransactionTypes.get(0));
		}
		return rowView;
	}

	/**
	 * Holds the TextViews of one inflated row for rebinding.
	 */
	static class ViewHolder {
		TextView textPrice;
		TextView textExpire;
		TextView textDate;
		TextView textType;
		TextView textName;

	}
}
