package com.jalsafen.request.auth;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the email log-in: {"grant_type":"password","email":"...","password":"..."}.
 */
class EmailAuthRequest {

    @SerializedName("grant_type")
    private final String grantType = "password";
    @SerializedName("email")
    private final String email;
    @SerializedName("password")
    private final String password;

    /**
     * The context is not kept: the body is serialised as it is.
     */
    EmailAuthRequest(@NonNull Context appContext, @NonNull String email, @NonNull String password) {
        this.email = email;
        this.password = password;
    }
}
