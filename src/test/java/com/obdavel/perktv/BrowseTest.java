/*
 * Exercises the main screen's lists and links as a logged-in user. Each test builds MainActivity
 * or a sub-screen, and list() waits for a first page of a known size. scrollForMore pages further,
 * text() reads a row's text, and tap() clicks a row and returns the intent the activity started.
 * Results are checked by target class, by extras and by the size of the application's
 * commonPlaylist, which in each player case equals the rows loaded so far. row() idles the main
 * looper, so RecyclerView layout and binding run between steps.
 */
package com.obdavel.perktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Users;
import testsupport.Wait;

/** Browsing as a logged-in user against the local API server: home, playlists, trending, watch & earn, channels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PerkTVApplication.class)
public class BrowseTest {

    /**
     * Application context for preferences and for the PerkTVApplication casts, which need the
     * configured application class to be PerkTVApplication or a subclass.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Logs in before any activity is built, so MainActivity stays on its main screen instead
        // of finishing, as the launcher test in MainActivityTest checks.
        Users.logInNewUser(context);
        // commit writes synchronously, so the value is in place before the first activity reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cm_home", true).commit();
    }

    @Test
    public void playlistsTabPagesByTenAndOpensAPlaylistPagedByFifteenThenThePlayer() {
        // Traced paging: the first page holds 10 playlists, and one scroll brings the count to 14,
        // so scrollForMore expects an insert of 4 rows at position 10, recorded as "10+4".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.lnr_playlists.performClick();
        RecyclerView playlists = list(main, R.id.playlist_recycler_view, 10);
        assertEquals("Best of Kitchen Hacks", text(playlists, 0, R.id.tv_playlist_name));
        scrollForMore(playlists, 14);
        assertEquals("Editors' Choice", text(playlists, 13, R.id.tv_playlist_name));
        // The second row's ad arrives after the user scrolled on and its row was reused: it stays out of that row.
        FlurryAdNative.standInFill = true;
        // Moves to row 0, then row 13, then row 6 and lays the list out after each move, so row
        // views are rebound to other positions before the queued callbacks run at the idle below.
        for (int position : new int[] {0, 13, 6}) {
            playlists.scrollToPosition(position);
            // Measures at the list's current size and lays it out at once, so each scroll takes
            // effect within this loop pass.
            playlists.measure(View.MeasureSpec.makeMeasureSpec(playlists.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(playlists.getHeight(), View.MeasureSpec.EXACTLY));
            playlists.layout(0, 0, playlists.getWidth(), playlists.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // standInFill is a static field, so it is switched off again right after the idle that
        // delivered the fills.
        FlurryAdNative.standInFill = false;
        // Every attached row must have its ad wrapper GONE, whatever position it shows now.
        for (int i = 0; i < playlists.getChildCount(); i++) {
            assertEquals(View.GONE, playlists.getChildAt(i).findViewById(R.id.rlv_playlist_ad_wrapper).getVisibility());
        }

        Intent open = tap(playlists, 0, main);
        assertEquals(SubPlaylistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Best of Kitchen Hacks", open.getStringExtra("NAME"));
        assertEquals("53f7340a-5b81-5908-bc52-d083a174e4f6", open.getStringExtra("ID"));

        // Built from the intent tap() captured, so the screen gets the NAME and ID extras just
        // checked.
        SubPlaylistActivity playlist = Robolectric.buildActivity(SubPlaylistActivity.class, open).setup().get();
        RecyclerView videos = list(playlist, R.id.subplaylist_recycler_view, 15);
        assertEquals("Kitchen Hacks: episode 1", text(videos, 0, R.id.tv_sp_item_name));
        // 15 rows grow to 20: a second page of 5 inserted at position 15.
        scrollForMore(videos, 20);
        assertEquals("Space Lab: episode 2", text(videos, 15, R.id.tv_sp_item_name));

        // Row 16 of 20: the player intent carries that adapter position as index, and
        // commonPlaylist holds all 20 loaded rows.
        Intent play = tap(videos, 16, playlist);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(16, play.getIntExtra("index", -1));
        assertEquals(20, ((PerkTVApplication) context).commonPlaylist.size());
    }

    @Test
    public void homeShowsBannerFeaturedChannelsAndTrendingFromTheServerAndItsLinksOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home loads three lists, each with a first page of exactly 10 rows, before any link is
        // followed.
        RecyclerView featured = list(main, R.id.featured_recycler_view, 10);
        assertEquals("Best of Kitchen Hacks", text(featured, 0, R.id.tv_featured_playlist_name));
        assertEquals("Best of Home Fix", text(featured, 9, R.id.tv_featured_playlist_name));
        RecyclerView channels = list(main, R.id.channels_recycler_view, 10);
        assertEquals("Laugh Track", text(channels, 9, R.id.tv_channels_name));
        RecyclerView trending = list(main, R.id.trendings_recycler_view, 10);
        assertEquals("Space Lab: episode 1", text(trending, 0, R.id.tv_trending_playlist_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlv_main_ancmt).getVisibility());

        // The server's banner links to the promoted campaign.
        main.findViewById(R.id.iv_main_ancmt).performClick();
        // getNextStartedActivity takes the banner's intent off the queue, so the following tap()
        // reads the featured row's intent and not this one.
        assertEquals(PromotedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Intent playlist = tap(featured, 1, main);
        assertEquals(SubPlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("abb38a66-f14f-5c09-8a78-b39ae41549bc", playlist.getStringExtra("ID"));
        Intent play = tap(trending, 3, main);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("index", -1));
        // 10 entries, the size of the trending list's single page whose row 3 was tapped.
        assertEquals(10, ((PerkTVApplication) context).commonPlaylist.size());
    }

    @Test
    public void trendingTabPagesByThirtyAndOpensThePlayerAtTheTappedVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.lnr_trendings.performClick();
        // Trending pages by 30: 30 rows grow to 40 with an insert of 10 at position 30, and row 31
        // opens the player with index 31 while commonPlaylist holds all 40.
        RecyclerView trending = list(main, R.id.trending_recycler_view, 30);
        assertEquals("Space Lab: episode 1", text(trending, 0, R.id.tv_trending_item_name));
        assertEquals("268 People Watching", text(trending, 0, R.id.tv_viewers_trending));
        scrollForMore(trending, 40);
        assertEquals("Fitness Five: episode 3", text(trending, 30, R.id.tv_trending_item_name));

        Intent play = tap(trending, 31, main);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(31, play.getIntExtra("index", -1));
        assertEquals(40, ((PerkTVApplication) context).commonPlaylist.size());
    }

    @Test
    public void watchAndEarnDealsSixVideosACardAndATapPlaysThatCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lnr_watch).performClick();
        // The card stack appears only after the fragment loads its data, so the wait covers both
        // the view and its first child.
        Wait.until(() -> main.findViewById(R.id.earn_card_stack) != null
                && ((ViewGroup) main.findViewById(R.id.earn_card_stack)).getChildCount() > 0);
        ViewGroup stack = (ViewGroup) main.findViewById(R.id.earn_card_stack);
        // 30 videos make five cards; the stand-in stacks four, the top one last.
        assertEquals(4, stack.getChildCount());
        // Child 3 is the top card, given the stacking order above; child 2 lies under it.
        View top = stack.getChildAt(3);
        assertEquals("Travel Bites: episode 3", ((TextView) top.findViewById(R.id.name_1)).getText().toString());
        assertEquals("Kitchen Hacks: episode 4", ((TextView) stack.getChildAt(2).findViewById(R.id.name_1)).getText().toString());

        ((ViewGroup) top.findViewById(R.id.name_3).getParent()).getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("index", -1));
        assertEquals("Laugh Track: episode 3", ((PerkTVApplication) context).commonPlaylist.get(2).getTitle());
        assertEquals(6, ((PerkTVApplication) context).commonPlaylist.size());
    }

    @Test
    public void aChannelOpensItsPlaylistsPagedByFifteenAndAPlaylistOpensItsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Channel row 0 opens SubChannelsActivity; its playlists page by 15 and then reach 16, a
        // second page of a single row at position 15.
        Intent open = tap(list(main, R.id.channels_recycler_view, 10), 0, main);
        assertEquals(SubChannelsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Featured", open.getStringExtra("NAME"));
        assertEquals("3b13958f-bc23-46f1-9eaa-6a29c3f77362", open.getStringExtra("ID"));

        SubChannelsActivity channel = Robolectric.buildActivity(SubChannelsActivity.class, open).setup().get();
        assertEquals("Featured", ((TextView) channel.findViewById(R.id.tv_sc_toolbar)).getText().toString());
        RecyclerView playlists = list(channel, R.id.subchannels_recycler_view, 15);
        assertEquals("Best of Street Food", text(playlists, 1, R.id.tv_playlist_name));
        scrollForMore(playlists, 16);
        assertEquals("Watch & Earn", text(playlists, 15, R.id.tv_playlist_name));

        // Row 14 is the last row of the first page; its NAME and ID extras come from that row.
        Intent playlist = tap(playlists, 14, channel);
        assertEquals(SubPlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("Trending", playlist.getStringExtra("NAME"));
        assertEquals("a7ba8d24-c0d1-4e79-af4f-9eb82c059b73", playlist.getStringExtra("ID"));
    }

    @Test
    public void mainScreenDrawerRowsBalanceAndOfflineOverlay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.left_menu_list);
        // A switch row recycled for the other switch shows that one's stored state without writing it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("LOW_BANDWIDTH", true).commit();
        // Builds row 14 fresh, then binds row 13 into that same view as convertView, the way
        // ListView recycles rows. With LOW_BANDWIDTH true, WIFI_ONLY must still read false
        // afterwards.
        View wifiOnly = drawer.getAdapter().getView(14, null, drawer);
        drawer.getAdapter().getView(13, wifiOnly, drawer);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("WIFI_ONLY", false));
        // Row 0 switches the content to trending; the idle runs the fragment transaction before
        // the toolbar text and list are checked.
        shadowOf(drawer).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trending", ((TextView) main.findViewById(R.id.tv_toolbar)).getText().toString());
        assertNotNull(main.findViewById(R.id.trending_recycler_view));
        // Rows 10 and 5 start activities directly, so their intents are read without idling.
        shadowOf(drawer).performItemClick(10);
        assertEquals(InviteFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(drawer).performItemClick(5);
        assertEquals(EarnPerkPointsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The player stores the new balance; the toolbar shows it on return.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("perkBalance", "1520").commit();
        // A new MainActivity reads the stored balance when it is set up; 1520 is shown with a
        // grouping separator as "1,520".
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1,520", ((TextView) main.findViewById(R.id.tv_currency_points)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, a CONNECTIVITY_ACTION broadcast must show the overlay; restoring
        // the info and broadcasting again must hide it. Delivery goes through the main looper,
        // hence each idle.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nointernetlayout).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.nointernetlayout).getVisibility());
    }

    /** A later start of the app on a device without ANDROID_ID: the id stored at the first start is there. */
    public static class SecondStart extends PerkTVApplication {
        @Override
        public void onCreate() {
            // Clears ANDROID_ID and stores a device_id before super.onCreate, so the application
            // starts on a device with no id but with one saved earlier.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, null);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("device_id", "5f1e0c2a9b7d3e41").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = SecondStart.class)
    public void withoutAnAndroidIdALaterStartKeepsTheStoredDeviceId() {
        // The stored id must come through onCreate unchanged instead of being replaced.
        assertEquals("5f1e0c2a9b7d3e41", PreferenceManager.getDefaultSharedPreferences(context).getString("device_id", ""));
    }

    /** Waits for the list's first page. */
    private static RecyclerView list(Activity activity, int id, int rows) {
        // Waits until the view exists, has an adapter and reports exactly rows items; with a first
        // page of any other size the condition never holds.
        Wait.until(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == rows);
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Scrolls to the last row, as a user reaching the end of the list, and waits for the next page, which the same
     * adapter announces as the rows it added (an empty page after it may be announced too; the first counts).
     */
    private static void scrollForMore(RecyclerView list, int rows) {
        // Captures the adapter, its count and the first insertion before scrolling, so the check
        // covers the exact page this scroll caused.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int before = adapter.getItemCount();
        // A one-element array lets the anonymous observer write the result; only the first insert
        // is kept, e.g. "10+4" when 10 rows grow to 14.
        String[] inserted = {null};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (inserted[0] == null) inserted[0] = start + "+" + count;
            }
        });
        list.scrollToPosition(before - 1);
        Wait.until(() -> adapter.getItemCount() == rows);
        // The first insert must start at the old count and cover the new rows, so the page was
        // appended and the list not reset; assertSame confirms the adapter was not replaced.
        assertEquals(before + "+" + (rows - before), inserted[0]);
        assertSame(adapter, list.getAdapter());
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolls and idles so the row is laid out and bound; findViewHolderForAdapterPosition
        // returns null for a row not laid out, and the assertion then names the position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    private static Intent tap(RecyclerView list, int position, Activity activity) {
        // Takes one started intent off the activity's queue, or null if the click started none.
        row(list, position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
