/*
 * Static logging front that forwards to android.util.Log only when the message's level passes the
 * single process-wide level held in logLevel. log() writes at DEGUG, w at WARNING, e at ERROR and
 * a at ASSERT.
 */
package com.jalsafen.util;

import android.support.annotation.Nullable;
import android.util.Log;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The library's logger: android.util.Log filtered by a level.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkLogger {

    /**
     * Levels from the most to the least verbose; a message is logged when its level is at or above
     * the one set.
     */
    public enum LogLevel {
        VERBOSE, DEGUG, INFO, WARNING, ERROR, ASSERT, NONE
    }

    /**
     * Starts at ERROR, so only e and a calls print until setLogLevel lowers it.
     */
    private static LogLevel logLevel = LogLevel.ERROR;

    private PerkLogger() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    private static boolean enabled(LogLevel level) {
        // Compares enum ordinals: with the default ERROR (4), a DEGUG message (1) fails 1 >= 4 and
        // is dropped, while ASSERT (5) passes; NONE (6) suppresses everything through the first
        // test.
        return logLevel != LogLevel.NONE && level.ordinal() >= logLevel.ordinal();
    }

    public static void log(String tag, @Nullable String msg) {
        if (enabled(LogLevel.DEGUG)) {
            // String.valueOf turns a null message into "null" rather than passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, @Nullable String msg, Throwable t) {
        if (enabled(LogLevel.DEGUG)) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled(LogLevel.WARNING)) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled(LogLevel.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled(LogLevel.ERROR)) {
            Log.e(tag, msg, t);
        }
    }

    public static void a(String tag, String msg) {
        if (enabled(LogLevel.ASSERT)) {
            Log.wtf(tag, msg);
        }
    }

    public static void a(String tag, String msg, Throwable t) {
        if (enabled(LogLevel.ASSERT)) {
            Log.wtf(tag, msg, t);
        }
    }
}
