/*
 * Exercises the tour, the log-in chooser, email sign-up and log-in, Facebook log-in, profile
 * completion and log-out under Robolectric against the shared local API server. setUp resets the
 * auth session before each test, so each test starts logged out. Tests follow the screens by
 * taking recorded start intents of a wanted class, dropping the others, and build each next
 * activity themselves. Dialogs, started screens and server replies can come later, so they are
 * polled with Wait.until. Server records are read by user key (email, or the token for Facebook
 * users) to check stored profile fields and the device count, which each log-in raises to 1 and
 * each log-out drops back to 0.
 */
package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.UUID;

import localapi.LocalApi;
import localapi.LocalApiServer;
import testsupport.Users;
import testsupport.Wait;

/** Jobs 2-5, 19 and 20: tour, chooser, email sign-up and log-in, Facebook, profile completion, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private LocalApiServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The same server is shared by all tests, so each test uses fresh emails or tokens and
        // does not depend on others' users.
        server = LocalApi.start();
        server.setVersions("1.0", "1.0");
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Ends any session an earlier test left, so no test starts logged in.
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(context);
    }

    /** The next activity the app asked for of the given class, skipping others; null when none. */
    private static Intent next(Activity activity, Class<?> wanted) {
        // Drains the queue until a match: non-matching intents, including ones with no component
        // such as choosers and view intents, are dropped and cannot be found by a later call.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) {
                return i;
            }
        }
        return null;
    }

    private static Intent awaitStarted(Activity activity, Class<?> wanted) {
        // A one-element array lets the polled lambda store the intent it found.
        Intent[] found = new Intent[1];
        Wait.until(() -> (found[0] = next(activity, wanted)) != null);
        return found[0];
    }

    /** Waits for an alert (not the progress dialog) whose title or message is the given text. */
    private static AlertDialog awaitAlert(String text) {
        // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly; String.valueOf
        // turns a null title or message into "null", which never matches the text.
        Wait.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog)
                    && (text.equals(String.valueOf(shadowOf(d).getTitle())) || text.equals(String.valueOf(shadowOf(d).getMessage())));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * updateDate takes a 0-based month; clicking the positive button fires the screen's date
     * listener, and the idle runs any work it posted.
     */
    private static void pick(DatePickerDialog picker, int year, int month, int day) {
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the sign-up form as a user does: email, password, Female, a birthday from the date dialog. */
    private static void fill(SignupActivity signup, String email, String password, Calendar birthday) {
        ((EditText) signup.findViewById(R.id.signup_username)).setText(email);
        ((EditText) signup.findViewById(R.id.signup_password)).setText(password);
        signup.findViewById(R.id.signup_female).performClick();
        // Tapping the date field opens a DatePickerDialog; the idle lets it show before it is
        // fetched as the latest dialog.
        signup.findViewById(R.id.signup_date_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick((DatePickerDialog) ShadowDialog.getLatestDialog(),
                birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Month is 0-based as in Calendar's constants, and the time of day stays the current time.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }

    /**
     * Number of devices the server has registered for the user with this key.
     */
    private int devices(String key) {
        return server.user(key).getAsJsonArray("devices").size();
    }

    private String logInWithFacebook(Activity screen, int button) {
        // A random token per call makes a new Facebook user on the server, whose record is looked
        // up by this token.
        String token = "fb-" + UUID.randomUUID();
        FacebookSdk.standInToken = token;
        screen.findViewById(button).performClick();
        awaitStarted(screen, MainActivity.class);
        // Log-in kind, email and server user id must all be saved in preferences by the time the
        // main screen is started.
        assertEquals("usingFacebook", prefs.getString("loginCheck", ""));
        assertEquals(FacebookSdk.standInEmail, prefs.getString("prefEmailId", ""));
        assertEquals(server.user(token).get("id").getAsString(), prefs.getString("prefUserId", ""));
        Wait.until(() -> devices(token) == 1);
        return token;
    }

    @Test
    public void walkthroughHasThreePagesAndItsButtonsAndLastSwipeOpenTheChooserInTheirMode() {
        WalkthroughActivity tour = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.walkthrough_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        tour.findViewById(R.id.walkthrough_signup).performClick();
        // The chooser's mode extra is 1 when reached from sign-up and 2 from log-in.
        assertEquals(1, next(tour, LoginChooserActivity.class).getIntExtra("login mode", 0));

        tour = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        tour.findViewById(R.id.walkthrough_login).performClick();
        assertEquals(2, next(tour, LoginChooserActivity.class).getIntExtra("login mode", 0));

        tour = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        pager = (ViewPager) tour.findViewById(R.id.walkthrough_viewpager);
        // Moving to the last page by code opens nothing; only the fake drag of 100 pixels past the
        // last page opens the chooser in log-in mode and finishes the tour.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        assertNull(next(tour, LoginChooserActivity.class));
        pager.beginFakeDrag();
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        assertEquals(2, next(tour, LoginChooserActivity.class).getIntExtra("login mode", 0));
        assertTrue(tour.isFinishing());
    }

    @Test
    public void emailSignUpRegistersGenderAndPickedBirthdayStoresTheProfileAndOpensTheMainScreen() {
        Intent mode = new Intent(context, LoginChooserActivity.class).putExtra("login mode", 1);
        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class, mode).setup().get();
        TextView terms = (TextView) chooser.findViewById(R.id.login_bottom_terms_txt);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(WebConstants.TERMS_URL, next(chooser, WebActivity.class).getStringExtra("url"));
        chooser.findViewById(R.id.ib_email_wrapper).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next(chooser, SignupActivity.class)).setup().get();

        String email = Users.newEmail();
        fill(signup, email, "secret1", date(1990, Calendar.MAY, 6));
        signup.findViewById(R.id.signup_create_account).performClick();
        // Confirming the success alert opens the main screen and finishes both the sign-up form
        // and the chooser.
        awaitAlert("Thanks for Signing Up!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(signup, MainActivity.class);
        assertTrue(signup.isFinishing());
        assertTrue(chooser.isFinishing());

        JsonObject user = server.user(email);
        // "f" comes from the Female choice; May is month 4, stored as "1990-05-06".
        assertEquals("f", user.get("gender").getAsString());
        assertEquals("1990-05-06", user.get("birthday").getAsString());
        // The password typed into the form must not show up in the stored first name.
        assertFalse(user.get("first_name").toString().contains("secret1"));
        Wait.until(() -> devices(email) == 1);
        assertEquals(email, prefs.getString("prefEmailId", ""));
        assertEquals(user.get("referral_id").getAsString(), prefs.getString("referralCode", ""));
        assertEquals("1990-05-06", prefs.getString("birthday", ""));
        assertTrue(prefs.getBoolean("walkthrough", false));
        assertFalse(Utils.getCurrentAccessToken(context).isEmpty());

        // The same email again: the server's message.
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(context);
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, email, "secret2", date(1991, Calendar.JUNE, 7));
        signup.findViewById(R.id.signup_create_account).performClick();
        awaitAlert("This email address is already registered.");
    }

    @Test
    public void theSignUpFormsAccountLinkBringsTheChooserBackInLoginMode() {
        ActivityController<LoginChooserActivity> chooser = Robolectric.buildActivity(LoginChooserActivity.class,
                new Intent(context, LoginChooserActivity.class).putExtra("login mode", 1)).setup();
        chooser.get().findViewById(R.id.ib_email_wrapper).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class,
                next(chooser.get(), SignupActivity.class)).setup().get();
        chooser.pause();
        signup.findViewById(R.id.signup_bottom_perk_acc_txt).performClick();
        assertTrue(signup.isFinishing());
        chooser.resume();
        assertEquals("Welcome back to", ((TextView) chooser.get().findViewById(R.id.login_welcome_text)).getText().toString());
    }

    @Test
    public void theSignUpFormRefusesABadEmailAShortPasswordAndAnAgeUnder13WithoutAsking() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText email = (EditText) signup.findViewById(R.id.signup_username);
        EditText password = (EditText) signup.findViewById(R.id.signup_password);
        String address = Users.newEmail();

        // "someone@example" has no dot after the @ and is refused, and the field turns red
        // (#ed1a1a).
        fill(signup, "someone@example", "secret1", date(1990, Calendar.MAY, 6));
        signup.findViewById(R.id.signup_create_account).performClick();
        assertEquals(Color.parseColor("#ed1a1a"), email.getCurrentTextColor());

        // A 5-character password is refused, while the 7-character "secret1" used elsewhere
        // passes.
        fill(signup, address, "12345", date(1990, Calendar.MAY, 6));
        signup.findViewById(R.id.signup_create_account).performClick();
        assertEquals(Color.parseColor("#ed1a1a"), password.getCurrentTextColor());

        // Today minus 13 years plus one day is one day short of a 13th birthday, so it is refused
        // with a toast.
        Calendar under13 = Calendar.getInstance();
        under13.add(Calendar.YEAR, -13);
        under13.add(Calendar.DAY_OF_MONTH, 1);
        fill(signup, address, "secret1", under13);
        signup.findViewById(R.id.signup_create_account).performClick();
        assertEquals("You should be at least 13 years old", ShadowToast.getTextOfLatestToast());

        // No progress dialog and no server user for either address shows that none of the refused
        // tries sent a request.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(server.user(address));
        assertNull(server.user("someone@example"));

        // Thirteen today is old enough.
        Calendar thirteen = Calendar.getInstance();
        thirteen.add(Calendar.YEAR, -13);
        fill(signup, address, "secret1", thirteen);
        signup.findViewById(R.id.signup_create_account).performClick();
        awaitAlert("Thanks for Signing Up!");
        assertNotNull(server.user(address));
    }

    @Test
    public void emailLogInShowsTheServersMessageForAWrongPasswordThenLogsInRegistersTheDeviceAndOpensTheMainScreen() {
        // The helper's log-in registers one device; resetting the session must unregister it, so
        // the count drops back to 0.
        String email = Users.logInNewUser(context);
        Wait.until(() -> devices(email) == 1);
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(context);
        Wait.until(() -> devices(email) == 0);

        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        chooser.findViewById(R.id.ib_email_wrapper).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(chooser, LoginActivity.class)).setup().get();
        login.findViewById(R.id.login_forgot_tv).performClick();
        // The forgot-password link opens its page in WebActivity.
        assertEquals(WebConstants.FORGOT_PASSWORD_URL, next(login, WebActivity.class).getStringExtra("url"));

        ((EditText) login.findViewById(R.id.login_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong1");
        login.findViewById(R.id.ib_login).performClick();
        // A wrong password shows the server's message, leaves no token and keeps the log-in screen
        // open.
        awaitAlert("Invalid email or password.");
        assertEquals("", Utils.getCurrentAccessToken(context));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.ib_login).performClick();
        awaitStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(chooser.isFinishing());
        assertFalse(Utils.getCurrentAccessToken(context).isEmpty());
        Wait.until(() -> devices(email) == 1);
        assertEquals("usingEmail", prefs.getString("loginCheck", ""));
        assertEquals("Tess", prefs.getString("prefFirstName", ""));
        assertEquals(server.user(email).get("referral_id").getAsString(), prefs.getString("referralCode", ""));
    }

    @Test
    public void facebookLogInFromTheChooserAndTheSignUpFormReachesTheServerAndOpensTheMainScreen() {
        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        logInWithFacebook(chooser, R.id.ib_fb_wrapper);
        assertTrue(chooser.isFinishing());

        // Ends the first Facebook session so the sign-up form's Facebook button logs in afresh.
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(context);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        logInWithFacebook(signup, R.id.ib_fb_signup_wrapper);
        assertTrue(signup.isFinishing());
    }

    @Test
    public void aFacebookUserIsAskedForGenderAndBirthdayOnTheMainScreenAndTheServerGetsThem() {
        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        String token = logInWithFacebook(chooser, R.id.ib_fb_wrapper);
        // A Facebook user has no gender on the server until the main screen asks for it.
        assertTrue(server.user(token).get("gender").isJsonNull());

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog gender = awaitAlert("Select your gender");
        // Item 0 of the gender list gives "m"; the date picker opens next, and Jan 31 1995 is
        // stored as "1995-01-31".
        shadowOf(gender).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        pick((DatePickerDialog) ShadowDialog.getLatestDialog(), 1995, Calendar.JANUARY, 31);

        Wait.until(() -> "m".equals(prefs.getString("gender", "")));
        assertEquals("1995-01-31", prefs.getString("birthday", ""));
        assertEquals("m", server.user(token).get("gender").getAsString());
        assertEquals("1995-01-31", server.user(token).get("birthday").getAsString());
    }

    @Test
    public void myAccountsLogOutLinkEndsTheSessionUnregistersTheDeviceAndReturnsToTheChooser() {
        String email = Users.logInNewUser(context);
        Wait.until(() -> devices(email) == 1);
        // The main screen is built first so the log-out can be checked to finish it too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent account = new Intent(context, MyAccountActivity.class)
                .putExtra("url", context.getString(R.string.screens_my_account_url)).putExtra("title", "My Account");
        MyAccountActivity page = Robolectric.buildActivity(MyAccountActivity.class, account).setup().get();

        WebView web = (WebView) page.findViewById(R.id.webView);
        // Handing "perklogout:" to the page's client acts as the page navigating there, which
        // starts the log-out.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "perklogout:");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(main.isFinishing());
        // Log-out reopens the chooser in log-in mode (2), clears the token and unregisters the
        // device.
        assertEquals(2, next(main, LoginChooserActivity.class).getIntExtra("login mode", 0));
        assertEquals("", Utils.getCurrentAccessToken(context));
        Wait.until(() -> devices(email) == 0);
    }
}
