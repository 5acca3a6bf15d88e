/*
 * Gson model of a "geo" object holding a country string and an IP string.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class GeoAPIModel extends Data {
    @SerializedName("geo")
    private Geo geo;

    public Geo getGeo() {
        return geo;
    }

    public static class Geo {
        @SerializedName("country")
        private String country;

        private String ip;

        public String getCountry() {
            return country;
        }

        public String getIp() {
            return ip;
        }
    }
}
