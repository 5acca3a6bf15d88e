package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

/**
 * One playlist of a channel, an item of "playlists" in ChannelsPlaylistDataModel (the home
 * screen's featured playlists).
 */
public class ChannelsPlaylistModel {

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
