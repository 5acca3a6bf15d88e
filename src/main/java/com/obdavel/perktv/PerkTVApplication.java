/*
 * Sets up process-wide state once, when the app process starts: crash reporting, shared
 * preferences, fonts, push notifications, several analytics and attribution SDKs, a persistent
 * device id and an activity lifecycle listener. The lifecycle listener counts started activities,
 * so a return from the background stores a new session key and, when enabled, starts a Waterfall
 * fetch. getDeviceInfo lazily builds a semicolon-separated key=value string from package info,
 * screen size, build fields and the stored device id, so it depends on onCreate having filled
 * those first. The shared playlist list lives here so screens can reach it through the application
 * object.
 */
package com.obdavel.perktv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.apsalar.sdk.Apsalar;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obdavel.perktv.async.Waterfall;
import com.obdavel.perktv.helper.FontCache;
import com.obdavel.perktv.models.PlaylistModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.krux.androidsdk.aggregator.KruxSegments;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.jalsafen.referralprogram.aphone.activities.ReferralSdk;
import com.jalsafen.referralprogram.aphone.interfaces.ReferralProgramEventCallback;
import com.jalsafen.request.auth.SecretKeys;
import com.jalsafen.request.auth.SecretKeysRequester;
import com.jalsafen.request.util.EnvironmentUtil;
import com.jalsafen.util.PerkLogger;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also hands the library's request code its SecretKeys through SecretKeysRequester, taken from the
 * build configuration.
 */
public class PerkTVApplication extends Application implements SecretKeysRequester {
    /**
     * Set only when the last started activity stops while the _isMainFinished preference is false;
     * the next onActivityStarted reads it and clears it.
     */
    private boolean _backgrounded = false;
    private SharedPreferences ptvsharedPreferences;
    /**
     * One editor is shared by every write in this class, and each write is followed by commit, so
     * values are stored synchronously before the next step reads them.
     */
    private SharedPreferences.Editor editor;
    @NonNull
    private String device_id = "";
    @NonNull
    private String _googleAdID = "";
    @NonNull
    private String _deviceInfo = "";
    @Nullable
    private PackageInfo pInfo = null;
    /**
     * Replaced on every onActivityResumed and held weakly so a finished activity can still be
     * collected.
     */
    WeakReference<Activity> mCurrentActivity;
    /**
     * Rises on each start and falls on each stop. For example, A started, B started, A stopped
     * leaves 1, so moving between screens never counts as going to the background.
     */
    private int numRunningActivities = 0;
    /**
     * Screen size in pixels captured in onCreate; setDeviceInfo writes it as height x width.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Public and replaceable through setCommonPlayList, so callers share one list reference rather
     * than copies.
     */
    public ArrayList<PlaylistModel> commonPlaylist = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before the other SDKs so that failures in their setup can be
        // reported.
        Fabric.with(this, new Crashlytics());

        ptvsharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = ptvsharedPreferences.edit();

        FacebookSdk.sdkInitialize(getApplicationContext());

        // The context is set before any font is registered; each addFont pairs a lookup name with
        // a font file name.
        FontCache.setContext(getApplicationContext());
        FontCache.getInstance().addFont("StagSansRound-Book", "Stag Sans Round-Book.otf");
        FontCache.getInstance().addFont("StagSansRound-Light", "Stag Sans Round-Light.otf");
        FontCache.getInstance().addFont("Helvetica", "HelveticaNeue-Regular.ttf");
        FontCache.getInstance().addFont("StagSansRound-SemiBold", "Stag Sans Round-Semibold.otf");
        FontCache.getInstance().addFont("StagSansRound-Medium", "Stag Sans Round-Medium.otf");

        // While the app is in focus, pushes show as regular notifications, and the device
        // unsubscribes when the user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        Log.d("xyz", "notification opened " + result.notification.payload.launchURL);
                        JSONObject additionalData = result.notification.payload.additionalData;

