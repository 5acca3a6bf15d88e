package com.jalsafen.referralprogram.aphone.activities;

import android.support.annotation.Nullable;

import com.jalsafen.referralprogram.aphone.interfaces.ReferralProgramEventCallback;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Entry point of the referral program. The app hands it the callback that receives the program's
 * events.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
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
