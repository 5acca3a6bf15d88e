package com.jalsafen.request.model;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * Gender of a user as it is sent to the API.
 */
@Keep
@KeepName
public enum Gender {
    @SerializedName("m")
    MALE,
    @SerializedName("f")
    FEMALE
}
