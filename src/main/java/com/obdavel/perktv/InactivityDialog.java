/*
 * Full-screen, title-less activity with two modes chosen by the static
 * WebConstants._noInternetDialog flag. In no-internet mode it listens for connectivity broadcasts
 * and finishes itself once Utils.isNetworkAvailable reports a network. Otherwise it asks whether
 * the user is still watching. Its Yes button records the time in default shared preferences,
 * clears WebConstants._idleActivated and closes the screen. Back presses are ignored in both
 * modes.
 */
package com.obdavel.perktv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.onesignal.OneSignal;

public class InactivityDialog extends Activity {

    /**
     * Editor for the default shared preferences; only the Yes button uses it, to store
     * loopingSessionTime.
     */
    private SharedPreferences.Editor editor;

    @NonNull
    private BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                InactivityDialog.this.finish();
            }
        }
    };

    /**
     * Left empty so the back key cannot dismiss this screen; it closes only through the Yes button
     * or a regained network.
     */
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        if (WebConstants._noInternetDialog) {
            // The flag is cleared as soon as it is read, so the next launch shows the watching
            // prompt unless a caller sets the flag again.
            WebConstants._noInternetDialog = false;
            setContentView(R.layout.trans_layout);
            // When a network is already present the screen closes at once and the receiver is
            // never registered.
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                this.finish();
            } else {
                this.registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } else {
            setContentView(R.layout.trans_layout);

            Utils.fireEvent("areYouWatching_Launch");
            OneSignal.sendTag("aysw", "YES");
            Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            TextView titleTextView = new TextView(this);
            titleTextView.setText("Are you still watching?");
            titleTextView.setPadding(0, 50, 0, 50);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextSize(21);
            titleTextView.setTextColor(Color.parseColor("#33b5e5"));

            // Made non-cancelable so that back presses and outside touches cannot close the
            // prompt; Yes is the only way out.
            builder.setView(titleTextView)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(@NonNull DialogInterface dialog, int id) {
                            // Dismissing is skipped when the activity is already finishing.
                            if (!InactivityDialog.this.isFinishing())
                                dialog.dismiss();
                            Utils.fireEvent("areYouWatching_YesTap");
                            // Stores the tap time in milliseconds under loopingSessionTime; commit
                            // writes it synchronously before the screen closes.
                            editor.putLong("loopingSessionTime", System.currentTimeMillis());
                            editor.commit();
                            WebConstants._idleActivated = false;
                            InactivityDialog.this.finish();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // internetReceiver is always set, so this always tries to unregister. In prompt mode, or
        // after the early finish, the receiver was never registered, so unregisterReceiver throws
        // and the empty catch absorbs it.
        if (internetReceiver != null) try {
            InactivityDialog.this.unregisterReceiver(internetReceiver);
        } catch (Exception ex) {
        }
    }
}
