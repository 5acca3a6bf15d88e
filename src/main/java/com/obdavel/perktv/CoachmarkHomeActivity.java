package com.obdavel.perktv;

import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obdavel.perktv.databinding.ActivityCoachmarkHomeBinding;

/**
 * The home coachmark, opened by HomeFragment while pref "cm_home" is false: a first overlay over
 * the home content, then one over the Rewards tab. Each tap moves on; the second closes it.
 */
public class CoachmarkHomeActivity extends AppCompatActivity {

    private ActivityCoachmarkHomeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coachmark_home);

        // Written at once, so the coachmark shows only once even if the app is left here.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putBoolean("cm_home", true).commit();

        binding.rlvCmHome.setVisibility(View.VISIBLE);
        binding.rlvCmRewards.setVisibility(View.GONE);

        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.rlvCmHome.getVisibility() == View.VISIBLE) {
                    binding.rlvCmHome.setVisibility(View.GONE);
                    binding.rlvCmRewards.setVisibility(View.VISIBLE);
                } else {
                    close();
                }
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
