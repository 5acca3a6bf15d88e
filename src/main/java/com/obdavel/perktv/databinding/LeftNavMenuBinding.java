/*
 * Holds the views of the left_nav_menu layout and connects them to the data binding library. Each
 * static inflate and bind method ends in bind or DataBindingUtil.inflate, and these check the
 * root's layout tag before the constructor runs. The constructor maps the views into fields and
 * marks the binding dirty. mDirtyFlags, read and written only under the object's lock, records
 * whether a rebind is pending; executeBindings only clears it.
 */
package com.obdavel.perktv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdavel.perktv.R;

/**
 * Binds left_nav_menu, the drawer content included by activity_main: a root LinearLayout and the
 * menu list. The layout has no fonts or expressions, so there is no binding work.
 */
public class LeftNavMenuBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 means every flag is set; the constructor's invalidateAll then sets it to 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ListView leftMenuList;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        sIncludes = null;
        // Maps the list's view id to slot 1 of the array that mapBindings returns.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, marked by its tag; the list is found by id.
        sViewsWithIds.put(R.id.left_menu_list, 1);
    }

    public LeftNavMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observed fields, so no listeners are set up.
        super(bindingComponent, root, 0);
        // Walks the view tree into 2 slots: slot 0 is the root, found by its layout tag, and slot
        // 1 is the list, found by its id.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.leftMenuList = (ListView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag once the views are mapped; setRootTag then links this binding to
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and asks for a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LeftNavMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LeftNavMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.left_nav_menu, root, attachToRoot, component);
    }

    @NonNull
    public static LeftNavMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LeftNavMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // The view is inflated without a parent; bind then checks its tag.
        return bind(inflater.inflate(R.layout.left_nav_menu, null, false), component);
    }

    @NonNull
    public static LeftNavMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LeftNavMenuBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a freshly inflated root carries this tag. Any other view, or a root whose tag was
        // cleared when it was first bound, throws.
        if ("layout/left_nav_menu_0".equals(view.getTag())) {
            return new LeftNavMenuBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a change never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, but the variable is not stored.
        return true;
    }
}
