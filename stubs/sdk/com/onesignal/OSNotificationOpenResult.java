// Stand-in for OneSignal's com.onesignal.OSNotificationOpenResult (what the opened handler receives).
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
