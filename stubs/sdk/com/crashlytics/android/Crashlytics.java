// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics kit: reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
