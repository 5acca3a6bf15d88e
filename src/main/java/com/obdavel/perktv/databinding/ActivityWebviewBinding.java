/*
 * Binds the inflated web view screen and exposes its toolbar, toolbar title text and web view as
 * fields. The title text is sent through a font helper. The factories inflate the layout or check
 * a given view's root tag before building the binding. The constructor maps views into slots and
 * marks the binding dirty. executeBindings clears the flag under the lock and makes the font call.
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
 * Has no variables. The only binding work is the font call guarded by bit 0x1.
 */
@SuppressWarnings("unchecked")
public class ActivityWebviewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 and 3 hold views found by id. Slot 0 is the root and slot 1 is the title text,
        // found through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }
    // views
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvWebviewToolbar;
    @NonNull
    public final android.webkit.WebView webView;
    /**
     * Private root. It is held only so its binding tag can be cleared.
     */
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    /**
     * Starts fully dirty, and the constructor's invalidateAll then sets the flags to 0x1.
     */
    private long mDirtyFlags = -1;
    public ActivityWebviewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots for indices 0 to 3. For example, R.id.webView maps to 3, so bindings[3] becomes
        // the WebView.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = ((android.support.design.widget.CoordinatorLayout) bindings[0]);
        // Clears the collection tag on each tag-found view, namely the root and the title text.
        this.mboundView0.setTag(null);
        this.toolbar = ((android.support.v7.widget.Toolbar) bindings[2]);
        this.tvWebviewToolbar = ((android.widget.TextView) bindings[1]);
        this.tvWebviewToolbar.setTag(null);
        this.webView = ((android.webkit.WebView) bindings[3]);
        // Lets the binding be looked up later from the root view.
        setRootTag(root);
        // Ensures the first rebind applies the font.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single checked bit under the lock shared with the flag readers.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // An atomic read-and-reset, so an invalidation during the font call is kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Only the title text, slot 1, is passed to Bindings.setFont.
            Bindings.setFont(this.tvWebviewToolbar, "StagSansRound-Book");
        }
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the optional parent and builds this binding.
        return DataBindingUtil.<ActivityWebviewBinding>inflate(inflater, R.layout.activity_webview, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then validates through bind.
        return bind(inflater.inflate(R.layout.activity_webview, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view that is not this layout's tagged root throws.
        if (!"layout/activity_webview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWebviewBinding(bindingComponent, view);
    }
}
