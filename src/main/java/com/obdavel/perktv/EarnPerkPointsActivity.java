package com.obdavel.perktv;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalsafen.webview.PerkPageType;

import java.util.Collections;
import com.jalsafen.webview.PerkWebViewController;
import com.obdavel.perktv.tools.Utils;

/**
 * The rewards web page (earn and spend Perk Points) in the library's web fragment, with the
 * session's access token and the rewards bridge. With the extras "section" and "title" it shows
 * that section of the account page instead (MainActivity.callReferral opens the referral team
 * this way). When the page closes itself (the bridge pops the fragment) the screen closes too.
 */
public class EarnPerkPointsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_webview_fragment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String section = getIntent().getStringExtra("section");
        String title = getIntent().getStringExtra("title");

        TextView toolbar_title = (TextView) findViewById(R.id.tv_webview_toolbar);
        toolbar_title.setText(title != null ? title : getString(R.string.screens_earn_title));

        if (savedInstanceState == null) {
            String accessToken = Utils.getCurrentAccessToken(this);
            Fragment fragment;
            if (section != null) {
                fragment = PerkWebViewController.INSTANCE.getPerkWebPageFragment(this, PerkPageType.ACCOUNT_SECTION,
                        accessToken.length() > 0 ? accessToken : null, Collections.singletonMap("section", section), null);
            } else {
                fragment = PerkWebViewController.INSTANCE.getPerkWebPageFragment(this, PerkPageType.REWARDS,
                        accessToken.length() > 0 ? accessToken : null, null, null);
            }
            // On the back stack, so that the page's close (a back-stack pop) can remove it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment, "com_jalsafen_web_view_perkwebview")
                    .addToBackStack(null)
                    .commit();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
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
}