                        try {
                            // A payload whose page is 9 selects the referral link. A non-empty
                            // launchURL is checked afterwards and overwrites it, so when both are
                            // present the launch URL wins.
                            if (additionalData != null && additionalData.has("page") && additionalData.optString("page").equalsIgnoreCase("9")) {
                                WebConstants.promoted_extras = "perktv://referral";
                            }
                            String launchURL = result.notification.payload.launchURL;
                            if (launchURL != null && !launchURL.isEmpty()) {
                                WebConstants.promoted_extras = launchURL;
                            }

                        } catch (Exception ex) {

                        }

                        // The target travels through the static WebConstants.promoted_extras, not
                        // the intent. NEW_TASK is needed because the start comes from the
                        // application context, and SINGLE_TOP with CLEAR_TOP reuses an existing
                        // MainActivity instead of stacking a new one.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .init();
        final PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                .publisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET")
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .usagePropertiesAutoUpdateInterval(120)
                .build();
        // The client configuration is added before Analytics.start so it applies from the start of
        // tracking.
        Analytics.getConfiguration().addClient(myPublisherConfig);
        Analytics.start(getApplicationContext());

        // Segment results passed to the callback are ignored.
        KruxEventAggregator.initialize(this, "YOUR_KRUX_CONFIG_ID", new KruxSegments() {
            @Override
            public void getSegments(String string) {

            }
        }, true);

