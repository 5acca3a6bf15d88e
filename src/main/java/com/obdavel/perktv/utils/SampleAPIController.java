/*
 * A singleton facade that builds a SampleAPI implementation for the current environment's base URL
 * and offers one method per endpoint. Each public method first calls createSampleAPI(context),
 * which builds the API only when none exists yet. It then asks mSampleAPI for the typed request
 * and runs it with executeAsync, so results and failures reach the caller's listener. The
 * constructor registers the instance for environment switches, so a switch rebuilds mSampleAPI
 * against the other base URL and later requests use it. Several calls send the same constant token
 * string instead of a value from the caller.
 */
package com.obdavel.perktv.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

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
import com.jalsafen.request.APIRequestFacade;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkRequest;
import com.jalsafen.request.model.Data;
import com.jalsafen.request.util.EnvironmentUtil;

import java.util.Map;

public class SampleAPIController implements EnvironmentUtil.OnEnvironmentSwitchListener {

    private static final String LOG_TAG = "SampleAPIController";

    /**
     * getSampleAPIBaseUrl chooses between these two hosts, and PROD is also the fallback for any
     * other environment.
     */
    private static final String PROD_PERK_API_REQUEST_URL = "https://api-v2.service.example";
    private static final String DEV_PERK_API_REQUEST_URL = "https://api-v2-dev.service.example";

    /**
     * Built when the class loads, so the constructor's listener registration happens once for the
     * process.
     */
    @NonNull
    public static SampleAPIController INSTANCE = new SampleAPIController();

    /**
     * Stays null until the first request or an environment switch builds it. The Context overload
     * of createSampleAPI relies on this null check.
     */
    @Nullable
    private SampleAPI mSampleAPI = null;

    /**
     * Private so that INSTANCE is the only object, and therefore the only listener this class adds
     * to EnvironmentUtil.
     */
    private SampleAPIController() {
        EnvironmentUtil.INSTANCE.addOnEnvironmentSwitchListener(this);
    }

    @Override
    public void onEnvironmentSwitched(@NonNull EnvironmentUtil.Environment environment) {
        createSampleAPI(environment);
    }

    /**
     * The facade gives a builder for the base URL, and that builder makes the SampleAPI
     * implementation. Calling this again discards the previous implementation.
     */
    private void createSampleAPI(@NonNull EnvironmentUtil.Environment environment) {
        String baseUrl = getSampleAPIBaseUrl(environment);
        mSampleAPI = APIRequestFacade.INSTANCE.create(baseUrl).create(SampleAPI.class);
    }

    /**
     * Lazy entry point used by every request method. Once mSampleAPI exists, the context is
     * ignored, so the environment stays fixed until onEnvironmentSwitched runs.
     */
    private void createSampleAPI(@NonNull Context context) {
        if (mSampleAPI != null) {
            return;
        }

        EnvironmentUtil.Environment environment = EnvironmentUtil.INSTANCE.getCurrentEnvironment(context);
        createSampleAPI(environment);
    }

    /**
     * Example: DEV gives the dev host, PROD gives the production host, and any other constant also
     * gives the production host plus a debug log line.
     */
    @NonNull
    private String getSampleAPIBaseUrl(@NonNull EnvironmentUtil.Environment environment) {
        String baseUrl;
        switch (environment) {
            case DEV:
                baseUrl = DEV_PERK_API_REQUEST_URL;
                break;
            case PROD:
                baseUrl = PROD_PERK_API_REQUEST_URL;
                break;
            default:
                baseUrl = PROD_PERK_API_REQUEST_URL;
                Log.d(LOG_TAG, "Environment is not supported for Sample API requests.");
                break;
        }
        return baseUrl;
    }

