/*
 * An exception that pairs its message, and optionally a cause, with an ErrorType and the response
 * envelope the request received, if any. Both fields are set once in the constructors and are only
 * read through the getters.
 */
package com.jalsafen.request;

import android.support.annotation.Nullable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Thrown by {@link PerkRequest#executeSync} when a request fails.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkRequestException extends Exception {

    private final ErrorType errorType;
    /**
     * May be null, since both constructors accept no response, so callers must check it before
     * reading its status or message.
     */
    private final PerkResponse response;

    public PerkRequestException(String message, ErrorType errorType, @Nullable PerkResponse response) {
        super(message);
        this.errorType = errorType;
        this.response = response;
    }

    public PerkRequestException(String message, ErrorType errorType, @Nullable PerkResponse response,
                                Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        this.response = response;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Nullable
    public PerkResponse getResponse() {
        return response;
    }
}
