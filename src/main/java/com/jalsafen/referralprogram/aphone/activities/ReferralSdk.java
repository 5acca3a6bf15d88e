package com.jalsafen.referralprogram.aphone.activities;

import android.support.annotation.Nullable;

import com.jalsafen.referralprogram.aphone.interfaces.ReferralProgramEventCallback;

/**
 * Entry point of the referral program. The app hands it the callback that receives the program's
 * events.
 */
public class ReferralSdk {
    public static final ReferralSdk INSTANCE = new ReferralSdk();

    @Nullable
    private ReferralProgramEventCallback eventCallback;

    private ReferralSdk() {
    }

    public void setReferralProgramEventCallbackListener(@Nullable ReferralProgramEventCallback callback) {
        this.eventCallback = callback;
    }
}
