/*
 * Drives the logged-in screens end to end under Robolectric against a shared local API server,
 * checking both what the screens show and what the server stores for the user. Robolectric only
 * records started activities, so each test takes the recorded intent from the previous screen,
 * builds the next activity itself with it and, for screens started for result, feeds results back
 * with receiveResult. Each test logs in a fresh user first. The main screen is opened through a
 * static route field and a coachmark preference set beforehand. Anything that can arrive after a
 * click, such as server-side changes, a video view or a toast, is polled with Wait.until instead
 * of being checked at once.
 */
package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.jalsafen.webview.bridge.PerkWebBridge;
import com.jalsafen.webview.view.PerkWebView;
import com.obdavel.perktv.models.UserDataModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.PerkVideoView;
import com.obdavel.perktv.utils.SampleAPIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import localapi.LocalApi;
import localapi.LocalApiServer;
import testsupport.Result;
import testsupport.Users;
import testsupport.Wait;

/** Jobs 15 to 18 and 23: promoted campaign, settings, invite friends and the earn page, logged in. */
@RunWith(RobolectricTestRunner.class)
public class PromotedAndSettingsTest {
    /**
     * The Robolectric application, shared by the preference writes, the login helper and the
     * clipboard and cookie checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so its views are built and its
     * start-up work has run when it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next recorded plain startActivity intent off the activity's queue; each call
     * consumes one, and null means none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private MainActivity main(String route) {
        // Sets the same flag the home coachmark screen sets once shown (see ScreensTest), so the
        // main screen starts as after that screen was seen; commit writes it synchronously before
        // the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cm_home", true).commit();
        WebConstants.promoted_extras = route;
        return start(MainActivity.class, null);
    }

    @Test
    public void promotedCampaignStoresProfileAndSurveyAnswersAndReturnsTheResult() {
        String email = Users.logInNewUser(context);
        MainActivity main = main("perktv://promoted");
        // The route starts the campaign for result; this intent is kept because it is the key for
        // handing results back to main at the end.
        ShadowActivity.IntentForResult toPromoted = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PromotedActivity.class.getName(), toPromoted.intent.getComponent().getClassName());

        PromotedActivity promoted = start(PromotedActivity.class, toPromoted.intent);
        TextView button = promoted.findViewById(R.id.btn_ancmt_detail);
        TextView remind = promoted.findViewById(R.id.btn_ancmt_remind);
        // The detail button becomes visible only once the announcement has loaded, so its label
        // and description are checked after this.
        Wait.until(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Start", button.getText().toString());
        assertTrue(((TextView) promoted.findViewById(R.id.tv_ancmt_details_desc)).getText().toString().startsWith("Four new shows."));
        remind.performClick();
        assertEquals("Reminder Set", remind.getText().toString());
        button.performClick();
        // Start opens the survey for result; its intent is kept to return the survey's result to
        // the campaign page later.
        Intent toSurvey = shadowOf(promoted).getNextStartedActivityForResult().intent;

        PromotedSurveyActivity survey = start(PromotedSurveyActivity.class, toSurvey);
        TextView go = survey.findViewById(R.id.btn_ancmt_ep1);
        Wait.until(() -> go.getVisibility() == View.VISIBLE);
        // This announcement has no reminder link: the image opens nothing (no browser takes an empty link).
        shadowOf((Application) context).checkActivities(true);
        survey.findViewById(R.id.iv_ancmt_reminder).performClick();
        shadowOf((Application) context).checkActivities(false);
        // Gender and age are chosen before Go; the server then holds "m" and "18-34", and it is
        // polled because the save can land after the player intent is recorded.
        survey.findViewById(R.id.tv_ancmt_gen_male).performClick();
        survey.findViewById(R.id.tv_ancmt_age_1834).performClick();
        go.performClick();
        Intent toPlayer = shadowOf(survey).getNextStartedActivityForResult().intent;
        Wait.until(() -> "18-34".equals(str(LocalApi.start().user(email), "age_range")));
        assertEquals("m", str(LocalApi.start().user(email), "gender"));

        PromotedVideoPlayer player = start(PromotedVideoPlayer.class, toPlayer);
        // The player fills this container with one radio button per answer after a part's video
        // completes, and empties it after a pick.
        ViewGroup answers = player.findViewById(R.id.lnr_nbc_radiogroup_inflate);
        String[] chosen = {"The Heist", "Very likely", "On my phone", "A little"};
        // Four parts: for part 0 the view plays promo-1.mp4, completion is faked, "The Heist" is
        // picked, and the server's survey_answers then has 1 entry; part 3 ends at 4 entries.
        for (int part = 0; part < 4; part++) {
            // The layout is looked up and the video view found again on each pass instead of
            // keeping the first one.
            ViewGroup layout = player.findViewById(R.id.videoplayer_relativelayout);
            Wait.until(() -> videoView(layout) != null);
            PerkVideoView video = videoView(layout);
            assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/promo-" + (part + 1) + ".mp4"));
            // The shadow video view does not play, so its completion listener is called directly
            // with a null player to end the part.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            Wait.until(() -> answers.getChildCount() > 0);
            ((RadioButton) answers.getChildAt(indexOf(answers, chosen[part]))).performClick();
            Wait.until(() -> answers.getChildCount() == 0);
            assertEquals(part + 1, LocalApi.start().user(email).getAsJsonArray("survey_answers").size());
            // After parts 0 to 2 the label reads "Part 2 of 4" up to "Part 4 of 4" and play starts
            // the next part; after the last answer nothing is pressed and the player must finish
            // by itself.
            if (part < 3) {
                assertEquals("Part " + (part + 2) + " of 4", ((TextView) player.findViewById(R.id.tv_nbc_player_post_2_survey_next)).getText().toString());
                player.findViewById(R.id.btn_rlv_nbc_player_post_2_play).performClick();
            }
        }
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Index 2 is the third answer saved, the one picked for part 2.
        assertEquals("On my phone", str(LocalApi.start().user(email).getAsJsonArray("survey_answers").get(2).getAsJsonObject(), "answer"));

        // Results are passed back by hand from player to survey to campaign page, and each must
        // finish with RESULT_OK.
        shadowOf(survey).receiveResult(toPlayer, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        shadowOf(promoted).receiveResult(toSurvey, shadowOf(survey).getResultCode(), null);
        assertTrue(promoted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(promoted).getResultCode());

        // Back on the main screen, a finished campaign says thanks; its image opens the campaign's link.
        View thanks = main.findViewById(R.id.rlv_ancmt_thanks);
        // A cancelled result leaves the thanks panel hidden, while RESULT_OK shows it.
        shadowOf(main).receiveResult(toPromoted.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, thanks.getVisibility());
        shadowOf(main).receiveResult(toPromoted.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, thanks.getVisibility());
        // The thanks image opens thanks.html on the local server and hides the panel; the panel is
        // shown again with a second OK result so that dismiss can be tested too.
        main.findViewById(R.id.iv_ancmt_thanks).performClick();
        assertEquals(LocalApi.start().url() + "/media/thanks.html", next(main).getDataString());
        assertEquals(View.GONE, thanks.getVisibility());
        shadowOf(main).receiveResult(toPromoted.intent, Activity.RESULT_OK, null);
        main.findViewById(R.id.iv_ancmt_dismiss).performClick();
        assertEquals(View.GONE, thanks.getVisibility());
    }

    @Test
    public void campaignPagesFollowAnInAppLinkAndPlayWithoutTheirAnnouncement() {
        Users.logInNewUser(context);
        LocalApiServer server = LocalApi.start();
        // The overview page gets a "Rewards" button whose txt1 is an in-app link, and the question
        // screen gets images it cannot read; the previous bodies are kept so the finally block can
        // write them back on the shared server.
        String overview = server.setAnnouncement("promo_overview_page", "{\"announcement_type\":\"promo_overview_page\","
                + "\"description\":\"Spend your points\",\"default_text\":\"Rewards\",\"additional_texts\":{\"txt1\":\"perktv://rewards\"}}");
        String questions = server.setAnnouncement("promo_question_screen_android",
                "{\"announcement_type\":\"promo_question_screen_android\",\"additional_images\":\"none\"}");
        try {
            // An in-app link closes the page; the main screen routes it.
            PromotedActivity promoted = start(PromotedActivity.class, null);
            TextView button = promoted.findViewById(R.id.btn_ancmt_detail);
            Wait.until(() -> button.getVisibility() == View.VISIBLE);
            // Without links its images open nothing.
            shadowOf((Application) context).checkActivities(true);
            promoted.findViewById(R.id.iv_ancmt_reminder).performClick();
            promoted.findViewById(R.id.iv_ancmt_banner_bottom).performClick();
            shadowOf((Application) context).checkActivities(false);
            button.performClick();
            assertTrue(promoted.isFinishing());
            // The link is handed over through the static route field that the main screen reads;
            // clearing it keeps later tests from starting with a route.
            assertEquals("perktv://rewards", WebConstants.promoted_extras);
            WebConstants.promoted_extras = "";

            // The question screen's announcement cannot be read; the videos play all the same.
            PromotedVideoPlayer player = start(PromotedVideoPlayer.class, null);
            ViewGroup layout = player.findViewById(R.id.videoplayer_relativelayout);
            // Waits for the view to exist and for its URI to be set, since the view can appear
            // before its video is assigned.
            Wait.until(() -> videoView(layout) != null && shadowOf(videoView(layout)).getVideoURIString() != null);
            assertTrue(shadowOf(videoView(layout)).getVideoURIString().endsWith("/media/promo-1.mp4"));
        } finally {
            server.setAnnouncement("promo_overview_page", overview);
            server.setAnnouncement("promo_question_screen_android", questions);
        }
    }

    /**
     * Returns the first direct child that is a PerkVideoView, or null until the player has added
     * one, which callers poll on.
     */
    private static PerkVideoView videoView(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PerkVideoView) {
                return (PerkVideoView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Child index whose text equals the given text exactly; every child must be a TextView (a
     * RadioButton is one), and an absent answer fails the test with an AssertionError naming it.
     */
    private static int indexOf(ViewGroup answers, String text) {
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (((TextView) answers.getChildAt(i)).getText().toString().equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no answer " + text);
    }

    /**
     * Reads a JSON string field, giving null for an explicit JSON null; a key absent from the
     * object makes o.get return null and this throws.
     */
    private static String str(JsonObject o, String key) {
        return o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    @Test
    public void settingsRowsStartTheirScreensAndMyAccountCarriesTheSession() {
        Users.logInNewUser(context);
        String token = Utils.getCurrentAccessToken(context);
        SettingsActivity settings = start(SettingsActivity.class, null);
        ListView rows = settings.findViewById(R.id.lv_settings);

        // Rows are clicked by position with a null view and id 0, so the activity's listener has
        // to act on position alone: 0 account, 1 store page, 2 feedback mail, 3 terms, 4 privacy.
        rows.performItemClick(null, 0, 0);
        Intent account = next(settings);
        MyAccountActivity myAccount = start(MyAccountActivity.class, account);
        // The account page URL carries the session token as an access_token query parameter.
        String page = "https://app.example/account?access_token=" + token;
        assertEquals(page, shadowOf((WebView) myAccount.findViewById(R.id.webView)).getLastLoadedUrl());
        // The token is also set as a cookie for that same URL.
        assertTrue(CookieManager.getInstance().getCookie(page).contains("token=" + token));

        rows.performItemClick(null, 1, 0);
        // Row 1 opens the app's own store page by package id.
        assertEquals("market://details?id=com.obdavel.perktv", next(settings).getDataString());
        rows.performItemClick(null, 2, 0);
        // Row 2 wraps the feedback SENDTO intent in a chooser, so the mail intent is read from
        // EXTRA_INTENT.
        Intent email = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@app.example", email.getDataString());
        rows.performItemClick(null, 3, 0);
        // Terms is opened and its loaded URL checked, while privacy is checked only by the
        // intent's url extra.
        WebActivity terms = start(WebActivity.class, next(settings));
        assertEquals(WebConstants.TERMS_URL, shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        rows.performItemClick(null, 4, 0);
        Intent privacy = next(settings);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://app.example/privacy", privacy.getStringExtra("url"));
    }

    @Test
    public void inviteShowsTheProfilesReferralCodeAndSharesIt() {
        String email = Users.logInNewUser(context);
        Result<UserDataModel> profile = new Result<>();
        // Result collects the callback, and await blocks until the profile arrives.
        SampleAPIController.INSTANCE.getUserInfo(context, profile);
        String code = profile.await().getUser().getReferralId();
        assertEquals(str(LocalApi.start().user(email), "referral_id"), code);
        // Stores the code under the same preference key that log-in fills (see SignInTest), where
        // the invite screen can read it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referralCode", code).commit();
        // Clears any current Facebook access token before the invite screen starts.
        AccessToken.setCurrentAccessToken(null);

        MainActivity main = main("perktv://invite");
        // The invite route starts the screen at once; that intent is only checked and consumed
        // here.
        assertEquals(InviteFriendsActivity.class.getName(), next(main).getComponent().getClassName());
        ((ListView) main.findViewById(R.id.left_menu_list)).performItemClick(null, 10, 0);
        // This is the intent from menu row 10, since the route's intent was already taken off the
        // queue.
        InviteFriendsActivity invite = start(InviteFriendsActivity.class, next(main));
        assertEquals(code, ((TextView) invite.findViewById(R.id.tv_refCode_inviteFriend)).getText().toString());

        // Copy puts the code on the clipboard as the first item of the primary clip.
        invite.findViewById(R.id.lnr_copy_refCode_inviteFriend).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        invite.findViewById(R.id.lnr_email_inviteFriend).performClick();
        // The email share is wrapped in a chooser, so its text is read from the inner intent.
        Intent mail = next(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Use my code " + code));
        invite.findViewById(R.id.lnr_msg_inviteFriend).performClick();
        assertTrue(next(invite).getStringExtra(Intent.EXTRA_TEXT).contains("Use my code " + code));
        invite.findViewById(R.id.lnr_twit_inviteFriend).performClick();
        // This share is sent directly to a fixed app package, not through a chooser.
        Intent tweet = next(invite);
        assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Use my code " + code));
        invite.findViewById(R.id.lnr_fb_inviteFriend).performClick();
        // The Facebook share reports success with a toast, which can come later.
        Wait.until(() -> "Publish Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void earnPageLoadsWithTheSessionAndClosesThroughItsBridge() {
        Users.logInNewUser(context);
        String token = Utils.getCurrentAccessToken(context);
        MainActivity main = main("");
        // The rewards tile on the main screen starts the earn activity.
        main.findViewById(R.id.lnr_rewards).performClick();
        EarnPerkPointsActivity earn = start(EarnPerkPointsActivity.class, next(main));

        // The web page is a fragment found by its tag; its view is a PerkWebView wrapping the real
        // WebView.
        Fragment page = earn.getSupportFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview");
        WebView web = ((PerkWebView) page.getView()).getWebView();
        assertEquals("https://app.example/rewards?access_token=" + token, shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript bridge is registered under this name and hands the page the same
        // session token.
        PerkWebBridge bridge = (PerkWebBridge) shadowOf(web).getJavascriptInterface("PerkRewardsWebBridge");
        assertEquals(token, bridge.getAccessToken());

        // Closing through the bridge finishes the activity, which can happen after the call
        // returns, hence the wait.
        bridge.closeFragment(true);
        Wait.until(earn::isFinishing);
    }
}
