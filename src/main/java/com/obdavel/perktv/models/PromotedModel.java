/*
 * Gson model of a promoted video with title, resolutions, the spread and nielsen flags and
 * placement, but none of the id, description, thumbnail or view fields that PlaylistModel has.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

public class PromotedModel {

    @SerializedName("title")
    private String title;

    @SerializedName("resolutions")
    private Resolutions resolutions;

    @SerializedName("spread")
    private boolean spread;

    @SerializedName("nielsen")
    private boolean nielsen;

    @SerializedName("placement")
    private String placement;

    public String getTitle() {
        return title;
    }

    public Resolutions getResolutions() {
        return resolutions;
    }

    public boolean getSpread() {
        return spread;
    }

    public boolean getNielsen() {
        return nielsen;
    }

    public String getPlacement() {
        return placement;
    }
}
