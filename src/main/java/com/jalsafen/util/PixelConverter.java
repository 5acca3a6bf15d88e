/*
 * Static helpers that scale a dp or sp value by the display metrics of the given context's
 * resources.
 */
package com.jalsafen.util;

import android.content.Context;
import android.util.TypedValue;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Converts dp and sp to pixels for the device's screen.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PixelConverter {

    private PixelConverter() {
    }

    public static float convertDpToPixels(Context context, float dp) {
        // Multiplies by density: at density 2.0, 16dp gives 32.0px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float convertSpToPixels(Context context, float sp) {
        // Uses scaledDensity, which also carries the user's font scale: density 2.0 with font
        // scale 1.15 turns 10sp into 23.0px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
