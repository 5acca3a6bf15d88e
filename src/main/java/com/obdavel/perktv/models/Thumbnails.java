package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

/**
 * Image URLs keyed by size; only "medium" is read.
 */
public class Thumbnails {

    @SerializedName("medium")
    private String medium;

    public String getMedium() {
        return medium;
    }
}
