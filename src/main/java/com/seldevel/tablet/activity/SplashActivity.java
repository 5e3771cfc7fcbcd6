/*
 * Splash screen that waits for the login outcome, loads the home page and then picks the next
 * screen from that outcome and any deep link in the launch URI. finalizeLogin stores the outcome
 * and starts home-page parsing with this activity as the listener, so the routing happens in
 * onHomeItemsInflated. With a URI path or token it requests the media for that path and opens
 * MainActivity with the media or UsersActivity in deep-linking login mode. Without one it opens
 * MainActivity or UsersActivity by the outcome alone. Both branches then remove the listener,
 * request continue items and finish.
 */
package com.seldevel.tablet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.crashlytics.android.Crashlytics;
import com.seldevel.android.activity.BaseSplashActivity;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.HomePageHelper;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends BaseSplashActivity implements HomePageHelper.OnHomeItemsInflatedListener {

    private String TAG = SplashActivity.class.getSimpleName();
    /**
     * Kept from finalizeLogin because the routing decision is made later, in onHomeItemsInflated
     * and its media callback.
     */
    private boolean mIsLoginSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        GlobalAnalytics.getInstance().addTrackerCodes(this, getString(R.string.local_analytics_code),getString(R.string.client_analytics_code));
    }

    @Override
    protected void finalizeLogin(boolean isLoginSuccess) {
        MenuHelper.getInstance().setHomeMenuItemTag("Home");
        mIsLoginSuccess = isLoginSuccess;
        // The activity is passed both as context and as listener, so onHomeItemsInflated runs once
        // parsing completes.
        HomePageHelper.getInstance().parseHomePage(this, this);
    }

    @Override
    public void onHomeItemsInflated() {


        final Uri data = getIntent().getData();

        String path = null;
        String deeplinkingToken = null;
        String userToken = null;

        if (data != null) {
            path = data.getPath();  // "/path" component
            // The deep-linking token wins; the user token is read only when it is absent, and
            // setDeepLinkingUserToken is called even when that parameter is missing, passing null.
            deeplinkingToken = data.getQueryParameter(getString(R.string.toolbox_deeplinking_query_parameter));
            if (deeplinkingToken != null) {
                SdkHandler.getInstance(getBaseContext()).setDeepLinkingToken(deeplinkingToken);
            }else{
                userToken =  data.getQueryParameter(getString(R.string.toolbox_user_query_parameter));
                SdkHandler.getInstance(getBaseContext()).setDeepLinkingUserToken(userToken);
            }
        }

        // A URI with path "/x" and no query, or one with an empty path but a token, takes the
        // media request; an empty path is then passed as is.
        if ((path != null && path.length() > 0) || deeplinkingToken != null || userToken != null) {

            MediaHelper.getInstance().requestMediaByTurnerURL(this, path, new MediaHelper.OnMediaByTurnerIDListener() {
                @Override
                public void onMediaByTurnerIDListener(Media media) {
                    Intent currentIntent;
                    SdkHandler sdkHandler = SdkHandler.getInstance(getBaseContext());
                    sdkHandler.setCurrentMedia(media);
                    // Logged in opens MainActivity with the media; not logged in with a token held
                    // by SdkHandler opens the deep-linking sign-in; otherwise MainActivity still
                    // opens with the media.
                    if (mIsLoginSuccess) {
                        currentIntent = new Intent(getBaseContext(), MainActivity.class);
                        currentIntent.putExtra("DEEP_LINKING_MEDIA", media);
                        currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        if(sdkHandler.getDeepLinkingToken() != null || sdkHandler.getDeepLinkingUserToken() != null){
                            currentIntent = new Intent(getBaseContext(), UsersActivity.class);
                            currentIntent.putExtra("argument_mode", BaseUsersActivity.MODE_DEEPLINKING_LOGIN);
                            currentIntent.putExtra(UsersActivity.IS_FROM_SPLASH_KEY, true);
                        }else{
                            currentIntent = new Intent(getBaseContext(), MainActivity.class);
                            currentIntent.putExtra("DEEP_LINKING_MEDIA", media);
                            currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                    startActivity(currentIntent);

                    // Same cleanup as the branch without a link; finishing removes the splash from
                    // the back stack.
                    HomePageHelper.getInstance().removeOnHomeItemInflatedListener();
                    HomePageHelper.getInstance().retriveContinueItems();
                    finish();

                }
            });
        } else {

            if (mIsLoginSuccess) {
                startActivity(new Intent(this, MainActivity.class));
            } else {

                // The flag makes UsersActivity skip its auto-logout check on its first resume.
                Intent users_intent = new Intent(this, UsersActivity.class);
                users_intent.putExtra("isFromSplash",true);
                startActivity(users_intent);

            }

            HomePageHelper.getInstance().removeOnHomeItemInflatedListener();
            HomePageHelper.getInstance().retriveContinueItems();
            finish();
        }
    }
 }
