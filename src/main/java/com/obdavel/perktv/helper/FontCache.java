package com.obdavel.perktv.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded once from assets and looked up by name. PerkTVApplication sets the context
 * and registers the fonts; layouts and adapters fetch them through Bindings.setFont.
 */
public class FontCache {

    private static Context sContext;
    private static FontCache sInstance;

    @NonNull
    private final Map<String, Typeface> mFonts = new HashMap<>();

    public static void setContext(Context context) {
        sContext = context;
    }

    @NonNull
    public static synchronized FontCache getInstance() {
        if (sInstance == null) {
            sInstance = new FontCache();
        }
        return sInstance;
    }

    /**
     * Loads the typeface from the asset file now, so get() stays a map lookup.
     */
    public void addFont(String name, String assetFile) {
        mFonts.put(name, Typeface.createFromAsset(sContext.getAssets(), assetFile));
    }

    /**
     * Null for a name never registered; TextView.setTypeface(null) keeps the default font.
     */
    @Nullable
    public Typeface get(String name) {
        return mFonts.get(name);
    }
}
