/*
 * Shows the user's subscriptions and billing history in two lists, filled by two API requests
 * started once the view exists. Each request's callback, whether it delivers data or an error,
 * counts down a shared counter, and the progress view is hidden only after both have reported.
 * Subscriptions are converted from the SDK type into the app's display type before they reach
 * their adapter.
 */
package com.seldevel.tablet.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.SeldevelTransactionHistory;
import com.seldevel.sdk.catalog.Subscription;
import com.seldevel.tablet.model.adapter.BillingHistoryAdapter;
import com.seldevel.tablet.model.adapter.SubscriptionsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Account page of the settings: the user's subscriptions and billing history.
 */
public class SettingsAccountFragment extends Fragment {

    private final String TAG = SettingsAccountFragment.class.getSimpleName();
    // SubscriptionsAdapter shows the date part of an ISO date
    private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Passed together with 0 to the transactions history request, so one request is made here and
     * no further paging follows.
     */
    private static final int BILLING_HISTORY_PAGE_SIZE = 50;

    private ListView mSubscriptionsList;
    private ListView mBillingHistoryList;
    private View mProgress;

    //Prevent progress bar from hiding when one of the task did NOT finished
    private int mNumberOfActions = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because onViewCreated runs again when the view is recreated, for example when this
        // page comes back from the back stack, while the field keeps its old value; left at 0 it
        // would go below zero and the progress would never hide.
        mNumberOfActions = 2;

        mSubscriptionsList = (ListView) view.findViewById(R.id.fragment_settings_account_subscriptions_list);
        mBillingHistoryList = (ListView) view.findViewById(R.id.fragment_settings_account_billing_history_list);
        // The layout must hold a view with the platform id android.R.id.progress, since
        // hideProgress calls it without a null check.
        mProgress = view.findViewById(android.R.id.progress);

        SeldevelAPIManagerV2.getInstance().requestUserSubscriptions(new AbsOnSeldevelAPIResponse<List<Subscription>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Subscription>> response) {
                // Each SDK subscription becomes a display item whose name is its subscription code
                // and whose expiration is its end date formatted with ISO_DATE_FORMAT.
                ArrayList<com.seldevel.android.model.dto.Subscription> subscriptions = new ArrayList<com.seldevel.android.model.dto.Subscription>();
                for (Subscription subscription : response.getResponse()) {
                    com.seldevel.android.model.dto.Subscription item = new com.seldevel.android.model.dto.Subscription();
                    item.setName(subscription.getSubsriptionCode());
                    item.setExpirationDate(Utils.dateToStringFormat(subscription.getEndDate(), ISO_DATE_FORMAT));
                    subscriptions.add(item);
                }
                mSubscriptionsList.setAdapter(new SubscriptionsAdapter(getActivity(), subscriptions));
                hideProgress();
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                // Errors still count down, so a failed request doesn't keep the progress shown;
                // the list is then left without an adapter.
                hideProgress();
            }
        });

        SeldevelAPIManagerV2.getInstance().getUserTransactionsHistory(0, BILLING_HISTORY_PAGE_SIZE, new AbsOnSeldevelAPIResponse<SeldevelTransactionHistory>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<SeldevelTransactionHistory> response) {
                // The adapter receives the transactions list of the reply as it is.
                mBillingHistoryList.setAdapter(new BillingHistoryAdapter(getActivity(), response.getResponse().getTransactions()));
                hideProgress();
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes errorType) {
                hideProgress();
            }
        });
    }

    private void hideProgress() {
        // With both requests done the counter goes from 2 to 1 and then to 0, and only the second
        // call hides the progress, whichever reply comes first.
        mNumberOfActions--;
        if (mNumberOfActions == 0) {
            mProgress.setVisibility(View.GONE);
        }
    }
}
