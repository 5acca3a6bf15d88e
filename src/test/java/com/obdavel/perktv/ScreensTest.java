package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.webview.view.PerkWebView;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localapi.LocalApi;
import testsupport.Result;

/** Settings, the rewards page, the two coachmarks and the Audience Network ad screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void settingsRowsOpenMyAccountAndTheTermsPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.lv_settings);
        shadowOf(list).performItemClick(0);
        Intent account = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("My Account", account.getStringExtra("title"));
        assertTrue(account.getStringExtra("url").endsWith("access_token="));

        shadowOf(list).performItemClick(3);
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(WebConstants.TERMS_URL, terms.getStringExtra("url"));
    }

    @Test
    public void earnPerkPointsShowsTheRewardsPageWithTheSessionAndClosesWithIt() {
        LocalApi.start();
        Result<AuthenticatedSession> session = new Result<>();
        AuthAPIRequestController.INSTANCE.registerWithEmail(context, "earn" + System.nanoTime() + "@example.com",
                "secret1", "Eve", null, null, session);
        session.await();

        EarnPerkPointsActivity earn = Robolectric.buildActivity(EarnPerkPointsActivity.class).setup().get();
        PerkWebView page = (PerkWebView) earn.getSupportFragmentManager()
                .findFragmentByTag("com_jalsafen_web_view_perkwebview").getView();
        assertEquals("https://app.example/rewards?access_token=" + Utils.getCurrentAccessToken(context),
                shadowOf(page.getWebView()).getLastLoadedUrl());

        // The page closes itself through the bridge: the fragment is popped and the screen ends.
        earn.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(earn.isFinishing());
    }

    @Test
    public void coachmarksAreMarkedSeenAndCloseOnTaps() {
        CoachmarkHomeActivity home = Robolectric.buildActivity(CoachmarkHomeActivity.class).setup().get();
        assertTrue(prefs.getBoolean("cm_home", false));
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
        WebConstants.fbnativeAd = new NativeAd(context, "unit");
        FANActivity fan = Robolectric.buildActivity(FANActivity.class).setup().get();
        assertEquals(WebConstants.fbnativeAd.getAdTitle(), ((TextView) fan.findViewById(R.id.nativeAdTitle)).getText().toString());

        context.sendBroadcast(new Intent("PTV.ACTION_FANADCLOSE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fan.isFinishing());
    }
}
