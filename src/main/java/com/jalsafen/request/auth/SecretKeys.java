package com.jalsafen.request.auth;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The secret keys that the application hands to the library for signing API requests.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class SecretKeys {

    /**
     * The key of the HMAC-SHA256 signature in the Authorization header.
     */
    final String apiSecretKey;

    public SecretKeys(String apiSecretKey) {
        this.apiSecretKey = apiSecretKey;
    }
}
