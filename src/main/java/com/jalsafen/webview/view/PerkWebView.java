/*
 * A frame that builds its own WebView in init, fills itself with it and exposes a narrow set of
 * calls. These install a JavaScript bridge, load a URL, forward resume and pause, and tear the
 * view down; getWebView gives direct access for anything else.
 */
package com.jalsafen.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalsafen.webview.bridge.PerkWebBridge;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * A FrameLayout holding one WebView set up for the library's pages: JavaScript and DOM storage
 * on, and links opened inside the view instead of a browser.
 */
@Keep
@KeepName
public class PerkWebView extends FrameLayout {
    private WebView webView = null;

    public PerkWebView(Context context) {
        super(context);
        // Both constructors run init, so the inner view exists before any other method can be
        // called.
        init(context);
    }

    public PerkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(@NonNull Context context) {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBridge(@NonNull PerkWebBridge bridge) {
        // The object is exposed under the bridge's own interface name, so PerkWebBridge and
        // PerkRewardsWebBridge appear as different JavaScript objects. It is only visible to pages
        // loaded after this call, so install it before loadUrl.
        webView.addJavascriptInterface(bridge, bridge.getInterfaceName());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    /**
     * The web view is removed first, as WebView.destroy() requires.
     */
    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    @NonNull
    public WebView getWebView() {
        return webView;
    }
}
