/*
 * Checks that NielsenSettingsLayout follows the app id passed to
 * NielsenPlayerController.initialize. With a non-empty id the layout is enabled, and a click
 * starts NielsenMeasurementSettingsActivity, whose first content view is a WebView loading
 * NielsenOptOutManager.OPT_OUT_URL. With an empty id the layout is disabled, and a click only
 * shows a toast. Robolectric records the started intent without launching it, so the test builds
 * that activity from the intent itself.
 */
package com.jalsafen.nielsenplayer.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsafen.nielsenplayer.NielsenPlayerController;
import com.jalsafen.nielsenplayer.R;
import com.jalsafen.nielsenplayer.nielsen.NielsenOptOutManager;
import com.jalsafen.nielsenplayer.nielsen.OnNielsenSDKInitializedListener;
import com.jalsafen.nielsenplayer.nielsen.view.NielsenMeasurementSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NielsenSettingsLayoutTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void initializeNielsen(String appId) {
        // The callback does nothing, and the layout is built right afterwards without waiting for
        // it.
        NielsenPlayerController.INSTANCE.initialize(activity, appId, new OnNielsenSDKInitializedListener() {
            @Override
            public void onNielsenSDKInitialized() {
            }
        });
    }

    @Test
    public void opensTheOptOutPageWhenMeasurementIsOn() {
        initializeNielsen("YOUR_NIELSEN_APP_ID");
        // Initialization runs before the layout is built, and both tests keep that order.
        NielsenSettingsLayout layout = new NielsenSettingsLayout(activity);

        assertTrue(layout.isEnabled());
        layout.performClick();

        // Robolectric stores started intents instead of launching them; reading one also removes
        // it from the queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NielsenMeasurementSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(NielsenMeasurementSettingsActivity.class, intent).setup().get();
        // Takes the first child of the content frame, so the page must be the top-level view that
        // the activity sets.
        WebView page = (WebView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(NielsenOptOutManager.OPT_OUT_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void staysClosedWithoutAnAppId() {
        initializeNielsen("");
        NielsenSettingsLayout layout = new NielsenSettingsLayout(activity);

        assertFalse(layout.isEnabled());
        // performClick does not check whether the view is enabled, so this runs the disabled click
        // path.
        layout.performClick();

        // Nothing was started; the only feedback is the message asking the user to enable
        // measurement first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.com_jalsafen_nielsen_player_nielsen_enable_to_open_settings_message),
                ShadowToast.getTextOfLatestToast());
    }
}
