/*
 * Holds the settings object found under the JSON key com.obdavel.perktv as a map from setting name
 * to untyped Gson value.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.Map;

public class AppSettingsModel extends Data {
    @Expose
    @SerializedName("com.obdavel.perktv")
    private Map<String, Object> perkTVSettings;

    public Map<String, Object> getPerkTVSettings() {
        return perkTVSettings;
    }
}
