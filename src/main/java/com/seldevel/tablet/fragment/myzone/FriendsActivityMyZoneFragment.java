/*
 * Shows the friends activity list inside My Zone, along with a Facebook login entry point. The
 * list is a FriendsActivityView taken from the inflated layout. While the fragment is resumed and
 * the session is a Facebook one, it asks the SocialHelper singleton for friends' actions, with
 * itself as the callback, and rebuilds the list's adapter when the request finishes. onPause drops
 * that callback, so onResume and onPause must stay paired. The parent calls onLoginSuccessful
 * after a login.
 */
package com.seldevel.tablet.fragment.myzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.view.FriendsActivityView;

public class FriendsActivityMyZoneFragment extends Fragment implements FriendsActivityView.OnFacebookButtonClick, SocialHelper.OnFriendsActionRequestFinish {
    // ========================================================================================================== //
    // Members Variables
    // ========================================================================================================== //

    private FriendsActivityView mFriendsView;

    // ========================================================================================================== //
    // Life Cycle
    // ========================================================================================================== //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myzone_friends_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires that this id in the layout is a FriendsActivityView; the Facebook
        // button only reports clicks once this listener is set.
        mFriendsView = (FriendsActivityView) view.findViewById(R.id.fragment_myzone_friends_activity_listview);
        mFriendsView.setOnFacebookButtonListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SeldevelSDK.getSessionManager().isFacebookUser()) {
            // A fresh request is made on every resume; non-Facebook sessions skip it and keep the
            // list as it was initialized.
            SocialHelper.getInstance().getFriendsActions(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (SeldevelSDK.getSessionManager().isFacebookUser()) {
            // Removing the callback keeps a result that arrives late from reaching a paused
            // fragment.
            SocialHelper.getInstance().removeOnFriendsActionRequestFinishListener(this);
        }
    }

    // ========================================================================================================== //
    // Interface Implementation - OnFacebookButtonClick
    // ========================================================================================================== //

    @Override
    public void onFacebookLoginClick() {
        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra("argument_mode", BaseUsersActivity.MODE_FACEBOOK_LOGIN);
        intent.putExtra("loginComingFrom", getString(R.string.screen_title_my_zone));
        // Started through the parent fragment, so the result for request code 111 reaches the
        // parent's onActivityResult, not this fragment.
        getParentFragment().startActivityForResult(intent, 111);
    }

    // ========================================================================================================== //
    // Public
    // ========================================================================================================== //

    public void onLoginSuccessful(boolean isFacebookLogin) {
        // The login type is not used; every login reinitializes the view the same way.
        mFriendsView.initComponents();
    }

    // ========================================================================================================== //
    // Interface Implementation - OnFriendsActionRequestFinish
    // ========================================================================================================== //

    @Override
    public void onRequestFinished(boolean isSuccess) {
        // The adapter is rebuilt whether the request succeeded or not.
        mFriendsView.initAdapter();
    }
}
