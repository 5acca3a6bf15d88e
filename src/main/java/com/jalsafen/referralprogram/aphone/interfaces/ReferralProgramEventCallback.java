package com.jalsafen.referralprogram.aphone.interfaces;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Receives the referral program's events as plain labels, for the app's analytics.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public interface ReferralProgramEventCallback {
    void updateReferralProgramEvent(String eventLabel);
}
