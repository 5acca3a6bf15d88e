package com.jalsafen.request.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gender of a user as it is sent to the API.
 */
public enum Gender {
    @SerializedName("m")
    MALE,
    @SerializedName("f")
    FEMALE
}
