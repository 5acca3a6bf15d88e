/*
 * Binds the activity_main layout, whose drawer and navigation views host two included child
 * bindings, and keeps those children in step with the parent. The constructor maps 4 slots: two
 * plain views and the two child bindings, which it registers with setContainedBinding.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each act on this binding and then on the
 * app-bar and left-menu children. executeBindings clears the parent's flags and then runs the
 * children's bindings in that order. A change reported by the left-menu child with field id 0 sets
 * bit 0x1 in the parent's flags.
 */
package com.obdavel.perktv.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdavel.perktv.R;

public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final DrawerLayout drawerLayout;
    /**
     * Child binding for the left_nav_menu include, created in slot 3. The methods below call it
     * without a null check.
     */
    @Nullable
    public final LeftNavMenuBinding leftMenuWrapper;
    /**
     * Child binding for the app_bar_main include, created in slot 2. It is private, so callers
     * reach it only through this class's forwarding methods.
     */
    @Nullable
    private final AppBarMainBinding appBarMain;
    @NonNull
    public final NavigationView navView;
    /**
     * Bit 0x2 is set by invalidateAll; bit 0x1 is set when the left-menu child reports a field-0
     * change.
     */
    private long mDirtyFlags;
    
    static {
        // Four slots: 0 drawer, 1 nav view, 2 app-bar binding, 3 left-menu binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sViewsWithIds = null;
        // The view in slot 1 (the nav view) includes left_nav_menu, whose binding goes to slot 3.
        // The next line does the same for the drawer in slot 0, with app_bar_main going to slot 2.
        ActivityMainBinding.sIncludes.setIncludes(1, new String[] { "left_nav_menu" }, new int[] { 3 }, new int[] { R.layout.left_nav_menu });
        ActivityMainBinding.sIncludes.setIncludes(0, new String[] { "app_bar_main" }, new int[] { 2 }, new int[] { R.layout.app_bar_main });
    }
    
    public ActivityMainBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 1 reserves one local observed field, id 0, which onFieldChange maps to the left-menu
        // child.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // The array length 4 matches the slot count given to IncludedLayouts above.
        final Object[] mapBindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, ActivityMainBinding.sIncludes, ActivityMainBinding.sViewsWithIds);
        this.drawerLayout = (DrawerLayout)mapBindings[0];
        this.drawerLayout.setTag(null);
        // setContainedBinding ties each child to this parent, so the children are treated as part
        // of this binding.
        this.setContainedBinding(this.leftMenuWrapper = (LeftNavMenuBinding)mapBindings[3]);
        this.setContainedBinding(this.appBarMain = (AppBarMainBinding)mapBindings[2]);
        this.navView = (NavigationView)mapBindings[1];
        this.navView.setTag(null);
        this.setRootTag(root);
        // Runs after both children are assigned, because it calls invalidateAll on each of them.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0x2 for this binding's own invalidation, kept apart from bit 0x1.
            this.mDirtyFlags = 2L;
        }
        // Invalidates both children too, so one call refreshes the whole tree.
        this.appBarMain.invalidateAll();
        this.leftMenuWrapper.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks local flags first under the lock, then asks each child without holding it.
            // Any pending child makes the whole binding pending.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.appBarMain.hasPendingBindings()) {
            return true;
        }
        if (this.leftMenuWrapper.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Reports every variable id as handled and stores nothing.
        return true;
    }
    
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to both children after setting it here, so the whole tree shares
        // one lifecycle.
        this.appBarMain.setLifecycleOwner(lifecycleOwner);
        this.leftMenuWrapper.setLifecycleOwner(lifecycleOwner);
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                // Local field 0 is the only one handled; any other id returns false and leaves the
                // flags unchanged.
                return this.onChangeLeftMenuWrapper((LeftNavMenuBinding)object, fieldId);
            }
        }
    }
    
    private boolean onChangeLeftMenuWrapper(final LeftNavMenuBinding leftNavMenuBinding, final int fieldId) {
        switch (fieldId) {
            default: {
                return false;
            }
            case 0: {
                synchronized (this) {
                    // For example, a change with fieldId 0 turns flags 0 into 1 and returns true.
                    // Any other fieldId returns false without touching the flags.
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.mDirtyFlags;
            // Clears the flags under the lock before delegating to the children.
            this.mDirtyFlags = 0L;
        }
        // Runs the app-bar child first and then the left-menu child, each through
        // executeBindingsOn.
        this.executeBindingsOn(this.appBarMain);
        this.executeBindingsOn(this.leftMenuWrapper);
    }
    
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates through DataBindingUtil with the caller's parent and attach flag.
        return DataBindingUtil.inflate(layoutInflater, R.layout.activity_main, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates detached and without a parent, then relies on bind for the tag check.
        return bind(layoutInflater.inflate(R.layout.activity_main, null, false), dataBindingComponent);
    }
    
    @NonNull
    public static ActivityMainBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityMainBinding bind(@NonNull final View view, @Nullable final DataBindingComponent dataBindingComponent) {
        // Any root not tagged for activity_main, including one with a null tag, causes a
        // RuntimeException naming the tag found.
        if ("layout/activity_main_0".equals(view.getTag())) {
            return new ActivityMainBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
