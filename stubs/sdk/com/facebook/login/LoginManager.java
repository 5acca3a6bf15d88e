// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: log-in always succeeds as the FacebookSdk.standIn* account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.FacebookActivityResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** The callback gets the result that reaches callbackManager.onActivityResult; null removes it. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            callbackManager.setHandler(FacebookActivityResult.LOGIN_REQUEST_CODE, null);
            return;
        }
        callbackManager.setHandler(FacebookActivityResult.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Grants the asked permissions (added to those the same account already has), makes the account's token and
     * profile current, then returns to the activity's onActivityResult.
     */
    private void logIn(Activity activity, Collection<String> permissions) {
        final String token = FacebookSdk.standInToken;
        final Profile profile = new Profile(FacebookSdk.standInUserId, FacebookSdk.standInName);
        final Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && current.getToken().equals(token)) {
            granted.addAll(current.getPermissions());
        }
        FacebookActivityResult.finish(activity, FacebookActivityResult.LOGIN_REQUEST_CODE, new Intent(), new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(new AccessToken(token, granted));
                Profile.setCurrentProfile(profile);
            }
        });
    }
}
