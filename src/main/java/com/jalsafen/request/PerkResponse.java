package com.jalsafen.request;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every API response: {"status": "...", "message": "...", "data": {...}}.
 *
 * @param <T> The model of the "data" object.
 */
public class PerkResponse<T> {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public PerkResponse() {
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public T getData() {
        return data;
    }
}
