package com.jalsafen.nielsenplayer;

import android.support.annotation.StyleRes;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * How the player's window looks: its theme, and whether it keeps a title (action) bar.
 */
@Keep
@KeepName
public class ActionBarDetails {
    @StyleRes
    final int themeResId;
    final boolean showActionBar;

    public ActionBarDetails(@StyleRes int themeResId, boolean showActionBar) {
        this.themeResId = themeResId;
        this.showActionBar = showActionBar;
    }
}
