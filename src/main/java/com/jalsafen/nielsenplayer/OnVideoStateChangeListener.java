package com.jalsafen.nielsenplayer;

/**
 * Reports of one NielsenPlayerController.playVideo call, on the main thread.
 */
public interface OnVideoStateChangeListener {
    /**
     * True once the video is ready and playing; false when it could not be started.
     */
    void onVideoStarted(boolean isSuccess);

    /**
     * The player has closed. isSuccess: the video played to its end. isEarlyExit: the user left
     * it with Back before the end.
     */
    void onVideoFinished(boolean isSuccess, boolean isEarlyExit);
}
