/*
 * Shows the settings list and runs one action per tapped row: the account page, the store listing,
 * a feedback email, or a web page. The click listener's switch works by row position alone, so the
 * case numbers must follow the adapter's row order. The account page and the two web pages get
 * their page through the "url" and "title" extras. When no app can open the store link or the
 * email chooser, a toast is shown in place of a crash.
 */
package com.obdavel.perktv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavel.perktv.adapters.SettingsAdapter;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.tools.WebConstants;

/**
 * The five SettingsAdapter rows, by position: My Account, Rate Us, Send Feedback, Terms &
 * Conditions, Privacy Policy. My Account's log-out link is handled by MainActivity, which
 * receives its broadcast.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar text is drawn by tv_settings_toolbar with its own font, so the built-in
        // title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tv_settings_toolbar = (TextView) findViewById(R.id.tv_settings_toolbar);
        Bindings.setFont(tv_settings_toolbar, "StagSansRound-Book");

        ListView lv_settings = (ListView) findViewById(R.id.lv_settings);
        lv_settings.setAdapter(new SettingsAdapter(this));
        lv_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 or higher matches no case and does nothing, so a row added to the
                // adapter needs its own case here.
                switch (position) {
                    case 0:
                        // MyAccountActivity appends the access token to this url.
                        Intent account = new Intent(SettingsActivity.this, MyAccountActivity.class);
                        account.putExtra("url", getString(R.string.screens_my_account_url));
                        account.putExtra("title", "My Account");
                        startActivity(account);
                        break;
                    case 1:
                        try {
                            // The market scheme needs a store app; without one, startActivity
                            // throws ActivityNotFoundException, which is caught below.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Couldn't launch the Playstore!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        sendFeedback();
                        break;
                    case 3:
                        openWebPage(WebConstants.TERMS_URL, "Terms & Conditions");
                        break;
                    case 4:
                        openWebPage(getString(R.string.screens_privacy_url), "Privacy Policy");
                        break;
                }
            }
        });
    }

    /**
     * Both the terms and the privacy rows come through here; WebActivity shows the title and loads
     * the url.
     */
    private void openWebPage(String url, String title) {
        Intent i = new Intent(getApplicationContext(), WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        startActivity(i);
    }

    private void sendFeedback() {
        // Stays "" if the package lookup fails, giving the subject "Perk TV Feedback (Android )";
        // with versionName "2.1" it reads "Perk TV Feedback (Android 2.1)".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ACTION_SENDTO with a mailto URI is offered only to apps that handle mailto, so the
        // chooser lists email apps.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.screens_feedback_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, "Perk TV Feedback (Android " + version + ")");
        try {
            startActivity(Intent.createChooser(email, "Send Feedback"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No email app found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the up arrow is handled here: finish closes this screen and returns to the one
        // below, and every other item goes to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
