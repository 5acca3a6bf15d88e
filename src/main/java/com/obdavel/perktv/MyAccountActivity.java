/*
 * Shows a page in a WebView, loaded from the "url" extra with the user's access token appended,
 * after putting session cookies for that address in place. Link handling routes every navigation:
 * a "perklogout:" link clears cookies, broadcasts "PTV.ACTION_LOGOUT" (which closes
 * LoginChooserActivity too) and finishes; store and ad-tracking links open outside the app; all
 * other links load in the same WebView. A blocking progress dialog shown before loading is
 * dismissed on the first real finished page.
 */
package com.obdavel.perktv;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdavel.perktv.tools.Utils;

public class MyAccountActivity extends AppCompatActivity {

    /**
     * Base address from the intent; the access token is appended to it both for loading and as the
     * cookie URL.
     */
    @Nullable
    private String _url = "";
    private WebView webview;

    private SharedPreferences ppPreferences;
    private ProgressDialog pdia;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        // The intent must carry extras with non-null "url" and "title"; without them these lines
        // or the title check throw.
        _url = i.getExtras().getString("url");
        String title = i.getExtras().getString("title");

        TextView toolbar_title = (TextView) findViewById(R.id.tv_webview_toolbar);

        // An empty title falls back to "Perk TV".
        if (title.length() > 0) {
            toolbar_title.setText(title);
        } else {
            toolbar_title.setText("Perk TV");
        }

        ppPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        webview = (WebView) findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
                // Loads a blank page and clears all cookies so no session remains; the
                // cookie-clearing exception is ignored so the broadcast and finish still run.
                if (url.equals("perklogout:")) {
                    webview.loadUrl("about:blank");
                    try {
                        CookieSyncManager.createInstance(MyAccountActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                    } catch (Exception e) {
                    }


                    Intent intent = new Intent("PTV.ACTION_LOGOUT");
                    sendBroadcast(intent);
                    finish();
                } else if (url.startsWith("market://") || url.startsWith("https://play.google.com/store/apps/details?id=") || (url.startsWith("http://ad.apsalar.com") || url.startsWith("https://ad.apsalar.com"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (@NonNull Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, @NonNull String url) {
                try {
                    if (!url.equals("about:blank")) {
                        if (!url.equals("")) {
                            if (pdia != null && pdia.isShowing()) {
                                pdia.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        onRefreshCall();
    }

    /**
     * Shows the loading dialog, then, if the URL is non-empty, sets session cookies and loads it.
     * With an empty URL nothing loads.
     */
    private void onRefreshCall() {
        try {


            ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);
            pdia = new ProgressDialog(cw);
            pdia.setMessage("Loading...");
            pdia.setCanceledOnTouchOutside(false);
            pdia.setCancelable(false);
            pdia.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With an empty access token no cookies are set, but the page still loads with an empty
        // suffix.
        if (_url.length() > 0) {
            try {
                if (Utils.getCurrentAccessToken(this).length() > 0) {

                    String access_token = Utils.getCurrentAccessToken(this);

                    CookieSyncManager.createInstance(this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webview.getContext());
                    cookieManager = CookieManager.getInstance();

                    cookieManager.setAcceptCookie(true);
                    // All existing cookies were removed just above, so only these four (email, id,
                    // token, device_id) are set, each for the same address that is loaded below.
                    cookieManager.setCookie(_url + access_token, "email=" + ppPreferences.getString("prefEmailId", ""));
                    cookieManager.setCookie(_url + access_token, "id=" + ppPreferences.getString("prefUserId", ""));


                    cookieManager.setCookie(_url + access_token, "token=" + access_token);
                    cookieManager.setCookie(_url + access_token, "device_id=" + ppPreferences.getString("device_id", ""));

                    cookieSyncManager.sync();
                }

                webview.loadUrl(_url + Utils.getCurrentAccessToken(this));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
