// Stand-in for the Facebook SDK's round trip through its own activity: hands a log-in or share result to the app's onActivityResult.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FacebookActivityResult {

    public static final int LOGIN_REQUEST_CODE = 0xFB00;
    public static final int SHARE_REQUEST_CODE = 0xFB01;

    private FacebookActivityResult() {
    }

    /**
     * On the main thread: runs whenDone (the SDK's own bookkeeping), then delivers RESULT_OK with data to the
     * activity's onActivityResult, as the system does when the SDK's activity finishes. onActivityResult is
     * protected, so it is reached by reflection; the call still dispatches to the app's override.
     */
    public static void finish(final Activity activity, final int requestCode, final Intent data, final Runnable whenDone) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (whenDone != null) {
                    whenDone.run();
                }
                if (activity.isDestroyed()) {
                    return;
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
