/*
 * Wraps the "videos" JSON array as PlaylistModel items; WatchEarnFragment appends this list to its
 * own through getVideos.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.ArrayList;

public class PlaylistDataModel extends Data {

    @SerializedName("videos")
    private ArrayList<PlaylistModel> videos;

    public ArrayList<PlaylistModel> getVideos() {
        return videos;
    }
}
