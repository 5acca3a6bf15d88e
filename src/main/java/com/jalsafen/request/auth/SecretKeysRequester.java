package com.jalsafen.request.auth;

import android.support.annotation.NonNull;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Implemented by the Application, which hands the library its secret keys.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public interface SecretKeysRequester {

    @NonNull
    SecretKeys getSecretKeys();
}
