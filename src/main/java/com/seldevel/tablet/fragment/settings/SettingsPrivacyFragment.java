/*
 * Shows two privacy switches, one for likes and one for watches, and keeps them in step with the
 * settings held by SettingsHelper. When the view is created it starts both load requests at once;
 * each load, whether it succeeds or not, calls hideProgress, and a shared counter hides the
 * progress view only after both have answered. Flipping a switch sends its new state to
 * SettingsHelper, and a failed save shows an error dialog and turns the switch back.
 */
package com.seldevel.tablet.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.sdk.SettingsHelper;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.view.BaseToggleButton;
import com.seldevel.android.view.ToggleButton;
import com.seldevel.sdk.api.APIConstants;

public class SettingsPrivacyFragment extends Fragment implements BaseToggleButton.OnCheckedChangeListener {

    private final String TAG = SettingsPrivacyFragment.class.getSimpleName();
    private Preferences mPreferences;

    private BaseToggleButton mSwitchLike;
    private BaseToggleButton mSwitchWatch;
    private View mProgress;

    //Prevent progress bar from hiding when one of the task did NOT finished
    private int mNumberOfActions = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_privacy, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPreferences = Preferences.from(getActivity());

        mSwitchLike = (ToggleButton) view.findViewById(R.id.fragment_settings_privacy_switch_like);
        mSwitchWatch = (ToggleButton) view.findViewById(R.id.fragment_settings_privacy_switch_watch);
        mProgress = view.findViewById(android.R.id.progress);
        // Reset each time a view is created, so a view built again by the same fragment instance
        // waits for both new loads instead of starting from the 0 left by the previous view.
        mNumberOfActions = 2;

        mSwitchLike.setOnCheckedChangeListener(this);
        mSwitchWatch.setOnCheckedChangeListener(this);

        SettingsHelper.getInstance().requestGetUserPrivacySharing(
                APIConstants.SocialUserActionEnum.LIKE,
                new SettingsHelper.OnRequestCompleteListener() {
                    @Override
                    public void onRequestComplete(boolean isSuccess) {
                        // On a failed load the switch keeps its layout state, but the request
                        // still counts as done below.
                        if (isSuccess) {
                            APIConstants.SocialUserActionPrivacyPolicyEnum likeEnum = SettingsHelper.getInstance().getLikePolicyEnum();
                            // Any policy other than ALLOW, null included, leaves the switch
                            // unchecked.
                            if (likeEnum == APIConstants.SocialUserActionPrivacyPolicyEnum.ALLOW) {
                                mSwitchLike.setChecked(true, true);
                            } else {
                                mSwitchLike.setChecked(false, true);
                            }
                        }

                        hideProgress(); // Done with 1 task
                    }
                }
        );

        SettingsHelper.getInstance().requestGetUserPrivacySharing(
                APIConstants.SocialUserActionEnum.WATCHES,
                new SettingsHelper.OnRequestCompleteListener() {
                    @Override
                    public void onRequestComplete(boolean isSuccess) {
                        if (isSuccess) {
                            APIConstants.SocialUserActionPrivacyPolicyEnum likeEnum = SettingsHelper.getInstance().getWatchPolicyEnum();
                            if (likeEnum == APIConstants.SocialUserActionPrivacyPolicyEnum.ALLOW) {
                                mSwitchWatch.setChecked(true, true);
                            } else {
                                mSwitchWatch.setChecked(false, true);
                            }
                        }

                        hideProgress(); // Done with 1 task
                    }
                });
    }

    /**
     * Counts down one finished load and hides the progress view only on the exact step to 0. For
     * example, the first callback takes 2 to 1 and the view stays visible, and the second takes 1
     * to 0 and hides it.
     */
    private void hideProgress() {
        mNumberOfActions--;
        if(mNumberOfActions == 0) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(View v, boolean isChecked) {
        // Compared by identity, so any view other than the like switch is handled as the watch
        // switch.
        if (v == mSwitchLike) {
            // Sends the state the switch shows right now, which is the state after the user's
            // change.
            SettingsHelper.getInstance().requestSetUserPrivacySharing(
                    APIConstants.SocialUserActionEnum.LIKE,
                    mSwitchLike.isChecked(),
                    new SettingsHelper.OnRequestCompleteListener() {
                        @Override
                        public void onRequestComplete(boolean isSuccess) {
                            if (!isSuccess) {
                                DialogUtils.showAlertDialog(getActivity(), R.string.alert_general_error, R.string.ok, true, null);
                                // Inverts whatever the switch shows when the answer arrives, which
                                // restores the value from before the change if nothing else
                                // touched it meanwhile.
                                mSwitchLike.setChecked(!mSwitchLike.isChecked(), true);
                            }
                        }
                    }
            );
        } else {
            SettingsHelper.getInstance().requestSetUserPrivacySharing(
                    APIConstants.SocialUserActionEnum.WATCHES,
                    mSwitchWatch.isChecked(),
                    new SettingsHelper.OnRequestCompleteListener() {
                        @Override
                        public void onRequestComplete(boolean isSuccess) {
                            if (!isSuccess) {
                                DialogUtils.showAlertDialog(getActivity(), R.string.alert_general_error, R.string.ok, true, null);
                                mSwitchWatch.setChecked(!mSwitchWatch.isChecked(), true);
                            }
                        }
                    }
            );
        }
    }
}
