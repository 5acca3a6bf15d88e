package com.jalsafen.nielsenplayer.nielsen;

/**
 * Called on the main thread once NielsenPlayerController.initialize has finished.
 */
public interface OnNielsenSDKInitializedListener {
    void onNielsenSDKInitialized();
}
