package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "views" object of a video, sent only when the request asks for includes=views.
 */
public class Views {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
