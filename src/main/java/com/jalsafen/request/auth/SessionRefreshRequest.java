package com.jalsafen.request.auth;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the session refresh: {"refresh_token":"..."}.
 */
class SessionRefreshRequest {

    @SerializedName("refresh_token")
    private final String refreshToken;

    /**
     * The context is not kept: the body is serialised as it is.
     */
    SessionRefreshRequest(@NonNull Context appContext, @NonNull String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
