/*
 * Wraps the "playlists" JSON array as a list of ChannelsPlaylistModel items; getPlaylists returns
 * null when that key is absent.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.ArrayList;

public class ChannelsPlaylistDataModel extends Data {

    @SerializedName("playlists")
    private ArrayList<ChannelsPlaylistModel> playlists;

    public ArrayList<ChannelsPlaylistModel> getPlaylists() {
        return playlists;
    }
}
