package com.obdavel.perktv;

import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obdavel.perktv.databinding.ActivityCoachmarkPlayerBinding;

/**
 * The rating coachmark over the player's countdown screen, opened by VideoPlayerActivity while
 * pref "cm_player" is false. A tap closes it; the player then rebuilds its countdown.
 */
public class CoachmarkPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCoachmarkPlayerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_coachmark_player);

        // Written at once, or the player would open it again at its next countdown.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putBoolean("cm_player", true).commit();

        binding.activityCoachmarkPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        finish();
        overridePendingTransition(R.anim.fade_in_login, R.anim.fade_out_walk);
    }
}
