// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (any ad; listeners get the ad that reports).
package com.facebook.ads;

public interface Ad {
}
