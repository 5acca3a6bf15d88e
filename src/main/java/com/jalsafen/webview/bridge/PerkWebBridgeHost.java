package com.jalsafen.webview.bridge;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * What a web bridge needs from the screen that shows the page.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public interface PerkWebBridgeHost {
    /**
     * Closes the page's fragment; the flag tells whether the page finished its task.
     */
    void closeFragment(boolean finished);

    @NonNull
    Activity getActivity();

    @NonNull
    WebView getWebView();

    @Nullable
    String getAccessToken();
}
