package com.jalsafen.request;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * The kind of failure that ended an API request.
 */
@Keep
@KeepName
public enum ErrorType {
    /** The device could not reach the API (no connection, time-out). */
    NETWORK_ERROR,
    /** The access token was missing, expired or refused, or the session could not be refreshed. */
    INVALID_ACCESS_TOKEN,
    /** The API answered with an error of its own; its message is in the response. */
    API_ERROR,
    /** The answer of the API could not be read. */
    PARSING_ERROR,
    /** Anything else. */
    UNEXPECTED_ERROR
}
