/*
 * Posts a comment on the SDK handler's current media, using the message from FACEBOOK_MESSAGE_KEY,
 * while a progress dialog shows. It then reports the result in a toast and finishes; it sets no
 * layout of its own.
 */
package com.seldevel.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.seldevel.android.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.view.ProgressBarIndicator;

/**
 * Shares the current media on the Facebook wall of the (Facebook) user with the given message, then closes.
 */
public class FacebookActivity extends Activity {

    public static final String FACEBOOK_MESSAGE_KEY = "facebookMessageKey";

    private Dialog mProgressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = getIntent().getStringExtra(FACEBOOK_MESSAGE_KEY);
        // Shown before the request so the user waits on it; it is dismissed in the response
        // callback.
        mProgressIndicator = ProgressBarIndicator.show(this);

        SocialHelper.getInstance().postComment(SdkHandler.getInstance(this).getCurrentMedia(), message, true,
                new SocialHelper.OnSocialActionResponse() {
                    @Override
                    public void onSocialResponse(boolean isSuccess) {
                        // The dialog is dismissed, the toast shown and the activity finished on
                        // success and failure alike.
                        ProgressBarIndicator.safeDialogDismiss(mProgressIndicator);
                        Toast.makeText(FacebookActivity.this,
                                isSuccess ? R.string.post_comment_success : R.string.post_comment_failed,
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }
}
