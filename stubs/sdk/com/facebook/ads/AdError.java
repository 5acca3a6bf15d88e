// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (why an ad did not load).
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private AdError(String errorMessage) {
    }
}
