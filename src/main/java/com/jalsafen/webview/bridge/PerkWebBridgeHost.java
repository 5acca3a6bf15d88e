package com.jalsafen.webview.bridge;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

/**
 * What a web bridge needs from the screen that shows the page.
 */
public interface PerkWebBridgeHost {
    /**
     * Closes the page's fragment; the flag tells whether the page finished its task.
     */
    void closeFragment(boolean z);

    @NonNull
    Activity getActivity();

    @NonNull
    WebView getWebView();

    @Nullable
    String getAccessToken();
}
