/*
 * Checks that each coachmark screen records itself as seen in the default preferences as soon as
 * it is set up and closes on taps, and that the native ad screen shows the ad held in a static
 * field and finishes when the close broadcast arrives.
 */
package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.obdavel.perktv.tools.WebConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two coachmarks and the Audience Network ad screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void coachmarksAreMarkedSeenAndCloseOnTaps() {
        CoachmarkHomeActivity home = Robolectric.buildActivity(CoachmarkHomeActivity.class).setup().get();
        assertTrue(prefs.getBoolean("cm_home", false));
        // The home coachmark's root view takes the taps: the first shows the rewards hint and the
        // second finishes the screen.
        android.view.View root = ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        root.performClick();
        assertTrue(home.findViewById(R.id.rlv_cm_rewards).isShown());
        root.performClick();
        assertTrue(home.isFinishing());

        CoachmarkPlayerActivity player = Robolectric.buildActivity(CoachmarkPlayerActivity.class).setup().get();
        assertTrue(prefs.getBoolean("cm_player", false));
        player.findViewById(R.id.activity_coachmark_player).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void fanAdScreenShowsTheAdAndClosesForANewerOne() {
        // The ad screen reads its ad from this static field when created, so it is set before the
        // build.
        WebConstants.fbnativeAd = new NativeAd(context, "unit");
        FANActivity fan = Robolectric.buildActivity(FANActivity.class).setup().get();
        assertEquals(WebConstants.fbnativeAd.getAdTitle(), ((TextView) fan.findViewById(R.id.nativeAdTitle)).getText().toString());

        context.sendBroadcast(new Intent("PTV.ACTION_FANADCLOSE"));
        // Idling the main looper delivers the broadcast to the screen's receiver before finishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fan.isFinishing());
    }
}
