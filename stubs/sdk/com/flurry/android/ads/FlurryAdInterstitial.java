// Stand-in for Flurry ads' com.flurry.android.ads.FlurryAdInterstitial: no fill unless standInFill is set.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {

    /** Test switch: when true fetchAd reports onFetched, and displayAd shows and closes the ad; otherwise onError. */
    public static boolean standInFill = false;

    /** The error code this stand-in reports for no fill. */
    private static final int NO_FILL = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FlurryAdInterstitialListener listener;

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        final boolean fill = standInFill;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onFetched(FlurryAdInterstitial.this);
                } else {
                    listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, NO_FILL);
                }
            }
        });
    }

    /** The ad is shown and at once closed by the user: onDisplay, then onClose. */
    public void displayAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisplay(FlurryAdInterstitial.this);
                    listener.onClose(FlurryAdInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
