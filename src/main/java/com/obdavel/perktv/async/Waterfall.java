/*
 * Loads an ad waterfall for the app_launch placement and tries each listed SDK in order until one
 * fills. getWaterfall stores the SDK list and resets adIndex. checkForAdSdk then takes the entry
 * at adIndex, advances the index, and starts either a Facebook native ad or a Flurry native ad; it
 * skips unknown names. Each network's error callback calls checkForAdSdk again, so sdksList and
 * adIndex are shared state that the load attempts advance one step at a time. A successful load
 * logs a fill event, broadcasts PTV.ACTION_FANADCLOSE and opens the matching ad activity; running
 * out of entries logs an unfilled event.
 */
package com.obdavel.perktv.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.obdavel.perktv.FANActivity;
import com.obdavel.perktv.FlurryNativeAdActivity;
import com.obdavel.perktv.models.WaterfallModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.perkalytics.Perkalytics;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;

import java.util.HashMap;
import java.util.List;

public class Waterfall {

    /**
     * Set only from a successful waterfall response; it stays null until then, and checkForAdSdk
     * treats null like an empty list.
     */
    private List<WaterfallModel.Sdks> sdksList;
    /**
     * Index of the next SDK to try, not of the one in flight; checkForAdSdk increments it before
     * starting a load.
     */
    private int adIndex = 0;

    public void getWaterfall(@NonNull final Context context) {

        SampleAPIController.INSTANCE.getWaterfallData(context, "app_launch", new OnRequestFinishedListener<WaterfallModel>() {
            @Override
            public void onSuccess(@NonNull WaterfallModel response, @Nullable String requestTag) {

                // Any exception while reading the response, such as a null waterfall object, is
                // printed and ends the attempt with no ad and no fill event.
                try {
                    final String is_primary = "is_primary";
                    final String placement_id = "placement_ID";

                    sdksList = response.getWaterfall().getSdks();

                    // An empty or missing list logs nothing and shows no ad.
                    if (sdksList != null && sdksList.size() > 0) {

                        HashMap<String, Object> analytics_map = new HashMap<>();
                        analytics_map.put(is_primary, false);
                        analytics_map.put(placement_id, "app_launch");
                        Perkalytics.event("inventory", analytics_map);

                        // Reset so that a repeated call starts from the top of the new list.
                        adIndex = 0;
                        checkForAdSdk(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull ErrorType error, @Nullable PerkResponse<WaterfallModel> errorResponse) {

                // A failed waterfall request goes to handleAPIError and no ad attempt follows;
                // context must be an Activity for this cast.
                Utils.handleAPIError((Activity) context, error, null);

            }
        });

    }


    private void checkForAdSdk(@NonNull Context context) {

        final String is_primary = "is_primary";
        final String placement_id = "placement_ID";
        final String filled = "filled";

        // Example: with [fan, other, flurry], index 0 starts fan. If fan errors, recursion skips
        // index 1 and index 2 starts flurry. If flurry also errors, adIndex 3 equals the size and
        // the unfilled event fires.
        if (sdksList != null && sdksList.size() > adIndex) {

            WaterfallModel.Sdks sdk = sdksList.get(adIndex);
            adIndex++;
            // getName must be non-null or this throws; matching ignores case, so "FAN" also
            // selects the Facebook path.
            if (sdk.getName().equalsIgnoreCase("fan")) {
                callFanAd(context, sdk.getUnitId());
            } else if (sdk.getName().equalsIgnoreCase("flurry")) {
                // This path does not use the entry's unit id; the Flurry ad space name is fixed.
                callFlurryNativeAd(context);
            } else {
                checkForAdSdk(context);
            }

        } else {
            HashMap<String, Object> analytic_map = new HashMap<>();
            analytic_map.put(is_primary, false);
            analytic_map.put(filled, false);
            analytic_map.put(placement_id, "app_launch");
            Perkalytics.event("fill", analytic_map);
        }
    }

    private void callFanAd(@NonNull final Context context, String unitId) {

        final String is_primary = "is_primary";
        final String placement_id = "placement_ID";
        final String filled = "filled";
        final String network = "network";

        // Kept in a shared WebConstants field, where a later call replaces it; the identity check
        // in onAdLoaded then ignores callbacks from the replaced ad.
        WebConstants.fbnativeAd = new NativeAd(context, unitId);

        WebConstants.fbnativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                checkForAdSdk(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (WebConstants.fbnativeAd == null || WebConstants.fbnativeAd != ad) {
                    return;
                }

                WebConstants.fbnativeAd.unregisterView();


                HashMap<String, Object> analytic_map = new HashMap<>();
                analytic_map.put(is_primary, false);
                analytic_map.put(filled, true);
                analytic_map.put(network, "fan");
                analytic_map.put(placement_id, "app_launch");
                Perkalytics.event("fill", analytic_map);


                final Intent fan = new Intent("PTV.ACTION_FANADCLOSE");
                context.sendBroadcast(fan);

                Intent nativeIntent = new Intent(context, FANActivity.class);
                // NEW_TASK is needed because context may not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                nativeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(nativeIntent);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        WebConstants.fbnativeAd.loadAd();

    }

    private void callFlurryNativeAd(@NonNull final Context context) {

        final String is_primary = "is_primary";
        final String placement_id = "placement_ID";
        final String filled = "filled";
        final String network = "network";

        WebConstants.flurryAdNative = new FlurryAdNative(context, "ptv_android_native_launch");

        WebConstants.flurryAdNative.setListener(new FlurryAdNativeListener() {
            @Override
            public void onFetched(FlurryAdNative flurryAdNative) {
                // Same identity check as the Facebook path: a fetch from an ad that has since been
                // replaced in WebConstants is ignored.
                if (WebConstants.flurryAdNative == null || WebConstants.flurryAdNative != flurryAdNative) {
                    return;
                }

                WebConstants.flurryAdNative.removeTrackingView();


                HashMap<String, Object> analytic_map = new HashMap<>();
                analytic_map.put(is_primary, false);
                analytic_map.put(filled, true);
                analytic_map.put(network, "flurry");
                analytic_map.put(placement_id, "app_launch");
                Perkalytics.event("fill", analytic_map);

                final Intent fan = new Intent("PTV.ACTION_FANADCLOSE");
                context.sendBroadcast(fan);

                Intent intent = new Intent(context, FlurryNativeAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onShowFullscreen(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onCloseFullscreen(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onAppExit(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onClicked(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onImpressionLogged(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onExpanded(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onCollapsed(FlurryAdNative flurryAdNative) {

            }

            @Override
            public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int i) {
                // Any Flurry error, whatever its type or code, moves on to the next waterfall
                // entry.
                checkForAdSdk(context);
            }
        });

        WebConstants.flurryAdNative.fetchAd();

    }

}
