package com.jalsafen.webview.bridge.rewards;

import android.support.annotation.NonNull;

import com.jalsafen.webview.bridge.PerkWebBridge;
import com.jalsafen.webview.bridge.PerkWebBridgeHost;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The bridge of the rewards page (PerkPageType.isRewardsPage). The rewards page looks for its
 * own object name; the members are those of PerkWebBridge.
 */
@Keep
@KeepPublicClassMembers
public class PerkRewardsWebBridge extends PerkWebBridge {

    public PerkRewardsWebBridge(@NonNull String deviceInfo, @NonNull PerkWebBridgeHost host) {
        super(deviceInfo, host);
    }

    @NonNull
    @Override
    public String getInterfaceName() {
        return "PerkRewardsWebBridge";
    }
}
