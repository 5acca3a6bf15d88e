/*
 * Reads the "playlists" JSON array into Playlist objects that keep only each entry's id; other
 * keys in an entry are ignored.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class NBCPlaylistsDataModel extends Data {

    @SerializedName("playlists")
    private ArrayList<Playlist> playlists;

    public ArrayList<Playlist> getPlayLists() {
        return playlists;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing NBCPlaylistsDataModel.
     */
    public class Playlist implements Serializable {

        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
