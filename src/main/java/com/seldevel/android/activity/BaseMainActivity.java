/*
 * Runs a sliding-panel main screen whose center container shows the fragments for side-menu items,
 * search and settings, while subclasses create those fragments and handle logins, media clicks and
 * EPG clicks. onCreate lays out the panels and the center container, then registers a back stack
 * listener and one broadcast receiver for the ACTION_ constants plus connectivity changes. The
 * receiver turns each broadcast into a panel toggle, a padding change, the no-connection banner or
 * an abstract hook. A side-menu click only records the item and closes the menu panel, and
 * onPanelClosed then copies it into menuItemType and mSelectedMenuItemId. Each back press sets
 * isBackStackAllowed, so the back stack listener resyncs the side-menu highlight once per press.
 */
package com.seldevel.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.adobe.mobile.Config;
import com.talmetec.GlobalAnalytics;
import com.gardelia.manager.CastManager;
import com.com.sergata.multipanel.MultiSlidingPaneActivity;
import com.comscore.analytics.comScore;
import com.google.analytics.tracking.android.EasyTracker;
import com.seldevel.android.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.fragment.BaseSideMenuFragment;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.sdk.MyZoneHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.service.FriendsActivityService;
import com.seldevel.android.model.social.FacebookHandler;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.List;

/**
 * The class is abstract. The HOST app should define his own handler.
 * 
 */
