package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

/**
 * One channel or playlist in a list: the items of "channels" (ChannelsDataModel) and of
 * "playlists" (PlaylistMainDataModel). The id goes into the "ID" extra of the next screen.
 */
public class ChannelsModel {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Filled from the JSON key "description".
     */
    @SerializedName("description")
    private String desc;

    /**
     * Null when the key is absent.
     */
    @SerializedName("thumbnails")
    private Thumbnails thumbnails;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
