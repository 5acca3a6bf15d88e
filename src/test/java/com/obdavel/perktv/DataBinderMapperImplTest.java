package com.obdavel.perktv;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;

import com.obdavel.perktv.databinding.TrendingItemBinding;
import com.obdavel.perktv.helper.FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void boundLayoutInflatesThroughItsBindingWithItsFonts() {
        FontCache.setContext(RuntimeEnvironment.getApplication());
        FontCache.getInstance().addFont("StagSansRound-Light", "Stag Sans Round-Light.otf");
        FontCache.getInstance().addFont("StagSansRound-Medium", "Stag Sans Round-Medium.otf");

        TrendingItemBinding binding = TrendingItemBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false);
        binding.executePendingBindings();

        assertSame(FontCache.getInstance().get("StagSansRound-Medium"), binding.tvViewersTrending.getTypeface());
        assertSame(FontCache.getInstance().get("StagSansRound-Light"), binding.tvTrendingItemName.getTypeface());
        assertNotNull(binding.ivTrendingItem);
    }

    @Test
    public void layoutWithoutBindingClassIsStillSetAsContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertNull(DataBindingUtil.setContentView(activity, R.layout.activity_signup));
        assertNotNull(activity.findViewById(R.id.signup_create_account));
    }
}
