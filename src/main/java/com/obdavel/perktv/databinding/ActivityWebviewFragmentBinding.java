/*
 * Wraps the inflated activity_webview_fragment layout and applies one fixed text setting to its
 * toolbar title. The constructor takes the root CoordinatorLayout, the toolbar, the content frame
 * and the title TextView out of a single array filled by mapBindings, then asks for a rebind. The
 * only binding work is in executeBindings, which runs once per invalidation and passes the title
 * view and a fixed name to Bindings.setFont. All the static inflate and bind overloads end in the
 * constructor, either directly or through DataBindingUtil, and bind rejects any view whose tag
 * does not name this layout.
 */
package com.obdavel.perktv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class ActivityWebviewFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvWebviewToolbar;

    static {
        sIncludes = null;
        // Maps views that have an id but no binding expression to fixed slots in the array from
        // mapBindings; slot 0 is the root and slot 1 the tagged title view, so these ids start at
        // 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.content_frame, 3);
    }

    public ActivityWebviewFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 4 slots are filled as follows: 0 is the root, 1 is the title found through its
        // binding tag, and 2 and 3 are the toolbar and frame found by the ids in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.contentFrame = (FrameLayout) bindings[3];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // The binding tag has already been used to locate the view, so it is cleared here;
        // setRootTag later links the root back to this binding.
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        this.tvWebviewToolbar = (TextView) bindings[1];
        this.tvWebviewToolbar.setTag(null);
        setRootTag(root);
        // Setting the dirty bit here makes the first pass of executeBindings apply the font,
        // although no variable has been set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding checks. Setting it means the next
            // executeBindings call applies the font again.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag starts at -1 and is set to 1 by the constructor, so this reports true until
            // executeBindings has run once.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading the flags and resetting them under the same lock means an invalidateAll that
            // arrives during the font call sets the bit again and is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            Bindings.setFont(this.tvWebviewToolbar, "StagSansRound-Book");
        }
    }

    @NonNull
    public static ActivityWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_webview_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.activity_webview_fragment, null, false), component);
    }

    @NonNull
    public static ActivityWebviewFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWebviewFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A view inflated without this layout's binding tag, or one with a null tag, fails this
        // check and throws.
        if ("layout/activity_webview_fragment_0".equals(view.getTag())) {
            return new ActivityWebviewFragmentBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since the superclass was given 0 local fields, so no change is ever
        // reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
