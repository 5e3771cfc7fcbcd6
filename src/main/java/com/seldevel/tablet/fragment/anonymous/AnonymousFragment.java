/*
 * Launches the user-login screen for a result and, when it returns successfully, broadcasts a
 * login-success intent that says whether the login came through Facebook. Subclasses start the
 * flow with startUsersActivityForResult, and onActivityResult receives the outcome under the same
 * request code.
 */
package com.seldevel.tablet.fragment.anonymous;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.seldevel.android.model.TLog;
import com.seldevel.tablet.activity.MainActivity;
import com.seldevel.tablet.activity.UsersActivity;

public abstract class AnonymousFragment extends Fragment {

    private final String	TAG			= AnonymousFragment.class.getSimpleName();
    private final int		REQUEST_CODE	= 111;

    public abstract void onLoginSuccessful (boolean isFacebookUser);

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TLog.i(TAG, "result: " + resultCode + " request: " + requestCode);
        // Any result other than a cancel counts as a successful login, so both RESULT_OK and 148
        // pass.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
            // result code 148 marks a Facebook login
            boolean isFacebookUser = resultCode == 148;

            Intent i = new Intent(MainActivity.ACTION_LOGIN_SUCCESS).
                         putExtra(MainActivity.EXTRA_IS_FACEBOOK_USER, isFacebookUser);
            // The broadcast goes out through the hosting activity, so the fragment must still be
            // attached when the result arrives.
            getActivity().sendBroadcast(i);

        }
    }

    protected void startUsersActivityForResult (int argumentMode, String loginComingFrom) {
        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra("argument_mode", argumentMode);
        intent.putExtra("loginComingFrom", loginComingFrom);
        // REQUEST_CODE is what onActivityResult matches to recognise this launch's result.
        startActivityForResult(intent, REQUEST_CODE);
    }

}
