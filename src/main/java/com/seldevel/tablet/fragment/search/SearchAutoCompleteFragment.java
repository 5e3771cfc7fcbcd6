/*
 * Tablet search auto-complete list: it binds the introduction text view, inflates its own layout
 * and, once the activity exists, installs a SearchAutoCompleteAdapter as the list adapter.
 */
package com.seldevel.tablet.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseSearchAutoCompleteFragment;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.tablet.model.adapter.SearchAutoCompleteAdapter;

import java.util.ArrayList;

public class SearchAutoCompleteFragment extends BaseSearchAutoCompleteFragment {

    @Override
    protected void initComponents(View view) {

        mUserInputIntroductionBaseTextView = (BaseTextView) view.findViewById(R.id.fragment_search__user_input_introduction_tv);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with an empty list, so the list is attached before any suggestions
        // exist; mAutoCompleteAdapter is inherited from BaseSearchAutoCompleteFragment.
        mAutoCompleteAdapter = new SearchAutoCompleteAdapter(getActivity());
        mAutoCompleteAdapter.setItems(new ArrayList<String>());
        setListAdapter(mAutoCompleteAdapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_auto_complete, container, false);
    }
}
