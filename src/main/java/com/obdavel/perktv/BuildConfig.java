package com.obdavel.perktv;

import com.jalsafen.request.auth.SecretKeys;

/**
 * The build's constants (what a Gradle build would generate), with the secret keys that sign API
 * requests.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.obdavel.perktv";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /** The key of the requests' HMAC-SHA256 signature; the local API server checks it. */
    public static final String API_SECRET_KEY = "perktv-local-api-secret";
    public static final SecretKeys secretKeys = new SecretKeys(API_SECRET_KEY);
}
