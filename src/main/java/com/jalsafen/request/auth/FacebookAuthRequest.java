package com.jalsafen.request.auth;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the Facebook log-in:
 * {"grant_type":"facebook","provider":"facebook","facebook_id":"...","facebook_token":"..."}.
 * The app passes the Facebook access token as the id, and the server finds the user by it.
 */
class FacebookAuthRequest {

    enum Provider {
        @SerializedName("facebook")
        FACEBOOK
    }

    @SerializedName("grant_type")
    private final String grantType = "facebook";
    @SerializedName("provider")
    private final Provider provider;
    @SerializedName("facebook_id")
    private final String facebookId;
    @SerializedName("facebook_token")
    private final String facebookAuthToken;

    /**
     * The context is not kept: the body is serialised as it is.
     */
    FacebookAuthRequest(@NonNull Context appContext, @NonNull Provider provider,
                        @NonNull String facebookId, @NonNull String facebookAuthToken) {
        this.provider = provider;
        this.facebookId = facebookId;
        this.facebookAuthToken = facebookAuthToken;
    }
}
