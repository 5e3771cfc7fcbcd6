/*
 * Home page panel that shows friends' activity to logged-in users and a login prompt to everyone
 * else. Login buttons start UsersActivity through the grandparent fragment with request code 111,
 * so that fragment receives the result; onLoginSuccessful then swaps the prompt for the list. For
 * Facebook users, friends' actions are requested on resume and the listener is removed on pause.
 * onRequestFinished rebuilds the list adapter.
 */
package com.seldevel.tablet.fragment.homepage;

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

public class FriendsActivityHomepageFragment extends Fragment implements
        FriendsActivityView.OnFacebookButtonClick, View.OnClickListener,
        SocialHelper.OnFriendsActionRequestFinish {

    private FriendsActivityView mFriendsActivityListView;
    private View mLoginView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFriendsActivityListView = (FriendsActivityView) view.findViewById(R.id.fragment_friends_activity_listview);
        mLoginView = view.findViewById(R.id.fragment_friends_activity_login_view);

        view.findViewById(R.id.fragment_friends_activity_brand_btn).setOnClickListener(this);

        // Login state is checked once, when the view is created. Later logins are reflected only
        // through onLoginSuccessful.
        if (SeldevelSDK.getSessionManager().isLoggedIn()) {
            mFriendsActivityListView.setVisibility(View.VISIBLE);
            mFriendsActivityListView.setOnFacebookButtonListener(this);
            mLoginView.setVisibility(View.GONE);
        } else {
            mFriendsActivityListView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps request callbacks from reaching a
        // fragment that is not showing.
        if (SeldevelSDK.getSessionManager().isFacebookUser()) {
            SocialHelper.getInstance().getFriendsActions(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (SeldevelSDK.getSessionManager().isFacebookUser()) {
            SocialHelper.getInstance().removeOnFriendsActionRequestFinishListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the brand button sets a mode. Any other id starts UsersActivity with no
        // "argument_mode" extra.
        Intent intent = new Intent(getActivity(), UsersActivity.class);
        switch (view.getId()) {
            case R.id.fragment_friends_activity_brand_btn:
                intent.putExtra("argument_mode", BaseUsersActivity.MODE_BRAND_LOGIN);
                break;
            default:
                break;
        }
        intent.putExtra("loginComingFrom", getString(com.seldevel.android.R.string.label_home));
        // Requires this fragment to be nested two levels deep, and routes the result to the outer
        // fragment rather than to this one.
        getParentFragment().getParentFragment().startActivityForResult(intent, 111);
    }

    @Override
    public void onFacebookLoginClick() {
        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra("argument_mode", BaseUsersActivity.MODE_FACEBOOK_LOGIN);
        intent.putExtra("loginComingFrom", getString(com.seldevel.android.R.string.label_home));
        getParentFragment().getParentFragment().startActivityForResult(intent, 111);
    }

    public void onLoginSuccessful(boolean isFromFacebook) {
        mFriendsActivityListView.setVisibility(View.VISIBLE);
        mLoginView.setVisibility(View.GONE);

        // The list was hidden while logged out, so its components are initialised only now.
        mFriendsActivityListView.initComponents();
    }

    @Override
    public void onRequestFinished(boolean isSuccess) {
        // Runs on both success and failure, so the adapter is rebuilt either way.
        mFriendsActivityListView.initAdapter();
    }

}
