// Stand-in for the Apsalar attribution SDK (com.apsalar.sdk.Apsalar): sends nothing.
package com.apsalar.sdk;

import android.content.Context;

public class Apsalar {

    public static void startSession(Context context, String apiKey, String secret) {
    }

    public static void setFBAppId(String facebookAppId) {
    }

    public static void unregisterApsalarReceiver() {
    }
}