        Apsalar.startSession(getApplicationContext(), "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
        // The attribution session is linked to the same Facebook app id used elsewhere, read from
        // resources.
        Apsalar.setFBAppId(getResources().getString(R.string.facebook_app_id));

        // configure Flurry
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");

        try {
            // getApplicationInfo throws when the Facebook app is not installed. The catch writes
            // false, so the flag is rewritten on every start either way.
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            editor.putBoolean("isFbAppInstalled", true);
            editor.commit();
        } catch (Exception e) {
            editor.putBoolean("isFbAppInstalled", false);
            editor.commit();
        }

        try {
            // pInfo stays null if the lookup fails; setDeviceInfo reads its fields.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //getting device width height
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // The id stored at an earlier start is kept.
        device_id = ptvsharedPreferences.getString("device_id", "");
        // A new id is chosen only when none is stored. ANDROID_ID is used unless it is null,
        // equals one specific rejected value, or is shorter than 15 characters; in those cases a
        // random value replaces it.
        if (device_id.length() == 0) {
            device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (device_id == null || device_id.equals("9774d56d682e549c") || device_id.length() < 15) {
                SecureRandom random = new SecureRandom();
                // BigInteger(64, random) lies in 0 to 2^64-1, and toString(16) drops leading
                // zeros, so the id has up to 16 hex digits; for example, a drawn value of 255
                // gives ff.
                device_id = new BigInteger(64, random).toString(16);
            }
            // Persisting the id keeps it the same on later starts and makes it readable by
            // setDeviceInfo.
            editor.putString("device_id", device_id);
            editor.commit();
        }
        ReferralSdk.INSTANCE.setReferralProgramEventCallbackListener(new ReferralProgramEventCallback() {
            @Override
            public void updateReferralProgramEvent(String eventLabel) {
                // Referral-program event labels are forwarded unchanged to the app's own event
                // tracking.
                Utils.fireEvent(eventLabel);
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                numRunningActivities--;
                // While _isMainFinished is true, the app is never marked as backgrounded.
                _backgrounded = numRunningActivities == 0 && !ptvsharedPreferences.getBoolean("_isMainFinished", false);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                numRunningActivities++;

                // For example, a stop takes the count from 1 to 0 and sets the flag; the next
                // start takes it from 0 to 1 and renews the session key once.
                if (!ptvsharedPreferences.getBoolean("_isMainFinished", false)) {
                    if (_backgrounded) {
                        //backgrounded
                        editor.putString("session_key", Utils.generateRandomString(activity.getApplicationContext()));
                        editor.commit();

                        // Cleared here so that later starts in the same foreground period do not
                        // renew the key again.
                        _backgrounded = false;
                        // The Waterfall fetch runs only when the cm_home preference is true and
                        // the returning screen is not VideoPlayerActivity.
                        if (ptvsharedPreferences.getBoolean("cm_home", false) && !activity.getClass().getSimpleName().equalsIgnoreCase("VideoPlayerActivity")) {

                            Waterfall waterfall = new Waterfall();
                            waterfall.getWaterfall(activity);
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume and pause pair tells the Facebook and comScore SDKs that the app
                // entered or left the foreground; exceptions on the resume side are swallowed.
                mCurrentActivity = new WeakReference<Activity>(activity);

                try {
                    AppEventsLogger.activateApp(activity);
                    Analytics.notifyEnterForeground();
                } catch (Exception exception) {

                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppEventsLogger.deactivateApp(activity);
                Analytics.notifyExitForeground();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });

        // The list starts empty for each process.
        commonPlaylist.clear();
        // WebConstants.issProd selects which backend environment the library calls use.
        if (!WebConstants.issProd) {
            EnvironmentUtil.INSTANCE.switchEnvironment(this, EnvironmentUtil.Environment.DEV);
        } else {
            EnvironmentUtil.INSTANCE.switchEnvironment(this, EnvironmentUtil.Environment.PROD);
        }
        PerkLogger.setLogLevel(PerkLogger.LogLevel.DEGUG);
    }

    /**
     * Returns the activity that was last resumed, or null once that activity has been collected.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /**
     * Built once and cached in _deviceInfo; later calls return the same string. The first call
     * includes a blocking advertising id lookup.
     */
    @NonNull
    public String getDeviceInfo() {
        if (_deviceInfo.equals("")) {
            setDeviceInfo();
        }
        return _deviceInfo;
    }

    private void setDeviceInfo() {
        // FETCH GOOGLE AD ID IF AVAILABLE

        try {
            // On any failure, _googleAdID keeps its previous value (empty on the first call) and
            // the limit-ad-tracking flag is stored as false.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            _googleAdID = adInfo.getId();
            editor.putBoolean("isLimitAdTrackingEnabled", adInfo.isLimitAdTrackingEnabled());
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            editor.putBoolean("isLimitAdTrackingEnabled", false);
            editor.commit();
        }

        // Fields are joined as key=value pairs separated by semicolons, with no trailing
        // separator. For example, a screen 1080 wide and 1920 tall gives
        // device_resolution=1920x1080. open_udid and android_id both carry the stored device_id.
        _deviceInfo = new StringBuffer("app_name=Perk TV;")
                .append("app_version=")
                .append(pInfo.versionName)
                .append(";")
                .append("app_bundle_id=")
                .append(pInfo.packageName)
                .append(";")
                .append("product_identifier=")
                .append(WebConstants.DEVICE_TYPE)
                .append(";")
                .append("device_manufacturer=")
                .append(Build.MANUFACTURER)
                .append(";")
                .append("device_model=")
                .append(Build.MODEL)
                .append(";")
                .append("device_resolution=")
                .append(String.valueOf(height) + "x" + String.valueOf(width))
                .append(";")
                .append("os_name=Android;")
                .append("os_version=")
                .append(Build.VERSION.RELEASE)
                .append(";")
                .append("open_udid=")
                .append(ptvsharedPreferences.getString("device_id", ""))
                .append(";")
                .append("android_advertising_id=")
                .append(_googleAdID)
                .append(";")
                .append("android_id=")
                .append(ptvsharedPreferences.getString("device_id", ""))
                .toString();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during startup.
        MultiDex.install(base);
    }

    @Override
    public void onTerminate() {
        try {
            // Any failure to unregister is only printed, so super.onTerminate still runs.
            Apsalar.unregisterApsalarReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        freeMemory();
        super.onLowMemory();
    }

    /**
     * Only asks the runtime to finalize and collect; the runtime decides whether anything is
     * actually freed.
     */
    private void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public ArrayList<PlaylistModel> getCommonPlayList() {
        // Returns the live list, so a caller's changes are visible to every other holder.
        return commonPlaylist;
    }

    public void setCommonPlayList(ArrayList<PlaylistModel> playlistVideoModels) {
        // Replaces the reference rather than copying the contents; holders of the old list keep
        // the old contents.
        this.commonPlaylist = playlistVideoModels;
    }

    @Override
    @NonNull
    public SecretKeys getSecretKeys() {
        return BuildConfig.secretKeys;
    }
}
