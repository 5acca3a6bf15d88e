package com.jalsafen.request.auth;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.io.Serializable;
import java.util.Date;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * This class is the model for the response for the authentication API request. It also contains
 * other important information which will help making the further API requests happen successfully.
 */
@Keep
@KeepName
public class AuthenticatedSession extends Data {

    /**
     * The token fields come from the API, while expiration_time is filled in by
     * updateExpirationTime. Both are stored together, so a session read back from preferences
     * keeps its deadline.
     */
    @SerializedName("token")
    private Token token = null;
    @SerializedName("expiration_time")
    private Date expirationTime = null;

    /**
     * It will return the access token which will be used for authenticating all API requests until
     * expiration or refreshed.
     *
     * @return The access token that will be used for authenticating all API requests until
     * expiration or refreshed.
     */
    @Nullable
    @Keep
    @KeepName
    public String getAccessToken() {
        if (this.token != null) {
            return this.token.accessToken;
        }
        return null;
    }

    /**
     * It will return the token type.
     *
     * @return The type of the token.
     */
    @Nullable
    public String getTokenType() {
        if (this.token != null) {
            return this.token.tokenType;
        }
        return null;
    }

    /**
     * It will return the refresh token which will be used for refreshing the session.
     *
     * @return The refresh token that will be used for refreshing the authenticated session that is
     * stored in this class.
     */
    @Nullable
    public String getRefreshToken() {
        if (this.token != null) {
            return this.token.refreshToken;
        }
        return null;
    }

    /**
     * Returns if this authenticated session is expired or not.
     *
     * @return true if this authenticated session is expired, false otherwise.
     */
    @Keep
    @KeepName
    public boolean isTokenExpired() {
        // A session without an expiration time counts as expired, so one that never went through
        // updateExpirationTime always reports expired. At the exact expiration millisecond it is
        // not yet expired.
        return expirationTime == null || expirationTime.before(new Date());
    }

    /**
     * Update the expiration time of this authenticated session if the access token is generated.
     */
    void updateExpirationTime() {
        // expires_in is in seconds. For example, 3600 gives now plus 3,600,000 ms, and a missing
        // value of 0 expires almost at once. No token gives a null time, which reads as expired.
        expirationTime = token != null ?
                new Date(new Date().getTime() + token.expiresIn * 1000L) : null;
    }

    /**
     * This class will hold the access token and other information related to it so that other APIs
     * can use them for authenticating itself.
     */
    private static class Token implements Serializable {

        //It will contain the token which will be used by classes and other APIs for requesting
        // data from server.
        @SerializedName("access_token")
        String accessToken;
        //Lifetime of the access token in seconds.
        @SerializedName("expires_in")
        long expiresIn;
        //It will contain the type of the access token.
        @SerializedName("token_type")
        String tokenType;
        //It will contain the refresh token which will be used to refresh the access token when it
        // expires.
        @SerializedName("refresh_token")
        String refreshToken;
    }
}
