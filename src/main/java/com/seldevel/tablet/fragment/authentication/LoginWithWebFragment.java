/*
 * Runs the single-sign-on login in a WebView. The page from Utils.getSSOAuthenticationURL is
 * loaded with JavaScript on and the app cache off. Every navigation passes through a WebViewClient
 * that waits for a URL holding both the site-guid and session-id markers, hands it to
 * LoginUtil.parseAndStoreUrl, and on success syncs cookies and asks UsersActivity to log in. A
 * failed parse or an empty link shows an alert whose button returns to the main login screen, so
 * the host must be UsersActivity.
 */
package com.seldevel.tablet.fragment.authentication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.LoginUtil;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.LoginProcessIndicator;
import com.seldevel.tablet.activity.UsersActivity;
import com.seldevel.tablet.model.configs.Consts;

public class LoginWithWebFragment extends BaseFragment {

    private String TAG = LoginWithWebFragment.class.getSimpleName();

    /**
     * Together with SESSION_ID, these are the substrings that mark the redirect to parse;
     * SESSION_ID includes the leading '&', so it only matches as a parameter that follows another
     * one.
     */
    private static final String SITE_GUID = "siteGuid=";
    private static final String TARGET_PAGE = "http://203.0.113.10:8030/users_v2_6/sso.aspx/";
    private static final String SESSION_ID = "&sessionId=";

    private WebView mWebView;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_login_with_web, container, false);

    }

    @Override
    public void onViewCreated (View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        mWebView = (WebView) root.findViewById(R.id.login_web_view);
        mWebView.setBackgroundColor(getResources().getColor(com.seldevel.android.R.color.middle_grey));
        LoginProcessIndicator loginProcessIndicator = (LoginProcessIndicator) root
                                                                                      .findViewById(R.id
                                                                                                            .login_process_indicator);
        // getArguments() must be non-null here; the count defaults to 3.
        int sectionCount = getArguments().getInt(ChooseForLoginFragment.PROGRESS_INDICATOR_SECTION_COUNT, 3);
        loginProcessIndicator.setSectionAmount(sectionCount);
        // A 3-section indicator is filled completely, while any other count gets 2 filled, e.g. 2
        // of 2 or 2 of 4.
        int filledSectionCount = 3;
        if (sectionCount != 3) {
            filledSectionCount = 2;
        }
        loginProcessIndicator.setFilledSectionAmount(filledSectionCount);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                // the SSO redirect carries the site guid and session id
                if (url.contains(SITE_GUID) && url.contains(SESSION_ID)) {
                    if (LoginUtil.parseAndStoreUrl(getActivity(), url)) {
                        // Cookies are synced before performLogin so the WebView session is stored
                        // when the activity continues.
                        CookieSyncManager.getInstance().sync();
                        ((UsersActivity) getActivity()).performLogin();
                    } else {
                        showErrorDialog();
                    }
                }

                // Returns false in every case, so the WebView loads every URL itself, including
                // the matched redirect.
                return false;
            }
        };
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setWebViewClient(webViewClient);
        String link = Utils.getSSOAuthenticationURL();
        // Without a link the page is never loaded and the user goes straight to the error dialog.
        if (Utils.isEmpty(link)) {
            showErrorDialog();
        } else {
            Log.i(TAG, "link to load: " + link);
            mWebView.loadUrl(link);
        }

    }

    private void showErrorDialog () {
        DialogUtils.showAlertDialog(getActivity(), R.string.site_guid_is_absent, R.string.dismiss, false,
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick (DialogInterface dialog, int which) {
                // The dialog is dismissed before the activity clears the flow and returns to the
                // main login screen.
                dialog.dismiss();

                ((UsersActivity) getActivity()).returnToMainLoginScreenAndClean();

            }
        });
    }

    @Override
    protected void setActionBarState () {
        mActionBarView.setOnActionBarButtonClickListener(this);
        mActionBarView.setState(Consts.ACTION_BAR_STATE.CLOSE, getString(com.seldevel.android.R.string
                                                                                                 .screen_title_login));
    }

    @Override
    public void onLeftButtonClicked () {
        // Hides the keyboard and then passes the close to the host's listener with index 0.
        Utils.hideKeyboard(getActivity());
        mOnHostedActionBarButtonClickListener.onLeftButtonClicked(0);
    }

    @Override
    public void onRightButtonClicked () {
        mOnHostedActionBarButtonClickListener.onRightButtonClicked(0);

    }
}
