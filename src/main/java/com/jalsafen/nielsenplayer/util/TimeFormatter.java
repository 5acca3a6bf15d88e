/*
 * Formats a duration in seconds as clock text, always with US digits.
 */
package com.jalsafen.nielsenplayer.util;

import android.support.annotation.NonNull;

import java.util.Locale;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Clock text for a number of seconds: "m:ss" under an hour, "h:mm:ss" from an hour.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class TimeFormatter {

    @NonNull
    public String format(long seconds) {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "1:02:05", while 125
        // gives "2:05".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        // Minutes are zero-padded only when an hour comes before them.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }

        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
