package com.jalsafen.webview;

import android.support.annotation.NonNull;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * The web pages the library opens on the web host (PerkWebViewController.buildPageUrl). The path
 * is appended to the host; "{name}" segments are filled from the caller's map.
 */
@Keep
@KeepName
public enum PerkPageType {
    /** The rewards page; it is served with the rewards bridge. */
    REWARDS("rewards", true),
    /** The user's account page. */
    ACCOUNT("account", false),
    /** One section of the account page, e.g. "history" for {section}. */
    ACCOUNT_SECTION("account/{section}", false);

    @NonNull
    public final String path;
    public final boolean isRewardsPage;

    PerkPageType(@NonNull String path, boolean isRewardsPage) {
        this.path = path;
        this.isRewardsPage = isRewardsPage;
    }
}
