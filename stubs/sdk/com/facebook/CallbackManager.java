// Stand-in for the Facebook SDK's com.facebook.CallbackManager: routes the app's onActivityResult to the log-in or share callback.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** What LoginManager and ShareDialog register for their request code. */
    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    /** A null handler removes the one registered for the request code. */
    public void setHandler(int requestCode, ResultHandler handler) {
        if (handler == null) {
            handlers.remove(requestCode);
        } else {
            handlers.put(requestCode, handler);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }
}
