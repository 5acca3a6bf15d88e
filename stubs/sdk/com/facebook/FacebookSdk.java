// Stand-in for the Facebook SDK's com.facebook.FacebookSdk; its standIn* fields are the account the log-in stand-in hands back.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /** Settings a test or the start may set: the token, user id, name and email of the Facebook account. */
    public static String standInToken = "facebook-stand-in-token";
    public static String standInUserId = "100000000000001";
    public static String standInName = "Facebook User";
    public static String standInEmail = "facebook.user@example.com";

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
