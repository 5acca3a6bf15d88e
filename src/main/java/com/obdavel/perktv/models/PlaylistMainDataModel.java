/*
 * Wraps a "playlists" JSON array and reads its entries as ChannelsModel, the same element type
 * that ChannelsDataModel reads from "channels".
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.ArrayList;

public class PlaylistMainDataModel extends Data {

    @SerializedName("playlists")
    private ArrayList<ChannelsModel> playlists;

    public ArrayList<ChannelsModel> getPlaylists() {
        return playlists;
    }
}
