package com.obdavel.perktv.helper;

import android.graphics.Typeface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    /** The registration PerkTVApplication.onCreate does. */
    static void registerFonts() {
        FontCache.setContext(RuntimeEnvironment.getApplication());
        FontCache.getInstance().addFont("StagSansRound-Book", "Stag Sans Round-Book.otf");
        FontCache.getInstance().addFont("StagSansRound-Light", "Stag Sans Round-Light.otf");
        FontCache.getInstance().addFont("Helvetica", "HelveticaNeue-Regular.ttf");
        FontCache.getInstance().addFont("StagSansRound-SemiBold", "Stag Sans Round-Semibold.otf");
        FontCache.getInstance().addFont("StagSansRound-Medium", "Stag Sans Round-Medium.otf");
    }

    @Before
    public void setUp() {
        registerFonts();
    }

    @Test
    public void returnsTheRegisteredTypefaceEveryTime() {
        Typeface book = FontCache.getInstance().get("StagSansRound-Book");
        assertNotNull(book);
        assertSame(book, FontCache.getInstance().get("StagSansRound-Book"));
    }

    @Test
    public void unknownNameGivesNull() {
        assertNull(FontCache.getInstance().get("StagSansRound-Bold"));
    }
}
