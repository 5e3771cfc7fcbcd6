/*
 * A fixed-size dialog that shows either the information page or the terms of service in a WebView,
 * chosen by the ARGUMENT_STATE int in the arguments. onCreateView sets the matching title and
 * loads the URL from URLS. InfoWebViewClient hides the progress spinner and shows the WebView once
 * a page finishes. The window background is made transparent in onCreateDialog, and the close
 * button only dismisses.
 */
package com.seldevel.tablet.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.URLS;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.view.CustomProgressBar;

public class InfoDialogFragment extends DialogFragment {

    /**
     * newInstance sets no arguments, so the caller must supply a Bundle holding this key with one
     * of the two state values before the fragment is shown.
     */
    public static final String ARGUMENT_STATE = "argument_state";
    public static final int ARGUMENT_STATE_INFORMATION = 1;
    public static final int ARGUMENT_STATE_TERMS = 2;
    public final String TAG = InfoDialogFragment.class.getSimpleName();
    private RoundCornersButton mCloseButton;
    private CustomProgressBar mSpinner;
    private BaseTextView mText;
    private WebView mWebView;

    public InfoDialogFragment() {
    }

    public static InfoDialogFragment newInstance() {
        InfoDialogFragment basicInfoDialogFragment = new InfoDialogFragment();
        return basicInfoDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = 600;
        int height = 350;
        // The 600 x 350 size goes through Utils.pxToDp and is applied in onStart, once the dialog
        // window exists.
        getDialog().getWindow().setLayout(Utils.pxToDp(width), Utils.pxToDp(height));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it comes before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.authentication_dialog_info_layout, container, false);
        mSpinner = (CustomProgressBar) view.findViewById(android.R.id.progress);
        mText = (BaseTextView) view.findViewById(R.id.dialog_info_title);
        mCloseButton = (RoundCornersButton) view.findViewById(R.id.dialog_info_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // getInt gives 0 when the key is absent, which falls to the default branch and throws.
        final int state = getArguments().getInt(ARGUMENT_STATE);
        mWebView = (WebView) view.findViewById(R.id.dialog_info_webview);
        // JavaScript is enabled for the loaded pages.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(getResources().getColor(com.seldevel.android.R.color.middle_grey));
        // The client is what hides the spinner once loading ends.
        mWebView.setWebViewClient(new InfoWebViewClient());

        switch (state) {

            case ARGUMENT_STATE_INFORMATION:
                mWebView.loadUrl(URLS.getInformationURL());
                mText.setText(getString(com.seldevel.android.R.string.info_title));
                break;
            case ARGUMENT_STATE_TERMS:
                mText.setText(getString(com.seldevel.android.R.string.screen_title_terms_of_service));
                mWebView.loadUrl(URLS.getTermsOfServiceURL());
                break;
            // Any state other than 1 or 2 fails right away with IllegalStateException.
            default:
                throw new IllegalStateException("InfoDialogFragment must get " +
                        "ARGUMENT_STATE_INFORMATION" +
                        " or " +
                        "ARGUMENT_STATE_TERMS");
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Replaces the default window background with a transparent one so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private class InfoWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }
}
