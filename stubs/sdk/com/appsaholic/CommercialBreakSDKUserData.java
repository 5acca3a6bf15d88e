// Stand-in for Appsaholic's com.appsaholic.CommercialBreakSDKUserData (user targeting data for video ads).
package com.appsaholic;

import android.content.Context;

public class CommercialBreakSDKUserData {

    public String userGender;
    public String userDOB;

    public CommercialBreakSDKUserData(Context context) {
    }
}
