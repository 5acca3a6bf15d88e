/*
 * Fetches announcement data for one placement through SampleAPIController and reports the result
 * to a callback object given at construction. On failure the callback is told first, and then
 * Utils.handleAPIError receives the error along with the same activity.
 */
package com.obdavel.perktv.async;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obdavel.perktv.models.AnnouncementModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

public class Announcement {

    private AnnounementInterface announementInterface;
    private Activity activity;

    /**
     * The from argument must implement AnnounementInterface, or the cast throws ClassCastException
     * here, before any request starts.
     */
    public Announcement(Activity activity, Object from) {
        this.activity = activity;
        this.announementInterface = (AnnounementInterface) from;
    }


    /**
     * Returns at once; the result arrives later through the listener below.
     */
    public void getAnnouncements(@NonNull String placementID) {

        SampleAPIController.INSTANCE.getAnnouncementData(activity, placementID, new OnRequestFinishedListener<AnnouncementModel>() {
            @Override
            public void onSuccess(@NonNull AnnouncementModel response, @Nullable String requestTag) {
                announementInterface.onAnnouncementSuccess(response);
            }

            @Override
            public void onFailure(@NonNull ErrorType error, @Nullable PerkResponse<AnnouncementModel> errorResponse) {

                // No error details reach the callback; only handleAPIError sees the ErrorType.
                announementInterface.onAnnouncementFailure();
                Utils.handleAPIError(activity, error, null);
            }
        });

    }

    public interface AnnounementInterface {

        void onAnnouncementSuccess(AnnouncementModel announcementModel);

        void onAnnouncementFailure();
    }

}
