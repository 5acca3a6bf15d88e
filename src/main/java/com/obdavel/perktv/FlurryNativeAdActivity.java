/*
 * Displays a native ad, held in the shared WebConstants.flurryAdNative, full screen, and closes it
 * in one of three ways. onCreate wires the close button, fills the ad views through inflateAd,
 * starts a 30-second auto-close timer when asked to, and registers FanAdCloseReceiver for a close
 * broadcast. Each close path cancels autoCloseTimer before calling finish. onDestroy cancels the
 * timer again and unregisters the receiver.
 */
package com.obdavel.perktv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;
import com.obdavel.perktv.tools.WebConstants;

import java.util.Timer;
import java.util.TimerTask;

public class FlurryNativeAdActivity extends Activity {

    /**
     * Created and registered in onCreate and kept as a field so that onDestroy can unregister the
     * same instance.
     */
    private FanAdCloseReceiver fanAdCloseReceiver;
    /**
     * Stays null unless the intent asked for a commercial, so every close path checks for null
     * before cancelling it.
     */
    private Timer autoCloseTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flurry_nativead);

        // Keeps the display from sleeping for as long as this window is shown, including the wait
        // before an auto-close.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View adUnit = findViewById(R.id.adUnit);

        ImageButton ib_adUnitClose = (ImageButton) findViewById(R.id.ib_adUnitClose);
        ib_adUnitClose.setVisibility(View.VISIBLE);
        // Raises the close button above the ad views that share its parent so it stays tappable on
        // top of them.
        ib_adUnitClose.bringToFront();
        ib_adUnitClose.setClickable(true);
        ib_adUnitClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoCloseTimer!=null) {
                    autoCloseTimer.cancel();
                }
                FlurryNativeAdActivity.this.finish();
            }
        });

        // If binding the ad fails, the timer is cancelled and the screen finishes instead of
        // showing a half-filled ad.
        try {
            inflateAd(WebConstants.flurryAdNative, adUnit, this);
        } catch (Exception e) {
            e.printStackTrace();
            if (autoCloseTimer!=null) {
                autoCloseTimer.cancel();
            }
            this.finish();
        }
        try {
            Intent intent = getIntent();
            // Auto-close applies only when the extra is present and true; a missing or false extra
            // leaves the ad open until the button or the broadcast closes it.
            if (intent!=null && intent.hasExtra("commercial") && intent.getBooleanExtra("commercial", false)) {
                autoCloseTimer = new Timer();
                // Fires once after 30000 ms, which is 30 seconds. The task cancels its own Timer
                // so the timer thread ends, then finishes the activity.
                autoCloseTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (autoCloseTimer!=null) {
                            autoCloseTimer.cancel();
                        }
                        FlurryNativeAdActivity.this.finish();
                    }
                }, 30000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fanAdCloseReceiver = new FanAdCloseReceiver();
        // Any broadcast with the PTV.ACTION_FANADCLOSE action closes this ad while it is shown.
        registerReceiver(fanAdCloseReceiver, new IntentFilter("PTV.ACTION_FANADCLOSE"));
    }

    /**
     * Binds each named asset of the ad into its view and then sets the tracking view. The
     * "source", "callToAction" and "secHqBrandingLogo" assets are null-checked and may be absent.
     * "headline", "summary", "secImage" and "secHqImage" are loaded directly, so if one is missing
     * the call throws and the catch finishes the screen.
     */
    private void inflateAd(@NonNull FlurryAdNative flurryAdNative, @NonNull View adView, Context context) {
        try {

            ImageView adIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
            TextView adTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
            TextView adBody = (TextView) adView.findViewById(R.id.nativeAdBody);
            ImageView adMedia = (ImageView) adView.findViewById(R.id.nativeAdMedia);
            TextView adSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
            TextView adSponsored = (TextView) adView.findViewById(R.id.nativeAdSponsored);
            Button adCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
            RatingBar adStarRating = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);
            ImageView adBrandingIcon = (ImageView) adView.findViewById(R.id.nativeAdBrandingIcon);
            // adView itself carries the adUnit id, so this lookup returns the whole ad unit, and
            // that whole unit becomes the tracking view.
            LinearLayout adBrandingLayout = (LinearLayout) adView.findViewById(R.id.adUnit);

            if (flurryAdNative.getAsset("source") != null) {
                flurryAdNative.getAsset("source").loadAssetIntoView(adSocialContext);
            }
            adSponsored.setText(getResources().getString(R.string.sponsered_text));
            if (flurryAdNative.getAsset("callToAction") != null) {
                flurryAdNative.getAsset("callToAction").loadAssetIntoView(adCallToAction);
            }

            // Shown even when no callToAction asset was loaded; in that case the button keeps its
            // layout text.
            adCallToAction.setVisibility(View.VISIBLE);

            flurryAdNative.getAsset("headline").loadAssetIntoView(adTitle);
            flurryAdNative.getAsset("summary").loadAssetIntoView(adBody);
            flurryAdNative.getAsset("secImage").loadAssetIntoView(adIcon);
            flurryAdNative.getAsset("secHqImage").loadAssetIntoView(adMedia);

            if (flurryAdNative.getAsset("secHqBrandingLogo") != null) {
                flurryAdNative.getAsset("secHqBrandingLogo").loadAssetIntoView(adBrandingIcon);
            }

            // The star rating is never filled from the ad, so it is hidden.
            adStarRating.setVisibility(View.GONE);
            flurryAdNative.setTrackingView(adBrandingLayout);//set this at the end AFTER all assets are loaded
        } catch (Exception e) {
            e.printStackTrace();
            if (autoCloseTimer!=null) {
                autoCloseTimer.cancel();
            }
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending auto-close must not hold or finish the destroyed screen.
        if (autoCloseTimer!=null) {
            autoCloseTimer.cancel();
        }
        try {
            if (fanAdCloseReceiver!=null)
                this.unregisterReceiver(fanAdCloseReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finishes the activity when the close broadcast arrives; the action check matches the filter
     * used at registration.
     */
    private final class FanAdCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            if (action.equals("PTV.ACTION_FANADCLOSE")) {
                if (autoCloseTimer!=null) {
                    autoCloseTimer.cancel();
                }
                FlurryNativeAdActivity.this.finish();
            }
        }
    }

}
