/*
 * Requests the app settings once and copies selected entries from the returned map into
 * process-wide WebConstants fields or into the default SharedPreferences. getAppSettings opens an
 * editor and keeps it in a field so the async listener can reach it, then starts the request. The
 * success callback reads up to five known keys and ignores the rest, while a failure goes to
 * Utils.handleAPIError.
 */
package com.obdavel.perktv.async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obdavel.perktv.models.AppSettingsModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

import java.util.Map;

public class SettingsAsync {

    private SharedPreferences.Editor editor;

    /**
     * The context must be an Activity because the failure path casts it; a non-Activity context
     * throws ClassCastException only when the request fails.
     */
    @SuppressLint("CommitPrefEdits")
    public void getAppSettings(@NonNull final Context context) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        SampleAPIController.INSTANCE.getAppSettingsData(context, new OnRequestFinishedListener<AppSettingsModel>() {
            @Override
            public void onSuccess(@NonNull AppSettingsModel response, @Nullable String requestTag) {
                Map<String, Object> mSettings = response.getPerkTVSettings();

                // Numeric settings arrive as Double, so they are cast and truncated: a value of
                // 1800.0 becomes the string "1800" through longValue.
                if (mSettings != null) {
                    if (mSettings.containsKey("video_session_timeout")) {
                        WebConstants.video_session_timeout = String.valueOf(((Double) mSettings.get("video_session_timeout")).longValue());
                    }

                    if (mSettings.containsKey("fan_ads_countdown")) {
                        // Stored as text through String.valueOf, so if the value arrives as a
                        // Double 5.0 it is saved as "5.0" rather than "5".
                        editor.putString("fan_ads_countdown", String.valueOf(mSettings.get("fan_ads_countdown")));
                        editor.commit();
                    }

                    if (mSettings.containsKey("search_enabled")) {
                        editor.putBoolean("search_enabled", (Boolean) mSettings.get("search_enabled"));
                        editor.commit();
                    }

                    if (mSettings.containsKey("active_duration")) {
                        WebConstants.active_duration = String.valueOf(((Double) mSettings.get("active_duration")).longValue());
                    }

                    if (mSettings.containsKey("bonus_ads")) {
                        // intValue drops any fraction, so 3.7 gives 3.
                        WebConstants.bonusAds = ((Double) mSettings.get("bonus_ads")).intValue();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType error, @Nullable PerkResponse<AppSettingsModel> errorResponse) {
                Utils.handleAPIError((Activity) context, error, null);
            }
        });

    }
}
