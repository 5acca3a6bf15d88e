package com.obdavel.perktv;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.perktv.adapters.LeftMenuAdapter;
import com.obdavel.perktv.fragments.HomeFragment;
import com.obdavel.perktv.fragments.PlaylistFragment;
import com.obdavel.perktv.fragments.TrendingFragment;
import com.obdavel.perktv.fragments.WatchEarnFragment;
import com.obdavel.perktv.models.AppUpdateInfo;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.auth.AuthAPIRequestController;

import java.text.DecimalFormat;

/**
 * The launcher. Logged out it hands over to the tour (never seen) or the login chooser and
 * finishes, so it lives only while a session exists. Logged in it is the main screen: toolbar
 * with title and balance, the bottom bar that swaps the four tab fragments into content_frame,
 * and the left drawer.
 */
public class MainActivity extends AppCompatActivity {

    private static final int TAB_HOME = 0;
    private static final int TAB_PLAYLISTS = 1;
    private static final int TAB_TRENDING = 2;
    private static final int TAB_WATCH = 3;

    // HomeFragment clicks these two to switch tabs.
    public LinearLayout lnr_trendings, lnr_playlists;
    private LinearLayout lnr_home, lnr_rewards, lnr_watch;
    private TextView tv_toolbar, tv_currency_points;
    private RelativeLayout nointernetlayout;
    private DrawerLayout drawer_layout;
    private int currentTab = -1;

