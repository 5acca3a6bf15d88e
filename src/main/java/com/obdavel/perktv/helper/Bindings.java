/*
 * Sets a TextView's typeface to the one FontCache returns for a font name, usable as the bind:font
 * data-binding attribute or called directly.
 */
package com.obdavel.perktv.helper;

import android.databinding.BindingAdapter;
import android.support.annotation.NonNull;
import android.widget.TextView;

public class Bindings {

    @BindingAdapter("bind:font")
    public static void setFont(@NonNull TextView textView, String fontName) {
        textView.setTypeface(FontCache.getInstance().get(fontName));
    }
}
