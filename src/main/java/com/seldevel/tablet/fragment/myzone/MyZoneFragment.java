/*
 * Hosts the My Zone screen as four tabs (rentals, favorites, history and friends), each a child
 * fragment in its own FrameLayout, and switches between them by toggling container visibility.
 * onViewCreated wires the tab buttons and the back button, then adds all children in one
 * transaction. When logged out, only the anonymous login panel shows and the tabs are disabled; a
 * successful login switches to the tabbed layout, loads each list and selects favorites.
 * mCurrentItem records the open tab, and the static grouped-mode flags decide whether the back
 * button shows for it.
 */
package com.seldevel.tablet.fragment.myzone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.model.listener.OnAnonymousButtonClickListener;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.fragment.anonymous.AnonymousFragment;
import com.seldevel.tablet.view.TabView;

/**
 * The child list fragments report back-button visibility through OnGridViewClick, and the
 * anonymous panel's login buttons call back through OnAnonymousButtonClickListener.
 */
public class MyZoneFragment extends AnonymousFragment implements MyZoneViewPagerFragment.OnGridViewClick, OnAnonymousButtonClickListener {

    // ========================================================================================================== //
    // Constants
    // ========================================================================================================== //
    private final String TAG = MyZoneFragment.class.getSimpleName();

    /**
     * These values are the same numbers that the tab setters store in mCurrentItem as literals 0
     * to 3; they are not the argument_state values passed to the children.
     */
    private final int STATE_RENTALS = 0;
    private final int STATE_FAVORITES = 1;
    private final int STATE_HISTORY = 2;
    private final int STATE_FRIENDS = 3;

    // ========================================================================================================== //
    // Members Variables
    // ========================================================================================================== //

    private MyZoneAnonymousFragment mMyZoneAnonymousFragment;

    /**
     * Created in initFragments, so these are null until onViewCreated has run.
     */
    private MyZoneViewPagerFragment mRentalsFragment;
    private MyZoneViewPagerFragment mFavoritesFragment;
    private MyZoneViewPagerFragment mHistoryFragment;
    private FriendsActivityMyZoneFragment mFriendsActivityMyZoneFragment;

    private TabView mRentals;
    private TabView mFavorites;
    private TabView mHistory;
    private TabView mFriends;
    /**
     * -1 means no tab is open yet. The first tab setter then always passes its check, and
     * resetLastTabEditMode falls to its default case.
     */
    private int mCurrentItem = -1;

    private FrameLayout mAnonymousContainer;
    private FrameLayout mRentalsContainer;
    private FrameLayout mFavoritesContainer;
    private FrameLayout mHistoryContainer;
    private FrameLayout mFriendsContainer;

    private View mBackButton;

    /**
     * Set together by allowTabsRefreshing; each flag is cleared after one reload of its tab.
     */
    private boolean mAllowRefreshRentalsTab;
    private boolean mAllowRefreshFavoritesTab;
    private boolean mAllowRefreshHistoryTab;

    /**
     * Static, so they are shared by every instance of this fragment. Here they are only cleared,
     * by the back button, and read when a tab opens to choose the back button's visibility.
     */
    public static boolean sIsInRentalsGroupedMode;
    public static boolean sIsInFavoritesGroupedMode;
    public static boolean sIsInHistoryGroupedMode;

    // ========================================================================================================== //
    // Life Cycle
    // ========================================================================================================== //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_zone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackButton = view.findViewById(R.id.fragment_my_zone_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button hides itself first. For the open list tab it then rebuilds the
                // adapter, leaves edit mode and clears that tab's grouped flag. On the friends
                // tab, or before any tab is open, it only hides.
                setBackButtonVisibility(View.INVISIBLE);

