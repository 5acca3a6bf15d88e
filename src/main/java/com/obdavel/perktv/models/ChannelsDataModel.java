/*
 * Wraps the "channels" JSON array as ChannelsModel items, returned by the getter named
 * getPlaylists; null when the key is absent.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.ArrayList;

public class ChannelsDataModel extends Data {

    @SerializedName("channels")
    private ArrayList<ChannelsModel> playlists;

    public ArrayList<ChannelsModel> getPlaylists() {
        return playlists;
    }
}
