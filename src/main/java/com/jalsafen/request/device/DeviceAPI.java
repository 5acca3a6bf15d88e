/*
 * Retrofit endpoints that add and delete a device entry on the same path, each returning a
 * PerkRequest over the Data envelope.
 */
package com.jalsafen.request.device;

import android.support.annotation.NonNull;

import com.jalsafen.request.PerkRequest;
import com.jalsafen.request.model.Data;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the device API, used by DeviceRegistrar.
 */
interface DeviceAPI {

    @FormUrlEncoded
    @POST("/device/v1/devices.json")
    @NonNull
    PerkRequest<Data> register(@Field("access_token") @NonNull String accessToken);

    /**
     * DELETE carries no body, so the token travels as a query parameter rather than a form field.
     */
    @DELETE("/device/v1/devices.json")
    @NonNull
    PerkRequest<Data> unregister(@Query("access_token") @NonNull String deviceToken);
}
