// Stand-in for Flurry ads' com.flurry.android.ads.FlurryAdNative: no fill unless standInFill is set.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FlurryAdNative {

    /** Test switch: when true fetchAd reports onFetched with stand-in assets; otherwise onError. */
    public static boolean standInFill = false;

    /** The error code this stand-in reports for no fill. */
    private static final int NO_FILL = 1;

    private FlurryAdNativeListener listener;
    private boolean fetched;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        final boolean fill = standInFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetched = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onFetched(FlurryAdNative.this);
                } else {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL);
                }
            }
        });
    }

    /** The fetched ad has text for headline, summary, source and callToAction, and images for the rest; no video. */
    public FlurryAdNativeAsset getAsset(String name) {
        if (!fetched || name.equals("videoUrl")) {
            return null;
        }
        switch (name) {
            case "headline":
                return new FlurryAdNativeAsset("Sponsored video");
            case "summary":
                return new FlurryAdNativeAsset("An advertisement shown by the ad stand-in.");
            case "source":
                return new FlurryAdNativeAsset("Flurry");
            case "callToAction":
                return new FlurryAdNativeAsset("Learn more");
            default:
                return new FlurryAdNativeAsset(null);
        }
    }

    public boolean isVideoAd() {
        return false;
    }

    public void setTrackingView(View view) {
    }

    public void removeTrackingView() {
    }
}
