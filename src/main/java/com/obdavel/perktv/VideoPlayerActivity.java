/*
 * Plays a queue of videos: one promoted video, a fetched playlist, or the application's shared
 * common playlist, and then loops over a fetched list of app trailers. onCreate initializes the
 * Nielsen controller, fetches the trailers and only then reads the launching intent. startPlayer
 * then plays the video directly, hands its URL to NielsenPlayerController, or first walks an ad
 * waterfall that ends in adFinish. Each end of a video reaches onNextVideo, which reports a
 * completed view and starts a nine-second countdown. The countdown's finish, or a button, moves
 * received_video_index and calls startPlayer again. These callbacks share indices, ad-fill flags
 * and countdown state as fields.
 */
package com.obdavel.perktv;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsaholic.CommercialBreakSDK;
import com.appsaholic.CommercialBreakSDKVideoCallback;
import com.flurry.android.FlurryFullscreenTakeoverActivity;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdavel.perktv.async.SettingsAsync;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.PlaylistDataModel;
import com.obdavel.perktv.models.PlaylistModel;
import com.obdavel.perktv.models.PostTokenDataModel;
import com.obdavel.perktv.models.PostVideoDataModel;
import com.obdavel.perktv.models.PromotedDataModel;
import com.obdavel.perktv.models.PromotedModel;
import com.obdavel.perktv.models.WaterfallModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.PerkMediaController;
import com.obdavel.perktv.utils.PerkVideoView;
import com.obdavel.perktv.utils.SampleAPIController;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.onesignal.OneSignal;
import com.jalsafen.nielsenplayer.ActionBarDetails;
import com.jalsafen.nielsenplayer.NielsenPlayerController;
import com.jalsafen.nielsenplayer.OnVideoStateChangeListener;
import com.jalsafen.nielsenplayer.nielsen.OnNielsenSDKInitializedListener;
import com.jalsafen.perkalytics.Perkalytics;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own click listener. The countdown buttons and the two rating buttons
 * registered in onCreate all arrive in onClick, which tells them apart by comparing the view with
 * each field.
 */
