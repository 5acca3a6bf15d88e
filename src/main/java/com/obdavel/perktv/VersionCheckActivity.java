/*
 * Shows an update prompt whose button opens this app's store page, with a close button that is
 * hidden when the boolean "force" extra is true. Back presses are ignored, so the screen ends only
 * through the close button or a failed store launch.
 */
package com.obdavel.perktv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Asks the user to update the app from the Play Store; the "force" extra hides the close button
 * */
public class VersionCheckActivity extends Activity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this,R.layout.version_update);
        final Button version_Update = (Button) findViewById(R.id.btn_versionUpdate);
        final ImageButton close = (ImageButton) findViewById(R.id.ib_close_versionUpdate);
        Intent receivedIntent = getIntent();
        // A missing intent, a missing extra or a false value all leave the close button visible.
        if (receivedIntent != null && receivedIntent.hasExtra("force") && receivedIntent.getBooleanExtra("force", false))
            close.setVisibility(View.GONE);
        else
            close.setVisibility(View.VISIBLE);
        // The button's word is shown and hidden with it.
        findViewById(R.id.tv_close_versionUpdate).setVisibility(close.getVisibility());
        version_Update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                try
                {
                    // The market: scheme resolves only if an app handles it; when none does,
                    // startActivity throws ActivityNotFoundException, so a toast is shown and the
                    // screen is closed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Couldn't launch the Playstore!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                finish();
            }
        });
    }

    /**
     * Left empty so Back cannot dismiss the prompt, which matters most when the close button is
     * hidden.
     */
    @Override
    public void onBackPressed ()
    {

    }
}