    private SharedPreferences ptvPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Access token of the session this screen shows. PTV.ACTION_LOGOUT is sent both by My
     * Account's log-out link and after a successful log-in (to close the chooser); only the first
     * arrives while that same session is still the current one.
     */
    @NonNull
    private String shownAccessToken = "";
    private LogoutReceiver logoutReceiver;
    private final BroadcastReceiver unauthorizedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Utils.handleAPIError sends it when the server refused the session even after a
            // refresh: the session is over.
            logout();
        }
    };

    private final BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetworkState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ptvPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = ptvPreferences.edit();

        // The version check runs on every start, logged in or not, so it keeps the application
        // context: this screen may have finished when the answer arrives.
        if (savedInstanceState == null) {
            checkAppVersion();
        }

        if (Utils.getCurrentAccessToken(this).length() == 0) {
            openLoginFlow();
            return;
        }

        editor.putBoolean("_isMainFinished", false);
        // Whoever has been logged in has passed the tour; the Facebook log-ins do not write it.
        editor.putBoolean("walkthrough", true);
        editor.putString("session_key", Utils.generateRandomString(getApplicationContext()));
        editor.commit();

        DataBindingUtil.setContentView(this, R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        toggle.syncState();

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_currency_points = (TextView) findViewById(R.id.tv_currency_points);
        nointernetlayout = (RelativeLayout) findViewById(R.id.nointernetlayout);

        lnr_home = (LinearLayout) findViewById(R.id.lnr_home);
        lnr_playlists = (LinearLayout) findViewById(R.id.lnr_playlists);
        lnr_trendings = (LinearLayout) findViewById(R.id.lnr_trendings);
        lnr_rewards = (LinearLayout) findViewById(R.id.lnr_rewards);
        lnr_watch = (LinearLayout) findViewById(R.id.lnr_watch);

        lnr_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_HOME);
            }
        });
        lnr_playlists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_PLAYLISTS);
            }
        });
        lnr_trendings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_TRENDING);
            }
        });
        lnr_rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewards();
            }
        });
        lnr_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_WATCH);
            }
        });

        ListView left_menu_list = (ListView) findViewById(R.id.left_menu_list);
        left_menu_list.setAdapter(new LeftMenuAdapter(this));
        left_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLeftMenuItem(position);
            }
        });

        shownAccessToken = Utils.getCurrentAccessToken(this);
        logoutReceiver = new LogoutReceiver();
        registerReceiver(logoutReceiver, new IntentFilter("PTV.ACTION_LOGOUT"));
        registerReceiver(unauthorizedReceiver, new IntentFilter("PTV.ACTION_UNAUTHORIZED"));
        registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        showTab(TAB_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push notifications (CLEAR_TOP | SINGLE_TOP) and log-ins (REORDER_TO_FRONT) come back
        // here; onResume follows and routes WebConstants.promoted_extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) return;

        // The session may have ended while another screen was in front.
        if (Utils.getCurrentAccessToken(this).length() == 0) {
            openLoginFlow();
            return;
        }
        shownAccessToken = Utils.getCurrentAccessToken(this);

        setCurrency(ptvPreferences.getString("perkBalance", "100"));
        showNetworkState();
        routePromotedExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A campaign comes back here from the drawer and the routes, and from HomeFragment with the
        // fragment's index in the high bits of the request code.
        if ((requestCode & 0xffff) == 666 && resultCode == RESULT_OK) {
            showCampaignThanks();
        }
    }

    /**
     * The thank-you PromotedVideoPlayer prepared: its image opens the announcement's link as a
     * home banner link is opened, the dismiss image closes it.
     */
    private void showCampaignThanks() {
        final View thanks = findViewById(R.id.rlv_ancmt_thanks);
        ImageView image = (ImageView) findViewById(R.id.iv_ancmt_thanks);
        ImageView dismiss = (ImageView) findViewById(R.id.iv_ancmt_dismiss);
        image.setImageBitmap(WebConstants.ancmt_thanks);
        dismiss.setImageBitmap(WebConstants.ancmt_dismiss);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanks.setVisibility(View.GONE);
                WebConstants.promoted_extras = WebConstants.ancmt_thanks_url;
                routePromotedExtras();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanks.setVisibility(View.GONE);
            }
        });
        thanks.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            editor.putBoolean("_isMainFinished", true);
            editor.commit();
        }
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
            unregisterReceiver(unauthorizedReceiver);
            unregisterReceiver(internetReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawer_layout != null && drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logged out: the tour until a log-in has been seen (pref "walkthrough"), else the chooser in
     * login mode. This screen finishes; a log-in starts it again.
     */
    private void openLoginFlow() {
        Intent intent;
        if (ptvPreferences.getBoolean("walkthrough", false)) {
            intent = new Intent(this, LoginChooserActivity.class);
            intent.putExtra("login mode", 2);
        } else {
            intent = new Intent(this, WalkthroughActivity.class);
        }
        editor.putBoolean("_isMainFinished", true);
        editor.commit();
        startActivity(intent);
        finish();
    }

    private void logout() {
        // Unregisters the device with the session's token, then forgets the session.
        AuthAPIRequestController.INSTANCE.resetAuthenticationSession(getApplicationContext());
        shownAccessToken = "";

        Intent intent = new Intent(this, LoginChooserActivity.class);
        intent.putExtra("login mode", 2);
        // Settings and My Account may still be above this screen; the chooser replaces them all.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        editor.putBoolean("_isMainFinished", true);
        editor.commit();
        startActivity(intent);
        finish();
    }

    private void checkAppVersion() {
        final Context appContext = getApplicationContext();
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SampleAPIController.INSTANCE.getAppUpdateInfo(appContext,
                ptvPreferences.getString("device_id", ""),
                WebConstants.DEVICE_TYPE,
                version,
                new OnRequestFinishedListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(@NonNull AppUpdateInfo appUpdateInfo, @Nullable String s) {
                        // The server compares the versions; "force" hides the close button.
                        if (appUpdateInfo != null && appUpdateInfo.getUpdate()) {
                            Intent intent = new Intent(appContext, VersionCheckActivity.class);
                            intent.putExtra("force", appUpdateInfo.getForceUpdate());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<AppUpdateInfo> perkResponse) {
                        // A failed check does not keep the user out of the app.
                    }
                });
    }

    private void showTab(int tab) {
        if (tab == currentTab) return;
        currentTab = tab;

        Fragment fragment;
        String title;
        switch (tab) {
            case TAB_PLAYLISTS:
                fragment = new PlaylistFragment();
                title = "Playlists";
                break;
            case TAB_TRENDING:
                fragment = new TrendingFragment();
                title = "Trending";
                break;
            case TAB_WATCH:
                fragment = new WatchEarnFragment();
                title = "Watch & Earn";
                break;
            default:
                fragment = new HomeFragment();
                title = "Perk TV";
                break;
        }
        tv_toolbar.setText(title);
        lnr_home.setSelected(tab == TAB_HOME);
        lnr_playlists.setSelected(tab == TAB_PLAYLISTS);
        lnr_trendings.setSelected(tab == TAB_TRENDING);
        lnr_watch.setSelected(tab == TAB_WATCH);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    public void callInvite() {
        startActivity(new Intent(this, InviteFriendsActivity.class));
    }

    public void callReferral() {
        Intent intent = new Intent(this, EarnPerkPointsActivity.class);
        intent.putExtra("section", "referrals");
        intent.putExtra("title", "My Referral Team");
        startActivity(intent);
    }

    public void rewards() {
        startActivity(new Intent(this, EarnPerkPointsActivity.class));
    }

    /**
     * Rows by position, as LeftMenuAdapter builds them; with pref "PROMO" the list starts with
     * "Featured Exclusives" and every other row is one lower. Headers, the two switches (the
     * adapter stores them) and the footer do nothing here.
     */
    private void onLeftMenuItem(int position) {
        if (ptvPreferences.getBoolean("PROMO", false)) {
            if (position == 0) {
                drawer_layout.closeDrawer(GravityCompat.START);
                startActivityForResult(new Intent(this, PromotedActivity.class), 666);
                return;
            }
            position--;
        }

        switch (position) {
            case 0: // Trending Videos
                lnr_trendings.performClick();
                break;
            case 1: // Playlists
                lnr_playlists.performClick();
                break;
            case 2: // Live TV
                lnr_watch.performClick();
                break;
            case 4: // Get Bonus Perk Points
                startActivityForResult(new Intent(this, PromotedActivity.class), 666);
                break;
            case 5: // Earn Perk Points
                startActivity(new Intent(this, EarnPerkPointsActivity.class));
                break;
            case 6: // Spend Perk Points
                rewards();
                break;
            case 7: // Get Perk Apps
                openUrl(getString(R.string.screens_perk_apps_url));
                break;
            case 8: // Like Us on Facebook
                openUrl(getString(R.string.screens_facebook_page_url));
                break;
            case 10: // Invite Friends
                callInvite();
                break;
            case 11: // My Referral Team
                callReferral();
                break;
            case 15: // Need Help?
                Intent help = new Intent(this, WebActivity.class);
                help.putExtra("url", getString(R.string.screens_help_url));
                help.putExtra("title", "Need Help?");
                startActivity(help);
                break;
            default: // headers and the two switches
                return;
        }
        drawer_layout.closeDrawer(GravityCompat.START);
    }

    /**
     * Routes a link left by a push notification (PerkTVApplication), by PromotedActivity or by a
     * campaign's thank-you the way HomeFragment routes its banner link, then clears it.
     */
    private void routePromotedExtras() {
        String route = WebConstants.promoted_extras;
        if (route == null || route.length() == 0) return;
        WebConstants.promoted_extras = "";

        if (route.equalsIgnoreCase("perktv://")) {
            return;
        } else if (route.equalsIgnoreCase("perktv://invite")) {
            callInvite();
        } else if (route.equalsIgnoreCase("perktv://referral")) {
            callReferral();
        } else if (route.equalsIgnoreCase("perktv://rewards")) {
            rewards();
        } else if (route.equalsIgnoreCase("perktv://settings")) {
            startActivityForResult(new Intent(this, SettingsActivity.class), 999);
        } else if (route.equalsIgnoreCase("perktv://trending")) {
            lnr_trendings.performClick();
        } else if (route.equalsIgnoreCase("perktv://earnpoints")) {
            startActivity(new Intent(this, EarnPerkPointsActivity.class));
        } else if (route.equalsIgnoreCase("perktv://promoted")) {
            startActivityForResult(new Intent(this, PromotedActivity.class), 666);
        } else if (route.equalsIgnoreCase("perktv://playlist")) {
            lnr_playlists.performClick();
        } else if (route.contains("perktv://watch?id=")) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("video_id", route.replace("perktv://watch?id=", ""));
            startActivity(intent);
        } else if (route.contains("perktv://playlist?id=")) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("playlist_id", route.replace("perktv://playlist?id=", ""));
            startActivity(intent);
        } else if (route.contains("perktv://channel?id=")) {
            Intent intent = new Intent(this, SubPlaylistActivity.class);
            intent.putExtra("NAME", "Playlist");
            intent.putExtra("ID", route.replace("perktv://channel?id=", ""));
            startActivity(intent);
        } else if (route.contains("www") || route.contains("http")) {
            String url = route.replace("perktv://", "");
            openUrl(url.replace("{aff_sub}", ptvPreferences.getString("prefUUID", "")));
        }
    }

    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void showNetworkState() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            nointernetlayout.setVisibility(View.GONE);
        } else {
            nointernetlayout.setVisibility(View.VISIBLE);
        }
    }

    private void setCurrency(String points) {
        // Same display as the other screens: whole thousands above 999,999, grouped below.
        if (Integer.parseInt(points) > 999999) {
            tv_currency_points.setText((Integer.parseInt(points) / 1000) + "k");
        } else {
            DecimalFormat format = new DecimalFormat("#,###,###");
            tv_currency_points.setText(format.format(Integer.parseInt(points)));
        }
    }

    private final class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            // My Account's page asks to log out while the session shown here is still current.
            // After a log-in the current session is a new one (or there was none shown), and the
            // broadcast only closes the chooser.
            String current = Utils.getCurrentAccessToken(MainActivity.this);
            if (current.length() > 0 && current.equals(shownAccessToken)) {
                logout();
            }
        }
    }
}
