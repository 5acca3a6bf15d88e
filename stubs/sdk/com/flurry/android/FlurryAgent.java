// Stand-in for Flurry analytics' com.flurry.android.FlurryAgent (its Builder, logEvent): starts no session, sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    // Called by the app's Utils.fireEvent.
    public static void logEvent(String eventId) {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
