/*
 * Builds the side menu panel: it inflates the layout, sends taps on the profile, settings and back
 * icons to listener callbacks, and lists menu items in a single-choice list. A search autocomplete
 * child fragment is bound to the search field. Queries longer than two characters go to the
 * listener, and shorter ones clear and hide the results. onViewCreated must find the search field
 * before calling initSearch, because initSearch hands that field to the child fragment.
 */
package com.seldevel.tablet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseSearchAutoCompleteFragment;
import com.seldevel.android.fragment.BaseSideMenuFragment;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.view.CustomEditText;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.fragment.search.SearchAutoCompleteFragment;
import com.seldevel.tablet.model.adapter.SideMenuAdapter;
import com.seldevel.tablet.view.ProfileView;

public class SideMenuFragment extends BaseSideMenuFragment implements View.OnClickListener
{

    private final String TAG = SideMenuFragment.class.getSimpleName();

    /**
     * Set only in initSearch; clearAutoComplete dereferences it, so it relies on initSearch having
     * run first.
     */
    private SearchAutoCompleteFragment mSearchAutoCompleteFragment;

    public SideMenuFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_side_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mMenuLayout = view.findViewById(R.id.fragment_side_menu_menu_layout);
        mSearchLayout = view.findViewById(R.id.fragment_side_menu_search_lyt);
        mSearchField = (CustomEditText) view.findViewById(R.id.fragment_side_menu_search_et);
        mProfileView = (ProfileView) view.findViewById(R.id.fragment_side_menu_profile_view);
        // The search field's drawable click listener is this fragment's onClick.
        mSearchField.setDrawableClickListener(this);
        View v = view.findViewById(R.id.fragment_side_menu_profile_view);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.fragment_side_menu_settings_icon);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.fragment_side_menu_back_icon);
        v.setOnClickListener(this);

        // Must come after mSearchField is assigned above, since initSearch passes the field to the
        // child fragment.
        initSearch();

        mListView = (ListView) view.findViewById(R.id.side_menu_listview);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // Tapping the already selected item just closes the side panel
                if (mLastSelectedPosition == position)
                {
                    getActivity().sendBroadcast(
                        new Intent(MainActivity.ACTION_OPEN_PANEL).putExtra(MainActivity.EXTRA_TOGGLE_PANEL_SIDE,
                            0));
                }
                else
                {
                    // The position is stored before the listener is notified, so a second tap on
                    // the same row takes the close-panel branch instead.
                    mLastSelectedPosition = position;
                    // The cast holds because the adapter is built from MenuHelper's MenuItem list
                    // below.
                    mListener.onSideMenuItemClicked((MenuItem) mAdapter.getItem(position));
                }
            }
        });
        // Items come from the MenuHelper singleton each time the view is created.
        mAdapter = new SideMenuAdapter(getActivity(), MenuHelper.getInstance().getMenuItems());
        mListView.setAdapter(mAdapter);
        // Runs after setAdapter so that the selection has items to apply to.
        setHomeAsSelectedMenuItem();
    }

    @Override
    public void onClick(View v)
    {
        // Each known id maps to exactly one listener callback; views with any other id are
        // ignored.
        switch (v.getId())
        {
            case R.id.fragment_side_menu_profile_view:
                mListener.onMyZoneItemClick();
                break;
            case R.id.fragment_side_menu_settings_icon:
                mListener.onSideMenuSettingsClicked();
                break;
            case R.id.fragment_side_menu_back_icon:
                mListener.onSideMenuLogOutClicked();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initSearch()
    {
        super.initSearch();
        // The child fragment manager ties the search fragment's lifecycle to this fragment and
        // places it inside the search layout.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        mSearchAutoCompleteFragment = new SearchAutoCompleteFragment();
        mSearchAutoCompleteFragment.setBaseEditTextView(mSearchField);
        ft.add(R.id.fragment_side_menu_search_lyt, mSearchAutoCompleteFragment);
        // The commit is asynchronous, but the listener below is set on the instance directly, so
        // it does not wait for the transaction.
        ft.commit();

        mSearchAutoCompleteFragment.setOnSearchItemClickListener(new BaseSearchAutoCompleteFragment.OnSearchItemClickListener()
        {
            @Override
            public void performSearch(String query)
            {
                // For example, "ab" (length 2) or null clears and hides the results, while "abc"
                // is passed to onSearchRequest.
                if (query == null || query.length() <= 2)
                {
                    mSearchAutoCompleteFragment.clearResults();
                    showSearchAutoCompleteFragment(false);
                }
                else
                {
                    mListener.onSearchRequest(query);
                }
            }
        });
    }

    @Override
    protected void clearAutoComplete()
    {
        super.clearAutoComplete();
        // The superclass clears its state first, then the child fragment's result list is emptied
        // too.
        mSearchAutoCompleteFragment.clearResults();
    }

}
