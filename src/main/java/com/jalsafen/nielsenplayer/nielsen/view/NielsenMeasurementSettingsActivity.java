/*
 * Loads the opt-out page named by the launching intent's extra into a full-screen WebView with
 * JavaScript on, and closes at once when no address came. Back steps through the page history
 * before leaving the screen, and the WebView is destroyed along with the activity.
 */
package com.jalsafen.nielsenplayer.nielsen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsafen.util.PerkLogger;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * Shows the Nielsen opt-out page, whose address comes in the extra
 * "com_jalsafen_nielsen_player_nielsen_measurement_settings_url". Without it the screen closes.
 */
@Keep
@KeepName
public class NielsenMeasurementSettingsActivity extends Activity {
    private static final String TAG = "NielsenPlayer_" + NielsenMeasurementSettingsActivity.class.getSimpleName();
    private WebView webView = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("com_jalsafen_nielsen_player_nielsen_measurement_settings_url");

        // A missing extra and an empty one are treated alike: the screen finishes before any
        // WebView is built, so webView stays null.
        if (TextUtils.isEmpty(url)) {
            PerkLogger.e(TAG, "No opt-out URL was given to the Nielsen settings screen.");
            finish();
            return;
        }

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The null check covers the early-finish path, where no WebView exists.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
