package com.jalsafen.nielsenplayer.nielsen;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Whether the user can open the Nielsen opt-out page, and its address. Set up by
 * NielsenPlayerController.initialize: measurement, and so its opt-out, is on only when the app
 * gives a Nielsen app id. The address is the fixed {@link #OPT_OUT_URL}.
 */
@Keep
@KeepPublicClassMembers
public class NielsenOptOutManager {
    public static final NielsenOptOutManager INSTANCE = new NielsenOptOutManager();

    /**
     * The opt-out page shown by NielsenMeasurementSettingsActivity.
     */
    public static final String OPT_OUT_URL = "https://optout.nielsen.example/mobile/optout.html";

    private boolean enabled = false;
    private String optOutUrl = null;

    private NielsenOptOutManager() {
    }

    /**
     * An empty app id turns measurement and the opt-out page off.
     */
    public void initialize(@Nullable String nielsenAppId) {
        enabled = !TextUtils.isEmpty(nielsenAppId);
        optOutUrl = enabled ? OPT_OUT_URL : null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public String getOptOutUrl() {
        return optOutUrl;
    }
}
