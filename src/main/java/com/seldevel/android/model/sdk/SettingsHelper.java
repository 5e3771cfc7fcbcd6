/*
 * Keeps a process-wide cache of the user's like and watch sharing policies for Facebook and
 * refreshes it through SeldevelAPIManagerV2. Both policies stay UNKNOWN until a get request
 * answers or a set request is confirmed, and the two getters only read that cache. Each callback
 * path of a request reports to the listener once, with true or false.
 */
package com.seldevel.android.model.sdk;

import com.seldevel.android.model.TLog;
import com.seldevel.sdk.api.APIConstants.PrivacyDistribution;
import com.seldevel.sdk.api.APIConstants.SocialPlatformsEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionPrivacyPolicyEnum;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;

/**
 * Reads and changes the user's privacy settings: whether his likes and watches are shared
 */
public class SettingsHelper {

    /**
     * Both request methods call the listener without a null check, so one must be passed.
     */
    public interface OnRequestCompleteListener {
        void onRequestComplete(boolean isSuccess);
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static SettingsHelper sInstance;
    private final String TAG = SettingsHelper.class.getSimpleName();
    /**
     * UNKNOWN marks a policy that has not yet been read or set in this process.
     */
    private SocialUserActionPrivacyPolicyEnum mLikePolicyEnum = SocialUserActionPrivacyPolicyEnum.UNKNOWN;
    private SocialUserActionPrivacyPolicyEnum mWatchPolicyEnum = SocialUserActionPrivacyPolicyEnum.UNKNOWN;

    private SettingsHelper() {
    }

    public static SettingsHelper getInstance() {
        if (sInstance == null)
            sInstance = new SettingsHelper();

        return sInstance;
    }

    public void requestGetUserPrivacySharing(final SocialUserActionEnum action, final OnRequestCompleteListener listener) {
        SeldevelAPIManagerV2.getInstance().requestSocialPrivacyGetUserActionPrivacy(PrivacyDistribution.EXTERNAL, action,
                SocialPlatformsEnum.FACEBOOK, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<SocialUserActionPrivacyPolicyEnum>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<SocialUserActionPrivacyPolicyEnum> response) {
                        // Stores whatever policy the server returned and reports success without
                        // checking its value.
                        setPolicyEnum(action, response.getResponse());
                        listener.onRequestComplete(true);
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        TLog.e(TAG, "Failed getting privacy of " + action + ": " + apiErrorTypes);
                        listener.onRequestComplete(false);
                    }
                });
    }

    public void requestSetUserPrivacySharing(final SocialUserActionEnum action, boolean allow, final OnRequestCompleteListener listener) {
        // An allow value of true maps to ALLOW and false maps to DONT_ALLOW; the same value goes
        // into the cache once the server confirms it.
        final SocialUserActionPrivacyPolicyEnum policy = allow ? SocialUserActionPrivacyPolicyEnum.ALLOW
                : SocialUserActionPrivacyPolicyEnum.DONT_ALLOW;
        SeldevelAPIManagerV2.getInstance().requestSocialPrivacySetUserActionPrivacy(PrivacyDistribution.EXTERNAL, action, policy,
                SocialPlatformsEnum.FACEBOOK, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<Boolean>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> response) {
                        // A null Boolean counts as failure, and the cache changes only on a true
                        // answer, so it keeps the last confirmed policy.
                        boolean isSuccess = response.getResponse() != null && response.getResponse();
                        if (isSuccess) {
                            setPolicyEnum(action, policy);
                        }
                        listener.onRequestComplete(isSuccess);
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        TLog.e(TAG, "Failed setting privacy of " + action + ": " + apiErrorTypes);
                        listener.onRequestComplete(false);
                    }
                });
    }

    public SocialUserActionPrivacyPolicyEnum getLikePolicyEnum() {
        return mLikePolicyEnum;
    }

    public SocialUserActionPrivacyPolicyEnum getWatchPolicyEnum() {
        return mWatchPolicyEnum;
    }

    private void setPolicyEnum(SocialUserActionEnum action, SocialUserActionPrivacyPolicyEnum policy) {
        // Only LIKE and WATCHES have a cache field; any other action is ignored here but is still
        // reported to the listener.
        if (action == SocialUserActionEnum.LIKE) {
            mLikePolicyEnum = policy;
        } else if (action == SocialUserActionEnum.WATCHES) {
            mWatchPolicyEnum = policy;
        }
    }
}
