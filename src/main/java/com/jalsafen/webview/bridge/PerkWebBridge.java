package com.jalsafen.webview.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The JavaScript interface of a library web page, registered under {@link #getInterfaceName()}.
 * The page reads the device info and the access token, and closes itself through the host.
 * JavaScript calls arrive on the web view's background thread.
 */
@Keep
@KeepPublicClassMembers
public class PerkWebBridge {
    private final String deviceInfo;
    private final PerkWebBridgeHost host;

    public PerkWebBridge(@NonNull String deviceInfo, @NonNull PerkWebBridgeHost host) {
        this.deviceInfo = deviceInfo;
        this.host = host;
    }

    /**
     * The name of the JavaScript object the page sees, e.g. window.PerkWebBridge.getAccessToken().
     */
    @NonNull
    public String getInterfaceName() {
        return "PerkWebBridge";
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return deviceInfo;
    }

    @JavascriptInterface
    @Nullable
    public String getAccessToken() {
        return host.getAccessToken();
    }

    @JavascriptInterface
    public void closeFragment(boolean finished) {
        host.closeFragment(finished);
    }
}
