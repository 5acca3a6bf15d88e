/*
 * Holds the user profile that Gson reads from the server's JSON. Each @SerializedName maps one
 * JSON key onto a private field. The getters only read these fields, and nothing here changes them
 * after parsing. A key missing from the JSON leaves its field at the Java default: null for
 * strings, 0 for the counts and false for the flags.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

/**
 * The profile under "user" in GET v2/users/{access_token}.json. The balance fields are whole
 * points; perkBalance is available plus pending.
 */
public class UserModel {

    /**
     * Numeric user id, kept apart from the string uuid below.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    @SerializedName("gender")
    private String mGender;

    /**
     * yyyy-MM-dd, or null when never given.
     */
    @SerializedName("birthday")
    private String mBirthday;

    @SerializedName("referral_id")
    private String mReferralId;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("profile_image")
    private String mProfileImage;

    /**
     * A missing key also reads as 0, so 0 does not prove an empty balance.
     */
    @SerializedName("available_perks")
    private int mAvailablePerks;

    @SerializedName("pending_perks")
    private int mPendingPerks;

    @SerializedName("available_tokens")
    private int mAvailableTokens;

    @SerializedName("redeemed_perks")
    private int mRedeemedPerks;

    /**
     * False both when the server sends false and when the key is missing.
     */
    @SerializedName("fb_like")
    private boolean mFbLike;

    @SerializedName("m21_and_over")
    private boolean mM21AndOver;

    /**
     * The getter name differs from the JSON key and the field; callers use getUId.
     */
    public int getUId() {
        return mId;
    }

    public String getUEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getGender() {
        return mGender;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getReferralId() {
        return mReferralId;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public int getAvailablePerks() {
        return mAvailablePerks;
    }

    public int getPendingPerks() {
        return mPendingPerks;
    }

    public int getAvailableTokens() {
        return mAvailableTokens;
    }

    public int getRedeemedPerks() {
        return mRedeemedPerks;
    }

    public boolean getFbLike() {
        return mFbLike;
    }

    /**
     * The getter keeps the underscores of the JSON key "m21_and_over".
     */
    public boolean getM21_and_over() {
        return mM21AndOver;
    }
}
