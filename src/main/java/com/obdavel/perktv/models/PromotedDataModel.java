/*
 * Wraps the single "video" JSON object of a response as a PromotedModel.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

public class PromotedDataModel extends Data {

    @SerializedName("video")
    private PromotedModel video;

    public PromotedModel getVideo() {
        return video;
    }
}
