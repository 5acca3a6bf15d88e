/*
 * Tests VideoPlayerActivity against the local API server. Field initialisers start the server and
 * log a new user in as each test instance is built, before the @Before step turns animations off.
 * Each test fetches a playlist with videos(), hands it to the application and opens the player
 * with open(). It then waits with playing() until the video view plays the expected tablet URI,
 * and ends playback with complete(). Results are read back from the server's record of the user
 * and from screen text, and ad outcomes are steered by the server waterfall and the static
 * standInFill flags.
 */
package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.appsaholic.CommercialBreakSDK;
import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdNative;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.nielsenplayer.TestMedia;
import com.obdavel.perktv.async.SettingsAsync;
import com.obdavel.perktv.models.PlaylistDataModel;
import com.obdavel.perktv.models.PlaylistModel;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.PerkVideoView;
import com.obdavel.perktv.utils.SampleAPIController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApi;
import localapi.LocalApiServer;
import testsupport.Result;
import testsupport.Users;
import testsupport.Wait;

/**
 * Jobs 12-14 (and the player's use of the library's Nielsen player, 24): VideoPlayerActivity, logged in, against
 * the local API server. Playback of a VideoView ends through its completion listener (ShadowVideoView).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Playlist ids served by the local API; videos() asks for up to 30 of each.
     */
    private static final String KITCHEN_HACKS = "53f7340a-5b81-5908-bc52-d083a174e4f6";
    private static final String TRAILERS = "acd42a3b-be27-11e5-91e5-0025902deae0";

    private final LocalApiServer server = LocalApi.start();
    private final PerkTVApplication app = (PerkTVApplication) RuntimeEnvironment.getApplication();
    /**
     * Logged in as the instance is built, so every test has a fresh user whose email keys the
     * server records read by views() and server.user.
     */
    private final String email = Users.logInNewUser(app);

    /**
     * Animations off, as in device UI tests: under Robolectric each frame of the countdown bar's 9-second animator
     * moves the clock, so waiting for a server answer would also run the countdown out.
     */
    @Before
    public void animationsOff() {
        ValueAnimator.setDurationScale(0);
    }

    @Test
    public void playsTheListEarnsPointsRatesCountsDownThenTrailersAndAsksIfStillWatching() {
        // A starting balance of 500; one completed video earns 1 point, so the balance shown reads
        // "501".
        server.setBalance(email, 500, 0);
        // Only two videos, so after the second one the list runs out and the next title comes from
        // the trailers playlist.
        List<PlaylistModel> list = videos(KITCHEN_HACKS).subList(0, 2);
        ActivityController<VideoPlayerActivity> controller = open(list, 0);
        VideoPlayerActivity player = controller.get();

        complete(playing(player, list.get(0)));
        Wait.until(() -> "501".equals(text(player, R.id.tv_currency_countdown)));
        assertEquals(list.get(0).getId(), views().get(0).getAsJsonObject().get("video_id").getAsString());
        assertEquals("You've earned 1 point for watching a video in Perk TV", ShadowToast.getTextOfLatestToast());
        assertEquals(list.get(1).getTitle(), text(player, R.id.tv_next_video_title));
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_next_video_thumbnail).getVisibility());
        assertTrue(text(player, R.id.tv_next_video_text).startsWith("Up Next in"));
        // assertStarted takes the coachmark intent off the queue, so the later null check sees
        // only what follows it.
        assertStarted(player, CoachmarkPlayerActivity.class);
        Robolectric.buildActivity(CoachmarkPlayerActivity.class).setup();

        player.findViewById(R.id.ib_likeOFF).performClick();
        Wait.until(() -> ShadowToast.getLatestToast().getView() != null);
        assertEquals("Thanks! You liked this video.", text(ShadowToast.getLatestToast().getView(), R.id.token_text));
        // The like is read back from the server as the video id and a thumb of 1.
        JsonObject rating = server.user(email).getAsJsonArray("ratings").get(0).getAsJsonObject();
        assertEquals(list.get(0).getId() + " 1", rating.get("video_id").getAsString() + " " + rating.get("thumb").getAsString());

        // Nine seconds of main-looper time run the countdown out, which starts the second video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        PerkVideoView second = playing(player, list.get(1));

        // The player asks SettingsAsync every 30 minutes (a real Timer); here the test asks it once.
        new SettingsAsync().getAppSettings(player);
        Wait.until(() -> !WebConstants.video_session_timeout.isEmpty());
        // video_session_timeout is in seconds; loopingSessionTime is set one second beyond it (for
        // a value of 1800, 1,801,000 ms ago), so the next completion counts as inactivity.
        long timeout = Long.parseLong(WebConstants.video_session_timeout) * 1000;
        prefs().edit().putLong("loopingSessionTime", System.currentTimeMillis() - timeout - 1000).commit();
        complete(second);
        // Two views show the second completion was reported before the screen is checked.
        Wait.until(() -> views().size() == 2);
        String firstTrailer = videos(TRAILERS).get(0).getTitle();
        assertEquals(firstTrailer, text(player, R.id.tv_next_video_title));
        assertStarted(player, InactivityDialog.class);
        // Nothing else was started alongside the dialog.
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        // The dialog pauses the player; back from it, the countdown is rebuilt for the same next video.
        controller.pause().resume();
        assertEquals(firstTrailer, text(player, R.id.tv_next_video_title));
    }

    @Test
    public void waterfallMovesPastNetworksWithNoFillToTheWebAdAndTheViewReportNamesIt() {
        // The waterfall lists three networks with timeouts 10, 30 and 15; the first two are set
        // not to fill, so only the webview entry, whose unit_id is the ad page URL, can fill.
        String adPage = server.url() + "/media/ad.html";
        server.setWaterfall("between_videos_v2", "[{\"name\":\"flurry\",\"unit_id\":\"between_videos_native\",\"timeout\":\"10\"},"
                + "{\"name\":\"appsaholic_combre\",\"unit_id\":\"\",\"timeout\":\"30\"},"
                + "{\"name\":\"webview\",\"unit_id\":\"" + adPage + "\",\"timeout\":\"15\"}]");
        FlurryAdInterstitial.standInFill = false;
        CommercialBreakSDK.standInFill = false;
        List<PlaylistModel> list = videos(KITCHEN_HACKS);
        // The test opens at this index and expects an ad request first, so it checks the video's
        // spread flag beforehand.
        assertTrue(list.get(3).getSpread());
        VideoPlayerActivity player = open(list, 3).get();

        // The ad is started for a result; peek waits without consuming, then the request is taken
        // so its intent can be reused.
        Wait.until(() -> shadowOf(player).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(WebviewAdActivity.class.getName(), request.intent.getComponent().getClassName());
        WebviewAdActivity ad = Robolectric.buildActivity(WebviewAdActivity.class, request.intent).setup().get();
        assertEquals(adPage, shadowOf((WebView) ad.findViewById(R.id.webview_ad)).getLastLoadedUrl());
        // The countdown starts with a 1, in line with the 15-second timeout of the webview entry.
        assertTrue(text(ad, R.id.txtAdCountDown).startsWith("This ad will close in :1"));
        // A countdown that runs out is no completed ad; the page's completion signal is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ad).getResultCode());
        // A second instance built from the same intent gets the page's completion URL through its
        // WebViewClient, and that result is passed back to the player with receiveResult.
        ad = Robolectric.buildActivity(WebviewAdActivity.class, request.intent).setup().get();
        WebView page = ad.findViewById(R.id.webview_ad);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "perkadcompleted://1");
        assertTrue(ad.isFinishing());
        shadowOf(player).receiveResult(request.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());

        complete(playing(player, list.get(3)));
        Wait.until(() -> views().size() == 1);
        // The view report names the network that filled, with filled 1 and bonus 0.
        assertEquals("{\"network\":\"webview\",\"filled\":1,\"bonus\":0}",
                views().get(0).getAsJsonObject().get("ad").toString());
    }

    @Test
    public void aVideoAdThatFillsIsNamedInTheViewReport() {
        server.setWaterfall("between_videos_v2", "[{\"name\":\"flurry\",\"unit_id\":\"between_videos_native\",\"timeout\":\"10\"},"
                + "{\"name\":\"appsaholic_combre\",\"unit_id\":\"\",\"timeout\":\"30\"}]");
        List<PlaylistModel> list = videos(KITCHEN_HACKS);
        String[] networks = {"flurry", "appsaholic_combre"};
        // Two passes over the same list: in pass 0 only the first network fills, in pass 1 only
        // the second. Each pass adds one view, so index i of views() holds pass i's report.
        for (int i = 0; i < networks.length; i++) {
            FlurryAdInterstitial.standInFill = i == 0;
            CommercialBreakSDK.standInFill = i == 1;
            VideoPlayerActivity player = open(list, 3).get();
            complete(playing(player, list.get(3)));
            int reported = i + 1;
            Wait.until(() -> views().size() == reported);
            assertEquals("{\"network\":\"" + networks[i] + "\",\"filled\":1,\"bonus\":0}",
                    views().get(i).getAsJsonObject().get("ad").toString());
        }
        // Static flags are switched off again after both passes.
        FlurryAdInterstitial.standInFill = false;
        CommercialBreakSDK.standInFill = false;
    }

    @Test
    public void returningFromTheBackgroundShowsTheLaunchAdOfTheFirstNetworkThatFills() {
        prefs().edit().putBoolean("cm_home", true).commit();
        // The first ad class gets no fill and FlurryAdNative does, so after going to the
        // background and back the screen started must be FlurryNativeAdActivity.
        NativeAd.standInFill = false;
        FlurryAdNative.standInFill = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // Drops intents from the first launch, so the wait sees only what the return started.
        shadowOf(app).clearNextStartedActivities();
        main.restart().start().resume();

        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        FlurryAdNative.standInFill = false;
        assertEquals(FlurryNativeAdActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWaterfallThatCannotBeReadStillPlaysTheVideo() {
        // A JSON object instead of a list; the video must still reach the playing state, and
        // finally restores an empty waterfall even if the wait fails.
        server.setWaterfall("between_videos_v2", "{\"not\":\"a list\"}");
        try {
            List<PlaylistModel> list = videos(KITCHEN_HACKS);
            playing(open(list, 3).get(), list.get(3));
        } finally {
            server.setWaterfall("between_videos_v2", "[]");
        }
    }

    @Test
    public void aPlaylistLinkPlaysThatPlaylistFromItsFirstVideo() {
        List<PlaylistModel> trailers = videos(TRAILERS);
        // A player opened at trailer 5 and finished comes first, so the link must replace that
        // earlier list and start at the first video of the linked playlist.
        VideoPlayerActivity earlier = open(trailers, 5).get();
        playing(earlier, trailers.get(5));
        earlier.finish();
        List<PlaylistModel> kitchen = videos(KITCHEN_HACKS);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("playlist_id", KITCHEN_HACKS)).setup().get();
        playing(player, kitchen.get(0));
    }

    @Test
    public void loggedOutTheFinishedVideoAsksToLogInAndClosesThePlayer() {
        List<PlaylistModel> list = videos(KITCHEN_HACKS);
        VideoPlayerActivity player = open(list, 0).get();
        PerkVideoView view = playing(player, list.get(0));
        // The session is reset mid-play, so the completion finds no login: a toast shows and the
        // player finishes.
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(app);
        complete(view);
        assertEquals("Login to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aListStartedPartWayPlaysTheTrailerItsCountdownPromises() {
        // Opened at index 1 of two, the list plays 1, then 0, and after that the countdown
        // promises the first trailer.
        List<PlaylistModel> list = videos(KITCHEN_HACKS).subList(0, 2);
        ActivityController<VideoPlayerActivity> controller = open(list, 1);
        VideoPlayerActivity player = controller.get();
        complete(playing(player, list.get(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        complete(playing(player, list.get(0)));

        PlaylistModel trailer = videos(TRAILERS).get(0);
        Wait.until(() -> trailer.getTitle().equals(text(player, R.id.tv_next_video_title)));
        // Pause and resume must rebuild the countdown with the same trailer, and watch-next must
        // play it.
        controller.pause().resume();
        assertEquals(trailer.getTitle(), text(player, R.id.tv_next_video_title));
        player.findViewById(R.id.ib_cd_watch_next).performClick();
        playing(player, trailer);
    }

    @Test
    public void nielsenVideoPlaysToItsEndInTheLibraryPlayerThenTheListGoesOn() throws Exception {
        List<PlaylistModel> kitchen = videos(KITCHEN_HACKS);
        // Video 8 carries the nielsen flag; its resolutions.tablet is rewritten through a JSON
        // round trip to the URI of the file from TestMedia.silentWav(1).
        assertTrue(kitchen.get(8).getNielsen());
        // The served placeholder is no playable video; a silent WAV under the same id is (see TestMedia).
        JsonObject json = new Gson().toJsonTree(kitchen.get(8)).getAsJsonObject();
        json.getAsJsonObject("resolutions").addProperty("tablet", Uri.fromFile(TestMedia.silentWav(1)).toString());
        List<PlaylistModel> list = new ArrayList<>();
        list.add(new Gson().fromJson(json, PlaylistModel.class));
        list.addAll(kitchen.subList(9, 11));
        VideoPlayerActivity player = open(list, 0).get();

        // Polls up to 1000 rounds, sleeping 5 ms of real time and advancing the looper 10 ms in
        // each round, until a view is reported.
        for (int i = 0; i < 1000 && views().size() == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(list.get(0).getId(), views().get(0).getAsJsonObject().get("video_id").getAsString());
        assertEquals(list.get(1).getTitle(), text(player, R.id.tv_next_video_title));

        // Back from the Nielsen player, a tap on the countdown counts as activity for the session timer.
        prefs().edit().putLong("loopingSessionTime", 0).commit();
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNotEquals(0, prefs().getLong("loopingSessionTime", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        playing(player, list.get(1));
        // Still one view: the second video has started but has not completed.
        assertEquals(1, views().size());
    }

    private List<PlaylistModel> videos(String playlistId) {
        Result<PlaylistDataModel> result = new Result<>();
        // Requests 30 videos from offset 0 and blocks on the Result until its callback delivers
        // the playlist.
        SampleAPIController.INSTANCE.getVideoPlaylist(app, playlistId, "30", "0", result);
        return result.await().getVideos();
    }

    /** Hands the list to the Application as the app's lists do, and opens the player at the index. */
    private ActivityController<VideoPlayerActivity> open(List<PlaylistModel> list, int index) {
        // The list is copied, so sublists passed in are not shared with the application's list.
        app.setCommonPlayList(new ArrayList<>(list));
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("index", index)).setup();
    }

    /** Waits until the player's video view plays the video (tablet resolution). */
    private static PerkVideoView playing(Activity player, PlaylistModel video) {
        PerkVideoView[] view = new PerkVideoView[1];
        Wait.until(() -> {
            // Keeps the last PerkVideoView child and is done only when it is in START state
            // playing the expected tablet URI.
            ViewGroup layout = player.findViewById(R.id.videoplayer_relativelayout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof PerkVideoView) {
                    view[0] = (PerkVideoView) layout.getChildAt(i);
                }
            }
            return view[0] != null && shadowOf(view[0]).getCurrentVideoState() == ShadowVideoView.START
                    && video.getResolutions().getTabletRes().equals(shadowOf(view[0]).getVideoURIString());
        });
        return view[0];
    }

    private static void complete(PerkVideoView view) {
        // Calls the listener directly with a null MediaPlayer, as at the end of a video, so the
        // player's handler runs without one.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
    }

    private com.google.gson.JsonArray views() {
        // The server's record for the user, read afresh on each call.
        return server.user(email).getAsJsonArray("views");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity activity, Class<?> started) {
        // Takes one started intent and checks its class; if none was started, getComponent is
        // called on null and the test fails.
        assertEquals(started.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
