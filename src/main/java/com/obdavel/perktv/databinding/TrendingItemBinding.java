/*
 * Wraps the trending_item layout, exposing its image, title and viewer-count views as typed
 * fields. Both kinds of factory end in the constructor: inflating the layout, or checking the tag
 * on an existing root and binding it. The constructor fills a four-slot array from the view tree,
 * then requests a rebind. The single pass of executeBindings sends the title and viewer views to
 * Bindings.setFont with different font names. Nothing observable is registered, so a later pass
 * needs an explicit invalidateAll.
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

public class TrendingItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The image is looked up by id and placed in slot 3, after the three tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_trending_item, 3);
    }

    /**
     * Only bit 1 is ever set or tested; the -1 here is replaced by 1 as soon as the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView ivTrendingItem;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvTrendingItemName;
    @NonNull
    public final TextView tvViewersTrending;

    public TrendingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root layout, 1 the viewer count, 2 the item name, 3 the id-mapped
        // image.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivTrendingItem = (ImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each tagged view has its binding tag cleared after mapping; the id-mapped image keeps
        // whatever tag it had.
        this.mboundView0.setTag(null);
        this.tvTrendingItemName = (TextView) bindings[2];
        this.tvTrendingItemName.setTag(null);
        this.tvViewersTrending = (TextView) bindings[1];
        this.tvViewersTrending.setTag(null);
        this.setRootTag(root);
        // Triggers the first binding pass, which is the only place the fonts are set.
        this.invalidateAll();
    }

    /**
     * Setting bit 1 and calling requestRebind makes the next executeBindings reapply both fonts.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    /**
     * Stays true until executeBindings has run at least once after the last invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Every variable id is reported as handled, though none is stored or used.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Swapping the flags to zero inside the lock keeps a concurrent invalidateAll from being
        // lost between the read and the reset.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // With flags 1 both setFont calls run; with flags 0 neither does, so the fonts are applied
        // once per invalidation.
        if ((dirtyFlags & 1L) != 0L) {
            Bindings.setFont(this.tvTrendingItemName, "StagSansRound-Light");
            Bindings.setFont(this.tvViewersTrending, "StagSansRound-Medium");
        }

    }

    /**
     * Returns false because no observable field is tracked, so field changes never mark this
     * binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Uses DataBindingUtil's default component and forwards the parent and attach choice as given.
     */
    @NonNull
    public static TrendingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TrendingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.trending_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TrendingItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached from any parent, then validates and binds the result through bind.
     */
    @NonNull
    public static TrendingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.trending_item, null, false), bindingComponent);
    }

    @NonNull
    public static TrendingItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TrendingItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root carries this tag. A view from another layout, or with no tag, throws a
        // RuntimeException naming the tag found.
        if (!"layout/trending_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TrendingItemBinding(bindingComponent, view);
        }
    }
}
