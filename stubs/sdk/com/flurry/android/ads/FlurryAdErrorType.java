// Stand-in for Flurry ads' com.flurry.android.ads.FlurryAdErrorType (which step of an ad failed).
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH
}
