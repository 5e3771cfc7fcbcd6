package com.seldevel.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the tweet page of twitter with the given message, when no application handles the tweet link.
 */
public class TwitterWebViewActivity extends Activity {

    public static final String TWITTER_MESSAGE_EXTRA_KEY = "twitterMessageExtraKey";
    private static final String TWEET_URL = "https://twitter.com/intent/tweet?source=webclient&text=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tweet = getIntent().getStringExtra(TWITTER_MESSAGE_EXTRA_KEY);
        try {
            tweet = URLEncoder.encode(tweet, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // fall back to the unencoded message
        }

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(TWEET_URL + tweet);
    }
}
