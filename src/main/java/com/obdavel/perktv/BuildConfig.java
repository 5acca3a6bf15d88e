package com.obdavel.perktv;

import com.jalsafen.request.auth.SecretKeys;

/**
 * The app's secret keys, which sign its API requests.
 */
public final class BuildConfig {
    /** The key of the requests' HMAC-SHA256 signature. */
    public static final String API_SECRET_KEY = "perktv-local-api-secret";
    public static final SecretKeys secretKeys = new SecretKeys(API_SECRET_KEY);
}
