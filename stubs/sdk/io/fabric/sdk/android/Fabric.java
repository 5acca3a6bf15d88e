// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starting kits does nothing here (no crash-report service).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
