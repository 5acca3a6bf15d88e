/*
 * Preference entry that shows a fixed title and a disclaimer summary naming the app. It is enabled
 * only when the opt-out manager reports enabled and returns a non-empty opt-out URL. Enabling
 * builds an Intent for the measurement settings activity, carrying that URL, and stores it as the
 * preference's intent. Clicking without a prepared intent shows a toast, and click listeners
 * passed in are discarded.
 */
package com.jalsafen.nielsenplayer.view.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.jalsafen.nielsenplayer.R;
import com.jalsafen.nielsenplayer.nielsen.NielsenOptOutManager;
import com.jalsafen.nielsenplayer.nielsen.view.NielsenMeasurementSettingsActivity;
import com.jalsafen.util.DeviceInfo;
import com.jalsafen.util.PerkLogger;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class NielsenSettingsDialogPreference extends Preference {
    private static final String TAG = "NielsenPlayer_" + NielsenSettingsDialogPreference.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NielsenSettingsDialogPreference(Context context) {
        super(context);
        configure(context);
    }

    public NielsenSettingsDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public NielsenSettingsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NielsenSettingsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure(context);
    }

    /**
     * Each constructor runs this; the final setEnabled goes through the override below, so it also
     * tries to prepare the settings intent.
     */
    private void configure(@NonNull Context context) {
        setTitle(R.string.com_jalsafen_nielsen_player_nielsen_measurement_setting_title);

        setSummary(context.getString(
                R.string.com_jalsafen_nielsen_player_nielsen_usage_disclaimer_text,
                DeviceInfo.INSTANCE.getAppName(context)));

        setEnabled(NielsenOptOutManager.INSTANCE.isEnabled());
    }

    /**
     * Returns false without touching any intent that was set earlier, so a failed refresh keeps
     * the previous one.
     */
    private boolean prepareSettingsIntent() {
        Context context = getContext();

        String url = NielsenOptOutManager.INSTANCE.getOptOutUrl();

        if (TextUtils.isEmpty(url)) {
            PerkLogger.a(TAG, "There is an error receiving URL for opting out from Nielsen SDK.");
            return false;
        }

        Intent intent = new Intent(context, NielsenMeasurementSettingsActivity.class);
        intent.putExtra("com_jalsafen_nielsen_player_nielsen_measurement_settings_url", url);
        setIntent(intent);
        return true;
    }

    @Override
    protected void onClick() {
        // The toast only appears when no intent has ever been prepared.
        if (getIntent() == null) {
            Toast.makeText(
                    getContext(),
                    R.string.com_jalsafen_nielsen_player_nielsen_enable_to_open_settings_message,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty, so any listener passed in is discarded and callers cannot attach their own click
     * handling.
     */
    @Override
    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        // A request to enable does nothing unless the manager is enabled and a URL is available;
        // the preference then keeps whatever enabled state it already had instead of being forced
        // off.
        if (enabled) {
            if (NielsenOptOutManager.INSTANCE.isEnabled() && prepareSettingsIntent()) {
                super.setEnabled(true);
            }
        } else {
            super.setEnabled(false);
        }
    }
}
