/*
 * Checks that Utils.handleAPIError broadcasts PTV.ACTION_UNAUTHORIZED only for an invalid access
 * token, while showing a toast in both cases.
 */
package com.obdavel.perktv.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jalsafen.request.ErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void unauthorizedErrorBroadcastsAndTellsTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous receiver increment a counter captured from the
        // enclosing method.
        final int[] received = {0};
        // Registered as SubPlaylistActivity and SubChannelsActivity register theirs.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("PTV.ACTION_UNAUTHORIZED"));

        Utils.handleAPIError(activity, ErrorType.API_ERROR, "Video not found.");
        // Idling the main looper delivers any pending broadcast before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received[0]);
        assertEquals("Video not found.", ShadowToast.getTextOfLatestToast());

        // A null message is passed; the toast asserted below still contains "log in", so Utils
        // supplies its own text for this error.
        Utils.handleAPIError(activity, ErrorType.INVALID_ACCESS_TOKEN, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("log in"));
    }
}
