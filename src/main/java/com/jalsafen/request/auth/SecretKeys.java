package com.jalsafen.request.auth;

/**
 * The secret keys that the application hands to the library for signing API requests.
 */
public class SecretKeys {

    /**
     * The key of the HMAC-SHA256 signature in the Authorization header.
     */
    final String apiSecretKey;

    public SecretKeys(String apiSecretKey) {
        this.apiSecretKey = apiSecretKey;
    }
}
