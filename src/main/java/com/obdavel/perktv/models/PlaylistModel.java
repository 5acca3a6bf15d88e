/*
 * One video entry as Gson reads it: id, title, description, thumbnail, resolution and view
 * sub-objects, two boolean flags and a placement string, each exposed by a getter.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

public class PlaylistModel {

    @SerializedName("id")
    private String id;

    /**
     * The JSON key "description" is stored in desc and read through getDesc.
     */
    @SerializedName("description")
    private String desc;

    @SerializedName("title")
    private String title;

    @SerializedName("thumbnails")
    private Thumbnails thumbnails;

    @SerializedName("resolutions")
    private Resolutions resolutions;

    @SerializedName("views")
    private Views views;

    /**
     * Both flags read false when their keys are absent from the entry.
     */
    @SerializedName("spread")
    private boolean spread;

    @SerializedName("nielsen")
    private boolean nielsen;

    @SerializedName("placement")
    private String placement;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public Resolutions getResolutions() {
        return resolutions;
    }

    public Views getViews() {
        return views;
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
