// Stand-in for OneSignal's com.onesignal.OSNotificationPayload (the fields the app reads from a push).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String launchURL;
    public JSONObject additionalData;
}
