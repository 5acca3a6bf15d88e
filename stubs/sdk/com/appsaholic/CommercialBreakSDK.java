// Stand-in for Appsaholic's com.appsaholic.CommercialBreakSDK (video ads): no fill unless standInFill is set.
package com.appsaholic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CommercialBreakSDK {

    /** Test switch: when true a break plays one ad; otherwise the break ends with no ad. */
    public static boolean standInFill = false;

    public static void setPlacement(String placementId) {
    }

    public static void updateUserData(CommercialBreakSDKUserData data) {
    }

    /** One break on the main thread: start, then (filled) one ad's start and end, then complete with the counts. */
    public static void showVideoAd(Activity activity, Bundle options, final CommercialBreakSDKVideoCallback callback) {
        final boolean fill = standInFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCommercialBreakStart();
                if (fill) {
                    callback.onCommercialBreakAdStart();
                    callback.onCommercialBreakAdComplete();
                }
                callback.onCommercialBreakComplete(1, fill ? 1 : 0);
            }
        });
    }
}