                switch (mCurrentItem) {
                    case STATE_FAVORITES:
                        mFavoritesFragment.initAdapter();
                        mFavoritesFragment.resetEditMode();
                        sIsInFavoritesGroupedMode = false;
                        break;

                    case STATE_HISTORY:
                        mHistoryFragment.initAdapter();
                        mHistoryFragment.resetEditMode();
                        sIsInHistoryGroupedMode = false;
                        break;

                    case STATE_RENTALS:
                        mRentalsFragment.initAdapter();
                        mRentalsFragment.resetEditMode();
                        sIsInRentalsGroupedMode = false;
                        break;
                }
            }
        });

        mRentals = (TabView) view.findViewById(R.id.fragment_my_zone_test_rentals_btn);
        mRentals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRentals(true);
            }
        });

        mFavorites = (TabView) view.findViewById(R.id.fragment_my_zone_test_favorites_btn);
        mFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavorites();
            }
        });

        mHistory = (TabView) view.findViewById(R.id.fragment_my_zone_test_history_btn);
        mHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHistory();
            }
        });

        mFriends = (TabView) view.findViewById(R.id.fragment_my_zone_test_friends_btn);
        mFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFriends();
            }
        });

        mRentalsContainer = (FrameLayout) view.findViewById(R.id.fragment_my_zone_view_pager_rentals_container);
        mHistoryContainer = (FrameLayout) view.findViewById(R.id.fragment_my_zone_view_pager_history_container);
        mFavoritesContainer = (FrameLayout) view.findViewById(R.id.fragment_my_zone_view_pager_favorites_container);
        mFriendsContainer = (FrameLayout) view.findViewById(R.id.fragment_my_zone_view_pager_friends_container);
        mAnonymousContainer = (FrameLayout) view.findViewById(R.id.fragment_myzone_anonymous_container);

        // The containers must be looked up before this, since the logged-in and logged-out setups
        // set their visibility.
        initFragments();

        // todo : hack to match the view's height to the top view of the sliding pane
        view.getLayoutParams().height = ((MainActivity) getActivity()).getMultiSlidingPaneLayout().getTopView().getHeight();
    }

    private void initFragments() {
        // A single transaction adds every child, so all tabs exist from the start and switching
        // tabs only changes visibility.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // The anonymous panel is added only when logged out; a later login hides its container
        // rather than removing it.
        if(!SeldevelSDK.getSessionManager().isLoggedIn()) {
            mMyZoneAnonymousFragment = MyZoneAnonymousFragment.newInstance(MyZoneFragment.this);
            transaction.add(R.id.fragment_myzone_anonymous_container, mMyZoneAnonymousFragment);
        }

        Bundle rentalsArguments = new Bundle();
        // Children are numbered 1 for rentals, 2 for favorites and 3 for history, one more than
        // the matching STATE_ constants.
        rentalsArguments.putInt("argument_state", 1);
        mRentalsFragment = new MyZoneViewPagerFragment();
        mRentalsFragment.setGroupItemListener(this);
        mRentalsFragment.setArguments(rentalsArguments);

        Bundle favoritesArguments = new Bundle();
        favoritesArguments.putInt("argument_state", 2);
        mFavoritesFragment = new MyZoneViewPagerFragment();
        mFavoritesFragment.setGroupItemListener(this);
        mFavoritesFragment.setArguments(favoritesArguments);

        Bundle historyArguments = new Bundle();
        historyArguments.putInt("argument_state", 3);
        mHistoryFragment = new MyZoneViewPagerFragment();
        mHistoryFragment.setGroupItemListener(this);
        mHistoryFragment.setArguments(historyArguments);

        mFriendsActivityMyZoneFragment = new FriendsActivityMyZoneFragment();

        transaction.add(R.id.fragment_my_zone_view_pager_rentals_container, mRentalsFragment);
        transaction.add(R.id.fragment_my_zone_view_pager_history_container, mHistoryFragment);
        transaction.add(R.id.fragment_my_zone_view_pager_favorites_container, mFavoritesFragment);
        transaction.add(R.id.fragment_my_zone_view_pager_friends_container, mFriendsActivityMyZoneFragment);
        // Records this transaction on the child manager's back stack, so popping that stack would
        // undo these additions.
        transaction.addToBackStack(null);
        transaction.commit();

        // The session is read again after the commit to choose between the logged-in and
        // logged-out layouts.
        boolean isLoggedIn = SeldevelSDK.getSessionManager().isLoggedIn();
        if(isLoggedIn) {
            initTransactions();
        } else {
            initEmptyTransaction();
        }
    }

    /**
     * Passes the same mode to all four tab buttons, so they always share one look.
     */
    private void setButtonsColor(boolean anonymousMode) {
        mRentals.setAnonymousMode(anonymousMode);
        mFavorites.setAnonymousMode(anonymousMode);
        mHistory.setAnonymousMode(anonymousMode);
        mFriends.setAnonymousMode(anonymousMode);
    }

    /**
     * Logged-out layout: only the anonymous panel is visible, and all tabs are disabled so they
     * ignore clicks.
     */
    private void initEmptyTransaction() {
        setButtonsColor(true);
        mAnonymousContainer.setVisibility(View.VISIBLE);

        mRentalsContainer.setVisibility(View.GONE);
        mFavoritesContainer.setVisibility(View.GONE);
        mHistoryContainer.setVisibility(View.GONE);
        mFriendsContainer.setVisibility(View.GONE);

        mRentals.setEnabled(false);
        mFavorites.setEnabled(false);
        mHistory.setEnabled(false);
        mFriends.setEnabled(false);
    }

    /**
     * Logged-in layout: every container is briefly made visible, and the default tab selection
     * below then hides all but favorites.
     */
    private void initTransactions() {
        setButtonsColor(false);
        mAnonymousContainer.setVisibility(View.GONE);

        mRentalsContainer.setVisibility(View.VISIBLE);
        mFavoritesContainer.setVisibility(View.VISIBLE);
        mHistoryContainer.setVisibility(View.VISIBLE);
        mFriendsContainer.setVisibility(View.VISIBLE);

        mRentals.setEnabled(true);
        mFavorites.setEnabled(true);
        mHistory.setEnabled(true);
        mFriends.setEnabled(true);

        // Default tab
        setFavorites();
    }

    // ========================================================================================================== //
    // Private
    // ========================================================================================================== //

    private void setRentals(boolean fromArrow) {
        // The previously open tab leaves edit mode even when the same tab is clicked again. The
        // block below runs only on a real switch: going from favorites (1) to rentals sets
        // mCurrentItem to 0 and shows only the rentals container.
        resetLastTabEditMode(mCurrentItem);

        if (mCurrentItem != 0) {
            setBackButtonVisibility(sIsInRentalsGroupedMode ? View.VISIBLE : View.INVISIBLE);
            mRentals.setSelected(true);
            mFavorites.setSelected(false);
            mHistory.setSelected(false);
            mFriends.setSelected(false);

            mCurrentItem = 0;

            // A pending refresh loads the data once, then the flag is cleared until
            // allowTabsRefreshing sets it again.
            if (mAllowRefreshRentalsTab) {
                mRentalsFragment.initData();
                mAllowRefreshRentalsTab = false;
            }

            mFriendsContainer.setVisibility(View.GONE);
            mHistoryContainer.setVisibility(View.GONE);
            mFavoritesContainer.setVisibility(View.GONE);
            mRentalsContainer.setVisibility(View.VISIBLE);

            // The newly shown tab also starts outside edit mode.
            mRentalsFragment.resetEditMode();
        }
    }

    private void setFavorites() {
        resetLastTabEditMode(mCurrentItem);

        // Favorites is also the default tab; while it is open, calling this again only resets its
        // edit mode.
        if (mCurrentItem != 1) {
            setBackButtonVisibility(sIsInFavoritesGroupedMode ? View.VISIBLE : View.INVISIBLE);
            mRentals.setSelected(false);
            mFavorites.setSelected(true);
            mHistory.setSelected(false);
            mFriends.setSelected(false);

            mCurrentItem = 1;

            if (mAllowRefreshFavoritesTab) {
                mFavoritesFragment.initData();
                mAllowRefreshFavoritesTab = false;
            }

            mFriendsContainer.setVisibility(View.GONE);
            mHistoryContainer.setVisibility(View.GONE);
            mFavoritesContainer.setVisibility(View.VISIBLE);
            mRentalsContainer.setVisibility(View.GONE);

            mFavoritesFragment.resetEditMode();
        }
    }

    private void setHistory() {
        resetLastTabEditMode(mCurrentItem);

        // Same pattern as rentals and favorites, with history's grouped flag and refresh flag.
        if (mCurrentItem != 2) {
            setBackButtonVisibility(sIsInHistoryGroupedMode ? View.VISIBLE : View.INVISIBLE);
            mRentals.setSelected(false);
            mFavorites.setSelected(false);
            mHistory.setSelected(true);
            mFriends.setSelected(false);

            mCurrentItem = 2;

            if (mAllowRefreshHistoryTab) {
                mHistoryFragment.initData();
                mAllowRefreshHistoryTab = false;
            }

            mFriendsContainer.setVisibility(View.GONE);
            mHistoryContainer.setVisibility(View.VISIBLE);
            mFavoritesContainer.setVisibility(View.GONE);
            mRentalsContainer.setVisibility(View.GONE);

            mHistoryFragment.resetEditMode();
        }
    }

    /**
     * The tab that is open is not reloaded by this. Its setter skips work when it is already
     * current, so it refreshes only after the user leaves it and comes back.
     */
    public void allowTabsRefreshing() {
        mAllowRefreshFavoritesTab = true;
        mAllowRefreshHistoryTab = true;
        mAllowRefreshRentalsTab = true;
    }

    private void setFriends() {
        resetLastTabEditMode(mCurrentItem);

        // The friends tab has no grouped mode or refresh flag, so the back button is always hidden
        // here and no data is reloaded.
        if (mCurrentItem != 3) {
            setBackButtonVisibility(View.INVISIBLE);
            mRentals.setSelected(false);
            mFavorites.setSelected(false);
            mHistory.setSelected(false);
            mFriends.setSelected(true);

            mCurrentItem = 3;

            mFriendsContainer.setVisibility(View.VISIBLE);
            mHistoryContainer.setVisibility(View.GONE);
            mFavoritesContainer.setVisibility(View.GONE);
            mRentalsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the index of the tab being left. Only rentals is null-checked; the friends tab (3) and
     * -1 fall to the default and do nothing.
     */
    private void resetLastTabEditMode(int tabItemIndex) {
        switch (tabItemIndex) {
            case 0:
                if (mRentalsFragment != null) {
                    mRentalsFragment.resetEditMode();
                }
                break;

            case 1:
                mFavoritesFragment.resetEditMode();
                break;

            case 2:
                mHistoryFragment.resetEditMode();
                break;

            default:
                break;
        }
    }

    public void resetsTabsEditMode() {
        // Only the favorites child is reset here; the other tabs keep their edit state.
        mFavoritesFragment.resetEditMode();
    }

    // ========================================================================================================== //
    // Interface Implementation - OnGridViewClick
    // ========================================================================================================== //

    @Override
    public void setBackButtonVisibility(int visibility) {
        // Called both by the child lists through OnGridViewClick and by this fragment's own tab
        // and back handlers.
        mBackButton.setVisibility(visibility);
    }

    // ========================================================================================================== //
    // Interface Implementation - OnLoginSuccessful
    // ========================================================================================================== //

    @Override
    public void onLoginSuccessful(boolean facebookLogin) {
        // initTransactions already opens favorites when no tab is open. After the three lists
        // load, the setFavorites call below finds mCurrentItem already 1, so it only resets
        // favorites' edit mode.
        initTransactions();
        mRentalsFragment.initData();
        mFavoritesFragment.initData();
        mHistoryFragment.initData();
        // Passes the login on so the friends tab can rebuild its view.
        mFriendsActivityMyZoneFragment.onLoginSuccessful(facebookLogin);

        // Default tab
        setFavorites();
    }

    // ========================================================================================================== //
    // Interface Implementation - Anonymous Login Click
    // ========================================================================================================== //

    @Override
    public void onFacebookLoginClicked() {
        // Each login button passes its own login mode and the My Zone title as the origin to
        // startUsersActivityForResult.
        startUsersActivityForResult(BaseUsersActivity.MODE_FACEBOOK_LOGIN, getString(R.string.screen_title_my_zone));
    }

    @Override
    public void onSeldeVelLoginClicked() {
        // Same path as the Facebook button, using the brand login mode.
        startUsersActivityForResult(BaseUsersActivity.MODE_BRAND_LOGIN, getString(R.string.screen_title_my_zone));
    }

    @Override
    public void onCreateAccountClicked() {
        // Same path again, using the registration mode.
        startUsersActivityForResult(BaseUsersActivity.MODE_REGISTER, getString(R.string.screen_title_my_zone));
    }
}
