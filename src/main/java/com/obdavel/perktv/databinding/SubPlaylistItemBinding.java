/*
 * Wraps the sub_playlist_item layout so callers get typed handles to its image and name views.
 * Every static inflate and bind factory ends in the constructor. The constructor maps the view
 * tree into a three-slot array and marks the binding dirty. The data-binding runtime then calls
 * executeBindings, which clears the dirty bit and hands the name view to Bindings.setFont. No
 * variables or observed fields are tracked, so only invalidateAll starts that pass again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class SubPlaylistItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These views are found by resource id rather than by a binding tag. The image view lands
        // in slot 2 of the mapped array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_sp_item, 2);
    }

    /**
     * Bit 1 means the font pass is still due. The constructor's invalidateAll replaces the
     * starting -1 with 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView ivSpItem;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvSpItemName;

    public SubPlaylistItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A size of 3 covers the root (slot 0), the tagged name view (slot 1) and the id-mapped
        // image (slot 2).
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivSpItem = (ImageView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tag the layout placed on the view, now that it has been mapped.
        this.mboundView0.setTag(null);
        this.tvSpItemName = (TextView) bindings[1];
        this.tvSpItemName.setTag(null);
        this.setRootTag(root);
        // Schedules the first executeBindings; without it the font would never be applied.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    /**
     * Returns true from construction until executeBindings clears the flags, and again after each
     * invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns true for any variable id and stores nothing, because no variable is read anywhere.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed under one lock, so an invalidateAll that races with this
        // pass either is seen here or leaves its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // After construction the flags are 1, so 1 & 1 is nonzero and the font is set. A later
        // pass with no new invalidateAll sees 0 and skips it.
        if ((dirtyFlags & 1L) != 0L) {
            Bindings.setFont(this.tvSpItemName, "StagSansRound-Light");
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Delegates to DataBindingUtil with the default component; root and attachToRoot are passed
     * through unchanged.
     */
    @NonNull
    public static SubPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.sub_playlist_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SubPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and then goes through bind, so the root tag check still runs.
     */
    @NonNull
    public static SubPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.sub_playlist_item, null, false), bindingComponent);
    }

    @NonNull
    public static SubPlaylistItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SubPlaylistItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag. Any other view, including one with no tag
        // (printed as null), throws with the tag it actually had.
        if (!"layout/sub_playlist_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new SubPlaylistItemBinding(bindingComponent, view);
        }
    }
}
