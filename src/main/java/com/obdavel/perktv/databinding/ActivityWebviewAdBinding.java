/*
 * Binds the inflated web ad screen and exposes its toolbar, play/pause button, web view, progress
 * bar and countdown text as fields. Only the countdown text is sent through a font helper. The
 * factories inflate the layout or take an already inflated view, and both reach the constructor
 * after a root tag check. The constructor fills the fields from the mapBindings slots and marks
 * the binding dirty. executeBindings consumes the dirty bit under the lock.
 */
package com.obdavel.perktv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

/**
 * Has no variables. Dirty bit 0x1 guards the single font call.
 */
@SuppressWarnings("unchecked")
public class ActivityWebviewAdBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 5 hold views found by id. Slot 0 is the root and slot 1 is the countdown
        // text, found through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.btnPlayPauseAd, 3);
        sViewsWithIds.put(R.id.webview_ad, 4);
        sViewsWithIds.put(R.id.progressBarAd, 5);
    }
    // views
    @NonNull
    public final android.widget.ImageButton btnPlayPauseAd;
    @NonNull
    public final android.widget.ProgressBar progressBarAd;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView txtAdCountDown;
    @NonNull
    public final android.webkit.WebView webviewAd;
    /**
     * Private root. It is held only so its binding tag can be cleared in the constructor.
     */
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    /**
     * -1 means everything is dirty until invalidateAll sets the flags to 0x1.
     */
    private long mDirtyFlags = -1;
    public ActivityWebviewAdBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots cover indices 0 to 5. For example, R.id.webview_ad maps to 4, so bindings[4] is
        // cast to WebView.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnPlayPauseAd = ((android.widget.ImageButton) bindings[3]);
        this.mboundView0 = ((android.support.design.widget.CoordinatorLayout) bindings[0]);
        // Clears the collection tag on each tag-found view, namely the root and the countdown
        // text.
        this.mboundView0.setTag(null);
        this.progressBarAd = ((android.widget.ProgressBar) bindings[5]);
        this.toolbar = ((android.support.v7.widget.Toolbar) bindings[2]);
        this.txtAdCountDown = ((android.widget.TextView) bindings[1]);
        this.txtAdCountDown.setTag(null);
        this.webviewAd = ((android.webkit.WebView) bindings[4]);
        // Records this binding on the root view so it can be retrieved from it.
        setRootTag(root);
        // Forces the first rebind to run the font call.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes the only tested bit while holding the lock that the flag readers also
                // take.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the arguments and returns true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets the flags in one locked step, so an invalidate that arrives mid-pass is
        // not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The countdown text in slot 1 is the only view passed to Bindings.setFont.
            Bindings.setFont(this.txtAdCountDown, "StagSansRound-Book");
        }
    }

    @NonNull
    public static ActivityWebviewAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebviewAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the optional parent and returns this binding.
        return DataBindingUtil.<ActivityWebviewAdBinding>inflate(inflater, R.layout.activity_webview_ad, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWebviewAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebviewAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.activity_webview_ad, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityWebviewAdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebviewAdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for any view that is not this layout's tagged root.
        if (!"layout/activity_webview_ad_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWebviewAdBinding(bindingComponent, view);
    }
}
