// Stand-in for Krux's com.krux.androidsdk.aggregator.KruxEventAggregator: page views go nowhere.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

public class KruxEventAggregator {

    public static void initialize(Context context, String configId, KruxSegments segmentsCallback, boolean debug) {
    }

    public static void trackPageView(String pageName, Bundle attributes, Bundle customValues) {
    }
}
