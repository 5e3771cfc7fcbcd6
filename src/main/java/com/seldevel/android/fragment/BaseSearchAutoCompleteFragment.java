/*
 * Turns the typed text into auto complete suggestions and searches. setBaseEditTextView must be
 * called to wire an edit field: each text change passes the trimmed text to onUserInput.
 * onUserInput asks SearchHelper for suggestions once the text is long enough, and otherwise clears
 * the list. mPrefix keeps the latest input so that a late answer for older text is not shown. A
 * suggestion click, the keyboard search action or Enter hands the query to the
 * OnSearchItemClickListener, if one is set.
 */
package com.seldevel.android.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevel.android.model.adapter.BaseSearchAutoCompleteAdapter;
import com.seldevel.android.model.sdk.SearchHelper;
import com.seldevel.android.view.BaseEditTextView;
import com.seldevel.android.view.BaseTextView;

import java.util.ArrayList;

/**
 * Lists the auto complete suggestions for the text typed in the search field. A suggestion click or the
 * keyboard search action performs the search.
 */
public abstract class BaseSearchAutoCompleteFragment extends ListFragment {

    /**
     * Receives the final query; performSearch drops the query silently while no listener is set.
     */
    public interface OnSearchItemClickListener {
        public void performSearch(String query);
    }

    /** Suggestions are requested for a prefix longer than this **/
    private static final int MIN_PREFIX_LENGTH = 2;

    /**
     * Hint shown while there are no suggestions; it is hidden once a request starts and shown
     * again by clearResults.
     */
    protected BaseTextView mUserInputIntroductionBaseTextView;
    protected BaseSearchAutoCompleteAdapter mAutoCompleteAdapter;

    private OnSearchItemClickListener mOnSearchItemClickListener;
    /**
     * Latest trimmed input, compared with the prefix captured by each request callback.
     */
    private String mPrefix = "";

    protected abstract void initComponents(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses assign the adapter and the hint view here; clearResults and onUserInput check
        // them for null and skip the ones left unset.
        initComponents(view);
    }

    public void setBaseEditTextView(BaseEditTextView editTextView) {
        editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so surrounding spaces don't count toward the minimum length.
                onUserInput(s.toString().trim());
            }
        });
        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, or a hardware Enter only on ACTION_DOWN, so the
                // key release of the same press does not search a second time; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    performSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener onSearchItemClickListener) {
        mOnSearchItemClickListener = onSearchItemClickListener;
    }

    public void clearResults() {
        if (mAutoCompleteAdapter != null) {
            mAutoCompleteAdapter.clear();
        }
        if (mUserInputIntroductionBaseTextView != null) {
            mUserInputIntroductionBaseTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked row's position indexes the adapter's item list directly, so each row must
        // map one to one to a suggestion.
        performSearch(mAutoCompleteAdapter.getItems().get(position));
    }

    private void performSearch(String query) {
        if (mOnSearchItemClickListener != null) {
            mOnSearchItemClickListener.performSearch(query);
        }
    }

    private void onUserInput(final String prefix) {
        mPrefix = prefix;
        // Length must exceed 2: "ab" clears the list, while "abc" sends a request.
        if (prefix.length() > MIN_PREFIX_LENGTH) {
            if (mUserInputIntroductionBaseTextView != null) {
                mUserInputIntroductionBaseTextView.setVisibility(View.GONE);
            }
            SearchHelper.getInstance().requestAutoCompleteSearchList(prefix, new SearchHelper.OnAutoCompleteResultListener() {
                @Override
                public void onAutoCompleteResult(ArrayList<String> autoCompleteList) {
                    // Results of an older prefix are dropped
                    if (autoCompleteList != null && isAdded() && mAutoCompleteAdapter != null
                            && prefix.equals(mPrefix)) {
                        mAutoCompleteAdapter.setKeyword(prefix);
                        mAutoCompleteAdapter.setItems(autoCompleteList);
                        mAutoCompleteAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            clearResults();
        }
    }
}
