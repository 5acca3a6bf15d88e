package com.jalsafen.nielsenplayer;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Reports of one NielsenPlayerController.playVideo call, on the main thread.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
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
