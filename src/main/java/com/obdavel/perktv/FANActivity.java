/*
 * Fills the shared layout's ad unit from the static WebConstants.fbnativeAd and keeps the screen
 * awake while it is shown. onCreate wires the close button first, so it works even when filling
 * fails, then fills the views, and only after that registers the close receiver. onDestroy undoes
 * that registration, and the activity keeps no other state of its own.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.obdavel.perktv.tools.WebConstants;

/**
 * Full-screen host for the Audience Network native ad that async/Waterfall loaded into
 * WebConstants.fbnativeAd, in the same ad unit layout as FlurryNativeAdActivity. It closes on the
 * close button, on a "PTV.ACTION_FANADCLOSE" broadcast (a newer launch ad), or when filling the
 * views fails.
 */
public class FANActivity extends Activity {

    /**
     * Null until onCreate reaches its last steps; onDestroy checks it before unregistering.
     */
    private FanAdCloseReceiver fanAdCloseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flurry_nativead);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View adUnit = findViewById(R.id.adUnit);

        ImageButton ib_adUnitClose = (ImageButton) findViewById(R.id.ib_adUnitClose);
        ib_adUnitClose.setVisibility(View.VISIBLE);
        // Raised over its siblings so it stays visible and tappable above the ad unit, which takes
        // every other click.
        ib_adUnitClose.bringToFront();
        ib_adUnitClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FANActivity.this.finish();
            }
        });

        try {
            // A null ad reaches getAdTitle and throws NullPointerException, which lands in the
            // catch below like any other failure to fill.
            inflateAd(WebConstants.fbnativeAd, adUnit);
        } catch (Exception e) {
            e.printStackTrace();
            // finish() does not leave onCreate: the receiver is still registered below, so
            // onDestroy has one to unregister.
            this.finish();
        }

        fanAdCloseReceiver = new FanAdCloseReceiver();
        registerReceiver(fanAdCloseReceiver, new IntentFilter("PTV.ACTION_FANADCLOSE"));
    }

    private void inflateAd(@NonNull NativeAd nativeAd, @NonNull View adView) {
        ImageView adIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView adTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView adBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        ImageView adMedia = (ImageView) adView.findViewById(R.id.nativeAdMedia);
        TextView adSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
        TextView adSponsored = (TextView) adView.findViewById(R.id.nativeAdSponsored);
        Button adCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        RatingBar adStarRating = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);

        adTitle.setText(nativeAd.getAdTitle());
        adBody.setText(nativeAd.getAdBody());
        adSocialContext.setText(nativeAd.getAdSocialContext());
        // The label comes from the app's strings, not from the ad.
        adSponsored.setText(getResources().getString(R.string.sponsered_text));
        adCallToAction.setText(nativeAd.getAdCallToAction());
        adCallToAction.setVisibility(View.VISIBLE);
        // The shared layout's rating bar is not used for this ad.
        adStarRating.setVisibility(View.GONE);

        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adMedia);

        // Waterfall unregistered the ad's previous view; the whole unit takes the clicks.
        nativeAd.registerViewForInteraction(adView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps teardown going.
        try {
            if (fanAdCloseReceiver != null)
                this.unregisterReceiver(fanAdCloseReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final class FanAdCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            // Rechecks the action although the filter admits only this one.
            if ("PTV.ACTION_FANADCLOSE".equals(intent.getAction())) {
                FANActivity.this.finish();
            }
        }
    }
}
