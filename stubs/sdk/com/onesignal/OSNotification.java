// Stand-in for OneSignal's com.onesignal.OSNotification (a received push).
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
