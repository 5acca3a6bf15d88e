/*
 * Reads the singular JSON key "playlist" into a list of NBCVideosModel items, returned by
 * getPlayLists.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.ArrayList;

public class NBCSubPlaylistsDataModel extends Data {
    @SerializedName("playlist")
    private ArrayList<NBCVideosModel> playlists;

    public ArrayList<NBCVideosModel> getPlayLists() {
        return playlists;
    }
}
