package com.jalsafen.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Util class to fetch info about the device and the running application.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class DeviceInfo {
    // region Constants
    // ********************************************************************************************
    private static final String logTag = DeviceInfo.class.getSimpleName();
    // endregion

    // region static fields
    // ********************************************************************************************
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    // endregion

    // region fields
    // ********************************************************************************************
    /**
     * Cached advertising id, so it is not fetched from Google Play Services every time
     * getAdvertisingId is called on the main thread.
     */
    private volatile String advertisingId = null;

    /**
     * Cached device info in the format below.
     * app_name=<app_name>;app_version=<app_version>;app_bundle_id=<app_bundle_id>;device_manufacturer=<manufacturer>;device_model=<model>;device_resolution=<height>x<width>;os_name=Android;os_version=<os_version>;sdk_platform=<sdk_int>;android_advertising_id=<advertising_id>;android_id=<android_id>;open_udid=<android_id>;
     */
    private String deviceInfoCache = null;
    // endregion

    // region public methods
    // ********************************************************************************************
    /**
     * Fetches from Google Play Services.
     * If it is called on the main thread and advertisingId is empty, a background thread will try
     * to fetch it and null is returned.
     * For sub threads, it will return null if there is an exception while fetching the
     * advertising Id from Google Play Services.
     *
     * @return the Android Advertising ID, or null if there is an exception in Google Play
     * Services.
     */
    @Nullable
    public String getAdvertisingId(@NonNull final Context context) {
        // Only the main thread takes the non-blocking path. Any other thread calls Google Play
        // Services directly and waits for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // return the saved advertisingId
            if (!TextUtils.isEmpty(advertisingId)) {
                // Only a non-empty id counts as cached. An empty id from a null Info keeps the
                // main thread starting new fetches.
                return advertisingId;
            }

            PerkLogger.log(logTag, "Advertising ID is requested on the main "
                    + "thread");
            // request the new advertisingId on a sub thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(
                            android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // This thread has no main looper, so the recursive call takes the blocking
                    // path below and stores the result in advertisingId.
                    getAdvertisingId(context);
                }
            }).start();

            // don't block the UI thread for a network request. Just return null and wait until
            // advertising id is got from the sub thread.
            return null;
        }

        try {
            // We are on a sub thread. Get the advertisingId from Google Play Services
            final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(context);

            // A null Info stores an empty string, which the cache checks treat the same as no id.
            advertisingId = advertisingIdInfo != null ? advertisingIdInfo.getId() : "";

        } catch (IOException |
                GooglePlayServicesNotAvailableException |
                GooglePlayServicesRepairableException e) {
            PerkLogger.log(logTag, "Error while getting Google advertising ad Id", e);
            // On failure the previously cached id is left unchanged, but this call still returns
            // null.
            return null;
        }

        return advertisingId;
    }

    /**
     * Returns android id, unique for each Android device.
     * This value can be null
     */
    @Nullable
    public String getAndroidId(@NonNull final Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // An empty ANDROID_ID is reported as null, so callers see one missing value.
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }

        return androidId;
    }

    /**
     * Fetches the name of the current application or library from the package manager.
     *
     * @param context Valid context of the running application
     * @return Returns the application name or library name, or null if it cannot be obtained.
     */
    @Nullable
    public String getAppName(@NonNull final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // Flag 0 requests no optional info. The call only needs the label.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);

            if (applicationInfo == null) {
                PerkLogger.log(logTag, "Unable to fetch the application info for the application or library.");
                return null;
            }

            final CharSequence applicationName = packageManager.getApplicationLabel(applicationInfo);

            if (TextUtils.isEmpty(applicationName)) {
                PerkLogger.log(logTag,
                        "Cannot get the application name of the application or library.");
                return null;
            }

            return applicationName.toString();
        } catch (final PackageManager.NameNotFoundException e) {
            PerkLogger.log(logTag, e.getMessage(), e);

            return null;
        }
    }

    /**
     * Returns the application version.
     */
    @Nullable
    public String getAppVersion(@NonNull final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                PerkLogger.log(logTag,
                        "Package info is not valid while fetching app version name");
                return null;
            } else {
                // versionName may itself be null when the manifest does not set it.
                return packageInfo.versionName;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            PerkLogger.log(logTag, "Error while fetching the version of the application"
                    + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Fetches the height of the device in pixels.
     *
     * @return 0 if the device height cannot be obtained. Otherwise, returns the height of the
     * device in pixels.
     */
    public int getDeviceHeight(@NonNull final Context context) {
        final Resources resources = context.getResources();

        if (resources == null) {
            return 0;
        }

        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (displayMetrics == null) {
            return 0;
        }

        return displayMetrics.heightPixels;

    }

    /**
     * Returns the device info which is static for each device
     *
     * @param context Any valid Context
     * @return device information in string format, which is formatted like below:
     * app_name=<app_name>;app_version=<app_version>;app_bundle_id=<app_bundle_id>;device_manufacturer=<manufacturer>;device_model=<model>;device_resolution=<height>x<width>;os_name=Android;os_version=<os_version>;sdk_platform=<sdk_int>;android_advertising_id=<advertising_id>;android_id=<android_id>;open_udid=<android_id>;
     */
    @NonNull
    public String getDeviceInfo(@NonNull final Context context) {
        // The cache is used only once a non-empty advertising id exists. Until then the string is
        // rebuilt on every call, and each main-thread call can start another fetch thread.
        if (!TextUtils.isEmpty(deviceInfoCache) && !TextUtils.isEmpty(advertisingId)) {
            // advertising id is loaded. return the cached version.
            return deviceInfoCache;
        }

        final StringBuilder sb = new StringBuilder();

        // StringBuilder appends a null value as the text "null", so a missing app name gives
        // "app_name=null;".
        sb.append("app_name=").append(getAppName(context)).append(";");
        sb.append("app_version=").append(getAppVersion(context)).append(";");
        sb.append("app_bundle_id=").append(context.getPackageName()).append(";");
        sb.append("device_manufacturer=").append(Build.MANUFACTURER).append(";");
        sb.append("device_model=").append(Build.MODEL).append(";");
        // Height comes before width. When resources or display metrics are missing this gives
        // "0x0".
        sb.append("device_resolution=").append(getDeviceResolution(context)).append(";");
        sb.append("os_name=").append("Android").append(";");
        sb.append("os_version=").append(Build.VERSION.RELEASE).append(";");
        sb.append("sdk_platform=").append(Build.VERSION.SDK_INT).append(";");
        // On the main thread with no cached id this appends "null" and starts a background fetch.
        // A later call then rebuilds the string with the fetched id.
        sb.append("android_advertising_id=").append(getAdvertisingId(context)).append(";");
        sb.append("android_id=").append(getAndroidId(context)).append(";");
        // open_udid is filled with the android id
        sb.append("open_udid=").append(getAndroidId(context)).append(";");

        // The string is stored even when it holds "null" fields. The check above only skips
        // rebuilding after the advertising id is known.
        deviceInfoCache = sb.toString();

        return deviceInfoCache;
    }

    /**
     * Fetches the device's resolution as string. (e.g., 1920x1080)
     *
     * @return returns the device resolution
     */
    @NonNull
    public String getDeviceResolution(@NonNull final Context context) {
        String resolutionString = "";

        // For heightPixels 1920 and widthPixels 1080 this gives "1920x1080". The metrics reflect
        // the current display, so the order can change with orientation.
        resolutionString += String.valueOf(getDeviceHeight(context));
        resolutionString += "x";
        resolutionString += String.valueOf(getDeviceWidth(context));

        return resolutionString;
    }

    /**
     * Fetches the width of the device in pixels.
     *
     * @return 0 if the device width cannot be obtained. Otherwise, returns the width of the
     * device in pixels.
     */
    public int getDeviceWidth(@NonNull final Context context) {
        final Resources resources = context.getResources();

        if (resources == null) {
            return 0;
        }

        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (displayMetrics == null) {
            return 0;
        }

        return displayMetrics.widthPixels;
    }
    // endregion
}
