// Stand-in for Flurry's com.flurry.android.FlurryFullscreenTakeoverActivity (the screen a full-screen ad runs in).
package com.flurry.android;

import android.app.Activity;

public class FlurryFullscreenTakeoverActivity extends Activity {
}
