package com.jalsafen.request.auth;

import android.support.annotation.NonNull;

import com.jalsafen.request.PerkRequest;
import com.jalsafen.request.model.Data;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the authentication API, used by AuthAPIRequestController.
 */
interface AuthenticationAPI {

    @POST("/auth/v1/token")
    @NonNull
    PerkRequest<AuthenticatedSession> authenticate(@Body @NonNull EmailAuthRequest request);

    @POST("/auth/v1/token")
    @NonNull
    PerkRequest<AuthenticatedSession> authenticate(@Body @NonNull FacebookAuthRequest request);

    @POST("/auth/v1/token/refresh")
    @NonNull
    PerkRequest<AuthenticatedSession> refresh(@Body @NonNull SessionRefreshRequest request);

    /**
     * The answer carries an empty data object; the session comes from the authentication that
     * follows.
     */
    @POST("/auth/v1/users")
    @NonNull
    PerkRequest<Data> register(@Body @NonNull EmailRegistrationRequest request);
}
