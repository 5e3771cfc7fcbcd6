/*
 * Runs the tablet main screen: a sliding-panel activity that swaps fragments into a center
 * container and numbered side containers in response to menu choices, media clicks and panel
 * events. Most navigation is deferred: clicks store state such as menuItemType, mMedia and
 * isLoadMedia, and the fragment transaction runs in onPanelClosed once the pane has closed.
 * onFragmentCenterContainerInflated seeds the side menu and MyZone fragments, selects Home and
 * calls onPanelClosed directly to process that first selection. Pause records the current country,
 * and resume forces a logout and a restart through the splash activity when the session is invalid
 * or the country changed. Login results, favorite removals and analytics events go to whichever
 * player, home or MyZone fragment is currently added.
 */
package com.seldevel.tablet.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.gardelia.manager.CastManager;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.activity.BaseUsersActivity;
import net.iharder.Base64;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.fragment.SideMenuFragment;
import com.seldevel.tablet.fragment.TvGuideFragment;
import com.seldevel.tablet.fragment.category.CategoryFragment;
import com.seldevel.tablet.fragment.category.CategorySortByFragment;
import com.seldevel.tablet.fragment.homepage.HomePageFragment;
import com.seldevel.tablet.fragment.myzone.MyZoneFragment;
import com.seldevel.tablet.fragment.player.PlayerFragment;
import com.seldevel.tablet.fragment.player.bottom.PlayerRelatedInfoFragment;
import com.seldevel.tablet.fragment.player.cast.CastPlayerFragment;
import com.seldevel.tablet.fragment.player.sidemenu.PlayerMoreEpisodesFragment;
import com.seldevel.tablet.fragment.player.sidemenu.PlayerRelatedMoviesFragment;
import com.seldevel.tablet.fragment.search.SearchResultFragment;
import com.seldevel.tablet.fragment.search.SearchSortByFragment;
import com.seldevel.tablet.fragment.series.SeriesFragment;
import com.seldevel.tablet.fragment.settings.SettingsContainerFragment;
import com.seldevel.tablet.model.configs.Consts;
import com.seldevel.tablet.view.CustomActionBar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shares state with BaseMainActivity through inherited fields such as mFragmentManager,
 * mSlidingPanel, menuItemType, mSelectedMenuItem and the isLoadMedia, isClearBackStack and
 * isAllowStateLoss flags. The plain numbers passed to replace, add, remove and findFragmentById
 * are container view ids.
 */
public class MainActivity extends BaseMainActivity implements CastPlayerFragment.OnCastFragmentFinished
{
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Back-stack entry name for player transactions. loadMedia pops up to and including this entry
     * before pushing a new player, so repeated media clicks replace the earlier player entry
     * rather than piling up.
     */
    private final String            BACK_STACK_MEDIA_TYPE = "backStackMediaType";

    /**
     * Created in onFragmentCenterContainerInflated and kept for the activity's life. Several
     * handlers call it without a null check, so they rely on that method having run first.
     */
    private MyZoneFragment          mMyZoneFragment;

