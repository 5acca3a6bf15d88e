/*
 * A Retrofit service interface that describes the backend endpoints as methods returning
 * PerkRequest objects typed to the model that each response is parsed into. SampleAPIController
 * builds an implementation against a base URL and calls these methods, so annotations here fix the
 * HTTP verb, path and parameter placement. By Retrofit's rules, a path starting with "/" resolves
 * against the host root and drops any path in the base URL, while the other paths are resolved
 * relative to the base URL. Query values are appended to the URL, and @Path values replace the
 * matching {name} segment.
 */
package com.obdavel.perktv.utils;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.obdavel.perktv.models.AnnouncementModel;
import com.obdavel.perktv.models.AppSettingsModel;
import com.obdavel.perktv.models.AppUpdateInfo;
import com.obdavel.perktv.models.ChannelsDataModel;
import com.obdavel.perktv.models.ChannelsPlaylistDataModel;
import com.obdavel.perktv.models.GeoAPIModel;
import com.obdavel.perktv.models.NBCPlaylistsDataModel;
import com.obdavel.perktv.models.NBCSubPlaylistsDataModel;
import com.obdavel.perktv.models.PlaylistDataModel;
import com.obdavel.perktv.models.PlaylistMainDataModel;
import com.obdavel.perktv.models.PostTokenDataModel;
import com.obdavel.perktv.models.PostVideoDataModel;
import com.obdavel.perktv.models.PromotedDataModel;
import com.obdavel.perktv.models.SurveyModel;
import com.obdavel.perktv.models.UserDataModel;
import com.obdavel.perktv.models.WaterfallModel;
import com.jalsafen.request.PerkRequest;
import com.jalsafen.request.model.Data;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface SampleAPI {

    @GET("/v1/geo.json")
    @NonNull
    PerkRequest<GeoAPIModel> getGeoLocation();

    /**
     * The access token is not a query or header; it is written into the URL path itself, replacing
     * {access_token}.
     */
    @GET("/v2/users/{access_token}.json")
    @NonNull
    PerkRequest<UserDataModel> getUserInfoAPI(@Path("access_token") @NonNull String token);

    /**
     * This and the next method PUT to the same user URL and differ only in the query parameters
     * sent: birthday here, age_range there, with gender in both.
     */
    @PUT("/v2/users/{access_token}.json")
    @NonNull
    PerkRequest<Data> putUserInfoDOBAndGender(@Path("access_token") @NonNull String token, @Query(value = "gender") String gender, @Query(value = "birthday") String birthday);

    @PUT("/v2/users/{access_token}.json")
    @NonNull
    PerkRequest<Data> putUserInfoAgeRangeAndGender(@Path("access_token") @NonNull String token, @Query(value = "gender") String gender, @Query(value = "age_range") String age_range);

    /**
     * limit and offset are passed as strings and sent unchanged as query parameters for paging,
     * e.g. limit "20" with offset "40" asks for the third page of 20.
     */
    @GET("tv/v1/channels.json")
    @NonNull
    PerkRequest<ChannelsDataModel> getChannels(@Query("limit") @NonNull String limit,@Query("offset") @NonNull String offet);

    @GET("tv/v1/playlists/{id}/videos.json")
    @NonNull
    PerkRequest<PlaylistDataModel> getVideoPlaylist(@Path("id") String id,@Query("limit") @NonNull String limit,@Query("offset") @NonNull String offet,@Query("includes") @NonNull String include);

    @GET("tv/v1/playlists.json")
    @NonNull
    PerkRequest<PlaylistMainDataModel> getMainPlaylist(@Query("limit") @NonNull String limit,@Query("offset") @NonNull String offet);

   /**
    * This path is the same as getSubChannelsPlaylist below. The two differ only in the model the
    * response is parsed into.
    */
   @GET("tv/v1/channels/{id}/playlists.json")
    @NonNull
    PerkRequest<ChannelsPlaylistDataModel> getChannelsPlaylist(@Path("id") String id, @Query("limit") @NonNull String limit,@Query("offset") @NonNull String offet);

    @GET("tv/v1/channels/{id}/playlists.json")
    @NonNull
    PerkRequest<PlaylistMainDataModel> getSubChannelsPlaylist(@Path("id") String id, @Query("limit") @NonNull String limit,@Query("offset") @NonNull String offet);

    @GET("tv/v1/videos/{id}.json")
    @NonNull
    PerkRequest<PromotedDataModel> getPromotedVideo(@Path("id") String id);

    @POST("tv/v1/views.json")
    @NonNull
    PerkRequest<PostVideoDataModel> posVideoView(@Body @NonNull JsonObject body);

    /**
     * The promotional=1 filter is fixed in the path, so this call takes no arguments.
     */
    @GET("v5/playlists.json?promotional=1")
    @NonNull
    PerkRequest<NBCPlaylistsDataModel> getNBCPlaylistsData();

    @GET("v4/playlists/{id}.json")
    @NonNull
    PerkRequest<NBCSubPlaylistsDataModel> getSubNBCPlaylistsData(@Path("id") @NonNull String id);

    @GET("v3/settings.json")
    @NonNull
    PerkRequest<AppSettingsModel> getAppSettings();

    /**
     * The path ends in an empty query marker; the placement value is added as a query parameter on
     * this same URL.
     */
    @GET("v3/waterfalls/com.obdavel.perktv.json?")
    @NonNull
    PerkRequest<WaterfallModel> getWaterfall(@Query("placement") @NonNull String placement);

    @GET("announcements")
    @NonNull
    PerkRequest<AnnouncementModel> getAnnouncement(@Query("type") @NonNull String type);

    @GET("v1/ptv/surveys.json")
    @NonNull
    PerkRequest<SurveyModel> getSurvey(@Query("access_token") @NonNull String access_token,@Query("survey_id") String survey_id);

    @POST("v1/ptv/surveys.json")
    @NonNull
    PerkRequest<Data> postSurveyData(@Body @NonNull JsonObject body);

    /**
     * Form-encoded POST: the access_token field and every entry of the fields map become
     * name/value pairs in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("v4/ptv/thumbs.json")
    @NonNull
    PerkRequest<PostTokenDataModel> posTokenView(
            @Field("access_token") @NonNull String toke,
            @FieldMap @NonNull Map<String, String> fields);

    /**
     * The leading slash makes this resolve from the host root. All three device values travel as
     * query parameters.
     */
    @GET("/v4/versions.json")
    @NonNull
    PerkRequest<AppUpdateInfo> getAppUpdateInfo(
            @Query(value = "device_id") @NonNull String deviceId,
            @Query(value = "device_type") @NonNull String deviceType,
            @Query(value = "version") @NonNull String version);
}
