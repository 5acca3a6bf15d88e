/*
 * Gson-mapped envelope of an API reply: Gson fills the three fields by reflection from the JSON
 * keys named in @SerializedName, and the getters only read them.
 */
package com.jalsafen.request;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The envelope of every API response: {"status": "...", "message": "...", "data": {...}}.
 *
 * @param <T> The model of the "data" object.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkResponse<T> {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    /**
     * Gson builds instances through this no-argument constructor, and any key missing from the
     * JSON leaves its field null, hence the nullable getters.
     */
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