    public void getUserInfo(@NonNull Context context, @NonNull final OnRequestFinishedListener<UserDataModel> completionHandler) {

        createSampleAPI(context);

        // The constant token string fills the {access_token} path segment of the user URL.
        PerkRequest<UserDataModel> sampleRequest = mSampleAPI.getUserInfoAPI("___perk___access___token___");
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void putUpdateUserInfo(@NonNull Context context,@NonNull String gender,@NonNull String dob, @NonNull final OnRequestFinishedListener<Data> completionHandler) {

        createSampleAPI(context);

        // gender and dob become the gender and birthday query parameters of the PUT.
        PerkRequest<Data> sampleRequest = mSampleAPI.putUserInfoDOBAndGender("___perk___access___token___",gender,dob);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void putUpdateUserSurveyInfo(@NonNull Context context,@NonNull String gender,@NonNull String range, @NonNull final OnRequestFinishedListener<Data> completionHandler) {

        createSampleAPI(context);

        // range is sent as the age_range query parameter, alongside gender, on the same user URL
        // as putUpdateUserInfo.
        PerkRequest<Data> sampleRequest = mSampleAPI.putUserInfoAgeRangeAndGender("___perk___access___token___",gender,range);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getAppUpdateInfo(@NonNull Context context,@NonNull String deviceId,@NonNull String deviceType,@NonNull String version, @NonNull final OnRequestFinishedListener<AppUpdateInfo> completionHandler) {

        createSampleAPI(context);

        PerkRequest<AppUpdateInfo> sampleRequest = mSampleAPI.getAppUpdateInfo(deviceId,deviceType,version);
        sampleRequest.executeAsync(context, completionHandler);
    }

    /**
     * Unlike the other methods, the build and dispatch are wrapped in a try. Any exception thrown
     * synchronously here becomes an UNEXPECTED_ERROR failure with a null second argument, instead
     * of reaching the caller.
     */
    public void getGeoLocation(@NonNull Context context, @NonNull final OnRequestFinishedListener<GeoAPIModel> completionHandler) {

        try {
            createSampleAPI(context);

            PerkRequest<GeoAPIModel> sampleRequest = mSampleAPI.getGeoLocation();
            sampleRequest.executeAsync(context, completionHandler);
        } catch (Exception e) {
            e.printStackTrace();
            completionHandler.onFailure(ErrorType.UNEXPECTED_ERROR, null);
        }
    }

    public void getChannelsPlaylist(@NonNull Context context,@NonNull String id, @NonNull String limit,@NonNull String offset, @NonNull final OnRequestFinishedListener<ChannelsPlaylistDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<ChannelsPlaylistDataModel> sampleRequest = mSampleAPI.getChannelsPlaylist(id,limit,offset);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getChannels(@NonNull Context context,@NonNull String limit,@NonNull String offset, @NonNull final OnRequestFinishedListener<ChannelsDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<ChannelsDataModel> sampleRequest = mSampleAPI.getChannels(limit,offset);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getVideoPlaylist(@NonNull Context context,@NonNull String id, @NonNull String limit,@NonNull String offset, @NonNull final OnRequestFinishedListener<PlaylistDataModel> completionHandler) {

        createSampleAPI(context);

        // The includes parameter is always "views". Callers cannot change it.
        PerkRequest<PlaylistDataModel> sampleRequest = mSampleAPI.getVideoPlaylist(id,limit,offset,"views");
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getMainPlaylist(@NonNull Context context,@NonNull String limit,@NonNull String offset, @NonNull final OnRequestFinishedListener<PlaylistMainDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<PlaylistMainDataModel> sampleRequest = mSampleAPI.getMainPlaylist(limit,offset);
        sampleRequest.executeAsync(context, completionHandler);
    }

    /**
     * Same endpoint as getChannelsPlaylist, but the response is read as a PlaylistMainDataModel,
     * so pick this one when that model shape is needed.
     */
    public void getSubChannelsPlaylist(@NonNull Context context,@NonNull String id, @NonNull String limit,@NonNull String offset, @NonNull final OnRequestFinishedListener<PlaylistMainDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<PlaylistMainDataModel> sampleRequest = mSampleAPI.getSubChannelsPlaylist(id,limit,offset);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getPromotedVideo(@NonNull Context context,@NonNull String id, @NonNull final OnRequestFinishedListener<PromotedDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<PromotedDataModel> sampleRequest = mSampleAPI.getPromotedVideo(id);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void postVideoView(@NonNull Context context,@NonNull JsonObject object, @NonNull final OnRequestFinishedListener<PostVideoDataModel> completionHandler) {

        // The JsonObject is sent as the request body unchanged; no token is added here.
        createSampleAPI(context);

        PerkRequest<PostVideoDataModel> sampleRequest = mSampleAPI.posVideoView(object);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void postTokenView(@NonNull Context context,@NonNull Map<String, String> fields, @NonNull final OnRequestFinishedListener<PostTokenDataModel> completionHandler) {

        createSampleAPI(context);
        // The constant token goes in as the access_token form field, and the caller's map adds the
        // remaining form fields.
        PerkRequest<PostTokenDataModel> sampleRequest = mSampleAPI.posTokenView("___perk___access___token___",fields);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getNBCPlaylistsData(@NonNull Context context, @NonNull final OnRequestFinishedListener<NBCPlaylistsDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<NBCPlaylistsDataModel> sampleRequest = mSampleAPI.getNBCPlaylistsData();
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getSubNBCPlaylistsData(@NonNull Context context,@NonNull String id, @NonNull final OnRequestFinishedListener<NBCSubPlaylistsDataModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<NBCSubPlaylistsDataModel> sampleRequest = mSampleAPI.getSubNBCPlaylistsData(id);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getAppSettingsData(@NonNull Context context, @NonNull final OnRequestFinishedListener<AppSettingsModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<AppSettingsModel> sampleRequest = mSampleAPI.getAppSettings();
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getWaterfallData(@NonNull Context context,@NonNull String place, @NonNull final OnRequestFinishedListener<WaterfallModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<WaterfallModel> sampleRequest = mSampleAPI.getWaterfall(place);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getAnnouncementData(@NonNull Context context,@NonNull String type, @NonNull final OnRequestFinishedListener<AnnouncementModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<AnnouncementModel> sampleRequest = mSampleAPI.getAnnouncement(type);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void getSurveyData(@NonNull Context context, String surveyId, @NonNull final OnRequestFinishedListener<SurveyModel> completionHandler) {

        createSampleAPI(context);

        PerkRequest<SurveyModel> sampleRequest = mSampleAPI.getSurvey("___perk___access___token___",surveyId);
        sampleRequest.executeAsync(context, completionHandler);
    }

    public void postSurveyData(@NonNull Context context,@NonNull JsonObject object, @NonNull final OnRequestFinishedListener<Data> completionHandler) {

        createSampleAPI(context);

        // The survey answers are posted as the given JSON body. Unlike getSurveyData, no token is
        // attached by this method.
        PerkRequest<Data> sampleRequest = mSampleAPI.postSurveyData(object);
        sampleRequest.executeAsync(context, completionHandler);
    }
}