public abstract class BaseMainActivity extends MultiSlidingPaneActivity implements
        BaseSideMenuFragment.OnSideMenuItemClickedListener,
        BaseFragment.OnHostedActionBarButtonClickListener {

    /**
     * Every ACTION_ and EXTRA_ string below starts with this simple class name, so they stay
     * distinct from the actions of other components.
     */
    private static final String TAG = BaseMainActivity.class.getSimpleName();
    
    //SDK activity actions
    public static final String ACTION_MEDIA = TAG + ".ACTION.MEDIA";
    public static final String ACTION_OPEN_PANEL = TAG + ".ACTION.OPEN.PANEL";
    public static final String ACTION_EPG_CHANNELS = TAG + ".ACTION.EPG.CHANNELS";
    public static final String ACTION_INCLUDE_ACTION_BAR_SIZE = TAG + ".ACTION.INCLUDE.ACTION.BAR.SIZE";
    public static final String ACTION_LOGIN_SUCCESS = TAG + ".ACTION_LOGIN_SUCCESS";
    public static final String ACTION_FAVORITE_MEDIA_REMOVED = TAG + ".ACTION_FAVORITE_MEDIA_REMOVED";
    
    //SDK Deeplinking identifier
    public static final String DEEP_LINKING_MEDIA = "DEEP_LINKING_MEDIA";

    /** SDK activity extras **/
    public static final String EXTRA_CHANNEL_POSITION = TAG + ".EXTRA.CHANNEL.POSITION";
    public static final String EXTRA_PROGRAM_POSITION = TAG + ".EXTRA.PROGRAM.POSITION";
    public static final String EXTRA_TOGGLE_PANEL_SIDE = TAG + ".EXTRA.TOGGLE.PANEL.SIDE";
    public static final String EXTRA_SHOULD_INCLUDE = TAG + ".EXTRA.SHOULD.INCLUDE";
    public static final String EXTRA_IS_FACEBOOK_USER = TAG + ".EXTRA_IS_FACEBOOK_USER";
    public static final String EXTRA_MEDIA_ID = TAG + ".EXTRA_MEDIA_ID";
    public static final String EXTRA_FORCE_PORTRAIT = TAG + ".EXTRA_FORCE_PORTRAIT";


    /** Container that displays the main pages **/
    public static final int CONTAINER_MODE_PHONE = 0;
    /**
     * Passed to the constructor as menuMode; any other value makes the constructor throw.
     */
    public static final int CONTAINER_MODE_TABLET = 1;

    /** Panels locations **/
    public static final int EXTRA_PANEL_LEFT = 0;
    public static final int EXTRA_PANEL_RIGHT = 1;
    public static final int EXTRA_PANEL_TOP = 2;
    public static final int EXTRA_PANEL_BOTTOM = 3;

    /**
     * Only set here, to true, in onFullTvGuideClicked.
     */
    protected boolean isAllowStateLoss;

    /** Indicates if or not option menu show the back arrow button **/
    protected boolean isShowBack;

    /**
     * Set to true, for instance, when you want to clear a previous search and have the last fragment you saw<br>
     * visible
     */
    protected boolean isClearBackStack;

    protected boolean isLoadMedia;

    protected BaseSideMenuFragment mSideMenuFragment;

    protected Fragment mSettingsFragment;
    protected Fragment mSearchFragment;
    protected Fragment mSearchSortFragment;
    protected FragmentManager mFragmentManager;

    /**
     * Item chosen in the side menu that has not yet been applied; onPanelClosed applies it only
     * when the top panel closes, and null means that close is not a menu selection.
     */
    protected MenuItem mSelectedMenuItem;
    /**
     * Used by onBackPressed to restore menuItemType once the Settings page has no child back stack
     * left.
     */
    protected MenuItem mPreviousMenuItem;
    protected String mSelectedMenuItemId;
    /**
     * Type of the page in the center container. It is either a menu type from MenuHelper or the
     * literals "Search" and "Settings", and it is compared with the home tag to choose the back
     * behavior.
     */
    protected String menuItemType;
    protected Media mMedia;

    /**
     * Measured sizes of the center container, filled once by the global layout listener; they stay
     * 0 until onFragmentCenterContainerInflated is called.
     */
    protected int mContainerHeight;
    protected int mContainerWidth;
    /**
     * Top padding used when ACTION_INCLUDE_ACTION_BAR_SIZE forces portrait; it stays 0 unless a
     * subclass assigns it.
     */
    protected int mPortraitActionBarHeight;

    private SdkHandler mSdkHandler;
    private MainReceiver mMainReceiver;
    private FrameLayout mCenterFragmentContainer;
    private FrameLayout mCenterContainerRoot;
    private View mNoConnectionView;
    private FrameLayout.LayoutParams mNoConnectionParams;

    protected boolean isMenuItemSelected;
    /**
     * One-shot flag: onBackPressed sets it and the back stack listener clears it on its first
     * call, so back stack changes made without a back press leave the side menu alone.
     */
    protected boolean isBackStackAllowed;
    protected boolean isFirstRun;
    
    private Intent mFriendsServiceIntent;
    
    private int mContainerMode = CONTAINER_MODE_PHONE;
    /**
     * Layout id of the no-connection banner; 0 turns off connectivity handling in MainReceiver.
     */
    private int mNoConnectionViewId;
    /**
     * Starts true, so a first broadcast that reports a connection creates no banner.
     */
    private boolean mHasConnection = true;
    /**
     * True between onResume and onPause; closeFragment commits only while it is set.
     */
    protected boolean isActive;
    
    /** Back stack listener for navigation **/
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // A non-empty stack means a page was popped; its entry name, if numeric, is the menu
            // id whose item should be highlighted again.
            if (isBackStackAllowed && mFragmentManager.getBackStackEntryCount() > 0) {
                isBackStackAllowed = false;
                FragmentManager.BackStackEntry backEntry = mFragmentManager
                        .getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1);
                final String transactionId = backEntry.getName();
                if (transactionId != null) {
                    TLog.i(TAG, "Backstack: Current transaction menu id: " + transactionId);

                    // -1 is the "no menu id" value: it covers names that fail to parse and entries
                    // that store -1. In both cases the finally block skips the side-menu update,
                    // including after the early return.
                    int menuId = -1;
                    try {
                        menuId = Integer.valueOf(transactionId);
                        if (menuId == -1) {
                            return;
                        }
                    } catch (NumberFormatException e) {
                        TLog.e(TAG,
                                "Backstack: Current fragment isn't a 1st menu level fragment", e);
                    } finally {
                        if (menuId != -1) {
                            mSideMenuFragment.setMenuSelectionById(menuId);
                        }
                    }
                }
            } else if (isBackStackAllowed && mFragmentManager.getBackStackEntryCount() == 0) {
                isBackStackAllowed = false;
                // An empty stack means the first-level page was popped; unless that page was home,
                // home is selected again through the side menu. For example, menuItemType "EPG"
                // reselects the home branch and closes the pane.
                if (menuItemType != null
                        && !menuItemType.equals(MenuHelper.getInstance().getHomeMenuItemTag())) {
                    TLog.i(TAG,
                            "Backstack: coming from " + menuItemType
                                    + " Back to Home, perform transaction through the side menu");
                    mSelectedMenuItem = MenuHelper.getInstance().getMenuBranchByType(
                            MenuHelper.getInstance().getHomeMenuItemTag());
                    mSideMenuFragment.setMenuSelectionById(mSelectedMenuItem.getId());
                    mSlidingPanel.closePane();
                }
            }
        }
    };

    public BaseMainActivity(int menuMode, int noConnectionViewId) {
        super();
        // Only the two CONTAINER_MODE_ values are accepted, so every later layout branch is either
        // tablet or phone.
        if (menuMode != CONTAINER_MODE_PHONE && menuMode != CONTAINER_MODE_TABLET) {
            throw new IllegalArgumentException(
                    "Menu mode must be either CONTAINER_MODE_PHONE or CONTAINER_MODE_TABLET");
        }

        mContainerMode = menuMode;
        mNoConnectionViewId = noConnectionViewId;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched once and kept for the token refresh in onResume.
        mSdkHandler = SdkHandler.getInstance(this);

        // The layout must be set before initComponents runs, because the receiver it registers
        // works on views that this step finds.
        setupMenuAndContainers();
        initComponents();
        CastManager.getInstance(this).addCallback();
    }

    private void initComponents() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(mOnBackStackChangedListener);

        mMainReceiver = new MainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MEDIA);
        intentFilter.addAction(ACTION_EPG_CHANNELS);
        intentFilter.addAction(ACTION_OPEN_PANEL);
        intentFilter.addAction(ACTION_INCLUDE_ACTION_BAR_SIZE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_LOGIN_SUCCESS);
        intentFilter.addAction(ACTION_FAVORITE_MEDIA_REMOVED);

        // Unregistered in onDestroy; the receiver lives for the whole lifetime of the activity,
        // not only while it is resumed.
        registerReceiver(mMainReceiver, intentFilter);
    }

    private void setupMenuAndContainers() {
        setContentView(R.layout.center_container);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        // Configure the SlidingPaneLayout
        mSlidingPanel.setParallaxDistance(80);
        View leftView = mSlidingPanel.getLeftView();
        View rightView = mSlidingPanel.getRightView();

        // The panel indexes used by the sliding layout do not match the extra names: index TOP is
        // the left side menu and index BOTTOM is the right panel, which is why they get the left
        // and right shadows.
        mSlidingPanel.setShadowDrawable(EXTRA_PANEL_BOTTOM,
                getResources().getDrawable(R.drawable.panel_shadow_right));
        mSlidingPanel.setShadowDrawable(EXTRA_PANEL_TOP,
                getResources().getDrawable(R.drawable.panel_shadow_left));

        if (mContainerMode == CONTAINER_MODE_TABLET) {
            // Tablet sizes are based on the width. For a 1280 px width, menuWidth is 284, the left
            // landscape overhang is 1280-284=996 and the right one is 1280-320=960; the top and
            // bottom overhangs are half the height.
            int menuWidth = (int) (metrics.widthPixels / 4.5);
            mSlidingPanel.setLeftOverhangSizeLand(metrics.widthPixels - menuWidth);
            mSlidingPanel.setRightOverhangSizeLand(metrics.widthPixels - metrics.widthPixels / 4);
            mSlidingPanel.setTopOverhangSize(metrics.heightPixels / 2);
            mSlidingPanel.setBottomOverhangSize(metrics.heightPixels / 2);

            // Set the correct shadows for tablets
            mSlidingPanel.setShadowDrawable(EXTRA_PANEL_LEFT,
                    getResources().getDrawable(R.drawable.panel_shadow_top));
            mSlidingPanel.setShadowDrawable(EXTRA_PANEL_RIGHT,
                    getResources().getDrawable(R.drawable.panel_shadow_bottom));
            leftView.setPadding(0, Utils.dpToPx(20), 0, 0);
            rightView.setPadding(0, Utils.dpToPx(20), 0, 0);
        } else {
            // Phone portrait overhangs are a quarter of the width, for example 180 for 720 px. The
            // landscape overhangs are 44% of the portrait height, for example 1280-716.8 giving
            // 563 once truncated to int.
            mSlidingPanel.setLeftOverhangSizePort(metrics.widthPixels / 4);
            mSlidingPanel.setRightOverhangSize(metrics.widthPixels / 4);
            mSlidingPanel.setLeftOverhangSizeLand((int) (metrics.heightPixels
                    - metrics.heightPixels * 0.56));
            mSlidingPanel.setRightOverhangSizeLand((int) (metrics.heightPixels
                    - metrics.heightPixels * 0.56));

            leftView.setPadding(0, Utils.dpToPx(20), 0, Utils.dpToPx(20));
            rightView.setPadding(0, Utils.dpToPx(20), 0, Utils.dpToPx(20));
        }
        mSlidingPanel.setShadowColor(Color.BLACK);

        leftView.setBackgroundColor(Color.BLACK);
        rightView.setBackgroundColor(Color.BLACK);

        initFragmentCenterContainer();
    }

    private void initFragmentCenterContainer() {
        mCenterContainerRoot = (FrameLayout) findViewById(R.id.center_container_root);
        mCenterFragmentContainer = (FrameLayout) findViewById(R.id.center_container);
        mCenterFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the sizes are read and the hook is
                        // called only once, on the first layout pass.
                        Utils.removeGlobalOnLayoutListener(mCenterFragmentContainer, this);
                        mContainerWidth = mCenterFragmentContainer.getMeasuredWidth();
                        mContainerHeight = mCenterFragmentContainer.getMeasuredHeight();
                        onFragmentCenterContainerInflated();
                    }
                });
    }

    /**
     * This method is being called on login success, derived activities can override this method if they need to perform special action when a user logs
     * in
     */
    public void notifyLoginSuccessful(boolean isFacebookUser){
        // Called from MainReceiver on ACTION_LOGIN_SUCCESS after the side-menu profile view has
        // been refreshed.
        onLoginSuccessful(isFacebookUser);
    }

    /**
     * This method is being called on login success, derived activities can override this method if they need to perform special action when a user logs
     * in
     * 
     * @param isFacebookUser - <code>true</code> if the user we successfully logged in is listed as a facebook user
     */
    public abstract void onLoginSuccessful(boolean isFacebookUser);

    /**
     * Is called when the center fragment container is measured, since its size is either the full screen or a perticular percentage of the screen<br>
     * In case you need to load a fragment that with set size, you'll need to wait for its creations
     */
    public abstract void onFragmentCenterContainerInflated();
    
    /**
     * Returns true only when the leave-app dialog was shown, which happens when one back stack
     * entry is left and a page type is set; the caller then skips the default back handling.
     */
    protected boolean verifyLeaveApp() {
        boolean flag = true;
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && menuItemType != null) {
            DialogUtils.showAlertDialog(this, getString(R.string.leave_app_message),
                    R.string.leave_app_button, R.string.cancel, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel clears isBackStackAllowed, so the back press that was stopped
                            // by the dialog cannot trigger the listener on a later stack change.
                            if (id == DialogInterface.BUTTON_NEGATIVE) {
                                isBackStackAllowed = false;
                                dialog.dismiss();
                            } else if (id == DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            }
                        }
                    });
        } else{
            flag = false;
        }
        
        return flag;
    }
    
    private void handleConnectivityStateChange(Intent intent) {
        // The EXTRA_NO_CONNECTIVITY flag is inverted into hasConnection; a broadcast without it
        // counts as connected.
        boolean hasConnection = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                false);
            //If the connectivity state has changed, handle the change
            if (hasConnection != mHasConnection) {
                mHasConnection = hasConnection;
                // Create the "No connectivity" view.
                if (mNoConnectionView == null) {
                    // The banner is inflated once and then only shown or hidden. Its layout params
                    // may already exist if ACTION_INCLUDE_ACTION_BAR_SIZE arrived first, and then
                    // the top margin set there is kept.
                    mNoConnectionView = LayoutInflater.from(this).inflate(mNoConnectionViewId, null);
                    if (mNoConnectionParams == null) {
                        mNoConnectionParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    mNoConnectionView.setLayoutParams(mNoConnectionParams);
                    // Added as the last child, so it is drawn above the center container.
                    mCenterContainerRoot.addView(mNoConnectionView, mCenterContainerRoot.getChildCount());
                }
                // Show or hide the "No connectivity" view.
                mNoConnectionView.setVisibility(mHasConnection ? View.GONE : View.VISIBLE);
            }
    }

    @Override
    public void onPanelClosed(int panel) {
        // Keyboard hiding and the search reset in the side menu happen on every close; the
        // selection step below runs only for the top panel, which holds the side menu.
        super.onPanelClosed(panel);
        // Hide keyboard after closing panel
        Utils.hideKeyboard(this);

        // Reset the search state of the side menu
        if (!isFirstRun && panel == EXTRA_PANEL_TOP) {
            mSideMenuFragment.resetFragmentFromSearch();
        }

        // Closing the top panel with a pending item turns it into the current menuItemType and
        // menu id; closing any other panel, or closing with no pending item, clears
        // isMenuItemSelected.
        if (mSelectedMenuItem != null && panel == EXTRA_PANEL_TOP) {
            isMenuItemSelected = true;
            TLog.i(TAG, "Menu selected type is: " + mSelectedMenuItem);
            final MenuHelper menuHelper = MenuHelper.getInstance();
            menuItemType = menuHelper.getMenuType(mSelectedMenuItem);
            mSelectedMenuItemId = String.valueOf(mSelectedMenuItem.getId());
        } else {
            isMenuItemSelected = false;
        }
    }
    
    /**
     * Is called on search request, derived activities can override this method if they need to perform special action when a search is
     * requested
     */
    @Override
    public void onSearchRequest(String keyword) {
        TLog.i(TAG, "Received search request for keyword: " + keyword);
        menuItemType = "Search";
        // -1 removes the side-menu highlight, because search is not a menu item.
        mSideMenuFragment.setMenuSelection(-1);
        // initFragmentByType must assign mSearchFragment and mSearchSortFragment, since both are
        // used just below.
        initFragmentByType(menuItemType);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Bundle up the search keyword to be handled
        Bundle args = new Bundle();
        args.putString("SEARCH_KEYWORD", keyword);
        mSearchFragment.setArguments(args);

        fragmentTransaction.replace(R.id.center_container, mSearchFragment,
                "Search");
        // The sort fragment goes into the view whose id equals EXTRA_PANEL_BOTTOM.
        fragmentTransaction.replace(EXTRA_PANEL_BOTTOM, mSearchSortFragment);
        // A null entry name makes the back stack listener skip the menu reselection when this page
        // is popped.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Cleared so that the pane closing next is not treated as a menu selection in
        // onPanelClosed.
        mSelectedMenuItem = null;
        mSlidingPanel.closePane();

    }

    /**
     * Is called simultaneously on side menu item clicked, derived activities can override this method if they need to perform special action when a side
     * menu item is pressed
     */
    @Override
    public void onSideMenuItemClicked(MenuItem menu) {

        // Report the click to analytics when the live TV fragment is visible
        final Fragment fragLiveTV = getSupportFragmentManager().findFragmentByTag("LiveTV");
        // The click is reported to analytics only while a fragment tagged "LiveTV" is visible.
        if (fragLiveTV != null && fragLiveTV.isVisible()) {
            GlobalAnalytics.getInstance().menuClickDescriptionFromPlayer(menu.getName());
        }
        // Opening or closing the menu panel toggles it; the page itself is loaded later, when
        // onPanelClosed sees the pending mSelectedMenuItem.
        mSlidingPanel.setPanelSlideListener(this);
        mSelectedMenuItem = menu;
        mPreviousMenuItem = menu;
        isClearBackStack = true;
        mSlidingPanel.toggleMenu(EXTRA_PANEL_TOP);
    }
    
    /**
     * Is called simultaneously on side menu log out clicked, derived activities can override this method if they need to perform special action when the
     * user click on the log out in the side menu
     */
    @Override
    public void onSideMenuLogOutClicked() {
        // A logged-in user must confirm, and confirming also logs out of the SDK. A guest goes
        // straight to the users flow with no logout.
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            DialogUtils.showAlertDialog(this, getString(R.string.log_out_msg), R.string.ok,
                    R.string.cancel, true, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (id == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            } else if (id == DialogInterface.BUTTON_POSITIVE) {
                                redirectedToUsersActivity(true);
                            }
                        }
                    });
        } else {
            redirectedToUsersActivity(false);
        }
    }

    /** {@inheritDoc} **/
    @Override
    public void onSideMenuSettingsClicked() {
        // Guests are sent to the users flow, and Settings opens only for logged-in users.
        if (!SeldevelSDK.getSessionManager().isLoggedIn()) {
            
            startActivity(getUsersActivityIntent());
        } else {
            menuItemType = "Settings";
            initFragmentByType(menuItemType);
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            
            fragmentTransaction.replace(R.id.center_container, mSettingsFragment,
                    "Settings");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            mSlidingPanel.toggleMenu(EXTRA_PANEL_TOP);
            mSideMenuFragment.showSearchAutoCompleteFragment(false);
            // Like search, Settings is not a menu item, so the highlight is removed.
            mSideMenuFragment.setMenuSelection(-1);
        }
    }

    /**
     * Return the proper activity intent, in the case the USERS activity includes login and register part<br>
     * the USERS Activity intent shall be returned.<br>
     * In cases there everything is handled by the splash activity, in such case, SPLASH Activity intent shall be returned
     */
    protected abstract Intent getUsersActivityIntent();

    /**
     * Returns the spash activity intent
     */
    protected abstract Intent getSplashActivityIntent();

    /**
     * Start Users flow, clearing the activities on top of it
     */
    public void redirectedToUsersActivity(boolean logoutFromSdk) {
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target.
        // This activity is finished afterwards, so the users flow is left on top.
        Intent intent = getUsersActivityIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
        if (logoutFromSdk) {
            forceLogout();
        }
        finish();
    }

    protected void forceLogout() {
        // Clears the SDK session, the Facebook session, the TV guide helper, cached zone and
        // social data, then all WebView cookies, and syncs the cookie store so the removal is
        // saved.
        SdkHandler.getInstance(BaseMainActivity.this).logOut();
        FacebookHandler.getInstance(BaseMainActivity.this).clearSession();
        TvGuideHelper.newInstance();

        // Clear any saved data.
        MyZoneHelper.getInstance().clearData();
        SocialHelper.getInstance().clearData();

        // Remove all cookies.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
    
    /** {@inheritDoc} **/
    @Override
    public void onFullTvGuideClicked() {
        // Hook with an empty body by default, so subclasses can report where the click came from.
        menuItemClickedFromPlayerAnalytics();
        // Take user back to channels
        isShowBack = true;
        isAllowStateLoss = true;
        isClearBackStack = false;
        mSelectedMenuItem = MenuHelper.getInstance().getMenuBranchByType("EPG");
        mPreviousMenuItem = MenuHelper.getInstance().getMenuBranchByType("EPG");
        // The EPG branch is highlighted and set as both the pending and the previous item, so
        // later back presses return to it.
        mSideMenuFragment.setMenuSelectionById(mSelectedMenuItem.getId());
        mSlidingPanel.closePane();
        // Called directly so that menuItemType and the menu id switch to EPG right away, without
        // waiting for the panel callback.
        onPanelClosed(BaseMainActivity.EXTRA_PANEL_TOP);

    }

    public abstract void onEPGProgramClicked(int channelPosition, int programPosition);
    
    @Override
    protected void onResume() {
        super.onResume();
        // Set before the checks below, so closeFragment works during the rest of resume.
        isActive = true;
        Config.collectLifecycleData();
        comScore.onEnterForeground();

        // Refresh the toolbox token of the logged in user.
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            // The token is refreshed on every resume, and only while a session exists.
            mSdkHandler.refreshToolboxToken(this);
        }

        if (SeldevelSDK.getSessionManager().isFacebookUser()) {
            // Start Friends activity service
            if (mFriendsServiceIntent == null) {
                // The intent is created once and reused, so onPause stops the same service it
                // started here.
                mFriendsServiceIntent = new Intent(BaseMainActivity.this, FriendsActivityService.class);
            }
            startService(mFriendsServiceIntent);
        }

        final List<MenuItem> menuItems = MenuHelper.getInstance().getMenuItems();
        // Without loaded menu items no page can be built, so the activity finishes and reopens the
        // splash screen to load them again.
        if (menuItems == null || menuItems.size() <= 0) {
            // No menu items are loaded, redirect to the Splash activity.
            finish();
            startActivity(getSplashActivityIntent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        comScore.onExitForeground();

        // Stops the service only if it was started in some earlier resume; the intent stays
        // non-null after that.
        if (mFriendsServiceIntent != null) {
            stopService(mFriendsServiceIntent);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CastManager.destroy();
        unregisterReceiver(mMainReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        // The callback is added again on every start, since onStop stops the cast manager.
        CastManager.getInstance(this).addCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        CastManager.stop();
    }
    
    @Override
    public void onBackPressed() {
        // An open panel takes the back press first, closing itself instead of changing the page.
        if (mSlidingPanel.onBackPressed())
            return;

        // Lets the back stack listener react once to the change this press may cause.
        isBackStackAllowed = true;
        Fragment currentFragment = null;
        // Check if the current fragment is not home page
        if (menuItemType != null && !menuItemType.equals(MenuHelper.getInstance().getHomeMenuItemTag())) {
            // Only the Settings page has its child fragment stack checked; other second-level
            // pages go straight to the leave check.
            if(menuItemType.equals("Settings")){
                currentFragment = mFragmentManager.findFragmentByTag("Settings");
            }
            
            // A nested Settings screen pops inside the fragment and the press ends there.
            // Otherwise menuItemType goes back to the menu item selected before Settings opened.
            if(currentFragment!=null){
                // If the current fragment is not home page, than pop from the backstack
                // to allow smooth on back pressed navigation for 2nd level menu fragments 
                if (currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    currentFragment.getChildFragmentManager().popBackStack();
                    return;
                } else{
                    menuItemType = MenuHelper.getInstance().getMenuType(mPreviousMenuItem);
                }                
            }
        }

        // When the leave dialog is shown, the default back handling is skipped so the activity
        // stays until the user decides.
        boolean showAppDialog = verifyLeaveApp();
        if (!showAppDialog) {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Intentionally doesn't call super, so no state is saved
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {}

    /**
     * Empty by default; called by MainReceiver with the media id from the removal broadcast, which
     * may be null.
     */
    protected void onMediaFavoriteRemoved(String mediaId){}

    /**
     * Empty by default; called first in onFullTvGuideClicked.
     */
    protected void menuItemClickedFromPlayerAnalytics() {}

    public abstract void handleMediaItemClick(Media media);

    protected abstract void initFragmentByType(String menuType);
    
    public void setBottomFragment(Fragment fragment) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's simple class name, so a fragment can be found again through
        // the fragment manager by its class name.
        fragmentTransaction.replace(R.id.main_bottom_container, fragment,
                fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void closeFragment(Fragment fragment) {
        // While inactive, the remove request is dropped and not queued.
        if(isActive){
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TLog.i(TAG, "ACTION=" + action);

            if (action.equals(ACTION_MEDIA)) {
                // The media is read from SdkHandler, not from the intent, so it must be stored
                // there before ACTION_MEDIA is broadcast.
                Media media = SdkHandler.getInstance(BaseMainActivity.this).getCurrentMedia();
                TLog.d(TAG, "Media received: " + media);
                handleMediaItemClick(media);
            } else if (action.equals(ACTION_EPG_CHANNELS)) {
                // Missing positions default to 0, the first channel and the first program.
                onEPGProgramClicked(intent.getIntExtra(EXTRA_CHANNEL_POSITION, 0), intent.getIntExtra(EXTRA_PROGRAM_POSITION, 0));
            } else if (action.equals(ACTION_OPEN_PANEL)) {
                // Maps the requested side onto the sliding layout's own indexes (left to TOP,
                // right to BOTTOM, top to LEFT, bottom to RIGHT); a missing extra gives -1 and
                // nothing happens.
                final int whichPanel = intent.getIntExtra(EXTRA_TOGGLE_PANEL_SIDE, -1);
                switch (whichPanel) {
                    case BaseMainActivity.EXTRA_PANEL_LEFT:
                        mSlidingPanel.toggleMenu(EXTRA_PANEL_TOP);
                        break;
                    case BaseMainActivity.EXTRA_PANEL_RIGHT:
                        mSlidingPanel.toggleMenu(EXTRA_PANEL_BOTTOM);
                        break;
                    case BaseMainActivity.EXTRA_PANEL_TOP:
                        mSlidingPanel.toggleMenu(EXTRA_PANEL_LEFT);
                        break;
                    case BaseMainActivity.EXTRA_PANEL_BOTTOM:
                        mSlidingPanel.toggleMenu(EXTRA_PANEL_RIGHT);
                        break;

                    default:
                        break;
                }
            } else if (action.equals(ACTION_INCLUDE_ACTION_BAR_SIZE)) {
                // The params are made here if needed, so the margin survives until the banner is
                // first inflated.
                final boolean shouldInclude = intent.getBooleanExtra(EXTRA_SHOULD_INCLUDE, false);
                final boolean extraPortrain = intent.getBooleanExtra(EXTRA_FORCE_PORTRAIT, false);
                if (mNoConnectionParams == null) {
                    mNoConnectionParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (shouldInclude) {
                    // When portrait is forced, the stored portrait height is used, since the
                    // current action bar height belongs to the current orientation.
                    if (extraPortrain && mPortraitActionBarHeight >= 0) {                        
                        mCenterContainerRoot.setPadding(0, mPortraitActionBarHeight, 0, 0);
                    } else {
                        mCenterContainerRoot.setPadding(0, getActionBar().getHeight(), 0, 0);
                    }
                    mNoConnectionParams.topMargin = 0;
                } else {
                    mCenterContainerRoot.setPadding(0, 0, 0, 0);
                    // Without padding, the banner is pushed below the action bar on tablets and in
                    // phone portrait, and sits at the top in phone landscape.
                    if(mContainerMode == CONTAINER_MODE_TABLET){
                        mNoConnectionParams.topMargin = getActionBar().getHeight();
                    } else if(getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT){
                        mNoConnectionParams.topMargin = getActionBar().getHeight();
                    } else{
                        mNoConnectionParams.topMargin = 0;
                    }
                }
                if (mNoConnectionView != null) {
                    mNoConnectionView.setLayoutParams(mNoConnectionParams);
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes are ignored when no banner layout was given.
                if (mNoConnectionViewId != 0) {
                    handleConnectivityStateChange(intent);
                }
            } else if (action.equals(ACTION_LOGIN_SUCCESS)) {
                // Request an update to set profile view in side menu fragment
                if (mSideMenuFragment != null && mSideMenuFragment.isAdded()) {
                    // Only refreshed while the side-menu fragment is attached, so an early login
                    // broadcast skips it and still reaches the hook below.
                    mSideMenuFragment.initProfileView();
                }
                notifyLoginSuccessful(intent.getBooleanExtra(EXTRA_IS_FACEBOOK_USER, false));
            } else if (action.equals(ACTION_FAVORITE_MEDIA_REMOVED)) {
                String mediaId = intent.getStringExtra(EXTRA_MEDIA_ID);
                onMediaFavoriteRemoved(mediaId);
            }
        }
    }
}
