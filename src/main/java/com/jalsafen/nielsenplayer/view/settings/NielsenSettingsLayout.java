/*
 * Vertical layout that inflates a title and summary pair, fills the summary with a disclaimer
 * naming the app, and styles both texts from XML attributes. It acts as a clickable entry that
 * opens the measurement settings activity. As in the preference variant, setEnabled(true) only
 * takes effect when the opt-out manager is enabled and returns a non-empty URL. That same step
 * builds settingsIntent, which performClick then starts, or shows a toast when no intent exists.
 * Click listeners passed in are ignored, and the public setters restyle the two text views after
 * construction, overriding XML styling.
 */
package com.jalsafen.nielsenplayer.view.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsafen.nielsenplayer.R;
import com.jalsafen.nielsenplayer.nielsen.NielsenOptOutManager;
import com.jalsafen.nielsenplayer.nielsen.view.NielsenMeasurementSettingsActivity;
import com.jalsafen.util.DeviceInfo;
import com.jalsafen.util.PerkLogger;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class NielsenSettingsLayout extends LinearLayout {

    private static final String TAG = "NielsenPlayer_" + NielsenSettingsLayout.class.getSimpleName();

    private TextView summaryView = null;
    private TextView titleView = null;
    private Intent settingsIntent = null;

    public NielsenSettingsLayout(Context context) {
        super(context);
        init(context, null);
    }

    public NielsenSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NielsenSettingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NielsenSettingsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Order matters: inflation must come first because applyAttributes and the setters work on
     * titleView and summaryView, and setEnabled runs last so the intent is prepared after the
     * views exist.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        // Because attachToRoot is true, inflate returns this layout itself, so the lookups below
        // search its children.
        View view = LayoutInflater.from(context).inflate(
                R.layout.com_jalsafen_nielsen_player_nielsen_settings_layout,
                this,
                true);

        titleView = view.findViewById(R.id.nielsen_setting_title);
        summaryView = view.findViewById(R.id.nielsen_setting_summary);

        String text = context.getString(
                R.string.com_jalsafen_nielsen_player_nielsen_usage_disclaimer_text,
                DeviceInfo.INSTANCE.getAppName(context));
        summaryView.setText(text);

        // Apply style
        applyAttributes(context, attrs);
        setEnabled(NielsenOptOutManager.INSTANCE.isEnabled());
    }

    /**
     * Size is applied only for a positive pixel dimension, and colour only when the attribute is
     * present. Without a font path, a style from 0 (NORMAL) to 3 (BOLD_ITALIC) is applied to the
     * current typeface; for example 1 makes it bold, while an absent style reads as -1 and changes
     * nothing.
     */
    private void applyTextStyle(@NonNull TextView textView,
                                @NonNull TypedArray typedArray,
                                int textSizeAttr,
                                int textColorAttr,
                                int fontPathAttr,
                                int fontStyleAttr) {
        int dimension = typedArray.getDimensionPixelSize(textSizeAttr, 0);

        if (dimension > 0) {
            // The dimension is already in pixels, so it is set with the pixel unit to avoid
            // scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        }

        ColorStateList colorStateList = typedArray.getColorStateList(textColorAttr);

        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        }

        String fontPath = typedArray.getString(fontPathAttr);

        if (TextUtils.isEmpty(fontPath)) {
            int fontStyle = typedArray.getInt(fontStyleAttr, -1);

            if (fontStyle >= Typeface.NORMAL && fontStyle <= Typeface.BOLD_ITALIC) {
                textView.setTypeface(textView.getTypeface(), fontStyle);
            }

            return;
        }

        try {
            // A missing or unreadable asset throws here; the catch below logs it and the view
            // keeps its previous typeface.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontPath);

            if (font == null) {
                return;
            }

            int fontStyle = typedArray.getInt(fontStyleAttr, -1);

            if (fontStyle >= Typeface.NORMAL && fontStyle <= Typeface.BOLD_ITALIC) {
                textView.setTypeface(font, fontStyle);
                return;
            }

            // A loaded font with no valid style is applied plainly.
            textView.setTypeface(font);
        } catch (Exception e) {
            PerkLogger.a(TAG, "Invalid font path is provided. Font path: " + fontPath, e);
        }
    }

    /**
     * Same check as the preference variant, but the intent is kept in settingsIntent; a failure
     * leaves any earlier intent in place.
     */
    private boolean prepareSettingsIntent() {
        Context context = getContext();
        String url = NielsenOptOutManager.INSTANCE.getOptOutUrl();

        if (TextUtils.isEmpty(url)) {
            PerkLogger.a(TAG, "There is an error receiving URL for opting out from Nielsen SDK.");
            return false;
        }

        settingsIntent = new Intent(context, NielsenMeasurementSettingsActivity.class);
        settingsIntent.putExtra("com_jalsafen_nielsen_player_nielsen_measurement_settings_url", url);
        return true;
    }

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Layouts built in code have no attributes, so they keep the styling from the inflated
        // layout.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout);

        applyTextStyle(
                titleView,
                typedArray,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_title_size,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_title_color,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_title_font,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_title_style);

        applyTextStyle(
                summaryView,
                typedArray,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_summary_size,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_summary_color,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_summary_font,
                R.styleable.ComPerkNielsenPlayerNielsenSettingsLayout_com_jalsafen_nielsen_player_settings_summary_style);

        // Must be at the end of styling
        typedArray.recycle();
    }


    @Override
    public boolean performClick() {
        // The click is consumed in both branches, and the superclass is never called, so no click
        // listener would run.
        if (settingsIntent == null) {
            Toast.makeText(
                    getContext(),
                    R.string.com_jalsafen_nielsen_player_nielsen_enable_to_open_settings_message,
                    Toast.LENGTH_LONG).show();
            return true;
        }

        getContext().startActivity(settingsIntent);

        return true;
    }

    /**
     * Left empty, so performClick stays the only click behaviour.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        // On success the layout is also made clickable. A failed enable leaves both the enabled
        // state and clickability as they were.
        if (enabled) {
            if (NielsenOptOutManager.INSTANCE.isEnabled() && prepareSettingsIntent()) {
                super.setEnabled(true);
                setClickable(true);
            }
        } else {
            super.setEnabled(false);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextColor(@NonNull ColorStateList colorStateList) {
        titleView.setTextColor(colorStateList);
    }

    public void setSummaryTextColor(@ColorInt int color) {
        summaryView.setTextColor(color);
    }

    public void setSummaryTextColor(@NonNull ColorStateList colorStateList) {
        summaryView.setTextColor(colorStateList);
    }

    public void setTitleTextFont(@NonNull Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setTitleTextFont(@NonNull Typeface typeface, int style) {
        titleView.setTypeface(typeface, style);
    }

    public void setSummaryTextFont(@NonNull Typeface typeface) {
        summaryView.setTypeface(typeface);
    }

    public void setSummaryTextFont(@NonNull Typeface typeface, int style) {
        summaryView.setTypeface(typeface, style);
    }

    /**
     * TextView's one-argument setTextSize treats the value as scaled pixels, whereas the XML size
     * attribute is applied as raw pixels.
     */
    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setSummaryTextSize(float size) {
        summaryView.setTextSize(size);
    }
}
