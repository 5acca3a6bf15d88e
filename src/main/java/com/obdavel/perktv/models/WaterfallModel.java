package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

/**
 * The ad networks of one placement, to be tried in list order. An empty list means no ads.
 */
public class WaterfallModel extends Data {

    @SerializedName("waterfall")
    private Waterfall waterfall;

    public Waterfall getWaterfall() {
        return waterfall;
    }

    public static class Waterfall {

        @SerializedName("sdks")
        private List<Sdks> sdks;

        public List<Sdks> getSdks() {
            return sdks;
        }
    }

    /**
     * name is one of "fan", "flurry", "appsaholic_combre" or "webview". timeout is in seconds,
     * kept as a string because it travels as a string extra.
     */
    public static class Sdks {

        @SerializedName("name")
        private String name;

        @SerializedName("unit_id")
        private String unitId;

        @SerializedName("timeout")
        private String timeout;

        public String getName() {
            return name;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getTimeout() {
            return timeout;
        }
    }
}
