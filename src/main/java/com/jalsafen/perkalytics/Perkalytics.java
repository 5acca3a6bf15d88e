package com.jalsafen.perkalytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalsafen.util.PerkLogger;

import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The library's own event log. It needs no setup: each event is written to the log with its
 * parameters; nothing is sent anywhere.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class Perkalytics {
    private static final String TAG = Perkalytics.class.getSimpleName();

    private Perkalytics() {
    }

    public static void event(@NonNull String name, @Nullable Map<String, Object> params) {
        PerkLogger.log(TAG, name + " " + params);
    }
}