    public MainActivity()
    {
        super(1, R.layout.no_connection_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate. The overlay flag makes the action bar draw over the content instead of
        // pushing it down.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);

        // 通知系统提高本线程的优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

        // Reads mSlidingPanel, so it has to run after super.onCreate has set up the inherited
        // panel.
        initComponents();

        // Restore the cast player when a cast session with media is active
        checkAndInitCastPlayer();

        // Takes a SHA digest of each signing certificate of this package and logs it in Base64
        // under the PXR tag. Both exceptions are only printed, so startup goes on either way.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                TLog.i("PXR", Base64.encodeBytes(md.digest()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 为EPG节目设置真实的显示尺寸
        TvGuideHelper.getInstance().setEpgProgramPhotoWidth(getResources().getDimensionPixelSize(
                R.dimen.epg_program_photo_height),
                getResources().getDimensionPixelSize(R.dimen.epg_program_photo_width));
    }


    private void initComponents()
    {
        CustomActionBar actionBar = new CustomActionBar(this, null);
        actionBar.setState(Consts.ACTION_BAR_STATE.DARK_MENU_BRAND_PROFILE, null);

        // 自定义Action中添加cast按钮
        View castButton = CastManager.getInstance(this).getMediaRouteButton(this);
        // The route button can be null, and in that case the action bar is left without a cast
        // button.
        if(castButton!=null) {
            actionBar.setCastButton(castButton);
        }

        ActionBar bar = getActionBar();
        // Set the custom view
        bar.setCustomView(actionBar);
        // The second call replaces the first and adds explicit MATCH_PARENT params, so the custom
        // bar fills the whole action bar area.
        bar.setCustomView(actionBar, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 禁用系统标题，使用自定义ActionBar
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // 禁止全拖滑动打开侧边栏
        mSlidingPanel.setSlideEnabled(false);
    }

    /**
     * Does nothing for anonymous users. If MyZone is already added under its tag, the pane just
     * closes. Otherwise menuItemType is set first, so the resulting onPanelClosed takes the MyZone
     * branch, which passes its outer check even when isMenuItemSelected is false.
     */
    @Override
    public void onMyZoneItemClick()
    {
        if (SeldevelSDK.getSessionManager().isLoggedIn())
        {
            TLog.i(TAG, "Side menu profile view clicked");

            MyZoneFragment myZoneFragment = (MyZoneFragment) mFragmentManager.findFragmentByTag(
                    "MyZone");

            if (myZoneFragment != null
                    && myZoneFragment.isAdded())
            {
                mSlidingPanel.closePane();
            } else
            {
                menuItemType = "MyZone";
                mSlidingPanel.closePane();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Saves the country in effect while the user was active. checkForAutoLogout compares
        // against it on the next resume.
        Preferences.from(getApplicationContext()).setLoggedInCountry(SdkUtils.getCurrentCountry());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // finish is called before the splash activity starts, so this activity leaves the task
        // while forceLogout and the restart go ahead.
        if (checkForAutoLogout())
        {
            finish();
            forceLogout();
            startActivity(getSplashActivityIntent());
        }
    }

    /**
     * Called once from onCreate. When a cast device is connected and already has media, a
     * CastPlayerFragment flagged with RECOVER_SESSION_ARG is placed through setBottomFragment.
     */
    private void checkAndInitCastPlayer() {
        CastManager castManager = CastManager.getInstance(this);
        if(castManager.isConnected() && castManager.hasCurrentMedia()) {
            CastPlayerFragment playerFragment = new CastPlayerFragment();
            Bundle args = new Bundle();
            args.putBoolean(CastPlayerFragment.RECOVER_SESSION_ARG, true);
            playerFragment.setArguments(args);
            setBottomFragment(playerFragment);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles the return from the login screen that the LiveTV branch of onPanelClosed started
        // with request code 222, and acts only on result codes 147 and 148. That branch returned
        // early and left menuItemType and mSelectedMenuItem set, so calling onPanelClosed(2)
        // replays the pending menu choice. When current media exists, it is opened instead.
        if (requestCode == 222
                && (resultCode == 147 || resultCode == 148))
        {
            if(SdkHandler.getInstance(this).getCurrentMedia() == null) {
                onPanelClosed(2);
            } else {
                handleMediaItemClick(SdkHandler.getInstance(this).getCurrentMedia());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In case of country change or an invalid session - we must logout the user and restart the app.
     */
    private boolean checkForAutoLogout()
    {
        // equalsIgnoreCase is called on the stored value, so getLoggedInCountry must not return
        // null here. A stored "us" and a current "US" count as the same country.
        boolean isDifferentCountry = !Preferences.from(getApplicationContext()).getLoggedInCountry().equalsIgnoreCase
                (SdkUtils.getCurrentCountry());

        // Either condition is enough to force the logout.
        return !SdkUtils.isValidSession(this) || isDifferentCountry;
    }

    /**
     * Passes the login to MyZone, to the player tagged LiveTV and to the home page, each only if
     * it is currently added. It then rebuilds the action bar's profile view.
     */
    @Override
    public void onLoginSuccessful(boolean isFacebookUser)
    {
        if (mMyZoneFragment != null
                && mMyZoneFragment.isAdded())
        {
            mMyZoneFragment.onLoginSuccessful(isFacebookUser);
        }

        PlayerFragment playerFragment = (PlayerFragment) mFragmentManager.findFragmentByTag("LiveTV");
        if (playerFragment != null
                && playerFragment.isAdded())
        {
            playerFragment.onLoginSuccessful(isFacebookUser);
        }

        HomePageFragment homePageFragment = (HomePageFragment) mFragmentManager.findFragmentByTag("Home");

        if (null != homePageFragment
                && homePageFragment.isAdded())
        {
            homePageFragment.onLoginSuccessful(isFacebookUser);
        }

        // The cast holds because initComponents installed a CustomActionBar as the custom view.
        CustomActionBar actionBar = (CustomActionBar) getActionBar().getCustomView();
        actionBar.getProfileView().initViews();
    }

    @Override
    public void onPanelOpened(int panelId)
    {
        super.onPanelOpened(panelId);
        // Maps panel ids to analytics positions: panel 0 sends 0, panel 1 sends 2, panel 2 sends 3
        // and panel 3 sends 1. Opening panel 1 also marks the player's info button as selected.
        // Other ids send nothing.
        switch (panelId)
        {
            case 0:
                panelToggleAnalytics(new Long(0));
                break;
            case 1:
                updateBottomPanelInfo(true);
                panelToggleAnalytics(new Long(2));
                break;
            case 2:
                panelToggleAnalytics(new Long(3));
                break;
            case 3:
                panelToggleAnalytics(new Long(1));
                break;
        }
    }

    @Override
    public void onPanelClosed(int panelType) {
        super.onPanelClosed(panelType);

        // The flag is cleared on every close, so the true value set in
        // onFragmentCenterContainerInflated is seen only by the base handling of that first,
        // direct onPanelClosed(2) call.
        isFirstRun = false;

        switch (panelType)
        {
            case 1:
                // Closing panel 1 puts the bottom info fragment back in its What's On state,
                // resets its position, and then deselects the info button that onPanelOpened(1)
                // selected.
                PlayerRelatedInfoFragment livePlayerFragment = (PlayerRelatedInfoFragment) mFragmentManager.findFragmentByTag(PlayerRelatedInfoFragment.class.getSimpleName());

                if (null != livePlayerFragment
                        && !livePlayerFragment.isOnWhatsOnState())
                {
                    livePlayerFragment.setToWhatsOnState();
                }

                if (livePlayerFragment != null)
                {
                    livePlayerFragment.resetWhatsOnPosition();
                }
                updateBottomPanelInfo(false);
                break;
        }

        // Closing panel 0 lets MyZone refresh its tabs again.
        if (panelType == 0
                && mMyZoneFragment != null)
        {
            mMyZoneFragment.allowTabsRefreshing();
            TLog.i(TAG, "Top panel closed - calling refresh for my zone fragment");
        }

        // Completes a media click that came in while the pane was open. handleMediaItemClick
        // deferred it so the player loads only after the pane has closed.
        if (isLoadMedia) {
            isLoadMedia = false;
            loadMedia(mMedia);
        }

        // Runs only for a pending menu selection, or for MyZone whether or not isMenuItemSelected
        // is set.
        if (menuItemType != null && (isMenuItemSelected || menuItemType.equals("MyZone"))) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            if (menuItemType != null)
            {
                // Both category layouts use the same pair: the grid in the center container and
                // its sort-by fragment in container 3, each given the selected menu id in its own
                // Bundle.
                if (menuItemType.equals("Category_16_9")
                        || menuItemType.equals("Category_2_3"))
                {
                    CategoryFragment category = new CategoryFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("SeldeVel.menu.id", mSelectedMenuItem.getId());
                    category.setArguments(bundle);

                    Fragment categorySortBy = CategorySortByFragment.newInstance(category);
                    bundle = new Bundle();
                    bundle.putInt("SeldeVel.menu.id", mSelectedMenuItem.getId());
                    categorySortBy.setArguments(bundle);

                    fragmentTransaction.replace(R.id.center_container, category, "Category");

                    fragmentTransaction.replace(3, categorySortBy);
                } else
                {
                    if (menuItemType.equals("EPG"))
                    {
                        // isShowBack is used once: it is passed to the guide and then reset.
                        fragmentTransaction.replace(R.id.center_container, TvGuideFragment.newInstance(isShowBack),
                                "EPG");
                        isShowBack = false;
                    } else if (menuItemType.equals("Home"))
                    {
                        fragmentTransaction.setCustomAnimations(com.seldevel.android.R.anim.slide_in_from_right, 0);

                        fragmentTransaction.replace(R.id.center_container, new HomePageFragment(), "Home");
                    } else if (menuItemType.equals("LiveTV"))
                    {
                        // Reset the live player media ID
                        Preferences.from(this).setLivePlayerMediaId(null);
                        SdkHandler.getInstance(this).setCurrentMedia(null);

                        // Force user to login in order to see the LiveTV
                        if (!SeldevelSDK.getSessionManager().isLoggedIn())
                        {
                            // Anonymous users are sent to login instead. The early return skips
                            // the commit and keeps the pending selection for onActivityResult.
                            // These two flags make that replay keep the back stack and commit with
                            // state loss allowed.
                            isClearBackStack = false;
                            isAllowStateLoss = true;
                            Intent intent = new Intent(this, UsersActivity.class);
                            intent.putExtra("isFromAnonymous", true);
                            intent.putExtra("mainLoginTitle", getString(com.seldevel.android.R.string.login_to_watch));
                            intent.putExtra("loginComingFrom", getString(com.seldevel.android.R.string.label_item_page));
                            intent.putExtra("argument_mode", BaseUsersActivity.MODE_BRAND_LOGIN);

                            startActivityForResult(intent, 222);
                            return;
                        }

                        Fragment playerFragment = new PlayerFragment();
                        PlayerRelatedInfoFragment livePlayerFragment = null;
                        // The channel id is read from the menu item's filtered JSON under
                        // ChannelID and handed to the player as an argument.
                        String channelID = MenuHelper.getInstance().getStringFromFilteredJson(mSelectedMenuItem, "ChannelID");

                        Bundle bundle = new Bundle();
                        bundle.putString("com.seldevel.tablet.fragment.player.PlayerContainerFragment.LIVE_CHANNEL",
                                channelID);
                        playerFragment.setArguments(bundle);

                        fragmentTransaction.replace(R.id.center_container,
                                playerFragment, "LiveTV");

                        // Anything left in container 3 is removed, the same as loadMedia does for
                        // Linear media.
                        Fragment tempFragment = mFragmentManager.findFragmentById(3);
                        if (tempFragment != null)
                        {
                            fragmentTransaction.remove(tempFragment);
                        }

                        // Links the bottom info fragment to the new player both ways: it is built
                        // around the player and also listens for its trailer playback.
                        livePlayerFragment = PlayerRelatedInfoFragment.newInstance((PlayerFragment) playerFragment);
                        ((PlayerFragment) playerFragment).setOnTrailerPlayListener(livePlayerFragment);


                        fragmentTransaction.replace(2,
                                livePlayerFragment, PlayerRelatedInfoFragment.class.getSimpleName());
                    } else if (menuItemType.equals("MyZone"))
                    {
                        // menuItemType is cleared first so later closes do not reopen MyZone.
                        // Toggling panel 0 is posted 50 ms later instead of running inside this
                        // close callback. The transaction for this branch is still committed with
                        // a back-stack entry.
                        menuItemType = null;
                        mMyZoneFragment.resetsTabsEditMode();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mSlidingPanel.toggleMenu(0);
                            }
                        }, 50);
                    }

                }

                // Pops every entry, including the first, before this transaction commits, so the
                // new screen becomes the only entry.
                if (isClearBackStack)
                {
                    isClearBackStack = false;
                    mFragmentManager.popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // The entry is named after mSelectedMenuItemId.
                fragmentTransaction.addToBackStack(mSelectedMenuItemId);

                // Allowing state loss is a one-shot request, reset as soon as it is used.
                if (isAllowStateLoss)
                {
                    isAllowStateLoss = false;
                    fragmentTransaction.commitAllowingStateLoss();
                } else
                {
                    fragmentTransaction.commit();
                }
            }

            // Clearing the selection marks the pending menu request as handled.
            mSelectedMenuItem = null;
        }
    }

    @Override
    public void onLeftButtonClicked(int action)
    {
        // Resets MyZone's edit mode first. Action 1 toggles panel 2 and action 3 acts as Back.
        // Other actions only do the reset.
        mMyZoneFragment.resetsTabsEditMode();
        switch (action)
        {
            case 1:
                mSlidingPanel.toggleMenu(2);
                break;
            case 3:
                onBackPressed();
            default:
                break;
        }

    }

    @Override
    public void onRightButtonClicked(int action)
    {
        // Action 2 toggles panel 3 and action 4 toggles panel 0, each after MyZone's edit mode is
        // reset.
        mMyZoneFragment.resetsTabsEditMode();
        switch (action)
        {
            case 2:
                mSlidingPanel.toggleMenu(3);
                break;
            case 4:
                mSlidingPanel.toggleMenu(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the LiveTV player is added and playing a trailer, Back is ignored. In every other
        // case the default handling runs.
        PlayerFragment playerFragment = (PlayerFragment) mFragmentManager.findFragmentByTag("LiveTV");

        if (playerFragment == null
                || !playerFragment.isAdded())
        {
            super.onBackPressed();
        }
        else if (!playerFragment.isPlayingTrailer())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentCenterContainerInflated()
    {
        // Runs once the center container exists. It adds the side menu to container 1 and MyZone
        // to container 4, then selects Home as both the current and the previous menu item. It
        // then calls onPanelClosed(2) directly, so the pending selection is processed without any
        // pane movement.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        mSideMenuFragment = new SideMenuFragment();
        mMyZoneFragment = new MyZoneFragment();

        fragmentTransaction.add(1, mSideMenuFragment);
        fragmentTransaction.add(4, mMyZoneFragment);

        fragmentTransaction.commit();

        isFirstRun = true;

        mSelectedMenuItem = MenuHelper.getInstance().getMenuBranchByType(
                "Home");
        mPreviousMenuItem = MenuHelper.getInstance().getMenuBranchByType(
                "Home");
        // Relies on getMenuBranchByType returning a Home branch; its id sets the side menu
        // highlight.
        mSideMenuFragment.setMenuSelectionById(mSelectedMenuItem.getId());

        onPanelClosed(2);

        // Tell the side menus to include the size of the action bar
        Intent broadcastIntent = new Intent(ACTION_INCLUDE_ACTION_BAR_SIZE);
        broadcastIntent.putExtra(EXTRA_SHOULD_INCLUDE, true);
        sendBroadcast(broadcastIntent);

        // A Media passed in the launch extras under DEEP_LINKING_MEDIA becomes the current media,
        // and an ACTION_MEDIA broadcast announces it.
        Bundle b = this.getIntent().getExtras();
        if(b!= null && b.get("DEEP_LINKING_MEDIA") != null) {
            SdkHandler.getInstance(this.getBaseContext()).setCurrentMedia((Media) b.get("DEEP_LINKING_MEDIA"));
            Intent deepLinkIntent = new Intent(ACTION_MEDIA);
            this.getBaseContext().sendBroadcast(deepLinkIntent);
        }
    }

    @Override
    public void handleMediaItemClick(Media media)
    {
        // mMedia keeps the media while the load waits for the pane to close.
        mMedia = media;

        if (mSlidingPanel
                .isPanelOpened())
        {
            isLoadMedia = true;
            mSlidingPanel.closePane();
        } else
        {
            loadMedia(media);
        }
    }

    /**
     * Sets the current media first, even when nothing loads because media is null or the activity
     * is not active. Series open SeriesFragment with a fade and an unnamed back-stack entry. Other
     * types show a PlayerFragment tagged LiveTV, with a right pane of related movies for Movie,
     * more episodes for Episode and none for Linear. Unknown types show a toast and return before
     * the main commit.
     */
    private void loadMedia(Media media)
    {
        SdkHandler sdkHandler = SdkHandler.getInstance(this);

        sdkHandler.setCurrentMedia(media);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        if (media != null
                && isActive)
        {
            String mediaType = media.getTypeName();

            if (mediaType.equals("Series"))
            {
                sdkHandler.setCurrentSeriesMedia(media);

                fragmentTransaction.setCustomAnimations(com.seldevel.android.R.anim.fade_in_animation, com.seldevel.android.R.anim.fade_out_animation);

                Fragment seriesFragment = new SeriesFragment();
                fragmentTransaction.replace(R.id.center_container,
                        seriesFragment, SeriesFragment.class
                                .getSimpleName());
                fragmentTransaction.addToBackStack(null);
            } else
            {

                mFragmentManager.popBackStack(BACK_STACK_MEDIA_TYPE,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                PlayerRelatedInfoFragment livePlayerFragment = null;
                Fragment playerFragment = new PlayerFragment();

                // When a cast player is present, the existing bottom info fragment is reused.
                // Otherwise a new one is committed in its own transaction ahead of the main one.
                if(!castPlayerFragmentExist()) {
                    livePlayerFragment = setPlayerRelatedInfoFragment((PlayerFragment) playerFragment);
                } else {
                    livePlayerFragment = (PlayerRelatedInfoFragment)mFragmentManager.findFragmentByTag(PlayerRelatedInfoFragment.TAG);
                }

                ((PlayerFragment) playerFragment).setOnTrailerPlayListener(livePlayerFragment);

                Fragment rightPaneFragment = null;
                if (mediaType.equals("Movie"))
                {
                    rightPaneFragment = new PlayerRelatedMoviesFragment();
                } else if (mediaType.equals("Episode"))
                {
                    rightPaneFragment = new PlayerMoreEpisodesFragment();
                } else if (mediaType.equals("Linear"))
                {

                } else
                {
                    Toast.makeText(this, getString(R.string.unsupported_media_content) + media.getTypeName(), Toast.LENGTH_LONG).show();

                    return;
                }

                if (!mediaType.equals("Linear"))
                {
                    fragmentTransaction.replace(3,
                            rightPaneFragment);
                } else
                {
                    Fragment tempFragment = mFragmentManager.findFragmentById(3);
                    if (tempFragment != null)
                    {
                        fragmentTransaction.remove(tempFragment);
                    }
                }

                fragmentTransaction.replace(R.id.center_container,
                        playerFragment, "LiveTV");
                fragmentTransaction.addToBackStack(BACK_STACK_MEDIA_TYPE);
            }

            // Commits with state loss allowed, so the load still goes through when it runs after
            // the instance state was saved.
            fragmentTransaction.commitAllowingStateLoss();

            // Reset sliding menu dependent fragments
            mSideMenuFragment.showSearchAutoCompleteFragment(false);
            // Every loaded media hides the search autocomplete and sets the side menu selection to
            // -1.
            mSideMenuFragment.setMenuSelection(-1);
        }
    }

    private boolean castPlayerFragmentExist() {
        Fragment playerFragment = mFragmentManager.findFragmentByTag(CastPlayerFragment.TAG);
        return playerFragment != null && playerFragment.isAdded();
    }

    @Override
    public PlayerRelatedInfoFragment setPlayerRelatedInfoFragment() {
        // Public variant: it finds the center player by PlayerFragment.TAG and builds a new bottom
        // info fragment for it.
        PlayerFragment centerFragment = (PlayerFragment)mFragmentManager.findFragmentByTag(PlayerFragment.TAG);
        return setPlayerRelatedInfoFragment(centerFragment);
    }

    private PlayerRelatedInfoFragment setPlayerRelatedInfoFragment(PlayerFragment playerFragment) {
        // Replaces container 2 in a separate transaction that is committed at once. It is tagged
        // with the class simple name so onPanelClosed and updateBottomPanelInfo can find it.
        PlayerRelatedInfoFragment bottomFragment = PlayerRelatedInfoFragment.newInstance(playerFragment);
        FragmentTransaction bottomFragmentTransaction = mFragmentManager.beginTransaction();
        bottomFragmentTransaction.replace(2,
                bottomFragment, PlayerRelatedInfoFragment.class.getSimpleName());
        bottomFragmentTransaction.commit();
        return bottomFragment;
    }

    @Override
    protected void onMediaFavoriteRemoved(String id)
    {
        // Only when the removed favorite is the current media does the added LiveTV player remove
        // it from its end-of-movie view.
        super.onMediaFavoriteRemoved(id);
        Media media = SdkHandler.getInstance(this).getCurrentMedia();

        if (media != null
                && id != null
                && id.equals(media.getId()))
        {
            PlayerFragment playerFragment = (PlayerFragment) mFragmentManager.findFragmentByTag(
                    "LiveTV");

            if (null != playerFragment
                    && playerFragment.isAdded())
            {
                playerFragment.removeFavoriteFromEndMovie();
            }
        }
    }

    @Override
    public void onEPGProgramClicked(int channelPosition, int position)
    {
        // Not relevant
    }

    @Override
    protected void initFragmentByType(String type)
    {
        // Only Settings and Search are built here, and the search sort fragment is bound to the
        // new result fragment. Any other type creates nothing.
        if ("Settings".equals(type))
        {
            mSettingsFragment = new SettingsContainerFragment();
        } else if (("Search".equals(type)))
        {
            mSearchFragment = new SearchResultFragment();
            mSearchSortFragment = SearchSortByFragment.newInstance((SearchResultFragment) mSearchFragment);
        }
    }

    @Override
    protected Intent getUsersActivityIntent() {
        return new Intent(this, UsersActivity.class);
    }

    @Override
    protected Intent getSplashActivityIntent() {
        return new Intent(this, SplashActivity.class);
    }

    /**
     * Sets the info button state on the local player and on the cast player, for each one that is
     * added and has a controller view.
     */
    private void updateBottomPanelInfo(boolean isSelected) {
        PlayerFragment playerFragment = (PlayerFragment) mFragmentManager.findFragmentByTag("LiveTV");
        if (playerFragment != null
                && playerFragment.isAdded()) {
            if (playerFragment.getPlayerControllerView() != null) {
                playerFragment.getPlayerControllerView().setInfoBtnSelected(isSelected);
            }
        }
        CastPlayerFragment castPlayerFragment = (CastPlayerFragment) mFragmentManager.findFragmentByTag(CastPlayerFragment.TAG);
        if(castPlayerFragment != null
                && castPlayerFragment.isAdded()) {
            if (castPlayerFragment.getPlayerControllerView() != null) {
                castPlayerFragment.getPlayerControllerView().setInfoBtnSelected(isSelected);
            }
        }
    }

    /**
     * Adds a player-category event with the LiveTV player's media name, or an error label when the
     * player has no media. Nothing is sent when no player is added.
     */
    @Override
    protected void menuItemClickedFromPlayerAnalytics() {
        super.menuItemClickedFromPlayerAnalytics();
        PlayerFragment playerFragment = (PlayerFragment) mFragmentManager.findFragmentByTag("LiveTV");
        if (playerFragment != null
                && playerFragment.isAdded()) {
            Media media = playerFragment.getCurrentMedia();
            GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player),
                    getString(com.seldevel.android.R.string.event_player_menu_item_clicked),
                    (media != null) ? media.getName() : getString(R.string.media_null_error));
        }
    }

    /**
     * Sends the same kind of event for a swipe, with the position value that onPanelOpened chose
     * for the panel.
     */
    private void panelToggleAnalytics(Long position) {
        PlayerFragment playerFragment = (PlayerFragment) mFragmentManager.findFragmentByTag("LiveTV");
        if (playerFragment != null
                && playerFragment.isAdded()) {
            Media media = playerFragment.getCurrentMedia();
            GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player),
                    getString(com.seldevel.android.R.string.event_player_swipe),
                    (media != null) ? media.getName() : getString(R.string.media_null_error),
                    position);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The shared CastManager instance is destroyed on every stop, not only when the activity
        // is destroyed.
        CastManager.destroy();
    }
}
