package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a promotional playlist (the "playlist" array of NBCSubPlaylistsDataModel).
 * survey_id is null when no survey question follows the video.
 */
public class NBCVideosModel {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("low_url")
    private String lowUrl;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("survey_id")
    private String surveyId;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLowUrl() {
        return lowUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSurveyID() {
        return surveyId;
    }
}
