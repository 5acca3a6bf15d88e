/*
 * Opens one web page from the intent's "url" extra in a WebView and shows the "title" extra in the
 * toolbar. Links tapped on the page load in the same WebView. The back key first steps back
 * through the WebView's history and closes the screen only once there is no earlier page. The
 * webview field is set in onCreate and is later read by onBackPressed.
 */
package com.obdavel.perktv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the "url" extra with the "title" extra in the toolbar: terms, forgot password and the
 * other pages the login screens link to. It is reached logged out, so unlike MyAccountActivity it
 * sends no session.
 */
public class WebActivity extends AppCompatActivity {

    private WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set through DataBindingUtil; the views are then looked up by id.
        DataBindingUtil.setContentView(this, R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        String url = i.getStringExtra("url");
        String title = i.getStringExtra("title");

        TextView toolbar_title = (TextView) findViewById(R.id.tv_webview_toolbar);
        // A null or empty title falls back to "Perk TV".
        if (title != null && title.length() > 0) {
            toolbar_title.setText(title);
        } else {
            toolbar_title.setText("Perk TV");
        }

        webview = (WebView) findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport below, the page is laid out at its own viewport width
        // and zoomed out to fit the screen.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Links open in this view, not in a browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
                // Returning true tells the WebView that the app handled the link, and the link is
                // loaded into this same view.
                view.loadUrl(url);
                return true;
            }
        });

        // With a null or empty url nothing is loaded and the page stays blank.
        if (url != null && url.length() > 0) {
            webview.loadUrl(url);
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
        // Each back press goes one page back until the history is empty, and only then closes the
        // screen.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
