/*
 * Exercises the request library end to end against a LocalApiServer started before each test,
 * driving AuthAPIRequestController, DeviceRegistrar, SampleAPIController and EnvironmentUtil
 * through their singletons with the Robolectric application context. Callbacks fill testsupport
 * Result holders, and Wait.until polls until they are done or until the server's stored user shows
 * the expected devices, ratings or views. The tests cover sign-up and log-in, refreshing an
 * expired token before a request, filling in the access-token placeholder, and switching
 * environments.
 */
package com.jalsafen.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthAPIRequestController.OnAuthenticatedSessionRefreshedListener;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.request.device.DeviceRegistrar;
import com.jalsafen.request.model.Gender;
import com.jalsafen.request.util.EnvironmentUtil;
import com.jalsafen.request.util.EnvironmentUtil.Environment;
import com.obdavel.perktv.models.PostTokenDataModel;
import com.obdavel.perktv.models.PostVideoDataModel;
import com.obdavel.perktv.models.UserDataModel;
import com.obdavel.perktv.utils.SampleAPIController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localapi.LocalApi;
import localapi.LocalApiServer;
import testsupport.Result;
import testsupport.Wait;

/**
 * The request library (jobs 21 and 22) through its controllers against the local API server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLibraryTest {

    /**
     * The singleton is shared by every test, so each test signs up its own random user and does
     * not depend on sessions left by another.
     */
    private static final AuthAPIRequestController AUTH = AuthAPIRequestController.INSTANCE;

    private LocalApiServer server;
    private Context context;

    @Before
    public void setUp() {
        server = LocalApi.start();
        // With an hour-long lifetime no token expires during a test, unless the test shortens it.
        server.setTokenLifetime(3600);
        context = RuntimeEnvironment.getApplication();
    }

    private static String newEmail() {
        // A random UUID makes every address new to the server, so sign-up never collides with an
        // earlier test.
        return "lib-" + UUID.randomUUID() + "@example.com";
    }

    private JsonArray devices(String key) {
        // The key is whatever the server stores the user under: an email, or the Facebook token in
        // the environment test.
        return server.user(key).getAsJsonArray("devices");
    }

    private AuthenticatedSession logIn(String email, String password) throws InterruptedException {
        Result<AuthenticatedSession> result = new Result<>();
        // Result is also the callback; this blocks until it reports done, and a session must have
        // arrived.
        AUTH.authenticateWithEmail(context, email, password, result);
        Wait.until(() -> result.done);
        assertNotNull(result.data);
        return result.data;
    }

    @Test
    public void emailSignUpLogInAndLogOut() throws InterruptedException {
        String email = newEmail();
        Result<AuthenticatedSession> signUp = new Result<>();
        // Month 0 is January in GregorianCalendar, so this is 2 January 1990, which the server
        // stores as 1990-01-02; FEMALE arrives as "f".
        AUTH.registerWithEmail(context, email, "secret1", "Ann", Gender.FEMALE,
                new GregorianCalendar(1990, 0, 2).getTime(), signUp);
        Wait.until(() -> signUp.done);
        // Registration is followed by the log-in; the session is saved and the device registered.
        assertEquals(signUp.data.getAccessToken(),
                AUTH.getCurrentAuthenticatedSessionDetails(context).getAccessToken());
        JsonObject user = server.user(email);
        assertEquals("f", user.get("gender").getAsString());
        assertEquals("1990-01-02", user.get("birthday").getAsString());
        // The device is registered after the callback, so the test polls the server instead of
        // checking straight away.
        Wait.until(() -> devices(email).size() == 1);

        Result<AuthenticatedSession> taken = new Result<>();
        AUTH.registerWithEmail(context, email, "secret1", "Ann", null, null, taken);
        Wait.until(() -> taken.done);
        assertEquals(ErrorType.API_ERROR, taken.error);
        // The server's error message reaches the caller through result.response.
        assertEquals("This email address is already registered.", taken.response.getMessage());

        Result<AuthenticatedSession> wrong = new Result<>();
        AUTH.authenticateWithEmail(context, email, "not-the-password", wrong);
        Wait.until(() -> wrong.done);
        assertEquals(ErrorType.API_ERROR, wrong.error);
        assertEquals("Invalid email or password.", wrong.response.getMessage());

        AuthenticatedSession session = logIn(email, "secret1");
        assertNotEquals(signUp.data.getAccessToken(), session.getAccessToken());
        // Each log-in registers one more device: one from sign-up and one from this log-in make
        // two.
        Wait.until(() -> devices(email).size() == 2);

        // Log-out unregisters this session's device at the server.
        AUTH.resetAuthenticationSession(context);
        assertNull(AUTH.getCurrentAuthenticatedSessionDetails(context));
        // The local session is gone as soon as reset returns, but the unregistration finishes
        // later and is polled.
        Wait.until(() -> devices(email).size() == 1);
    }

    @Test
    public void expiredSessionIsRefreshedBeforeSending() throws Exception {
        String email = newEmail();
        Result<AuthenticatedSession> signUp = new Result<>();
        AUTH.registerWithEmail(context, email, "secret1", "Ann", null, null, signUp);
        Wait.until(() -> signUp.done);
        Wait.until(() -> devices(email).size() == 1);
        // Only this log-in gets a one-second token; unregistering its device afterwards lets the
        // later registerDevice be counted as the one new device.
        server.setTokenLifetime(1);
        AuthenticatedSession shortLived = logIn(email, "secret1");
        Wait.until(() -> devices(email).size() == 2);
        DeviceRegistrar.INSTANCE.unregisterDevice(context, shortLived.getAccessToken());
        Wait.until(() -> devices(email).size() == 1);
        // Restored so the refreshed token lasts the rest of the test.
        server.setTokenLifetime(3600);
        // AuthenticatedSession and the server read the real clock (java.util.Date and
        // System.currentTimeMillis are not Robolectric's clock), so the test waits in real time.
        Thread.sleep(1100);
        assertTrue(AUTH.getCurrentAuthenticatedSessionDetails(context).isTokenExpired());

        // The registration carries the placeholder: the session is refreshed and saved first.
        DeviceRegistrar.INSTANCE.registerDevice(context);
        // A second device appearing shows the registration went through with a refreshed token.
        Wait.until(() -> devices(email).size() == 2);
        AuthenticatedSession refreshed = AUTH.getCurrentAuthenticatedSessionDetails(context);
        assertFalse(refreshed.isTokenExpired());
        assertNotEquals(shortLived.getAccessToken(), refreshed.getAccessToken());

        // A second caller is queued behind the running refresh and gets the same session.
        AuthenticatedSession[] sessions = new AuthenticatedSession[2];
        // Both refreshes start before either finishes; index copies i because the anonymous class
        // can only capture an effectively final variable.
        for (int i = 0; i < 2; i++) {
            int index = i;
            AUTH.refreshAuthenticationSession(context, new OnAuthenticatedSessionRefreshedListener() {
                @Override
                public void onAuthenticationSessionRefreshed(AuthenticatedSession session) {
                    sessions[index] = session;
                }
            });
        }
        Wait.until(() -> sessions[0] != null && sessions[1] != null);
        // The same object, not just equal tokens, shows that one refresh served both callers.
        assertSame(sessions[0], sessions[1]);
        assertEquals(sessions[0].getAccessToken(), AUTH.getCurrentAuthenticatedSessionDetails(context).getAccessToken());

        // The synchronous refresh saves its session too, so the next refresh uses its new refresh token.
        AuthenticatedSession synced = AUTH.refreshAuthenticationSessionSync(context);
        assertEquals(synced.getAccessToken(), AUTH.getCurrentAuthenticatedSessionDetails(context).getAccessToken());
        assertNotEquals(synced.getAccessToken(), AUTH.refreshAuthenticationSessionSync(context).getAccessToken());
    }

    @Test
    public void accessTokenPlaceholderIsFilledInPathFormAndJsonBody() throws InterruptedException {
        String email = newEmail();
        Result<AuthenticatedSession> signUp = new Result<>();
        AUTH.registerWithEmail(context, email, "secret1", "Ann", null, null, signUp);
        Wait.until(() -> signUp.done);
        String videoId = "4d445e18-2462-5ac8-bf38-64335928180a";

        Result<UserDataModel> profile = new Result<>();
        SampleAPIController.INSTANCE.getUserInfo(context, profile);
        Result<PostTokenDataModel> thumbs = new Result<>();
        // Three requests start together and are awaited together; between them they put the access
        // token in the path, a form and a JSON body.
        SampleAPIController.INSTANCE.postTokenView(context, Map.of("video_id", videoId, "thumb", "1"), thumbs);
        JsonObject view = new JsonObject();
        view.add("view", new JsonObject());
        view.getAsJsonObject("view").addProperty("video_id", videoId);
        // The library replaces this literal with the current access token before sending.
        view.getAsJsonObject("view").addProperty("access_token", "___perk___access___token___");
        Result<PostVideoDataModel> viewed = new Result<>();
        SampleAPIController.INSTANCE.postVideoView(context, view, viewed);
        Wait.until(() -> profile.done && thumbs.done && viewed.done);

        assertEquals(email, profile.data.getUser().getUEmail());
        assertNotNull(thumbs.data.getMessage());
        assertNotNull(viewed.data);
        // Both records land on this user, which shows the placeholders were filled with this
        // session's token.
        assertEquals(1, server.user(email).getAsJsonArray("ratings").size());
        assertEquals(1, server.user(email).getAsJsonArray("views").size());
    }

    @Test
    public void environmentSwitchNotifiesListenersAndKeepsTheApisWorking() throws InterruptedException {
        List<Environment> switches = new ArrayList<>();
        EnvironmentUtil.OnEnvironmentSwitchListener listener = new EnvironmentUtil.OnEnvironmentSwitchListener() {
            @Override
            public void onEnvironmentSwitched(Environment environment) {
                switches.add(environment);
            }
        };
        // The listener is removed right after the switch, so only the switch to DEV is recorded
        // and the later switch back to PROD is not.
        EnvironmentUtil.INSTANCE.addOnEnvironmentSwitchListener(listener);
        EnvironmentUtil.INSTANCE.switchEnvironment(context, Environment.DEV);
        EnvironmentUtil.INSTANCE.removeOnEnvironmentSwitchListener(listener);
        try {
            assertEquals(Environment.DEV, EnvironmentUtil.INSTANCE.getCurrentEnvironment(context));
            // The controllers rebuilt their APIs for DEV, which perk.api.url also sends here.
            String facebookToken = "fb-" + UUID.randomUUID();
            Result<AuthenticatedSession> result = new Result<>();
            // A random Facebook token gives a new user, whom the server keys by that token.
            AUTH.authenticateWithFacebook(context, facebookToken, "1700000000", result);
            Wait.until(() -> result.done);
            assertNotNull(result.data);
            Wait.until(() -> devices(facebookToken).size() == 1);
        } finally {
            // In finally, so later tests run against PROD even when an assertion above fails.
            EnvironmentUtil.INSTANCE.switchEnvironment(context, Environment.PROD);
        }
        // Exactly one notification, for DEV.
        assertEquals(List.of(Environment.DEV), switches);
    }
}
