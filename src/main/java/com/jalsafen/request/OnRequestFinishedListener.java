package com.jalsafen.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Receives the result of an API request, always on the main thread.
 *
 * @param <T> The model created from the data of the response.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public interface OnRequestFinishedListener<T> {

    /**
     * Called when the request succeeded.
     *
     * @param result  The model created from the data of the response.
     * @param message The message that came with the response, if any.
     */
    void onSuccess(@NonNull T result, @Nullable String message);

    /**
     * Called when the request failed.
     *
     * @param errorType The kind of failure.
     * @param response  The response of the API; null for network and client errors.
     */
    void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<T> response);
}
