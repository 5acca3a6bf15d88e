// Stand-in for comScore's com.comscore.Analytics: sends no beacons.
package com.comscore;

import android.content.Context;

public class Analytics {

    private static final Configuration configuration = new Configuration();

    public static Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Does nothing here; comScore's start begins its measurement session.
     */
    public static void start(Context context) {
    }

    public static void notifyEnterForeground() {
    }

    public static void notifyExitForeground() {
    }
}
