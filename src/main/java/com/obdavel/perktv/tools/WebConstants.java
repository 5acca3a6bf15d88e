package com.obdavel.perktv.tools;

import android.graphics.Bitmap;

import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdNative;

/**
 * App-wide constants, and the state the screens share through static fields.
 */
public class WebConstants {

    // Constants

    // product_identifier in the device info and in the thumbs form.
    public static final String DEVICE_TYPE = "perktv_android";
    // Pages opened in WebActivity or in the countdown's web panel; same web host as the
    // library's web pages (PerkWebViewController).
    public static final String TERMS_URL = "https://app.example/terms";
    public static final String FORGOT_PASSWORD_URL = "https://app.example/forgot-password";
    public static final String VIDEO_COUNTDOWN_WEBVIEW = "https://app.example/tv/countdown";
    // true: the request library talks to the production hosts, false: to the dev hosts.
    public static final boolean issProd = true;

    // Shared state

    // Idle time reached: no bonus ad while idle.
    public static boolean _idleActivated = false;
    // Which mode InactivityDialog opens in: true waits for the network, false asks
    // "Are you still watching?".
    public static boolean _noInternetDialog = false;
    // Seconds, from the server's settings; "" or "null" turns the check off.
    public static String active_duration = "";
    // Seconds, from the server's settings; "", "null" or "0" turns the check off.
    public static String video_session_timeout = "";
    // 1 when the server's settings turn bonus ads on.
    public static int bonusAds = 0;
    public static int bonusAdFilled = 0;
    public static String bonusAdSDK = "none";
    public static String post_ad_sdk = "none";
    public static String video_ad_placement = "";
    // Position (ms) the player resumes at.
    public static int videoResumePos = 0;
    // Name of the playlist being watched.
    public static String tagTitle = "";
    // In-app route from a push notification or a campaign link (perktv://...).
    public static String promoted_extras = "";
    // true opens the login chooser in log-in mode.
    public static boolean loginMode = false;
    // The native ads a waterfall fetched, for the screens that show them.
    public static NativeAd fbnativeAd;
    public static FlurryAdNative flurryAdNative;
    // Campaign "thanks" and "dismiss" images and the thanks link.
    public static String ancmt_thanks_url = "";
    public static Bitmap ancmt_thanks;
    public static Bitmap ancmt_dismiss;
}
