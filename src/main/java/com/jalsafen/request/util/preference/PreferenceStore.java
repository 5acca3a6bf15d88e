/*
 * Static helpers over one private SharedPreferences file named by FILE_NAME; every method opens it
 * through the application context and reads or edits a single key.
 */
package com.jalsafen.request.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The library's own key-value store, kept apart from the application's default preferences.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PreferenceStore {

    private static final String FILE_NAME = "com_jalsafen_request_preferences";

    private PreferenceStore() {
    }

    private static SharedPreferences preferences(@NonNull Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(@NonNull Context context, @NonNull String key, @Nullable String value) {
        // apply() updates the in-memory copy at once and writes the file in the background, so a
        // getString right after sees the value; putting null removes the key, as Editor.putString
        // defines.
        preferences(context).edit().putString(key, value).apply();
    }

    @Nullable
    public static String getString(@NonNull Context context, @NonNull String key, @Nullable String defValue) {
        // Returns defValue when the key is absent.
        return preferences(context).getString(key, defValue);
    }

    public static boolean contains(@NonNull Context context, @NonNull String key) {
        return preferences(context).contains(key);
    }

    public static void remove(@NonNull Context context, @NonNull String key) {
        preferences(context).edit().remove(key).apply();
    }
}
