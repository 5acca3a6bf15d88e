/*
 * Wraps one featured_playlist_item card: a root LinearLayout with an image, a name, a description
 * and a watch label. The constructor takes these views from the array filled by mapBindings,
 * clears the binding tags on the root and the three text views, and asks for a rebind.
 * executeBindings then calls Bindings.setFont on each text view with a fixed name, using the light
 * variant for the name and the book variant for the other two. Instances come only from the static
 * inflate and bind overloads, and bind checks the view's tag against this layout first.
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

public class FeaturedPlaylistItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView ivFeaturedPlaylist;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvFeaturedPlWatch;
    @NonNull
    public final TextView tvFeaturedPlaylistDesc;
    @NonNull
    public final TextView tvFeaturedPlaylistName;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the image has an id and no binding expression; slots 1 to 3 go to the three tagged
        // text views, so the image takes slot 4.
        sViewsWithIds.put(R.id.iv_featured_playlist, 4);
    }

    public FeaturedPlaylistItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 slots: 0 root, 1 watch label, 2 name, 3 description, 4 image.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivFeaturedPlaylist = (ImageView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot order follows the order of the tags in the layout, which is why the watch label
        // sits at 1 before the name at 2 and the description at 3.
        this.tvFeaturedPlWatch = (TextView) bindings[1];
        // Each tagged view has its binding tag cleared once it has been found, so it holds no
        // stale layout tag after construction.
        this.tvFeaturedPlWatch.setTag(null);
        this.tvFeaturedPlaylistDesc = (TextView) bindings[3];
        this.tvFeaturedPlaylistDesc.setTag(null);
        this.tvFeaturedPlaylistName = (TextView) bindings[2];
        this.tvFeaturedPlaylistName.setTag(null);
        setRootTag(root);
        // Setting the dirty bit here makes the first rebind apply all three fonts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Every call sets the same bit, so several invalidations before one rebind collapse
            // into a single font pass.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is -1 before the constructor's invalidateAll and 1 afterwards, so this
            // stays true until executeBindings clears it to 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are snapshotted and reset under the lock, so the font calls run without
            // holding it and a new invalidation set during them is kept.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            Bindings.setFont(this.tvFeaturedPlWatch, "StagSansRound-Book");
            Bindings.setFont(this.tvFeaturedPlaylistDesc, "StagSansRound-Book");
            // The name gets the light variant, while the description and the watch label get the
            // book variant.
            Bindings.setFont(this.tvFeaturedPlaylistName, "StagSansRound-Light");
        }
    }

    @NonNull
    public static FeaturedPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FeaturedPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With a parent, DataBindingUtil does the inflation and builds this binding from the
        // layout's tags. The other overloads inflate without a parent and go through bind.
        return DataBindingUtil.inflate(inflater, R.layout.featured_playlist_item, root, attachToRoot, component);
    }

    @NonNull
    public static FeaturedPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FeaturedPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.featured_playlist_item, null, false), component);
    }

    @NonNull
    public static FeaturedPlaylistItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FeaturedPlaylistItemBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The tag check stops this class from wrapping a view from another layout, whose slots and
        // casts would not match.
        if ("layout/featured_playlist_item_0".equals(view.getTag())) {
            return new FeaturedPlaylistItemBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist for this layout, so every id is accepted and nothing changes.
        return true;
    }
}
