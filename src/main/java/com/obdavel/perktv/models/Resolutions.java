/*
 * Holds the "low" and "tablet" strings, read through getLowRes and getTabletRes; either is null
 * when its key is missing.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

public class Resolutions {

    @SerializedName("low")
    private String low;

    @SerializedName("tablet")
    private String tablet;

    public String getLowRes() {
        return low;
    }

    public String getTabletRes() {
        return tablet;
    }
}
