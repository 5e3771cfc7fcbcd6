package com.seldevel.android.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.view.BaseProfileView;
import com.seldevel.android.view.CustomEditText;
import com.seldevel.sdk.catalog.MenuItem;

/**
 * Base of the side menu: the menu list with its selection, the profile view and the search field, which switches
 * the menu layout to the search (auto complete) layout.
 */
public abstract class BaseSideMenuFragment extends Fragment {

    /**
     * Implemented by the hosting activity
     */
    public interface OnSideMenuItemClickedListener {
        public void onSideMenuItemClicked(MenuItem menu);

        public void onMyZoneItemClick();

        public void onSideMenuSettingsClicked();

        public void onSideMenuLogOutClicked();

        public void onSearchRequest(String keyword);

        public void onFullTvGuideClicked();
    }

    protected OnSideMenuItemClickedListener mListener;
    protected View mMenuLayout;
    protected View mSearchLayout;
    protected CustomEditText mSearchField;
    protected BaseProfileView mProfileView;
    protected ListView mListView;
    protected BaseAdapter mAdapter;
    protected int mLastSelectedPosition = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnSideMenuItemClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSideMenuItemClickedListener");
        }
    }

    /**
     * Typing in (or focusing) the search field shows the search layout
     */
    protected void initSearch() {
        mSearchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchAutoCompleteFragment(true);
                }
            }
        });
        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    showSearchAutoCompleteFragment(true);
                }
            }
        });
    }

    /**
     * Clears the search field
     */
    protected void clearAutoComplete() {
        mSearchField.setText("");
    }

    protected void setHomeAsSelectedMenuItem() {
        MenuHelper menuHelper = MenuHelper.getInstance();
        MenuItem homeItem = menuHelper.getMenuBranchByType(menuHelper.getHomeMenuItemTag());
        if (homeItem != null) {
            setMenuSelectionById(homeItem.getId());
        }
    }

    public void showSearchAutoCompleteFragment(boolean show) {
        if (mSearchLayout != null) {
            mSearchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            mMenuLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Selects the menu item of the given menu id. May be called before the menu list is created.
     */
    public void setMenuSelectionById(int menuId) {
        setMenuSelection(MenuHelper.getInstance().getPositionByMenuId(menuId));
    }

    /**
     * Selects the menu item at the given position, -1 clears the selection
     */
    public void setMenuSelection(int position) {
        mLastSelectedPosition = position;
        if (mListView != null) {
            if (position < 0) {
                int checkedPosition = mListView.getCheckedItemPosition();
                if (checkedPosition != ListView.INVALID_POSITION) {
                    mListView.setItemChecked(checkedPosition, false);
                }
            } else {
                mListView.setItemChecked(position, true);
            }
        }
    }

    /**
     * Leaves the search: clears it and shows the menu again
     */
    public void resetFragmentFromSearch() {
        if (mSearchField != null) {
            clearAutoComplete();
            mSearchField.clearFocus();
        }
        showSearchAutoCompleteFragment(false);
    }

    public void initProfileView() {
        if (mProfileView != null) {
            mProfileView.initViews();
        }
    }
}
