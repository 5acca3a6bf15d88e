package com.obdavel.perktv.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Patterns;
import android.widget.DatePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.jalsafen.request.auth.AuthAPIRequestController;
import com.jalsafen.request.auth.AuthenticatedSession;
import com.jalsafen.request.model.Data;
import com.obdavel.perktv.R;
import com.obdavel.perktv.adapters.GenderPopupAdapter;
import com.obdavel.perktv.helper.IDateChangedListener;
import com.obdavel.perktv.utils.SampleAPIController;
import com.onesignal.OneSignal;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers shared by the screens: API errors, session, analytics, input checks.
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private Utils() {
    }

    /*
    * central handler of a failed API request. Toasts need no window, so a finishing activity is
    * fine; with no activity (a fragment already detached) there is nobody to tell.
    * */
    public static void handleAPIError(@Nullable final Activity activity, @NonNull final ErrorType errorType, @Nullable final String message) {
        Log.e(TAG, "API error " + errorType + ": " + message);
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context appContext = activity.getApplicationContext();
                String text;
                if (errorType == ErrorType.INVALID_ACCESS_TOKEN) {
                    // The screens that need a session (SubChannelsActivity, SubPlaylistActivity)
                    // close on this broadcast.
                    activity.sendBroadcast(new Intent("PTV.ACTION_UNAUTHORIZED"));
                    text = "Your session has expired. Please log in again.";
                } else if (errorType == ErrorType.NETWORK_ERROR) {
                    text = "You don't have an active data connection.";
                } else if (message != null && message.length() > 0) {
                    text = message;
                } else {
                    text = appContext.getString(R.string.invalid_state);
                }
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    * alert with the server's message, for failed log-ins and sign-ups
    * */
    public static void showAlertDialogOnAPIFailure(@Nullable Activity activity, @Nullable String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message != null && message.length() > 0 ? message : activity.getString(R.string.invalid_state))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /*
    * access token of the current session, "" when logged out
    * */
    @NonNull
    public static String getCurrentAccessToken(@NonNull Context context) {
        AuthenticatedSession session = AuthAPIRequestController.INSTANCE.getCurrentAuthenticatedSessionDetails(context);
        if (session == null || session.getAccessToken() == null) {
            return "";
        }
        return session.getAccessToken();
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isEmailValid(@NonNull String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /*
    * "Jan".."Dec" to 0..11, as Calendar, DatePicker and Date count months; -1 for anything else
    * */
    public static int getMonth(@Nullable String month) {
        for (int i = 0; i < MONTHS.length; i++) {
            if (MONTHS[i].equalsIgnoreCase(month)) {
                return i;
            }
        }
        return -1;
    }

    /*
    * the email the user last logged in or signed up with, to prefill the forms
    * */
    @NonNull
    public static String getDefaultEmail(@NonNull Context context) {
        String email = PreferenceManager.getDefaultSharedPreferences(context).getString("prefEmailId", "");
        return email != null ? email : "";
    }

    /*
    * seconds since the epoch, as the API bodies carry it
    * */
    @NonNull
    public static String getJsonTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /*
    * new random session key
    * */
    @NonNull
    public static String generateRandomString(@NonNull Context context) {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    /*
    * empties the app's cache folder
    * */
    public static void trimCache(@NonNull Context context) {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
    }

    private static boolean deleteDir(@NonNull File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }

    /*
    * analytics event
    * */
    public static void fireEvent(@NonNull String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    /*
    * the user's profile as OneSignal tags; name is the first name, or the email when there is none
    * */
    public static void fireOneSignalEvents(@Nullable String gender, @Nullable String redeemedPerks, @Nullable String availablePerks,
                                           @Nullable String birthday, @Nullable String name, @Nullable String uuid) {
        OneSignal.sendTag("gender", gender);
        OneSignal.sendTag("redeemed_perks", redeemedPerks);
        OneSignal.sendTag("available_perks", availablePerks);
        OneSignal.sendTag("birthday", birthday);
        OneSignal.sendTag("name", name);
        OneSignal.sendTag("uuid", uuid);
    }

    /*
    * the stored gender ("m" or "f", "" when unknown), for the video ad SDK
    * */
    @NonNull
    public static String getUserGender(@NonNull SharedPreferences preferences) {
        String gender = preferences.getString("gender", "");
        return gender != null ? gender : "";
    }

    /*
    * the stored birthday (yyyy-MM-dd, "" when unknown), for the video ad SDK
    * */
    @NonNull
    public static String getUserBirthday(@NonNull SharedPreferences preferences) {
        String birthday = preferences.getString("birthday", "");
        return birthday != null ? birthday : "";
    }

    /*
    * after log-in: when gender or birthday is missing, asks for them and sends them to the
    * server. The caller has already finished itself, so the questions wait for the next screen
    * that comes to the front (the main screen it started).
    * */
    public static void checkUserDobAndGenderInfo(@NonNull final SharedPreferences preferences, @NonNull Activity activity) {
        if (getUserGender(preferences).length() > 0 && getUserBirthday(preferences).length() > 0) {
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed.isFinishing()) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                askGender(preferences, resumed);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    // Gender first (when missing), then the birthday.
    private static void askGender(@NonNull final SharedPreferences preferences, @NonNull final Activity activity) {
        if (getUserGender(preferences).length() > 0) {
            askBirthday(preferences, activity, getUserGender(preferences));
            return;
        }
        final GenderPopupAdapter adapter = new GenderPopupAdapter(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Select your gender")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rows read "Male" and "Female"; the API takes "m" and "f".
                        String gender = adapter.getGender(which).substring(0, 1).toLowerCase(Locale.ENGLISH);
                        askBirthday(preferences, activity, gender);
                    }
                })
                .show();
    }

    private static void askBirthday(@NonNull final SharedPreferences preferences, @NonNull Activity activity, @NonNull final String gender) {
        final Context appContext = activity.getApplicationContext();
        final IDateChangedListener onDate = new IDateChangedListener() {
            @Override
            public void onDateChanged(String date) {
                sendUserInfo(appContext, preferences, gender, date);
            }
        };
        if (getUserBirthday(preferences).length() > 0) {
            onDate.onDateChanged(getUserBirthday(preferences));
            return;
        }
        Calendar latest = Calendar.getInstance();
        // Users are 13 or over, as on the sign-up form.
        latest.add(Calendar.YEAR, -13);
        DatePickerDialog picker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                onDate.onDateChanged(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, latest.get(Calendar.YEAR), latest.get(Calendar.MONTH), latest.get(Calendar.DAY_OF_MONTH));
        picker.setTitle("Select your birthday");
        picker.getDatePicker().setMaxDate(latest.getTimeInMillis());
        picker.show();
    }

    // The answers are stored once the server has them, so a failed update asks again next time.
    private static void sendUserInfo(@NonNull Context appContext, @NonNull final SharedPreferences preferences,
                                     @NonNull final String gender, @NonNull final String birthday) {
        SampleAPIController.INSTANCE.putUpdateUserInfo(appContext, gender, birthday, new OnRequestFinishedListener<Data>() {
            @Override
            public void onSuccess(@NonNull Data data, @Nullable String message) {
                preferences.edit().putString("gender", gender).putString("birthday", birthday).commit();
            }

            @Override
            public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<Data> perkResponse) {
                Log.e(TAG, "User info not updated: " + errorType);
            }
        });
    }
}
