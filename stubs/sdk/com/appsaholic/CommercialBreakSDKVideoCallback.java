// Stand-in for Appsaholic's com.appsaholic.CommercialBreakSDKVideoCallback (events of one video-ad break).
package com.appsaholic;

public interface CommercialBreakSDKVideoCallback {

    void onCommercialBreakStart();

    void onCommercialBreakAdStart();

    void onCommercialBreakAdComplete();

    void onCommercialBreakComplete(int commercialBreakCount, int commercialAdCount);
}
