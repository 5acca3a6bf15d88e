/*
 * Shows an ad page in a WebView for a limited time, then closes with RESULT_OK only if the page
 * reported success, and RESULT_CANCELED otherwise. setData reads the page URL and a timeout from
 * the intent extras. onCreate configures the WebView, logs an inventory event and loads the page.
 * onResume and onPause start and stop a countdown, and the play/pause button toggles it too.
 * finishAd ends the screen and is reached either when the page navigates to the completion scheme
 * or when the countdown runs out.
 */
package com.obdavel.perktv;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsafen.perkalytics.Perkalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebviewAdActivity extends AppCompatActivity {

    WebView m_webView;
    CountDownTimer m_CountDownTimer;
    ProgressBar m_progressBarAd;
    TextView m_txtAdCountDown;
    ImageButton m_btnPlayPauseAd;

    boolean m_bSuccess = false;
    String m_unit_id = "";
    /**
     * Holds seconds until setData multiplies it, then milliseconds, and later the remaining
     * milliseconds of a paused countdown.
     */
    long m_nTimeout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_ad);

        m_webView = (WebView) findViewById(R.id.webview_ad);
        m_progressBarAd = (ProgressBar) findViewById(R.id.progressBarAd);
        m_txtAdCountDown = (TextView) findViewById(R.id.txtAdCountDown);
        m_btnPlayPauseAd = (ImageButton) findViewById(R.id.btnPlayPauseAd);

        m_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        m_webView.getSettings().setSupportZoom(true);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setJavaScriptEnabled(true);
        setData();
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it;
        // turning it off lets ad media start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            m_webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        m_webView.getSettings().setDomStorageEnabled(true);

        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Log.w("URL", url);
                    // The ad page signals completion through this scheme; "1" means success
                    if (url != null && url.length() > 0 && url.startsWith("perkadcompleted://")) {
                        String result = url.replaceAll("perkadcompleted://", "");

                        if (!result.equals("")) {
                            if (result.equals("1")) {
                                m_bSuccess = true;
                            }
                        }
                        finishAd();
                        // Returning true stops the WebView from trying to load the custom scheme
                        // itself.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every other URL returns false and loads normally inside the WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading spinner once the ad page has loaded.
                m_progressBarAd.setVisibility(View.INVISIBLE);
            }
        });


        Map<String,Object> params=new HashMap<>();
        params.put("is_primary",true);
        params.put("placement_ID","watch_video");
        Perkalytics.event("inventory", params);

        // m_unit_id can still be null here if the "unit_id" extra was missing, because setData
        // swallows the exception from startsWith.
        if (m_unit_id != null && !m_unit_id.isEmpty() && !m_unit_id.equals("null")) {
            m_webView.loadUrl(m_unit_id);
        }

        m_btnPlayPauseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state mirrors whether a timer is running, since
                // startCountDown sets it and stopCountDown clears it.
                if (m_btnPlayPauseAd.isSelected()) {
                    stopCountDown();
                } else {
                    startCountDown();
                }
            }
        });
    }

    public void setData() {
        try {
            if (getIntent() != null) {
                try {
                    // If "timeout" is missing or not a number, Long.valueOf throws after m_unit_id
                    // is already set, so the URL is kept and the timeout stays 0.
                    m_unit_id = getIntent().getStringExtra("unit_id");
                    m_nTimeout = Long.valueOf(getIntent().getStringExtra("timeout"));
                } catch (Exception e) {
                }
            }
            // A missing, zero or negative timeout falls back to 30 seconds, which becomes 30000 ms
            // below.
            if (m_nTimeout < 1L) {
                m_nTimeout = 30;
            }
            m_nTimeout *= 1000L;
            if (!m_unit_id.startsWith("http") && !m_unit_id.startsWith("https")) {
                m_unit_id = "http://" + m_unit_id;
            }
        } catch (Exception e) {
        }
    }

    // Back navigation is ignored while the ad is showing
    @Override
    public void onBackPressed() {

    }

    private void finishAd() {
        try {

            Map<String,Object> params=new HashMap<>();
            params.put("is_primary",true);
            params.put("filled",true);
            params.put("network","webview");
            params.put("placement_ID","watch_video");
            Perkalytics.event("fill", params);

            if (m_webView != null) {
                // Loading a blank page stops any audio or video still playing in the ad.
                m_webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
        }

        m_webView = null;

        if (m_bSuccess) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();

        // Clearing the state after finish() does not stop the activity closing; finish only
        // schedules it.
        m_unit_id = "";
        m_nTimeout = 0;
    }

    private void startCountDown() {
        // Cancelling first ensures only one timer ever runs, so a resume after a button press
        // cannot start a second one.
        stopCountDown();

        // Splits the remaining milliseconds into minutes and leftover seconds; for 75000 ms,
        // minutes is 1 and seconds is 75 - 60 = 15, shown as "1:15".
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(m_nTimeout);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(m_nTimeout) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(m_nTimeout)));

        if (minutes > 0) {
            m_txtAdCountDown.setText("This ad will close in " + minutes + ":" + seconds);
        } else {
            m_txtAdCountDown.setText("This ad will close in :" + seconds);
        }

        // Ticks once per second from the remaining time, so resuming after a pause continues from
        // where the last tick left off.
        m_CountDownTimer = new CountDownTimer(m_nTimeout, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                if (minutes > 0) {
                    m_txtAdCountDown.setText("This ad will close in " + minutes + ":" + seconds);
                } else {
                    m_txtAdCountDown.setText("This ad will close in :" + seconds);
                }

                // Remember the remaining time so a paused countdown resumes from here
                m_nTimeout = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // Reaching the end without a success signal closes the ad as cancelled.
                finishAd();
            }
        }.start();

        m_btnPlayPauseAd.setSelected(true);

        m_btnPlayPauseAd.setImageResource(R.drawable.pausead);
    }

    private void stopCountDown() {
        if (m_CountDownTimer != null) {
            m_CountDownTimer.cancel();
            m_CountDownTimer = null;
        }

        m_btnPlayPauseAd.setSelected(false);

        m_btnPlayPauseAd.setImageResource(R.drawable.playad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown starts every time the screen becomes visible, including the first time it
        // opens.
        startCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown, so time spent away does not count.
        stopCountDown();
    }
}
