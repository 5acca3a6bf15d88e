/*
 * Gson model of an update check: two flags for update and forced update, the latest and minimum
 * version strings, and a URL.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class AppUpdateInfo extends Data {
    @SerializedName("update")
    private boolean mUpdate;

    @SerializedName("force_update")
    private boolean mForceUpdate;

    /**
     * Versions stay strings and nothing here compares them; missing flags default to false.
     */
    @SerializedName("latest_version")
    private String mLatestVersion;

    @SerializedName("minimum_version")
    private String mMinimumVersion;

    @SerializedName("url")
    private String mUrl;

    public boolean getUpdate() {
        return mUpdate;
    }

    public boolean getForceUpdate() {
        return mForceUpdate;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public String getMinimumVersion() {
        return mMinimumVersion;
    }

    public String getUrl() {
        return mUrl;
    }
}
