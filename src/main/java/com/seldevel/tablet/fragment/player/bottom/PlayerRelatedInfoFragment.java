/*
 * Hosts the bottom info panel under the player: two tab views over one child container, into which
 * it swaps an info fragment or a feed fragment through the child fragment manager. The info
 * fragment is chosen once, on first selection, from the current media's type, and is then cached
 * and reused. Player events coming in through the listener interface are forwarded to that cached
 * fragment only when its class matches. The listener given to newInstance is passed on to
 * whichever info fragment is built.
 */
package com.seldevel.tablet.fragment.player.bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.fragment.player.PlayerFragment;

public class PlayerRelatedInfoFragment extends Fragment implements View.OnClickListener, PlayerFragment.OnPlayerActionListener {

    /**
     * The tag string is built from PlayerFragment's class name, not from this class's name.
     */
    public static final String TAG = PlayerFragment.class.getSimpleName();

    /**
     * Tab states kept in mCurrentState; only equality with STATE_WHATS_ON is ever tested, by
     * isOnWhatsOnState.
     */
    private static final int STATE_WHATS_ON = 100;
    private static final int STATE_SOCIAL_FEED = 101;

    private int mCurrentState;

    private LinearLayout mBottomTabBar;
    private FrameLayout mWhatsOn;
    private FrameLayout mSocialFeed;
    /**
     * Kept only to hand to the info fragment when it is built; it is set in newInstance and not
     * stored in arguments, so it exists only on the instance that method creates.
     */
    private VodInfoFragment.OnPlayerActionListener mOnPlayerActionListener;
    private SocialFeedFragment mSocialFeedFragment;
    /**
     * Cached info child, typed as Fragment because it may be a VodInfoFragment or a
     * WhatsOnFragment, so each use checks its class before casting.
     */
    private Fragment mWhatsOnFragment;

    public static PlayerRelatedInfoFragment newInstance(VodInfoFragment.OnPlayerActionListener listener) {
        PlayerRelatedInfoFragment fragment = new PlayerRelatedInfoFragment();
        fragment.mOnPlayerActionListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_vod, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBottomTabBar = (LinearLayout) view.findViewById(R.id.player_related_info_bottom_bar);
        mWhatsOn = (FrameLayout) view.findViewById(R.id.player_vod_whats_on_btn);
        mSocialFeed = (FrameLayout) view.findViewById(R.id.player_vod_social_feed_btn);

        // The social tab starts disabled, and onClick handles only the what's-on id, so taps can
        // reach only the what's-on content.
        mSocialFeed.setEnabled(false);

        initComponents();
        // Shows the info content at once, so the container is filled as soon as the view exists.
        setToWhatsOnState();

        // Hides the bar container view, leaving only the child content visible.
        view.findViewById(R.id.fragment_player_vod_bottom_bar_container).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // getActivity returns null once the fragment is detached, hence the check; the cast
        // requires the host to be MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // An open sliding pane in the host is closed whenever this fragment pauses.
            if (mainActivity.getMultiSlidingPaneLayout().isPanelOpened()) {
                mainActivity.getMultiSlidingPaneLayout().closePane();
            }
        }
    }

    private void initComponents() {
        mWhatsOn.setOnClickListener(this);
        mSocialFeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_vod_whats_on_btn:
                setToWhatsOnState();
                break;
        }
    }

    public void setToWhatsOnState() {
        mCurrentState = STATE_WHATS_ON;
        mSocialFeed.setSelected(false);
        mWhatsOn.setSelected(true);
        // Built only once, so later calls reuse the same instance even if the current media has
        // changed since.
        if (mWhatsOnFragment == null) {
            Media currentMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia();
            // Example: a media typed "Movie" gets VodInfoFragment, while a "Linear" media or no
            // current media gets WhatsOnFragment.
            if (currentMedia != null && !currentMedia.getTypeName().equals("Linear")) {
                mWhatsOnFragment = VodInfoFragment.newInstance(mOnPlayerActionListener);
            } else {
                mWhatsOnFragment = WhatsOnFragment.newInstance(mOnPlayerActionListener);
            }
        }
        // The child's simple class name is used as its tag, so it can be found again by that name.
        String tag = mWhatsOnFragment.getClass().getSimpleName();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever child the container holds, the feed included, and this
        // transaction is not added to the back stack.
        ft.replace(R.id.player_vod_container, mWhatsOnFragment, tag);
        // commit runs asynchronously and the child attaches later, which is why the forwarding
        // callbacks below check isAdded.
        ft.commit();
    }

    public void resetWhatsOnPosition() {
        // Only a WhatsOnFragment can jump back to the current live program; for a VOD info child
        // this call does nothing.
        if (mWhatsOnFragment instanceof WhatsOnFragment) {
            ((WhatsOnFragment) mWhatsOnFragment).selectCurrentLiveProgram();
        }
    }

    public boolean isOnWhatsOnState() {
        return mCurrentState == STATE_WHATS_ON;
    }

    /**
     * Unlike the what's-on path, this transaction is added to the back stack, so Back returns to
     * the earlier content.
     */
    private void setToSocialFeedState() {
        mCurrentState = STATE_SOCIAL_FEED;
        mSocialFeed.setSelected(true);
        mWhatsOn.setSelected(false);

        if (mSocialFeedFragment == null) {
            mSocialFeedFragment = new SocialFeedFragment();
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.player_vod_container, mSocialFeedFragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public void onPlayTrailer(boolean isTrailerActive) {
        // Trailer state applies only to VodInfoFragment; its info is refreshed before the trailer
        // button is enabled or disabled.
        if (mWhatsOnFragment != null && mWhatsOnFragment instanceof VodInfoFragment && mWhatsOnFragment.isAdded()) {
            VodInfoFragment vodInfoFragment = (VodInfoFragment) mWhatsOnFragment;
            vodInfoFragment.updateMediaInfo();
            vodInfoFragment.playTrailer(isTrailerActive);
        }
    }

    @Override
    public void onLikeClicked(boolean isLiked) {
        if (mWhatsOnFragment != null && mWhatsOnFragment.isAdded()) {
            // Compares exact classes rather than using instanceof, so a subclass of either
            // fragment receives no like state.
            if (mWhatsOnFragment.getClass().equals(VodInfoFragment.class)) {
                VodInfoFragment vodInfoFragment = (VodInfoFragment) mWhatsOnFragment;
                vodInfoFragment.setLikeState(isLiked);
            } else if (mWhatsOnFragment.getClass().equals(WhatsOnFragment.class)) {
                WhatsOnFragment whatsOnFragment = (WhatsOnFragment) mWhatsOnFragment;
                whatsOnFragment.setLikeState(isLiked);
            }

        }
    }

    public void updateMediaInfo() {
        // Unlike onPlayTrailer, this method does not require the child to be attached.
        if (mWhatsOnFragment != null && mWhatsOnFragment instanceof VodInfoFragment) {
            VodInfoFragment vodInfoFragment = (VodInfoFragment) mWhatsOnFragment;
            vodInfoFragment.updateMediaInfo();
        }
    }
}
