package com.jalsafen.request.auth;

import android.support.annotation.NonNull;

/**
 * Implemented by the Application, which hands the library its secret keys.
 */
public interface SecretKeysRequester {

    @NonNull
    SecretKeys getSecretKeys();
}
