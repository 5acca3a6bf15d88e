package com.jalsafen.nielsenplayer.nielsen;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Called on the main thread once NielsenPlayerController.initialize has finished.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public interface OnNielsenSDKInitializedListener {
    void onNielsenSDKInitialized();
}
