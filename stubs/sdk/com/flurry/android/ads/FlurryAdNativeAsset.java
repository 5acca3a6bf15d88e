// Stand-in for Flurry ads' com.flurry.android.ads.FlurryAdNativeAsset (one named part of a native ad: text or image).
package com.flurry.android.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FlurryAdNativeAsset {

    private final String text;

    FlurryAdNativeAsset(String text) {
        this.text = text;
    }

    /** Text assets fill a TextView (or Button); image assets show a grey placeholder in an ImageView. */
    public void loadAssetIntoView(View view) {
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}
