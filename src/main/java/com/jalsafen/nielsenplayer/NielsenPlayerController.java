package com.jalsafen.nielsenplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.nielsenplayer.nielsen.NielsenOptOutManager;
import com.jalsafen.nielsenplayer.nielsen.OnNielsenSDKInitializedListener;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Plays Nielsen-measured videos in the library's own full-screen player and reports their start
 * and finish. It sends no measurement: initialize sets up only the opt-out settings
 * (NielsenOptOutManager) from the app id.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class NielsenPlayerController {
    public static final NielsenPlayerController INSTANCE = new NielsenPlayerController();

    private ActionBarDetails actionBarDetails = new ActionBarDetails(android.R.style.Theme_Black_NoTitleBar_Fullscreen, false);
    private NielsenVideoPlayer player = null;

    private NielsenPlayerController() {
    }

    /**
     * Sets up the opt-out settings and then calls the listener on the main thread, after the
     * caller's current work, as an SDK's ready callback would. It calls back for any app id,
     * placeholder or empty, so that playback never waits for measurement.
     */
    public void initialize(@NonNull Activity activity, @Nullable String nielsenAppId, @NonNull final OnNielsenSDKInitializedListener listener) {
        NielsenOptOutManager.INSTANCE.initialize(nielsenAppId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNielsenSDKInitialized();
            }
        });
    }

    public void setActionBarDetails(@NonNull ActionBarDetails actionBarDetails) {
        this.actionBarDetails = actionBarDetails;
    }

    /**
     * Opens the player over the activity and plays the URL. A player still open is closed first
     * and reported as an early exit.
     */
    public void playVideo(@NonNull Activity activity, @NonNull String videoUrl, @NonNull OnVideoStateChangeListener listener) {
        if (player != null) {
            player.close(false, true);
        }
        player = new NielsenVideoPlayer(activity, actionBarDetails, listener);
        player.play(videoUrl);
    }

    /**
     * True when the player was open: Back closes it as an early exit.
     */
    public boolean onBackPressed() {
        if (player == null) {
            return false;
        }
        player.close(false, true);
        return true;
    }

    void onPlayerClosed(@NonNull NielsenVideoPlayer closedPlayer) {
        if (player == closedPlayer) {
            player = null;
        }
    }
}