public class VideoPlayerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Null while the countdown screen shows: destroyPerkMediaPlayer removes and clears it, and
     * initPerkMediaPlayer creates a new one before the next video. Code that runs outside that
     * pairing, such as onPause, onResume and onBackPressed, checks it for null first.
     */
    private PerkVideoView perkVideoView;
    private static final String TAG = "PerkTV Video Player";
    /**
     * progressBar is the loading spinner shown while a video is being prepared; onPrepared hides
     * it. progressBar_cdview is the bar that setCDprogressBar drains during the countdown.
     */
    private ProgressBar progressBar, progressBar_cdview;
    /**
     * The countdown screen. onBackPressed, onPause and onResume read its visibility to decide
     * whether a countdown or a video is current.
     */
    private RelativeLayout postVideoLayout;
    private RelativeLayout layout;
    private SharedPreferences preferences;
    private ImageButton ib_home_cd, ib_reply_cd, btn_watch_next, ib_likeOFF, ib_likeON, ib_dislikeON, ib_dislikeOFF;
    /**
     * The countdown that is running, rebuilt every time a countdown starts or resumes. Button
     * clicks, onPause, the error listener and onBackPressed cancel it before it can call its
     * onFinish.
     */
    private CountDownTimer post_video_timer;
    private TextView tv_currency_countdown, tv_next_video_text, tv_next_video_title;
    /**
     * True from the start of a countdown until its onFinish or a countdown button. While it is
     * set, a back press only stops playback and builds no second countdown.
     */
    private boolean timer_active = false;
    private WebView wv_cdview;
    /**
     * Static, so the value is shared by every instance of this activity and outlives one. It is
     * false during the first tenth of a video, when back presses and the media controller are held
     * off.
     */
    private static boolean back_button_clickable = true;
    private PerkTVApplication application;
    /**
     * received_video_index points into appTrailersPlayslits when appTrailersLoop is set, and into
     * the application's common playlist otherwise. finalIndex keeps the common-playlist index
     * playback started from; reaching it again, or the list end when it is 0, switches to the
     * trailers. Both are static and so shared across instances.
     */
    private static int received_video_index, finalIndex;
    /**
     * 1 when the last waterfall network actually showed an ad, else 0. postVideoView reports it
     * with the view and then resets it to 0.
     */
    private static int post_ad_filled;
    private ImageView iv_next_video_thumbnail;
    /**
     * True while an ad or a Nielsen playback owns the screen. onUserInteraction then leaves the
     * session timestamp alone, so touches on an ad do not count as user activity.
     */
    private boolean _switching = false;
    /**
     * Once set, playback draws from appTrailersPlayslits and wraps to its start at the end.
     * Nothing in this class sets it back to false.
     */
    private boolean appTrailersLoop = false;
    /**
     * Requests the tablet resolution for the next playlist video even after two or more videos
     * have played. It is consumed, meaning cleared, when a URL is chosen. Watch-next, replay and
     * the rating buttons set it again.
     */
    private boolean hdVideo = false;
    private RelativeLayout nointernet_layout;
    private SharedPreferences.Editor editor;
    private PerkMediaController perkMediaController;
    /**
     * True while the video comes from getPromotedVideo. The p_ fields then describe the video in
     * place of a playlist item.
     */
    private boolean promoted = false;
    private Intent intentData;
    /**
     * When set, the next completed view also sends the "Clicked" tracking events, and then clears
     * this flag. onCreate and the watch-next button set it.
     */
    private boolean videoClicked = false;
    /**
     * Fields filled by getPromotedVideo. p_placement may stay null, which makes startPlayer use
     * "default" and makes isNullPlacement report true.
     */
    private String p_video_id = "", p_video_url = "", p_video_urlLow = "", p_video_name = "", p_placement = "";
    /**
     * Starts true, so a promoted video goes through the ad waterfall unless its response sets
     * spread to false.
     */
    private boolean p_spread = true;
    private boolean p_nielsen = false;
    /**
     * Incremented on each onNextVideo call. From 2 on, playlist videos use the low resolution
     * unless hdVideo was set again.
     */
    private int video_counter = 0;
    /**
     * video_duration is the prepared video's length in milliseconds, read by the back-press and
     * touch rules. tempTimer holds the countdown's remaining milliseconds from its last tick, so
     * onResume can restart it from there.
     */
    private long video_duration = 0, tempTimer = 0;
    /**
     * Runs the half-hourly settings refresh; onDestroy cancels it and drops it.
     */
    private @Nullable Timer settingTimer;
    /**
     * The last custom-layout toast shown for a rating, kept so the next rating can cancel it
     * first. The static toast below plays the same role for the plain toast used on some devices.
     */
    private @Nullable  Toast token_toastView = null;
    private static @Nullable Toast token_nativeToastView;
    private LayoutInflater token_toast_inflater;
    private View token_toast_layout;
    private TextView token_toast_text;
    /**
     * The ad networks returned by callWaterfall, tried in order by checkForAdSdk through adIndex.
     */
    List<WaterfallModel.Sdks> sdksList;
    /**
     * Placement handed to the commercial-break SDK by initCombre. startPlayer sets it from the
     * video's placement or "default".
     */
    private String mCombrePlacement;
    /**
     * autoCloseTimer closes a displayed Flurry interstitial after 60 s. flurryFailsTimer moves on
     * to the next network if Flurry gives no answer within 60 s.
     */
    CountDownTimer autoCloseTimer, flurryFailsTimer;
    /**
     * Set by onFetched or onError, so that flurryFailsTimer can tell whether Flurry answered
     * before it ran out.
     */
    boolean isFlurryResponded;

    /**
     * The app-trailers list, refilled by appTrailersPlaylists. The playlist code indexes it with
     * received_video_index once appTrailersLoop is set.
     */
    private @NonNull ArrayList<PlaylistModel> appTrailersPlayslits = new ArrayList<>();

    /**
     * Fires when a video is ready to play. It hides the countdown screen and spinner and stores
     * the duration in milliseconds for the first-tenth back-press rule.
     */
    private final MediaPlayer.OnPreparedListener videoviewOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "MediaPlayer.onPrepared()");
            postVideoLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            video_duration = perkVideoView.getDuration();
        }
    };

    /**
     * On a playback error the spinner is hidden, any countdown is cancelled and onNextVideo(false)
     * runs: the countdown for the next video appears but no view is reported. Returning true marks
     * the error as handled under the MediaPlayer error-listener contract.
     */
    private final @Nullable MediaPlayer.OnErrorListener videoViewOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "MediaPlayer.onError()");
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.INVISIBLE);
            try {
                if (null != post_video_timer)
                    post_video_timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onNextVideo(false);
            return true;
        }
    };

    /**
     * A normal end of a video sets a OneSignal tag and then counts as completed in onNextVideo,
     * which reports the view and starts the countdown.
     */
    private final MediaPlayer.OnCompletionListener videoViewOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "MediaPlayer.onCompletion()");
            OneSignal.sendTag("completed video", "YES");
            onNextVideo(true);
        }
    };

    /**
     * Request code for WebviewAdActivity. onActivityResult uses it to tell the webview-ad result
     * apart from other results.
     */
    static final int WEBVIEW_AD_REQUEST_CODE = 9999;

    /**
     * Shows the no-internet overlay while the network is down and hides it when the network
     * returns. showInactivityDialog reads that overlay's visibility to decide whether to open the
     * no-internet dialog.
     */
    private @NonNull BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                if (nointernet_layout.getVisibility() == View.VISIBLE)
                    nointernet_layout.setVisibility(View.GONE);
            } else {
                nointernet_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on through the whole queue, countdowns included, not only while a
        // video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The binding object returned here is not kept; all views are looked up with findViewById
        // below.
        DataBindingUtil.setContentView(this, R.layout.activity_video_player);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        perkMediaController = new PerkMediaController(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        application = (PerkTVApplication) getApplicationContext();
        layout = (RelativeLayout) findViewById(R.id.videoplayer_relativelayout);
        postVideoLayout = (RelativeLayout) findViewById(R.id.post_video_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar_cdview = (ProgressBar) findViewById(R.id.progressBar_cdview);
        ib_reply_cd = (ImageButton) findViewById(R.id.ib_reply_cd);
        ib_home_cd = (ImageButton) findViewById(R.id.ib_home_cd);
        tv_currency_countdown = (TextView) findViewById(R.id.tv_currency_countdown);
        iv_next_video_thumbnail = (ImageView) findViewById(R.id.iv_next_video_thumbnail);
        btn_watch_next = (ImageButton) findViewById(R.id.ib_cd_watch_next);
        wv_cdview = (WebView) findViewById(R.id.wv_cdview);
        tv_next_video_text = (TextView) findViewById(R.id.tv_next_video_text);
        tv_next_video_title = (TextView) findViewById(R.id.tv_next_video_title);
        ib_likeON = (ImageButton) findViewById(R.id.ib_likeON);
        ib_likeOFF = (ImageButton) findViewById(R.id.ib_likeOFF);
        ib_dislikeON = (ImageButton) findViewById(R.id.ib_dislikeON);
        ib_dislikeOFF = (ImageButton) findViewById(R.id.ib_dislikeOFF);
        ib_home_cd.setOnClickListener(this);
        ib_reply_cd.setOnClickListener(this);
        ib_likeOFF.setOnClickListener(this);
        ib_dislikeOFF.setOnClickListener(this);
        btn_watch_next.setOnClickListener(this);
        nointernet_layout = (RelativeLayout) findViewById(R.id.nointernetlayout_vplayer);
        // Shows the stored balance at once, with "100" when no balance has been stored yet.
        // postVideoView replaces it with the server balance after each reported view.
        setCurrency(preferences.getString("perkBalance", "100"));
        // Marks the start of the viewing session. showInactivityDialog measures idle and session
        // time from this stamp, and onUserInteraction moves it forward.
        editor.putLong("loopingSessionTime", System.currentTimeMillis());
        editor.commit();
        // Clears the idle flag and the ad placement left in the shared WebConstants by an earlier
        // session.
        WebConstants._idleActivated = false;
        WebConstants.video_ad_placement = "none";
        // The first completed view counts as user-chosen, and the first playlist video may use the
        // tablet resolution.
        videoClicked = true;
        hdVideo = true;
        registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        final Handler handler = new Handler();
        // TimerTask runs on the Timer's own background thread, so it posts to the Handler created
        // here on the main thread. SettingsAsync is then started from the main thread. The first
        // run comes only after one full period.
        settingTimer = new Timer();
        TimerTask settingTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new SettingsAsync().getAppSettings(VideoPlayerActivity.this);
                    }
                });
            }
        };
        settingTimer.schedule(settingTask, 1800000, 1800000); //30 minutes
        // Kept for handleIntentData, which reads it only after the trailers request has finished.
        intentData = getIntent();
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Loads the countdown web page early. tokenButtonsetup loads it again each time the
        // countdown screen appears.
        initWebview();
        // Playback only starts from inside this callback: the trailers are fetched after the
        // Nielsen controller reports it is ready, and handleIntentData follows that fetch. So no
        // video can go to the Nielsen controller before it has been initialized.
        NielsenPlayerController.INSTANCE.initialize(this, "YOUR_NIELSEN_APP_ID", new OnNielsenSDKInitializedListener() {
            @Override
            public void onNielsenSDKInitialized() {
                NielsenPlayerController.INSTANCE.setActionBarDetails(new ActionBarDetails(android.R.style.Theme_Black_NoTitleBar_Fullscreen, false));
                // Fetches the fixed app-trailers playlist, whose result later feeds the loop that
                // follows the common playlist.
                appTrailersPlaylists("acd42a3b-be27-11e5-91e5-0025902deae0");
            }
        });
    }

    /**
     * Requests up to 30 items of the playlist starting at offset 0. Every outcome calls
     * handleIntentData exactly once, so the requested video starts whether or not the trailers
     * arrived; without them, only the later trailers loop has nothing to show.
     */
    private void appTrailersPlaylists(@NonNull String playlistId) {
        SampleAPIController.INSTANCE.getVideoPlaylist(this, playlistId, "30", "0", new OnRequestFinishedListener<PlaylistDataModel>() {
            @Override
            public void onSuccess(@NonNull PlaylistDataModel responseData, @Nullable String message) {
                // Clears the list before every fill, so a refetch never appends to an older list.
                appTrailersPlayslits.clear();
                // Only a non-empty list is kept. An empty result still starts playback, with the
                // trailers list left empty.
                if (null != responseData && responseData.getVideos().size() > 0) {
                    try {
                        WebConstants.tagTitle = "App Trailers";
                        appTrailersPlayslits.addAll(responseData.getVideos());
                        handleIntentData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleIntentData();
                    }
                } else {
                    handleIntentData();
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<PlaylistDataModel> response) {
                // Playback starts before the error is reported, so a failed trailers request does
                // not hold up the video that was asked for.
                handleIntentData();
                String message = null != response ? response.getMessage() : getResources()
                        .getString(R.string.invalid_state);
                Utils.handleAPIError(VideoPlayerActivity.this, type, message);
            }
        });
    }

    /**
     * Picks what to play from the launching intent, checked in this order: a promoted "video_id",
     * then a "playlist_id", then an "index" into the common playlist, which defaults to 0 when
     * absent. With a null intent nothing starts.
     */
    private void handleIntentData() {
        if (null != intentData) {
            if (intentData.hasExtra("video_id")) {
                p_video_id = intentData.getStringExtra("video_id");
                promoted = true;
                getPromotedVideo(p_video_id);
            } else if (intentData.hasExtra("playlist_id")) {
                subPlaylists(intentData.getStringExtra("playlist_id"));
            } else {
                promoted = false;
                // Both indices start at the same position. finalIndex keeps it, so the common
                // playlist can be played once around and then handed over to the trailers.
                received_video_index = intentData.getIntExtra("index", 0);
                finalIndex = intentData.getIntExtra("index", 0);
                startPlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != internetReceiver) {
            try {
                // unregisterReceiver throws when the receiver is not registered; the exception is
                // caught and logged so that onDestroy still cancels the timer below.
                unregisterReceiver(internetReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancelling stops further settings refreshes, so no SettingsAsync is started against a
        // destroyed activity.
        if (null != settingTimer) {
            settingTimer.cancel();
            settingTimer = null;
        }
    }

    /**
     * Back press while a video plays: after the first tenth of the video, playback stops, the view
     * is reported and the same countdown as in onNextVideo is shown. During the first tenth
     * nothing happens except hiding the controller. When offline, on the countdown screen, or
     * while loading, the activity closes.
     */
    @Override
    public void onBackPressed() {
        // The Nielsen controller gets the press first; when it consumes the press, nothing else
        // happens here.
        if (NielsenPlayerController.INSTANCE.onBackPressed()) return;
        // All three must hold for the in-video handling; otherwise the else branch at the end
        // cancels the countdown and finishes.
        if (Utils.isNetworkAvailable(getApplicationContext()) && postVideoLayout.getVisibility() != View.VISIBLE
                && progressBar.getVisibility() != View.VISIBLE) {
            try {
                // Position in seconds against duration in milliseconds divided by 10000, which is
                // a tenth of the duration in seconds. For a 120000 ms video the limit is 12, so a
                // press at 11500 ms (11 s) is ignored and one at 12000 ms is honored.
                if (perkVideoView != null && (perkVideoView.getCurrentPosition() / 1000) < (video_duration / 10000)) {
                    perkVideoView.setMediaController(null);
                    // The flag is static and shared; initPerkMediaPlayer's touch listener and the
                    // playback starters also write it.
                    back_button_clickable = false;
                } else {
                    back_button_clickable = true;
                }
            } catch (Exception e) {
                // If the position or duration cannot be read, the press is allowed.
                back_button_clickable = true;
            }
            if (back_button_clickable) {
                if (perkVideoView != null)
                    perkVideoView.stopPlayback();
                // With a countdown already active, the press only stops playback and builds no
                // second countdown.
                if (!timer_active) {
                    destroyPerkMediaPlayer();
                    try {
                        // The view report and the countdown only happen for a signed-in user,
                        // meaning a non-empty access token. Any exception in this block finishes
                        // the activity.
                        if (Utils.getCurrentAccessToken(this).length() > 0) {
                            if (appTrailersLoop) {
                                // The current video is reported as watched even though it was left
                                // early, before the next one is chosen.
                                postVideoView(appTrailersPlayslits.get(received_video_index).getId());
                                // Last trailer reached: the countdown shows trailer 0 and its
                                // finish wraps received_video_index to 0.
                                if ((received_video_index + 1) >= appTrailersPlayslits.size()) {
                                    destroyPerkMediaPlayer();
                                    postVideoLayout.setVisibility(View.VISIBLE);
                                    tokenButtonsetup();
                                    Utils.fireEvent("Video Countdown Screen");
                                    try {
                                        if (appTrailersPlayslits.size() > 0) {
                                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                            tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                            updateImageForAppTrailerVideos(0);
                                        } else {
                                            iv_next_video_thumbnail.setVisibility(View.GONE);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Nine seconds with a tick each second. Each tick stores the
                                    // remaining time in tempTimer, which onResume uses to rebuild
                                    // the countdown after a pause.
                                    post_video_timer = new CountDownTimer(9000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            tempTimer = millisUntilFinished;
                                            // Whole seconds left, rounded down: 8600 ms remaining
                                            // shows "Up Next in 8".
                                            tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                        }

                                        public void onFinish() {
                                            timer_active = false;
                                            postVideoLayout.setVisibility(View.GONE);
                                            promoted = false;
                                            initPerkMediaPlayer();
                                            received_video_index = 0;
                                            startPlayer();
                                        }
                                    };
                                    post_video_timer.start();
                                    setCDprogressBar(9000);
                                    timer_active = true;
                                    // Checked at each countdown start: it may mark the session
                                    // idle, open the session-timeout dialog, or open the
                                    // no-internet dialog.
                                    showInactivityDialog();
                                } else {
                                    destroyPerkMediaPlayer();
                                    postVideoLayout.setVisibility(View.VISIBLE);
                                    tokenButtonsetup();
                                    Utils.fireEvent("Video Countdown Screen");
                                    try {
                                        // The branch guarantees received_video_index + 1 < size,
                                        // so this read stays in range; the null check only covers
                                        // a null entry in the list.
                                        if (null != appTrailersPlayslits.get(received_video_index + 1)) {
                                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                            tv_next_video_title.setText(appTrailersPlayslits.get(received_video_index + 1).getTitle());
                                            updateImageForAppTrailerVideos(received_video_index + 1);
                                        } else {
                                            iv_next_video_thumbnail.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    post_video_timer = new CountDownTimer(9000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            tempTimer = millisUntilFinished;
                                            tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                        }

                                        public void onFinish() {
                                            timer_active = false;
                                            postVideoLayout.setVisibility(View.GONE);
                                            promoted = false;
                                            initPerkMediaPlayer();
                                            received_video_index = received_video_index + 1;
                                            startPlayer();
                                        }
                                    };
                                    post_video_timer.start();
                                    setCDprogressBar(9000);
                                    timer_active = true;
                                    showInactivityDialog();
                                }
                            } else {
                                // Common playlist: the current item is reported first, then the
                                // countdown chooses between the next item, a wrap to 0, or the
                                // switch to trailers.
                                postVideoView(application.getCommonPlayList().get(received_video_index).getId());
                                if ((received_video_index + 1) >= application.getCommonPlayList().size()) {
                                    destroyPerkMediaPlayer();
                                    postVideoLayout.setVisibility(View.VISIBLE);
                                    tokenButtonsetup();
                                    Utils.fireEvent("Video Countdown Screen");
                                    // The common playlist was entered at index 0 and has now
                                    // reached its end, so the countdown offers trailer 0 and its
                                    // finish sets appTrailersLoop.
                                    if (finalIndex == 0) {
                                        if (appTrailersPlayslits.size() > 0) {
                                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                            tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                            updateImageForAppTrailerVideos(0);
                                        } else {
                                            iv_next_video_thumbnail.setVisibility(View.GONE);
                                        }
                                        post_video_timer = new CountDownTimer(9000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tempTimer = millisUntilFinished;
                                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                            }

                                            public void onFinish() {
                                                timer_active = false;
                                                postVideoLayout.setVisibility(View.GONE);
                                                promoted = false;
                                                initPerkMediaPlayer();
                                                appTrailersLoop = true;
                                                received_video_index = 0;
                                                startPlayer();
                                            }
                                        };
                                        post_video_timer.start();
                                        setCDprogressBar(9000);
                                        timer_active = true;
                                        showInactivityDialog();
                                    } else {
                                        // Entered at a later index: the common playlist wraps to 0
                                        // to play the items before the starting point.
                                        if (null != application.getCommonPlayList().get(0)) {
                                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                            tv_next_video_title.setText(application.getCommonPlayList().get(0).getTitle());
                                            updateImageForCommonPlaylistVideos(0);
                                        } else {
                                            iv_next_video_thumbnail.setVisibility(View.GONE);
                                        }
                                        post_video_timer = new CountDownTimer(9000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tempTimer = millisUntilFinished;
                                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                            }

                                            public void onFinish() {
                                                timer_active = false;
                                                postVideoLayout.setVisibility(View.GONE);
                                                promoted = false;
                                                initPerkMediaPlayer();
                                                received_video_index = 0;
                                                startPlayer();
                                            }
                                        };
                                        post_video_timer.start();
                                        setCDprogressBar(9000);
                                        timer_active = true;
                                        showInactivityDialog();
                                    }
                                } else {
                                    destroyPerkMediaPlayer();
                                    postVideoLayout.setVisibility(View.VISIBLE);
                                    tokenButtonsetup();
                                    Utils.fireEvent("Video Countdown Screen");
                                    // The next item is the one the queue started from, so the list
                                    // has been played once around and the trailers take over.
                                    // Example: start at 3 in a 5-item list, play 3 and 4, wrap to
                                    // 0, play 0 to 2; when 2 ends, 2 + 1 == 3 switches to
                                    // trailers.
                                    if (finalIndex == (received_video_index + 1)) {
                                        if (appTrailersPlayslits.size() > 0) {
                                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                            tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                            updateImageForAppTrailerVideos(0);
                                        } else {
                                            iv_next_video_thumbnail.setVisibility(View.GONE);
                                        }
                                        post_video_timer = new CountDownTimer(9000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tempTimer = millisUntilFinished;
                                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                            }

                                            public void onFinish() {
                                                timer_active = false;
                                                postVideoLayout.setVisibility(View.GONE);
                                                promoted = false;
                                                initPerkMediaPlayer();
                                                appTrailersLoop = true;
                                                received_video_index = 0;
                                                startPlayer();
                                            }
                                        };
                                        post_video_timer.start();
                                        setCDprogressBar(9000);
                                        timer_active = true;
                                        showInactivityDialog();
                                    } else {
                                        if (application.getCommonPlayList().get(received_video_index + 1) != null) {
                                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                            tv_next_video_title.setText(application.getCommonPlayList().get(received_video_index + 1).getTitle());
                                            updateImageForCommonPlaylistVideos(received_video_index + 1);
                                        } else {
                                            iv_next_video_thumbnail.setVisibility(View.GONE);
                                        }
                                        post_video_timer = new CountDownTimer(9000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                tempTimer = millisUntilFinished;
                                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                            }

                                            public void onFinish() {
                                                timer_active = false;
                                                postVideoLayout.setVisibility(View.GONE);
                                                promoted = false;
                                                initPerkMediaPlayer();
                                                received_video_index = received_video_index + 1;
                                                startPlayer();
                                            }
                                        };
                                        post_video_timer.start();
                                        setCDprogressBar(9000);
                                        timer_active = true;
                                        showInactivityDialog();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reporting or choosing the next item ends the
                        // activity.
                        finish();
                    }
                }
            }
        } else {
            // Offline, on the countdown screen, or while loading: the countdown is cancelled so
            // its onFinish cannot start a video after the activity is gone.
            try {
                if (null != post_video_timer)
                    post_video_timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Builds the video view only when none exists, so extra calls reuse the current one. Every
     * countdown path calls destroyPerkMediaPlayer first and this method again before the next
     * video.
     */
    private void initPerkMediaPlayer() {
        if (perkVideoView == null) {
            perkVideoView = new PerkVideoView(this);
            // The four parent alignments plus MATCH_PARENT make the view cover the whole player
            // layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layout.addView(perkVideoView, params);
            // Puts the video above the countdown screen and spinner inside the same layout.
            perkVideoView.bringToFront();
            perkMediaController.setAnchorView(perkVideoView);
            perkMediaController.setMediaPlayer(perkVideoView);
            // The error, completion and prepared listeners tie this view to onNextVideo and
            // onPrepared. destroyPerkMediaPlayer detaches them again.
            perkVideoView.setOnErrorListener(videoViewOnErrorListener);
            perkVideoView.setOnCompletionListener(videoViewOnCompletionListener);
            perkVideoView.setOnPreparedListener(videoviewOnPreparedListener);
            // No controls at start; the touch listener attaches the controller only once the first
            // tenth of the video has passed.
            perkVideoView.setMediaController(null);
            perkVideoView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Same first-tenth rule as onBackPressed: before the limit, touches
                        // neither show controls nor allow a back press.
                        if ((perkVideoView.getCurrentPosition() / 1000) < (video_duration / 10000)) {
                            perkVideoView.setMediaController(null);
                            back_button_clickable = false;
                        } else {
                            back_button_clickable = true;
                            // The controller is detached before it is set again, so each touch
                            // after the first tenth attaches it anew.
                            perkVideoView.setMediaController(null);
                            perkVideoView.setMediaController(perkMediaController);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        back_button_clickable = true;
                        perkVideoView.setMediaController(null);
                        perkVideoView.setMediaController(perkMediaController);
                    }
                    // Returning false lets the view handle the touch itself as well.
                    return false;
                }
            });
        }
    }

    /**
     * Stops playback, detaches every listener and removes the view from the layout. Late callbacks
     * from the released view can then not reach onNextVideo or onPrepared. The field is set to
     * null so initPerkMediaPlayer will build a fresh view.
     */
    private void destroyPerkMediaPlayer() {
        if (perkVideoView != null) {
            if (perkVideoView.isPlaying())
                perkVideoView.stopPlayback();
            perkVideoView.setMediaController(null);
            perkVideoView.setOnErrorListener(null);
            perkVideoView.setOnCompletionListener(null);
            perkVideoView.setOnPreparedListener(null);
            perkVideoView.setPlayPauseListener(null);
            perkVideoView.setOnTouchListener(null);
            layout.removeView(perkVideoView);
            perkVideoView = null;
        }
    }

    /**
     * Chooses how the current item starts. With spread on, the ad waterfall runs first and
     * adFinish starts the video. With Nielsen on, the URL goes to NielsenPlayerController.
     * Otherwise startVideoWOSpread plays it at once. The item is the promoted video, the current
     * trailer, or the current common-playlist entry.
     */
    private void startPlayer() {
        if (promoted) {
            if (p_spread) {//Spread Enabled
                // Marks the screen as busy with ads, so user touches stop refreshing the session
                // until playback starts.
                _switching = true;
                // A null placement becomes "default"; initCombre later passes mCombrePlacement to
                // the commercial-break SDK.
                if (null != p_placement) {
                    mCombrePlacement = p_placement;
                    callWaterfall();
                } else {
                    mCombrePlacement = "default";
                    callWaterfall();
                }
            } else if (p_nielsen) {
                _switching = true;
                // No local video view is built for this path. The controller plays the promoted
                // tablet URL, and its finish callback leads to onNextVideo.
                NielsenPlayerController.INSTANCE.playVideo(this, p_video_url, new OnVideoStateChangeListener() {
                    @Override
                    public void onVideoStarted(boolean isSuccess) {
                        // Nothing moves on while the video plays: its finish starts the countdown,
                        // and a successful finish reports the view through onNextVideo(true).
                        if (isSuccess) {
                            _switching = false;
                        }
                    }

                    @Override
                    public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                        if (isSuccess) {
                            _switching = false;
                            onNextVideo(true);
                        } else {
                            _switching = false;
                            onNextVideo(false);
                        }
                    }
                });
            } else {//Spread Disabled
                // Neither spread nor Nielsen: the promoted video plays at once without ads.
                startVideoWOSpread();
            }
        } else {
            if (appTrailersLoop) {
                try {
                    // The current trailer decides the path: spread first, then Nielsen, then plain
                    // playback. A null entry falls through to startVideoWOSpread, which then plays
                    // nothing.
                    if (null != appTrailersPlayslits.get(received_video_index) && appTrailersPlayslits.get(received_video_index).getSpread()) {
                        _switching = true;
                        if (null != appTrailersPlayslits.get(received_video_index).getPlacement()) {
                            mCombrePlacement = appTrailersPlayslits.get(received_video_index).getPlacement();
                            callWaterfall();
                        } else {
                            mCombrePlacement = "default";
                            callWaterfall();
                        }
                    } else if (null != appTrailersPlayslits.get(received_video_index) && appTrailersPlayslits.get(received_video_index).getNielsen()) {
                        _switching = true;
                        // Nielsen playback always gets the tablet resolution, whatever the
                        // LOW_BANDWIDTH preference says.
                        NielsenPlayerController.INSTANCE.playVideo(this, appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes(), new OnVideoStateChangeListener() {
                            @Override
                            public void onVideoStarted(boolean isSuccess) {
                                if (isSuccess) {
                                    _switching = false;
                                }
                            }

                            @Override
                            public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                if (isSuccess) {
                                    _switching = false;
                                    onNextVideo(true);
                                } else {
                                    _switching = false;
                                    onNextVideo(false);
                                }
                            }
                        });
                    } else {
                        startVideoWOSpread();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure here, such as an index past the end of the list, finishes the
                    // activity.
                    finish();
                }
            } else {
                try {
                    // Same three-way choice for the common playlist entry at received_video_index.
                    if (null != application.getCommonPlayList().get(received_video_index) && application.getCommonPlayList().get(received_video_index).getSpread()) {
                        _switching = true;
                        if (null != application.getCommonPlayList().get(received_video_index).getPlacement()) {
                            mCombrePlacement = application.getCommonPlayList().get(received_video_index).getPlacement();
                            callWaterfall();
                        } else {
                            mCombrePlacement = "default";
                            callWaterfall();
                        }
                    } else if (null != application.getCommonPlayList().get(received_video_index) && application.getCommonPlayList().get(received_video_index).getNielsen()) {
                        _switching = true;
                        NielsenPlayerController.INSTANCE.playVideo(this, application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes(), new OnVideoStateChangeListener() {
                            @Override
                            public void onVideoStarted(boolean isSuccess) {
                                // The countdown starts when the video has finished (onVideoFinished).
                            }

                            @Override
                            public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                // Unlike the other Nielsen listeners, _switching stays set until
                                // the video ends, so touches during playback do not refresh the
                                // session.
                                _switching = false;
                                if (isSuccess)
                                    onNextVideo(true);
                                else
                                    onNextVideo(false);
                            }
                        });
                    } else {
                        startVideoWOSpread();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    /**
     * Pauses the current state. On the countdown screen the timer is cancelled, while tempTimer
     * keeps the remaining time. During a video the position is saved and playback pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (postVideoLayout.getVisibility() == View.VISIBLE) {
            if (null != post_video_timer)
                post_video_timer.cancel();
        } else if (perkVideoView != null) {
            // Stored in the static WebConstants, so onResume of this activity reads it back.
            WebConstants.videoResumePos = perkVideoView.getCurrentPosition();
            perkVideoView.pause();
            perkMediaController.hide();
        }
    }

    /**
     * Resumes the countdown from tempTimer when the countdown screen is showing; otherwise resumes
     * the saved video position. The countdown branches repeat the selection in onNextVideo without
     * destroying the player or resetting the rating buttons, which the first countdown already
     * did.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (postVideoLayout.getVisibility() == View.VISIBLE) {
            try {
                if (appTrailersLoop) {
                    // Same choice as at the end of onNextVideo, using the state left by the
                    // countdown that was paused.
                    if ((received_video_index + 1) >= appTrailersPlayslits.size()) {
                        if (appTrailersPlayslits.size() > 0) {
                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                            tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                            updateImageForAppTrailerVideos(0);
                        } else {
                            iv_next_video_thumbnail.setVisibility(View.GONE);
                        }
                        // A new countdown over the time that remained. Example: paused with
                        // tempTimer at 4200 ms, it resumes at 4200 ms and first shows "Up Next in
                        // 4".
                        post_video_timer = new CountDownTimer(tempTimer, 1000) {
                            public void onTick(long millisUntilFinished) {
                                tempTimer = millisUntilFinished;
                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                            }

                            public void onFinish() {
                                timer_active = false;
                                postVideoLayout.setVisibility(View.GONE);
                                promoted = false;
                                initPerkMediaPlayer();
                                received_video_index = 0;
                                startPlayer();
                            }
                        };
                        post_video_timer.start();
                        // The drain bar restarts at full and empties over the remaining time only.
                        setCDprogressBar(tempTimer);
                        timer_active = true;
                        showInactivityDialog();
                    } else {
                        if (null != appTrailersPlayslits.get(received_video_index + 1)) {
                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                            tv_next_video_title.setText(appTrailersPlayslits.get(received_video_index + 1).getTitle());
                            updateImageForAppTrailerVideos(received_video_index + 1);
                        } else {
                            iv_next_video_thumbnail.setVisibility(View.GONE);
                        }
                        post_video_timer = new CountDownTimer(tempTimer, 1000) {
                            public void onTick(long millisUntilFinished) {
                                tempTimer = millisUntilFinished;
                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                            }

                            public void onFinish() {
                                timer_active = false;
                                postVideoLayout.setVisibility(View.GONE);
                                promoted = false;
                                initPerkMediaPlayer();
                                received_video_index = received_video_index + 1;
                                startPlayer();
                            }
                        };
                        post_video_timer.start();
                        setCDprogressBar(tempTimer);
                        timer_active = true;
                        showInactivityDialog();
                    }
                } else {
                    // Common playlist: the end of the list with a start at 0 goes to trailers, and
                    // with a later start it wraps to 0.
                    if ((received_video_index + 1) >= application.getCommonPlayList().size()) {
                        if (finalIndex == 0) {
                            if (appTrailersPlayslits.size() > 0) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                updateImageForAppTrailerVideos(0);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(tempTimer, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    appTrailersLoop = true;
                                    received_video_index = 0;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(tempTimer);
                            timer_active = true;
                            showInactivityDialog();
                        } else {
                            if (null != application.getCommonPlayList().get(0)) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(application.getCommonPlayList().get(0).getTitle());
                                updateImageForCommonPlaylistVideos(0);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(tempTimer, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    received_video_index = 0;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(tempTimer);
                            timer_active = true;
                            showInactivityDialog();
                        }
                    } else {
                        // The next item equals the starting index, so the trailers take over.
                        if (finalIndex == (received_video_index + 1)) {
                            if (appTrailersPlayslits.size() > 0) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                updateImageForAppTrailerVideos(0);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(tempTimer, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    appTrailersLoop = true;
                                    received_video_index = 0;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(tempTimer);
                            timer_active = true;
                            showInactivityDialog();
                        } else {
                            if (application.getCommonPlayList().get(received_video_index + 1) != null) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(application.getCommonPlayList().get(received_video_index + 1).getTitle());
                                updateImageForCommonPlaylistVideos(received_video_index + 1);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(tempTimer, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    received_video_index = received_video_index + 1;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(tempTimer);
                            timer_active = true;
                            showInactivityDialog();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while rebuilding the countdown finishes the activity.
                finish();
            }
        } else {
            // A saved position of 0 skips this, so a video paused before it advanced is not
            // restarted here.
            if (perkVideoView != null && WebConstants.videoResumePos > 0) {
                perkVideoView.seekTo(WebConstants.videoResumePos);
                // Cleared after use so a later resume does not seek to an old position.
                WebConstants.videoResumePos = 0;
                perkVideoView.start();
            }
        }
    }

    /**
     * Loads the medium thumbnail of trailer index into the 130×94 next-video image. An index past
     * the end, or missing thumbnails, leaves the image unchanged.
     */
    private void updateImageForAppTrailerVideos(int index) {
        if (null != appTrailersPlayslits && appTrailersPlayslits.size() > index && null != appTrailersPlayslits.get(index).getThumbnails()) {
            ImageLoadingManager.INSTANCE.loadImageWithGlide(this, appTrailersPlayslits.get(index).getThumbnails().getMedium(), iv_next_video_thumbnail, 130, 94, false);
        }
    }

    /**
     * Same for the common playlist; when the check fails the previous thumbnail stays on screen.
     */
    private void updateImageForCommonPlaylistVideos(int index) {
        if (null != application.getCommonPlayList() && application.getCommonPlayList().size() > index && null != application.getCommonPlayList().get(index).getThumbnails()) {
            ImageLoadingManager.INSTANCE.loadImageWithGlide(this, application.getCommonPlayList().get(index).getThumbnails().getMedium(), iv_next_video_thumbnail, 130, 94, false);
        }
    }

    /**
     * Handles the end of a video; isCompleted is false after a playback error. A completed video
     * is reported with tracking events. In both cases the player is destroyed and a nine-second
     * countdown to the next item starts. Without an access token the activity closes.
     */
    private void onNextVideo(boolean isCompleted) {
        try {
            // Counted before the token check, so errors and completions both push the count toward
            // the low-resolution limit of 2.
            video_counter++;
            if (perkVideoView != null)
                perkVideoView.stopPlayback();
            if (Utils.getCurrentAccessToken(this).length() > 0) {
                if (isCompleted) {
                    // After a promoted video, the common playlist is emptied and both indices set
                    // to 0. The countdown below then sees size 0 and finalIndex 0, so 0 + 1 >= 0
                    // picks the trailers branch and its finish sets appTrailersLoop.
                    if (promoted) {
                        finalIndex = 0;
                        received_video_index = 0;
                        application.getCommonPlayList().clear();
                        // Reports the promoted video; the playlist name sent with it is always
                        // "App Trailers".
                        postVideoView(p_video_id);
                        Bundle bundle_video_name = new Bundle();
                        bundle_video_name.putString("PerkTV_Video_Name", p_video_name);
                        Bundle extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        // Each tracked event sends a one-entry bundle plus the stored UUID as
                        // extras. The name event and the playlist event are sent as separate page
                        // views.
                        KruxEventAggregator.trackPageView("Video Name", bundle_video_name, extras);
                        Bundle bundle_video_playlist = new Bundle();
                        bundle_video_playlist.putString("PerkTV_Video_Playlist", "App Trailers");
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Video Playlist", bundle_video_playlist, extras);
                        // Only the first completed view after a user choice also sends the
                        // "Clicked" pair of events.
                        if (videoClicked) {
                            videoClicked = false;
                            Bundle bundle_video_name_clicked = new Bundle();
                            bundle_video_name_clicked.putString("PerkTV_Video_Name_Clicked", p_video_name);
                            extras = new Bundle();
                            extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                            KruxEventAggregator.trackPageView("Video Name - Clicked", bundle_video_name_clicked, extras);
                            Bundle bundle_video_playlist_clicked = new Bundle();
                            bundle_video_playlist_clicked.putString("PerkTV_Video_Playlist_Clicked", "App Trailers");
                            extras = new Bundle();
                            extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                            KruxEventAggregator.trackPageView("Video Playlist - Clicked", bundle_video_playlist_clicked, extras);
                        }

                    } else {
                        // Trailers loop: the current trailer is reported, with
                        // WebConstants.tagTitle as its playlist name.
                        if (appTrailersLoop) {
                            postVideoView(appTrailersPlayslits.get(received_video_index).getId());
                            Bundle bundle_video_name = new Bundle();
                            bundle_video_name.putString("PerkTV_Video_Name", appTrailersPlayslits.get(received_video_index).getTitle());
                            Bundle extras = new Bundle();
                            extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                            KruxEventAggregator.trackPageView("Video Name", bundle_video_name, extras);
                            Bundle bundle_video_playlist = new Bundle();
                            bundle_video_playlist.putString("PerkTV_Video_Playlist", WebConstants.tagTitle);
                            extras = new Bundle();
                            extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                            KruxEventAggregator.trackPageView("Video Playlist", bundle_video_playlist, extras);
                            if (videoClicked) {
                                videoClicked = false;
                                Bundle bundle_video_name_clicked = new Bundle();
                                bundle_video_name_clicked.putString("PerkTV_Video_Name_Clicked", appTrailersPlayslits.get(received_video_index).getTitle());
                                extras = new Bundle();
                                extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                                KruxEventAggregator.trackPageView("Video Name - Clicked", bundle_video_name_clicked, extras);
                                Bundle bundle_video_playlist_clicked = new Bundle();
                                bundle_video_playlist_clicked.putString("PerkTV_Video_Playlist_Clicked", WebConstants.tagTitle);
                                extras = new Bundle();
                                extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                                KruxEventAggregator.trackPageView("Video Playlist - Clicked", bundle_video_playlist_clicked, extras);
                            }

                        } else {
                            postVideoView(application.getCommonPlayList().get(received_video_index).getId());
                            Bundle bundle_video_name = new Bundle();
                            bundle_video_name.putString("PerkTV_Video_Name", application.getCommonPlayList().get(received_video_index).getTitle());
                            Bundle extras = new Bundle();
                            extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                            KruxEventAggregator.trackPageView("Video Name", bundle_video_name, extras);
                            Bundle bundle_video_playlist = new Bundle();
                            bundle_video_playlist.putString("PerkTV_Video_Playlist", WebConstants.tagTitle);
                            extras = new Bundle();
                            extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                            KruxEventAggregator.trackPageView("Video Playlist", bundle_video_playlist, extras);
                            if (videoClicked) {
                                videoClicked = false;
                                Bundle bundle_video_name_clicked = new Bundle();
                                bundle_video_name_clicked.putString("PerkTV_Video_Name_Clicked", application.getCommonPlayList().get(received_video_index).getTitle());
                                extras = new Bundle();
                                extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                                KruxEventAggregator.trackPageView("Video Name - Clicked", bundle_video_name_clicked, extras);
                                Bundle bundle_video_playlist_clicked = new Bundle();
                                bundle_video_playlist_clicked.putString("PerkTV_Video_Playlist_Clicked", WebConstants.tagTitle);
                                extras = new Bundle();
                                extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                                KruxEventAggregator.trackPageView("Video Playlist - Clicked", bundle_video_playlist_clicked, extras);
                            }
                        }
                    }
                }
                // The countdown is built for both completed videos and errors. The choice of next
                // item mirrors the one in onBackPressed.
                if (appTrailersLoop) {
                    if ((received_video_index + 1) >= appTrailersPlayslits.size()) {
                        destroyPerkMediaPlayer();
                        postVideoLayout.setVisibility(View.VISIBLE);
                        tokenButtonsetup();
                        Utils.fireEvent("Video Countdown Screen");
                        if (appTrailersPlayslits.size() > 0) {
                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                            tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                            updateImageForAppTrailerVideos(0);
                        } else {
                            iv_next_video_thumbnail.setVisibility(View.GONE);
                        }
                        // Finish moves on without user input: trailer 0 after the last trailer.
                        post_video_timer = new CountDownTimer(9000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                tempTimer = millisUntilFinished;
                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                            }

                            public void onFinish() {
                                timer_active = false;
                                postVideoLayout.setVisibility(View.GONE);
                                promoted = false;
                                initPerkMediaPlayer();
                                received_video_index = 0;
                                startPlayer();
                            }
                        };
                        post_video_timer.start();
                        setCDprogressBar(9000);
                        timer_active = true;
                        showInactivityDialog();
                    } else {
                        destroyPerkMediaPlayer();
                        postVideoLayout.setVisibility(View.VISIBLE);
                        tokenButtonsetup();
                        Utils.fireEvent("Video Countdown Screen");
                        if (null != appTrailersPlayslits.get(received_video_index + 1)) {
                            iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                            tv_next_video_title.setText(appTrailersPlayslits.get(received_video_index + 1).getTitle());
                            updateImageForAppTrailerVideos(received_video_index + 1);
                        } else {
                            iv_next_video_thumbnail.setVisibility(View.GONE);
                        }
                        // Next trailer in order; its finish advances received_video_index by one.
                        post_video_timer = new CountDownTimer(9000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                tempTimer = millisUntilFinished;
                                tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                            }

                            public void onFinish() {
                                timer_active = false;
                                postVideoLayout.setVisibility(View.GONE);
                                promoted = false;
                                initPerkMediaPlayer();
                                received_video_index = received_video_index + 1;
                                startPlayer();
                            }
                        };
                        post_video_timer.start();
                        setCDprogressBar(9000);
                        timer_active = true;
                        showInactivityDialog();
                    }
                } else {
                    if ((received_video_index + 1) >= application.getCommonPlayList().size()) {
                        // End of the common playlist when it was entered at 0: the countdown shows
                        // trailer 0 and switches to the trailers loop.
                        if (finalIndex == 0) {
                            destroyPerkMediaPlayer();
                            postVideoLayout.setVisibility(View.VISIBLE);
                            tokenButtonsetup();
                            Utils.fireEvent("Video Countdown Screen");
                            if (appTrailersPlayslits.size() > 0) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                updateImageForAppTrailerVideos(0);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }

                            post_video_timer = new CountDownTimer(9000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    appTrailersLoop = true;
                                    received_video_index = 0;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(9000);
                            timer_active = true;
                            showInactivityDialog();
                        } else {
                            // End of the common playlist when it was entered at a later index:
                            // wrap to entry 0.
                            destroyPerkMediaPlayer();
                            postVideoLayout.setVisibility(View.VISIBLE);
                            tokenButtonsetup();
                            Utils.fireEvent("Video Countdown Screen");
                            if (null != application.getCommonPlayList().get(0)) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(application.getCommonPlayList().get(0).getTitle());
                                updateImageForCommonPlaylistVideos(0);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(9000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    received_video_index = 0;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(9000);
                            timer_active = true;
                            showInactivityDialog();
                        }
                    } else {
                        destroyPerkMediaPlayer();
                        postVideoLayout.setVisibility(View.VISIBLE);
                        tokenButtonsetup();
                        Utils.fireEvent("Video Countdown Screen");
                        // Full circle back to the starting index: hand over to the trailers.
                        if ((received_video_index + 1) == finalIndex) {
                            if (appTrailersPlayslits.size() > 0) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(appTrailersPlayslits.get(0).getTitle());
                                updateImageForAppTrailerVideos(0);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(9000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    appTrailersLoop = true;
                                    received_video_index = 0;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(9000);
                            timer_active = true;
                            showInactivityDialog();
                        } else {
                            // Ordinary step to the next common-playlist entry.
                            if (application.getCommonPlayList().get(received_video_index + 1) != null) {
                                iv_next_video_thumbnail.setVisibility(View.VISIBLE);
                                tv_next_video_title.setText(application.getCommonPlayList().get(received_video_index + 1).getTitle());
                                updateImageForCommonPlaylistVideos(received_video_index + 1);
                            } else {
                                iv_next_video_thumbnail.setVisibility(View.GONE);
                            }
                            post_video_timer = new CountDownTimer(9000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    tempTimer = millisUntilFinished;
                                    tv_next_video_text.setText(Html.fromHtml("Up Next in <b>" + String.valueOf(millisUntilFinished / 1000) + "</b>"));
                                }

                                public void onFinish() {
                                    timer_active = false;
                                    postVideoLayout.setVisibility(View.GONE);
                                    promoted = false;
                                    initPerkMediaPlayer();
                                    received_video_index = received_video_index + 1;
                                    startPlayer();
                                }
                            };
                            post_video_timer.start();
                            setCDprogressBar(9000);
                            timer_active = true;
                            showInactivityDialog();
                        }
                    }
                }
            } else {
                // No access token: nothing is reported, and the activity closes after a short
                // notice.
                Toast.makeText(getApplicationContext(), "Login to continue", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // Any failure while reporting or building the countdown ends the activity.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Reports a watched video with the ad outcome. On success, points and the new balance are
     * shown; success and failure both reset the ad flags for the next view.
     */
    private void postVideoView(String videoId) {
        // OneSignal is tagged before the request is sent, whatever its outcome.
        OneSignal.sendTag("video watched", videoId);
        try {
            int ad_filled, bonusad_filled;
            // With the values 0 and 1 used here, "filled" is 1 when either the waterfall ad or the
            // bonus ad showed, and "bonus" is 1 only when both did. Example: post_ad_filled 0 with
            // bonusAdFilled 1 gives filled 1, bonus 0.
            if ((post_ad_filled == 1) && (WebConstants.bonusAdFilled == 1)) {
                ad_filled = 1;
                bonusad_filled = 1;
            } else if ((post_ad_filled == 0) && (WebConstants.bonusAdFilled == 1)) {
                ad_filled = 1;
                bonusad_filled = 0;
            } else if ((post_ad_filled == 1) && (WebConstants.bonusAdFilled == 0)) {
                ad_filled = 1;
                bonusad_filled = 0;
            } else {
                bonusad_filled = 0;
                ad_filled = 0;
            }
            // Body shape: {"view": {video_id, access_token, "ad": {network, filled, bonus}},
            // "timestamp"}. network is whichever SDK last filled, or "none".
            JSONObject root = new JSONObject();
            JSONObject body = new JSONObject();
            body.put("video_id", videoId);
            body.put("access_token", "___perk___access___token___");
            JSONObject bodyAd = new JSONObject();
            bodyAd.put("network", WebConstants.post_ad_sdk);
            bodyAd.put("filled", ad_filled);
            bodyAd.put("bonus", bonusad_filled);
            body.put("ad", bodyAd);
            root.put("view", body);
            root.put("timestamp", Utils.getJsonTimestamp());
            // The org.json tree is turned into a Gson JsonObject by parsing its text, because the
            // API controller takes a Gson object.
            final JsonObject jsonObject = (JsonObject) new JsonParser().parse(root.toString());
            SampleAPIController.INSTANCE.postVideoView(this, jsonObject, new OnRequestFinishedListener<PostVideoDataModel>() {
                @Override
                public void onSuccess(@NonNull PostVideoDataModel responseData, @Nullable String message) {
                    // Resetting here means a fill is reported with at most one view.
                    post_ad_filled = 0;
                    WebConstants.post_ad_sdk = "none";
                    WebConstants.bonusAdFilled = 0;
                    WebConstants.bonusAdSDK = "none";
                    // The toast appears only when points were awarded; the balance is updated
                    // either way.
                    if (responseData.getPoints() > 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), "You've earned " + String.valueOf(responseData.getPoints()) + " point for watching a video in Perk TV", Toast.LENGTH_SHORT);
                        // The message view is looked up by the platform id and may be absent,
                        // hence the null check before centering. The toast's own view may be absent
                        // too: from Android 11 on, a text toast may have none.
                        final TextView v = null == toast.getView() ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                        if (v != null) v.setGravity(Gravity.CENTER);
                        toast.show();
                        Utils.fireEvent("Point Earned");
                    }
                    setCurrency(String.valueOf(responseData.getBalance()));
                }

                @Override
                public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<PostVideoDataModel> response) {
                    // Failure also clears the flags, so an ad fill is not carried over to the next
                    // view.
                    post_ad_filled = 0;
                    WebConstants.post_ad_sdk = "none";
                    WebConstants.bonusAdFilled = 0;
                    WebConstants.bonusAdSDK = "none";
                    String message = null != response ? response.getMessage() : getResources()
                            .getString(R.string.invalid_state);
                    Utils.handleAPIError(VideoPlayerActivity.this, type, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a thumbs rating for a video as form fields. token is "1" for up and "0" for down. The
     * server's message, if any, is shown as a toast.
     */
    private void postTokenData(String videoId, String token) {
        final Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("video_id", videoId);
        nameValuePairs.put("view_type", "trailer");
        // The package name, the stored device id and the session key identify the device and
        // session. Missing preferences are sent as empty strings.
        nameValuePairs.put("bundle_id", getApplicationContext().getPackageName());
        nameValuePairs.put("device_identifier", preferences.getString("device_id", ""));
        nameValuePairs.put("product_identifier", WebConstants.DEVICE_TYPE);
        nameValuePairs.put("thumb", token);
        nameValuePairs.put("session_id", preferences.getString("session_key", ""));

        SampleAPIController.INSTANCE.postTokenView(this, nameValuePairs, new OnRequestFinishedListener<PostTokenDataModel>() {


            @Override
            public void onSuccess(@NonNull PostTokenDataModel responseData, @Nullable String message) {
                // An empty message means no toast and no event.
                if (responseData.getMessage().length() > 0) {
                    // For the manufacturer and OS release named in the check, a plain platform
                    // toast is used instead of the custom layout.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Kyocera") || Build.VERSION.RELEASE.equals("4.0.4")) {
                        // Cancels any earlier plain toast first, so successive ratings do not
                        // queue up toasts.
                        if (null != token_nativeToastView)
                            token_nativeToastView.cancel();
                        token_nativeToastView = Toast.makeText(getApplicationContext(), responseData.getMessage(), Toast.LENGTH_SHORT);
                        token_nativeToastView.show();
                    } else {
                        // Custom toast: the token_toast layout is inflated with the message and
                        // replaces any toast still showing.
                        if (null != token_toastView) token_toastView.cancel();
                        token_toast_inflater = getLayoutInflater();
                        token_toast_layout = token_toast_inflater.inflate(R.layout.token_toast, (ViewGroup) findViewById(R.id.token_toast));
                        token_toast_text = (TextView) token_toast_layout.findViewById(R.id.token_text);
                        token_toast_text.setText(responseData.getMessage());
                        token_toastView = new Toast(getApplicationContext());
                        token_toastView.setDuration(Toast.LENGTH_SHORT);
                        token_toastView.setView(token_toast_layout);
                        token_toastView.show();
                    }
                    Utils.fireEvent("earnToken_ratevideo");
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<PostTokenDataModel> response) {
                String message = null != response ? response.getMessage() : getResources()
                        .getString(R.string.invalid_state);
                Utils.handleAPIError(VideoPlayerActivity.this, type, message);
            }
        });
    }

    /**
     * Countdown screen buttons: watch-next skips the rest of the countdown, replay restarts the
     * same item, home closes the activity, and the thumbs buttons send a rating.
     */
    public void onClick(View v) {
        if (v == btn_watch_next) {
            hdVideo = true;
            videoClicked = true;
            Utils.fireEvent("Video Countdown Screen - Play button click");
            // The countdown is cancelled first, so its onFinish cannot start a second video after
            // this click.
            try {
                if (null != post_video_timer)
                    post_video_timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs the same choice as the countdown's onFinish, right away.
            if (appTrailersLoop) {
                if ((received_video_index + 1) >= appTrailersPlayslits.size()) {
                    //Change for looping when last video is played
                    timer_active = false;
                    postVideoLayout.setVisibility(View.GONE);
                    promoted = false;
                    initPerkMediaPlayer();
                    received_video_index = 0;
                    startPlayer();
                } else {
                    timer_active = false;
                    postVideoLayout.setVisibility(View.GONE);
                    promoted = false;
                    initPerkMediaPlayer();
                    received_video_index = received_video_index + 1;
                    startPlayer();
                }
            } else {
                if ((received_video_index + 1) >= application.getCommonPlayList().size()) {
                    // End of a common playlist entered at 0: the trailers loop starts at index 0.
                    if (finalIndex == 0) {
                        appTrailersLoop = true;
                        timer_active = false;
                        postVideoLayout.setVisibility(View.GONE);
                        promoted = false;
                        initPerkMediaPlayer();
                        received_video_index = 0;
                        startPlayer();
                    } else {
                        timer_active = false;
                        postVideoLayout.setVisibility(View.GONE);
                        promoted = false;
                        initPerkMediaPlayer();
                        received_video_index = 0;
                        startPlayer();
                    }
                } else {
                    // Full circle to the starting index: switch to trailers.
                    if ((received_video_index + 1) == finalIndex) {
                        appTrailersLoop = true;
                        timer_active = false;
                        postVideoLayout.setVisibility(View.GONE);
                        promoted = false;
                        initPerkMediaPlayer();
                        received_video_index = 0;
                        startPlayer();
                    } else {
                        timer_active = false;
                        postVideoLayout.setVisibility(View.GONE);
                        promoted = false;
                        initPerkMediaPlayer();
                        received_video_index = received_video_index + 1;
                        startPlayer();
                    }
                }
            }
        } else if (v == ib_reply_cd) {
            hdVideo = true;
            Utils.fireEvent("Video Countdown Screen - Replay button click");
            try {
                if (null != post_video_timer)
                    post_video_timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            timer_active = false;
            postVideoLayout.setVisibility(View.GONE);
            initPerkMediaPlayer();
            startPlayer();
        } else if (v == ib_home_cd) {
            try {
                if (null != post_video_timer)
                    post_video_timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (v == ib_likeOFF) {
            hdVideo = true;
            if (Utils.getCurrentAccessToken(this).length() > 0) {
                ib_likeOFF.setVisibility(View.GONE);
                ib_likeON.setVisibility(View.VISIBLE);
                ib_dislikeOFF.setClickable(false);
                ib_likeOFF.setClickable(false);
                Bundle bundle_thumbs_up = new Bundle();
                bundle_thumbs_up.putString("PerkTV_Thumbs_Up", "Yes");
                Bundle extras = new Bundle();
                extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                KruxEventAggregator.trackPageView("Thumbs Up", bundle_thumbs_up, extras);
                OneSignal.sendTag("rated video", "YES");
                try {
                    // The rated video is the promoted one, the current trailer, or the current
                    // common-playlist entry, in that order of precedence.
                    if (promoted) {
                        postTokenData(p_video_id, "1");
                        Bundle bundle_thumbs_up_video = new Bundle();
                        bundle_thumbs_up_video.putString("PerkTV_Thumbs_Up_Video", p_video_name);
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Up - Video", bundle_thumbs_up_video, extras);
                        Bundle bundle_thumbs_up_playlist = new Bundle();
                        bundle_thumbs_up_playlist.putString("PerkTV_Thumbs_Up_Playlist", "App Trailers");
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Up - Playlist", bundle_thumbs_up_playlist, extras);
                    } else if (appTrailersLoop) {
                        postTokenData(appTrailersPlayslits.get(received_video_index).getId(), "1");
                        Bundle bundle_thumbs_up_video = new Bundle();
                        bundle_thumbs_up_video.putString("PerkTV_Thumbs_Up_Video", appTrailersPlayslits.get(received_video_index).getTitle());
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Up - Video", bundle_thumbs_up_video, extras);
                        Bundle bundle_thumbs_up_playlist = new Bundle();
                        bundle_thumbs_up_playlist.putString("PerkTV_Thumbs_Up_Playlist", WebConstants.tagTitle);
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Up - Playlist", bundle_thumbs_up_playlist, extras);
                    } else {
                        postTokenData(application.getCommonPlayList().get(received_video_index).getId(), "1");
                        Bundle bundle_thumbs_up_video = new Bundle();
                        bundle_thumbs_up_video.putString("PerkTV_Thumbs_Up_Video", application.getCommonPlayList().get(received_video_index).getTitle());
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Up - Video", bundle_thumbs_up_video, extras);
                        Bundle bundle_thumbs_up_playlist = new Bundle();
                        bundle_thumbs_up_playlist.putString("PerkTV_Thumbs_Up_Playlist", WebConstants.tagTitle);
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Up - Playlist", bundle_thumbs_up_playlist, extras);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.fireEvent("rateVideo_thumbsUp");
            }
        } else if (v == ib_dislikeOFF) {
            hdVideo = true;
            if (Utils.getCurrentAccessToken(this).length() > 0) {
                ib_dislikeOFF.setVisibility(View.GONE);
                ib_dislikeON.setVisibility(View.VISIBLE);
                ib_dislikeOFF.setClickable(false);
                ib_likeOFF.setClickable(false);
                Bundle bundle_thumbs_down = new Bundle();
                bundle_thumbs_down.putString("PerkTV_Thumbs_Down", "Yes");
                Bundle extras = new Bundle();
                extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                KruxEventAggregator.trackPageView("Thumbs Down", bundle_thumbs_down, extras);
                OneSignal.sendTag("rated video", "YES");
                try {
                    if (promoted) {
                        postTokenData(p_video_id, "0");
                        Bundle bundle_thumbs_down_video = new Bundle();
                        bundle_thumbs_down_video.putString("PerkTV_Thumbs_Down_Video", p_video_name);
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Down - Video", bundle_thumbs_down_video, extras);
                        Bundle bundle_thumbs_down_playlist = new Bundle();
                        bundle_thumbs_down_playlist.putString("PerkTV_Thumbs_Down_Playlist", "App Trailers");
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Down - Playlist", bundle_thumbs_down_playlist, extras);
                    } else if (appTrailersLoop) {
                        postTokenData(appTrailersPlayslits.get(received_video_index).getId(), "0");
                        Bundle bundle_thumbs_down_video = new Bundle();
                        bundle_thumbs_down_video.putString("PerkTV_Thumbs_Down_Video", appTrailersPlayslits.get(received_video_index).getTitle());
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Down - Video", bundle_thumbs_down_video, extras);
                        Bundle bundle_thumbs_down_playlist = new Bundle();
                        bundle_thumbs_down_playlist.putString("PerkTV_Thumbs_Down_Playlist", WebConstants.tagTitle);
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Down - Playlist", bundle_thumbs_down_playlist, extras);
                    } else {
                        postTokenData(application.getCommonPlayList().get(received_video_index).getId(), "0");
                        Bundle bundle_thumbs_down_video = new Bundle();
                        bundle_thumbs_down_video.putString("PerkTV_Thumbs_Down_Video", application.getCommonPlayList().get(received_video_index).getTitle());
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Down - Video", bundle_thumbs_down_video, extras);
                        Bundle bundle_thumbs_down_playlist = new Bundle();
                        bundle_thumbs_down_playlist.putString("PerkTV_Thumbs_Down_Playlist", WebConstants.tagTitle);
                        extras = new Bundle();
                        extras.putString("perk_uuid", preferences.getString("prefUUID", ""));
                        KruxEventAggregator.trackPageView("Thumbs Down - Playlist", bundle_thumbs_down_playlist, extras);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.fireEvent("rateVideo_thumbsDown");
            }
        }
    }

    /**
     * Prepares the countdown screen each time it appears. It reloads the web page, resets both
     * rating buttons to their clickable "off" look, and opens the coachmark screen while the
     * "cm_player" preference is false.
     */
    private void tokenButtonsetup() {
        initWebview();
        ib_likeOFF.setVisibility(View.VISIBLE);
        ib_likeON.setVisibility(View.GONE);
        ib_dislikeOFF.setVisibility(View.VISIBLE);
        ib_dislikeON.setVisibility(View.GONE);
        ib_dislikeOFF.setClickable(true);
        ib_likeOFF.setClickable(true);
        if (!preferences.getBoolean("cm_player", false)) {
            startActivity(new Intent(this, CoachmarkPlayerActivity.class));
            overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
        }
    }

    /**
     * Shows a balance string. Above 9999 the text shrinks to 17sp, otherwise it is 21sp. Above
     * 999999 the number is shown in thousands, rounded down: "1234567" becomes "1234k". A
     * non-numeric string throws in parseInt and leaves the text unchanged.
     */
    private void setCurrency(String videoPoint) {
        try {
            ArrayList<Integer> perkBalance = new ArrayList<>();
            perkBalance.add(Integer.parseInt(videoPoint));
            if (perkBalance.get(0) > 9999)
                tv_currency_countdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            else
                tv_currency_countdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            if (perkBalance.get(0) > 999999) {//Round off balance
                int temp = perkBalance.get(0) / 1000;
                tv_currency_countdown.setText(temp + "k");
            } else {
                tv_currency_countdown.setText(videoPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at each countdown start. It updates the idle flag, opens InactivityDialog once the
     * session is older than video_session_timeout, and opens it in no-internet mode while the
     * offline overlay shows. Exceptions, such as a non-numeric duration, are only logged.
     */
    private void showInactivityDialog() {
        try {
            //idle time
            if (WebConstants.bonusAds == 1) {
                // Idle means more time since loopingSessionTime than active_duration seconds.
                // Example: "300" allows 300000 ms. An empty or "null" duration counts as not idle.
                // adFinish reads the flag to skip the bonus ad.
                if (WebConstants.active_duration.length() > 0 && !WebConstants.active_duration.equalsIgnoreCase("null")) {
                    if ((System.currentTimeMillis() - preferences.getLong("loopingSessionTime", 0)) > (Long.parseLong(WebConstants.active_duration) * 1000))
                        WebConstants._idleActivated = true;
                    else
                        WebConstants._idleActivated = false;
                } else {
                    WebConstants._idleActivated = false;
                }
            }

            //session time
            if (WebConstants.video_session_timeout.length() > 0 && !WebConstants.video_session_timeout.equalsIgnoreCase("null") && !WebConstants.video_session_timeout.equals("0")) {
                if ((System.currentTimeMillis() - preferences.getLong("loopingSessionTime", 0)) > (Long.parseLong(WebConstants.video_session_timeout) * 1000)) {
                    try {
                        // The cache is trimmed before the dialog opens; a failure there does not
                        // stop the dialog.
                        Utils.trimCache(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent i = new Intent(this, InactivityDialog.class);
                    // REORDER_TO_FRONT brings an existing dialog forward instead of stacking a new
                    // one.
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

            // _switching is set so touches on the dialog do not move the session stamp.
            if (nointernet_layout.getVisibility() == View.VISIBLE) {
                WebConstants._noInternetDialog = true;
                _switching = true;
                Intent i = new Intent(this, InactivityDialog.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every touch or key press restarts the session clock and clears idle, unless an ad or Nielsen
     * playback holds _switching.
     */
    @Override
    public void onUserInteraction() {
        if (!_switching) {
            editor.putLong("loopingSessionTime", System.currentTimeMillis());
            editor.commit();
            WebConstants._idleActivated = false;
        }
    }

    /**
     * Drains the countdown bar from 100 to 0 at a steady rate over duration milliseconds. It is
     * called with 9000 for a new countdown and with tempTimer on resume.
     */
    private void setCDprogressBar(long duration) {
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar_cdview, "progress", 100, 0);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * Configures the countdown web view and loads WebConstants.VIDEO_COUNTDOWN_WEBVIEW into it.
     * Links followed inside the page load in the same view.
     */
    private void initWebview() {
        wv_cdview.getSettings().setJavaScriptEnabled(true);
        wv_cdview.getSettings().setLoadWithOverviewMode(true);
        wv_cdview.getSettings().setUseWideViewPort(true);
        wv_cdview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
                // Returning true after loadUrl keeps navigation inside this web view instead of
                // handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        wv_cdview.loadUrl(WebConstants.VIDEO_COUNTDOWN_WEBVIEW);
    }

    // Fetches the ad network waterfall for the between-videos placement
    private void callWaterfall() {
        // The placement is fixed for every waterfall call. It is also written to WebConstants,
        // where the analytics events read it; initBonusCombre later replaces it with "bonus_ad".
        WebConstants.video_ad_placement = "between_videos_v2";
        SampleAPIController.INSTANCE.getWaterfallData(this, "between_videos_v2", new OnRequestFinishedListener<WaterfallModel>() {
            @Override
            public void onSuccess(@NonNull WaterfallModel responseData, @Nullable String message) {
                try {
                    // An empty or missing list leaves checkForAdSdk with nothing to try, so it
                    // goes straight to adFinish.
                    sdksList = responseData.getWaterfall().getSdks();
                    if (null != sdksList && sdksList.size() > 0) {
                        // The inventory event is sent only when at least one network is listed.
                        HashMap<String, Object> inventoryParams = new HashMap<>();
                        inventoryParams.put("is_primary", true);
                        inventoryParams.put("placement_ID", WebConstants.video_ad_placement);
                        Perkalytics.event("inventory", inventoryParams);
                        System.out.print(sdksList);
                    }
                    // Starts the walk from the first network again for every video.
                    adIndex = 0;
                    checkForAdSdk();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed response counts as no fill and starts the video.
                    post_ad_filled = 0;
                    adFinish();
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<WaterfallModel> response) {
                // The error is reported with no message.
                Utils.handleAPIError(VideoPlayerActivity.this, type, null);
                // As for a malformed response: no ads, the video starts.
                post_ad_filled = 0;
                adFinish();
            }
        });
    }

    /**
     * Position of the next network to try in sdksList, moved forward by checkForAdSdk.
     */
    int adIndex = 0;

    /**
     * Tries the network at adIndex. Each network ends in adFinish when it filled, or calls back
     * here to try the next one. Example with [flurry, webview]: flurry fails, webview is opened,
     * its result is not OK, so adIndex 2 equals the size, a no-fill event is sent and adFinish
     * plays the video.
     */
    private void checkForAdSdk() {
        if (null != sdksList && sdksList.size() > adIndex) {
            WaterfallModel.Sdks sdkResponseObject = sdksList.get(adIndex);
            Log.d("xyz", "sdk " + sdkResponseObject.getName());
            // Advanced before the network starts, so the callback's return here moves on to the
            // next entry.
            adIndex++;
            if (sdkResponseObject.getName().equalsIgnoreCase("flurry")) {
                initFlurryAd(sdkResponseObject.getUnitId());
            } else if (sdkResponseObject.getName().equalsIgnoreCase("appsaholic_combre")) {
                initCombre();
            } else if (sdkResponseObject.getName().equalsIgnoreCase("webview")) {
                requestWebViewAd(sdkResponseObject.getUnitId(), sdkResponseObject.getTimeout());
            } else {
                // Unknown network names are skipped by recursing to the next entry.
                checkForAdSdk();
            }
        } else {
            // The no-fill event is sent only when the waterfall had entries.
            if (null != sdksList && sdksList.size() > 0) {
                HashMap<String, Object> fillParams = new HashMap<>();
                fillParams.put("is_primary", true);
                fillParams.put("filled", false);
                fillParams.put("placement_ID", WebConstants.video_ad_placement);
                Perkalytics.event("fill", fillParams);
            }
            post_ad_filled = 0;
            adFinish();
        }
    }

    /**
     * The webview ad reports back here. RESULT_OK counts as filled and plays the video; any other
     * result tries the next network.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEBVIEW_AD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                post_ad_filled = 1;
                WebConstants.post_ad_sdk = "webview";
                adFinish();
            } else {
                post_ad_filled = 0;
                checkForAdSdk();
            }
        }
    }

    /**
     * Opens WebviewAdActivity for a unit id that is present, not the text "null" and not empty;
     * otherwise the next network is tried at once.
     */
    private void requestWebViewAd(String unitId, String timeout) {
        if (unitId != null && !unitId.equalsIgnoreCase("null") && !TextUtils.isEmpty(unitId)) {
            Intent intent = new Intent(getApplicationContext(), WebviewAdActivity.class);
            intent.putExtra("unit_id", unitId);
            intent.putExtra("timeout", timeout);
            startActivityForResult(intent, WEBVIEW_AD_REQUEST_CODE);
        } else {
            post_ad_filled = 0;
            checkForAdSdk();
        }
    }

    /**
     * Callback for the commercial-break SDK when it is a waterfall entry. Only the completion
     * event matters: one or more ads shown counts as filled, none moves on to the next network.
     */
    @NonNull
    private CommercialBreakSDKVideoCallback fallbackvideoCallback = new CommercialBreakSDKVideoCallback() {

        @Override
        public void onCommercialBreakStart() {

        }

        @Override
        public void onCommercialBreakAdStart() {
            // CommercialBreakAd started
        }

        @Override
        public void onCommercialBreakAdComplete() {
            // CommercialBreakAd finished

        }

        @Override
        public void onCommercialBreakComplete(int commercialBreakCount, int commercialAdCount) {
            Log.d("xyz", "onCommercialBreakComplete " + commercialAdCount);
            if (commercialAdCount > 0) {
                post_ad_filled = 1;
                WebConstants.post_ad_sdk = "appsaholic_combre";
                adFinish();
            } else {
                post_ad_filled = 0;
                checkForAdSdk();
            }
        }
    };

    /**
     * Callback for the bonus ad that adFinish schedules. Its result only sets
     * WebConstants.bonusAdFilled for the next view report. The video then starts exactly as in
     * adFinish's else branch.
     */
    @NonNull
    private CommercialBreakSDKVideoCallback bonusvideoCallback = new CommercialBreakSDKVideoCallback() {

        // Bonus Ad Callbacks
        @Override
        public void onCommercialBreakStart() {

        }

        @Override
        public void onCommercialBreakAdStart() {
            // CommercialBreakAd started

        }

        @Override
        public void onCommercialBreakAdComplete() {
            // CommercialBreakAd finished
        }

        @Override
        public void onCommercialBreakComplete(int commercialBreakCount, int commercialAdCount) {
            //commercialAdCount > 0 for successful ad view
            if (commercialAdCount > 0) {
                // Read by postVideoView, which reports bonus 1 only when the waterfall ad also
                // filled.
                WebConstants.bonusAdFilled = 1;
            } else {
                WebConstants.bonusAdFilled = 0;
            }
            // Same start sequence as adFinish: rebuild the view, show the spinner until
            // onPrepared, hide the countdown screen and block back presses.
            _switching = false;
            initPerkMediaPlayer();
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            postVideoLayout.setVisibility(View.GONE);
            back_button_clickable = false;
            try {
                if (promoted) {
                    if (p_nielsen) {
                        _switching = true;
                        NielsenPlayerController.INSTANCE.playVideo(VideoPlayerActivity.this, p_video_url, new OnVideoStateChangeListener() {
                            @Override
                            public void onVideoStarted(boolean isSuccess) {
                                if (isSuccess) {
                                    _switching = false;
                                }
                            }

                            @Override
                            public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                if (isSuccess) {
                                    _switching = false;
                                    onNextVideo(true);
                                } else {
                                    _switching = false;
                                    onNextVideo(false);
                                }
                            }
                        });

                    } else {
                        //Start video
                        String _play_url;
                        // Promoted video: LOW_BANDWIDTH picks the low URL; otherwise the tablet
                        // URL plays and hdVideo is cleared.
                        if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                            _play_url = p_video_urlLow;
                        } else {
                            hdVideo = false;
                            _play_url = p_video_url;
                        }
                        perkVideoView.setVideoURI(Uri.parse(_play_url));
                        perkVideoView.requestFocus();
                        perkVideoView.start();
                    }
                } else {
                    if (appTrailersLoop) {
                        if (null != appTrailersPlayslits.get(received_video_index) && appTrailersPlayslits.get(received_video_index).getNielsen()) {
                            _switching = true;
                            NielsenPlayerController.INSTANCE.playVideo(VideoPlayerActivity.this, appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes(), new OnVideoStateChangeListener() {
                                @Override
                                public void onVideoStarted(boolean isSuccess) {
                                    if (isSuccess) {
                                        _switching = false;
                                    }
                                }

                                @Override
                                public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                    if (isSuccess) {
                                        _switching = false;
                                        onNextVideo(true);
                                    } else {
                                        _switching = false;
                                        onNextVideo(false);
                                    }
                                }
                            });
                        } else if (null != appTrailersPlayslits.get(received_video_index)) {
                            //Start video
                            String _play_url;
                            if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                                _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getLowRes();
                            } else {//Low resolution once two or more videos have played without an HD request
                                // Tablet resolution when hdVideo was requested, or while fewer
                                // than two videos have ended; then low. Example: from launch,
                                // video_counter is 0 with hdVideo set; after one ending it is 1,
                                // so tablet; after two it is 2, so low, unless watch-next set
                                // hdVideo again.
                                if (hdVideo) {
                                    hdVideo = false;
                                    _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes();
                                } else if (video_counter < 2) {
                                    hdVideo = false;
                                    _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes();
                                } else {
                                    _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getLowRes();
                                }
                            }
                            perkVideoView.setVideoURI(Uri.parse(_play_url));
                            perkVideoView.requestFocus();
                            perkVideoView.start();
                        }
                    } else {
                        if (null != application.getCommonPlayList().get(received_video_index) && application.getCommonPlayList().get(received_video_index).getNielsen()) {
                            _switching = true;
                            NielsenPlayerController.INSTANCE.playVideo(VideoPlayerActivity.this, application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes(), new OnVideoStateChangeListener() {
                                @Override
                                public void onVideoStarted(boolean isSuccess) {
                                    if (isSuccess) {
                                        _switching = false;
                                    }
                                }

                                @Override
                                public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                    if (isSuccess) {
                                        _switching = false;
                                        onNextVideo(true);
                                    } else {
                                        _switching = false;
                                        onNextVideo(false);
                                    }
                                }
                            });
                        } else if (null != application.getCommonPlayList().get(received_video_index)) {
                            //Start video
                            String _play_url;
                            if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                                _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getLowRes();
                            } else {//Low resolution once two or more videos have played without an HD request
                                if (hdVideo) {
                                    hdVideo = false;
                                    _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes();
                                } else if (video_counter < 2) {
                                    hdVideo = false;
                                    _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes();
                                } else {
                                    _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getLowRes();
                                }
                            }
                            perkVideoView.setVideoURI(Uri.parse(_play_url));
                            perkVideoView.requestFocus();
                            perkVideoView.start();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as an index past the end of the list, closes the
                // activity.
                finish();
            }
        }
    };

    /**
     * Fetches and shows a Flurry interstitial for the given unit id. A display that closes, a
     * video completion, or a 60 s auto-close after display counts as filled. An error, an
     * exception, or no answer within 60 s moves on to the next network.
     */
    private void initFlurryAd(String adUnitId) {
        try {
            // The spinner covers the wait for the fetch; onClose hides it again.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }
            FlurryAdInterstitial interstitial = new FlurryAdInterstitial(this, adUnitId);
            interstitial.setListener(new FlurryAdInterstitialListener() {
                @Override
                public void onFetched(FlurryAdInterstitial interstitial) {
                    if (flurryFailsTimer != null) {
                        flurryFailsTimer.cancel();
                        flurryFailsTimer = null;
                    }
                    isFlurryResponded = true;
                    interstitial.displayAd();
                }

                @Override
                public void onRendered(FlurryAdInterstitial interstitial) {

                }

                @Override
                public void onDisplay(FlurryAdInterstitial interstitial) {
                    HashMap<String, Object> fillParams = new HashMap<>();
                    fillParams.put("is_primary", true);
                    fillParams.put("filled", true);
                    fillParams.put("network", "flurry");
                    fillParams.put("placement_ID", WebConstants.video_ad_placement);
                    Perkalytics.event("fill", fillParams);
                    autoCloseTimer = new CountDownTimer(60000, 60000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        // onCloseCalled is cleared first. The takeover activity is finished if it
                        // is the current one. onClose then runs here unless onCloseCalled was set
                        // again in between.
                        public void onFinish() {
                            Log.d("xyz", "autoCloseTimer finish");
                            onCloseCalled = false;
                            if (application.getCurrentActivity() != null && application.getCurrentActivity() instanceof FlurryFullscreenTakeoverActivity) {
                                application.getCurrentActivity().finish();
                            }
                            if (!onCloseCalled)
                                onClose(interstitial);
                        }
                    };
                    autoCloseTimer.start();
                }

                @Override
                public void onClose(FlurryAdInterstitial interstitial) {
                    Log.d("xyz", "on Close called");
                    onCloseCalled = true;
                    post_ad_filled = 1;
                    WebConstants.post_ad_sdk = "flurry";
                    if (autoCloseTimer != null) {
                        autoCloseTimer.cancel();
                        autoCloseTimer = null;
                    }
                    interstitial.destroy();
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    adFinish();
                }

                @Override
                public void onAppExit(FlurryAdInterstitial interstitial) {

                }

                @Override
                public void onClicked(FlurryAdInterstitial interstitial) {

                }

                @Override
                public void onVideoCompleted(FlurryAdInterstitial interstitial) {
                    post_ad_filled = 1;
                    WebConstants.post_ad_sdk = "flurry";
                    if (null != autoCloseTimer) {
                        autoCloseTimer.cancel();
                        autoCloseTimer = null;
                    }
                    adFinish();
                }

                @Override
                public void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType adErrorType, int errorCode) {
                    interstitial.destroy();
                    if (null != flurryFailsTimer) {
                        flurryFailsTimer.cancel();
                        flurryFailsTimer = null;
                    }
                    isFlurryResponded = true;
                    post_ad_filled = 0;
                    checkForAdSdk();
                }
            });
            // One tick at 60 s. If Flurry has not answered by then, the waterfall moves on;
            // otherwise the timer does nothing.
            flurryFailsTimer = new CountDownTimer(60000, 60000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Log.d("xyz", "flurryFailsTimer finish " + isFlurryResponded);
                    if (!isFlurryResponded) {
                        post_ad_filled = 0;
                        checkForAdSdk();
                        flurryFailsTimer = null;
                    }
                }
            };
            // The flag is cleared and the timer started before fetchAd, so an answer that comes
            // back quickly finds a timer to cancel.
            isFlurryResponded = false;
            flurryFailsTimer.start();
            interstitial.fetchAd();
        } catch (Exception e) {
            // Any exception during setup cancels the timer and tries the next network.
            Log.d("xyz", "onException " + e);
            if (null != flurryFailsTimer) {
                flurryFailsTimer.cancel();
                flurryFailsTimer = null;
            }
            post_ad_filled = 0;
            checkForAdSdk();
        }
    }

    /**
     * Set by Flurry's onClose; the auto-close timer reads it so onClose does not run twice for one
     * ad.
     */
    boolean onCloseCalled;

    /**
     * Shows a commercial-break ad with the placement startPlayer chose; fallbackvideoCallback
     * decides whether to play the video or try the next network.
     */
    private void initCombre() {
        CommercialBreakSDK.setPlacement(mCombrePlacement);
        CommercialBreakSDK.showVideoAd(this, null, fallbackvideoCallback);
    }

    /**
     * Ends the ad phase. It schedules a bonus ad when the session is not idle, bonus ads are on,
     * and the current item has no placement of its own. Otherwise it starts the video: through the
     * Nielsen controller, or in the video view with a resolution chosen as in startVideoWOSpread.
     */
    private void adFinish() {
        if (!WebConstants._idleActivated && (WebConstants.bonusAds == 1) && isNullPlacement()) {
            _switching = true;
            Handler h = new Handler();
            // The bonus ad opens 2000 ms later. _switching stays set through that wait, so touches
            // do not refresh the session.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBonusCombre("default");
                }
            }, 2000);
        } else {
            _switching = false;
            // The view is rebuilt before the URL is set, because the countdown path left
            // perkVideoView null.
            initPerkMediaPlayer();
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            postVideoLayout.setVisibility(View.GONE);
            back_button_clickable = false;
            try {
                if (promoted) {
                    if (p_nielsen) {
                        _switching = true;
                        NielsenPlayerController.INSTANCE.playVideo(VideoPlayerActivity.this, p_video_url, new OnVideoStateChangeListener() {
                            @Override
                            public void onVideoStarted(boolean isSuccess) {
                                if (isSuccess) {
                                    _switching = false;
                                }
                            }

                            @Override
                            public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                if (isSuccess) {
                                    _switching = false;
                                    onNextVideo(true);
                                } else {
                                    _switching = false;
                                    onNextVideo(false);
                                }
                            }
                        });
                    } else {
                        //Start video
                        String _play_url;
                        if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                            _play_url = p_video_urlLow;
                        } else {
                            hdVideo = false;
                            _play_url = p_video_url;
                        }
                        perkVideoView.setVideoURI(Uri.parse(_play_url));
                        perkVideoView.requestFocus();
                        perkVideoView.start();
                    }
                } else {
                    if (appTrailersLoop) {
                        if (null != appTrailersPlayslits.get(received_video_index) && appTrailersPlayslits.get(received_video_index).getNielsen()) {
                            _switching = true;
                            NielsenPlayerController.INSTANCE.playVideo(VideoPlayerActivity.this, appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes(), new OnVideoStateChangeListener() {
                                @Override
                                public void onVideoStarted(boolean isSuccess) {
                                    if (isSuccess) {
                                        _switching = false;
                                    }
                                }

                                @Override
                                public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                    if (isSuccess) {
                                        _switching = false;
                                        onNextVideo(true);
                                    } else {
                                        _switching = false;
                                        onNextVideo(false);
                                    }
                                }
                            });
                        } else if (null != appTrailersPlayslits.get(received_video_index)) {
                            //Start video
                            String _play_url;
                            if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                                _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getLowRes();
                            } else {//Low resolution once two or more videos have played without an HD request
                                if (hdVideo) {
                                    hdVideo = false;
                                    _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes();
                                } else if (video_counter < 2) {
                                    hdVideo = false;
                                    _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes();
                                } else {
                                    _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getLowRes();
                                }
                            }
                            perkVideoView.setVideoURI(Uri.parse(_play_url));
                            perkVideoView.requestFocus();
                            perkVideoView.start();
                        }
                    } else {
                        if (null != application.getCommonPlayList().get(received_video_index) && application.getCommonPlayList().get(received_video_index).getNielsen()) {
                            _switching = true;
                            NielsenPlayerController.INSTANCE.playVideo(VideoPlayerActivity.this, application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes(), new OnVideoStateChangeListener() {
                                @Override
                                public void onVideoStarted(boolean isSuccess) {
                                    if (isSuccess) {
                                        _switching = false;
                                    }
                                }

                                @Override
                                public void onVideoFinished(boolean isSuccess, boolean isEarlyExit) {
                                    if (isSuccess) {
                                        _switching = false;
                                        onNextVideo(true);
                                    } else {
                                        _switching = false;
                                        onNextVideo(false);
                                    }
                                }
                            });
                        } else if (null != application.getCommonPlayList().get(received_video_index)) {
                            //Start video
                            String _play_url;
                            if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                                _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getLowRes();
                            } else {//Low resolution once two or more videos have played without an HD request
                                if (hdVideo) {
                                    hdVideo = false;
                                    _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes();
                                } else if (video_counter < 2) {
                                    hdVideo = false;
                                    _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes();
                                } else {
                                    _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getLowRes();
                                }
                            }
                            perkVideoView.setVideoURI(Uri.parse(_play_url));
                            perkVideoView.requestFocus();
                            perkVideoView.start();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * True when the current item has no placement: the promoted video's p_placement, else the
     * current trailer, else the current common-playlist entry. An index outside the trailers list
     * falls through to the common-playlist check, and a missing entry in both gives true.
     */
    private boolean isNullPlacement() {
        if (promoted)
            return null == p_placement;
        if (appTrailersLoop && appTrailersPlayslits.size() > received_video_index && null != appTrailersPlayslits.get(received_video_index)) {
            return null == appTrailersPlayslits.get(received_video_index).getPlacement();
        }
        if ((application.getCommonPlayList().size() > received_video_index) && null != application.getCommonPlayList().get(received_video_index))
            return null == application.getCommonPlayList().get(received_video_index).getPlacement();
        return true;
    }

    /**
     * Runs the bonus ad with its own callback. It switches video_ad_placement to "bonus_ad" so
     * later analytics events carry that placement.
     */
    private void initBonusCombre(String placement) {
        CommercialBreakSDK.setPlacement(placement);
        WebConstants.video_ad_placement = "bonus_ad";
        CommercialBreakSDK.showVideoAd(this, null, bonusvideoCallback);
    }

    /**
     * Plays the current item straight away with no ads. It shows the spinner until onPrepared,
     * hides the countdown screen, and blocks back presses until the first-tenth check allows them
     * again.
     */
    private void startVideoWOSpread() {
        _switching = false;
        initPerkMediaPlayer();
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        postVideoLayout.setVisibility(View.GONE);
        back_button_clickable = false;
        try {
            if (promoted) {
                //Start video
                String _play_url;
                // Promoted video: the low URL under LOW_BANDWIDTH, otherwise the tablet URL with
                // hdVideo cleared.
                if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                    _play_url = p_video_urlLow;
                } else {
                    hdVideo = false;
                    _play_url = p_video_url;
                }
                perkVideoView.setVideoURI(Uri.parse(_play_url));
                perkVideoView.requestFocus();
                perkVideoView.start();
            } else {
                if (appTrailersLoop) {
                    // A null trailer entry leaves the new view without a URL, so nothing plays.
                    if (null != appTrailersPlayslits.get(received_video_index)) {
                        //Start video
                        String _play_url;
                        if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                            _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getLowRes();
                        } else {//Low resolution once two or more videos have played without an HD request
                            // Same resolution rule as adFinish: hdVideo or fewer than two endings
                            // gives tablet, otherwise low. Example: video_counter 3 with hdVideo
                            // false gives the low URL.
                            if (hdVideo) {
                                hdVideo = false;
                                _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes();
                            } else if (video_counter < 2) {
                                hdVideo = false;
                                _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getTabletRes();
                            } else {
                                _play_url = appTrailersPlayslits.get(received_video_index).getResolutions().getLowRes();
                            }
                        }
                        perkVideoView.setVideoURI(Uri.parse(_play_url));
                        perkVideoView.requestFocus();
                        perkVideoView.start();
                    }
                } else {
                    // Common-playlist entry at received_video_index, same rule.
                    if (null != application.getCommonPlayList().get(received_video_index)) {
                        //Start video
                        String _play_url;
                        if (preferences.getBoolean("LOW_BANDWIDTH", false)) {
                            _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getLowRes();
                        } else {//Low resolution once two or more videos have played without an HD request
                            if (hdVideo) {
                                hdVideo = false;
                                _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes();
                            } else if (video_counter < 2) {
                                hdVideo = false;
                                _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getTabletRes();
                            } else {
                                _play_url = application.getCommonPlayList().get(received_video_index).getResolutions().getLowRes();
                            }
                        }
                        perkVideoView.setVideoURI(Uri.parse(_play_url));
                        perkVideoView.requestFocus();
                        perkVideoView.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Loads the promoted video's title, both URLs, spread, Nielsen flag and placement, then calls
     * startPlayer. An empty response starts nothing; a failure only reports the error.
     */
    private void getPromotedVideo(@NonNull String videoId) {
        SampleAPIController.INSTANCE.getPromotedVideo(this, videoId, new OnRequestFinishedListener<PromotedDataModel>() {
            @Override
            public void onSuccess(@NonNull PromotedDataModel responseData, @Nullable String message) {
                if (null != responseData && null != responseData.getVideo()) {
                    final PromotedModel promotedModel = responseData.getVideo();
                    p_video_name = promotedModel.getTitle();
                    p_video_url = promotedModel.getResolutions().getTabletRes();
                    p_video_urlLow = promotedModel.getResolutions().getLowRes();
                    p_spread = promotedModel.getSpread();
                    p_nielsen = promotedModel.getNielsen();
                    p_placement = promotedModel.getPlacement();
                    startPlayer();
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<PromotedDataModel> response) {
                String message = null != response ? response.getMessage() : getResources()
                        .getString(R.string.invalid_state);
                Utils.handleAPIError(VideoPlayerActivity.this, type, message);
            }
        });
    }

    /**
     * Loads up to 15 items of the requested playlist into the common playlist and starts at index
     * 0. An empty result, or an exception while storing it, starts nothing.
     */
    private void subPlaylists(@NonNull String playlistId) {
        SampleAPIController.INSTANCE.getVideoPlaylist(this, playlistId, "15", "0", new OnRequestFinishedListener<PlaylistDataModel>() {
            @Override
            public void onSuccess(@NonNull PlaylistDataModel responseData, @Nullable String message) {
                // The spinner shown in onCreate is hidden before anything starts; a later start
                // shows it again.
                progressBar.setVisibility(View.GONE);
                if (null != responseData && responseData.getVideos().size() > 0) {
                    try {
                        // The tag title goes with every view and rating event sent for this
                        // playlist.
                        WebConstants.tagTitle = "Perk TV";
                        // The playlist replaces the shared common playlist and plays from its
                        // first video.
                        application.setCommonPlayList(responseData.getVideos());
                        received_video_index = 0;
                        finalIndex = 0;
                        startPlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType type, @Nullable PerkResponse<PlaylistDataModel> response) {
                progressBar.setVisibility(View.GONE);
                String message = null != response ? response.getMessage() : getResources()
                        .getString(R.string.invalid_state);
                Utils.handleAPIError(VideoPlayerActivity.this, type, message);
            }
        });
    }
}
