package com.obdavel.perktv.models;

/**
 * One playlist of a channel, an item of "playlists" in ChannelsPlaylistDataModel (the home
 * screen's featured playlists). The server sends it in the same shape as ChannelsModel.
 */
public class ChannelsPlaylistModel extends ChannelsModel {
}
