package com.jalsafen.referralprogram.aphone.interfaces;

/**
 * Receives the referral program's events as plain labels, for the app's analytics.
 */
public interface ReferralProgramEventCallback {
    void updateReferralProgramEvent(String eventLabel);
}
