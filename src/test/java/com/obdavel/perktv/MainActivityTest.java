/*
 * Tests the launcher decision and main-screen behaviour against a local API server started in
 * setUp. setUp also clears the auth session and promoted_extras, so each test starts logged out
 * with no pending push link. Tests that need a user call Users.logInNewUser before building
 * MainActivity. started() drains the application's queue of started activities until it meets the
 * wanted class, so it discards other intents on the way and a later call cannot see them.
 */
package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalsafen.request.auth.AuthAPIRequestController;
import com.obdavel.perktv.fragments.HomeFragment;
import com.obdavel.perktv.fragments.PlaylistFragment;
import com.obdavel.perktv.fragments.TrendingFragment;
import com.obdavel.perktv.fragments.WatchEarnFragment;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import localapi.LocalApi;
import localapi.LocalApiServer;
import testsupport.Users;
import testsupport.Wait;

/** The launcher and main screen: first-screen choice, tabs, push links, version check, log-out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LocalApiServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = LocalApi.start();
        // Equal versions by default; the version-check test overrides them with "2.0" and "1.5".
        server.setVersions("1.0", "1.0");
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(context);
        // promoted_extras is static, so it is emptied to keep a link from another test out of this
        // one.
        WebConstants.promoted_extras = "";
    }

    /** The next started activity of the given class, skipping others (coachmark, ads). */
    private static Intent started(String className) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each getNextStartedActivity call removes the intent it returns; the loop ends with null
        // once the queue is empty.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(className)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void launcherChoosesTourChooserOrMainScreenFromTheStoredState() {
        // First launch: logged out and walkthrough unset, MainActivity finishes, starts the
        // walkthrough and stores _isMainFinished as true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertTrue(started(WalkthroughActivity.class.getName()) != null);
        assertTrue(prefs.getBoolean("_isMainFinished", false));

        prefs.edit().putBoolean("walkthrough", true).commit();
        // With walkthrough true the launcher starts the chooser with login mode 2; logged in with
        // walkthrough false, it stays open with HomeFragment in content_frame.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent chooser = started(LoginChooserActivity.class.getName());
        assertEquals(2, chooser.getIntExtra("login mode", 0));

        prefs.edit().putBoolean("walkthrough", false).commit();
        Users.logInNewUser(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertFalse(prefs.getBoolean("_isMainFinished", true));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void bottomBarSwapsTheFourFragmentsAndRewardsOpensItsPage() {
        Users.logInNewUser(context);
        prefs.edit().putString("perkBalance", "1234567").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1234567 is shown as "1234k": the thousands are kept whole and the remaining 567 are
        // dropped.
        assertEquals("1234k", ((android.widget.TextView) main.findViewById(R.id.tv_currency_points)).getText().toString());

        // Each tab click commits a fragment transaction; the idle runs it before findFragmentById
        // is read.
        main.lnr_playlists.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PlaylistFragment);
        main.lnr_trendings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TrendingFragment);
        main.findViewById(R.id.lnr_watch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WatchEarnFragment);
        main.findViewById(R.id.lnr_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        // Rewards starts an activity instead of swapping a fragment.
        main.findViewById(R.id.lnr_rewards).performClick();
        assertTrue(started(EarnPerkPointsActivity.class.getName()) != null);
    }

    @Test
    public void aPushLinkInPromotedExtrasReachesItsScreenOnce() {
        Users.logInNewUser(context);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Set after setup and delivered through pause, newIntent and resume, the way a link
        // reaches a screen already running.
        WebConstants.promoted_extras = "perktv://channel?id=42";
        controller.pause().newIntent(new Intent(context, MainActivity.class)).resume();

        // Id 42 from the link arrives as the ID extra, and promoted_extras is emptied, so the
        // second pause and resume start nothing.
        Intent channel = started(SubPlaylistActivity.class.getName());
        assertEquals("42", channel.getStringExtra("ID"));
        assertEquals("", WebConstants.promoted_extras);
        controller.pause().resume();
        assertNull(started(SubPlaylistActivity.class.getName()));
    }

    @Test
    public void versionCheckOpensTheUpdateScreenWithForceWhenTheServerSaysSo() {
        // With these server versions the check must start VersionCheckActivity with force set to
        // true.
        server.setVersions("2.0", "1.5");
        // Logged out: the check runs before the launcher hands over to the tour.
        Robolectric.buildActivity(MainActivity.class).setup();
        final Intent[] update = new Intent[1];
        // started() consumes intents, so the array slot keeps the one found inside the lambda for
        // later use.
        Wait.until(() -> (update[0] = started(VersionCheckActivity.class.getName())) != null);
        assertTrue(update[0].getBooleanExtra("force", false));
        // Forced, the close button goes with its word; optional, both show.
        VersionCheckActivity forced = Robolectric.buildActivity(VersionCheckActivity.class, update[0]).setup().get();
        assertFalse(forced.findViewById(R.id.tv_close_versionUpdate).isShown());
        // Built with no extras, giving the optional case in which the close button shows.
        VersionCheckActivity optional = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        assertTrue(optional.findViewById(R.id.tv_close_versionUpdate).isShown());
    }

    @Test
    public void logoutBroadcastLogsOutOnlyTheShownSessionNotAFreshLogIn() {
        Users.logInNewUser(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A log-in elsewhere made a new session: the broadcast only closes the chooser.
        Users.logInNewUser(context);
        context.sendBroadcast(new Intent("PTV.ACTION_LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        // My Account's page asks to log out of the session shown here.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.sendBroadcast(new Intent("PTV.ACTION_LOGOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals("", Utils.getCurrentAccessToken(context));
        assertTrue(started(LoginChooserActivity.class.getName()) != null);
    }
}
