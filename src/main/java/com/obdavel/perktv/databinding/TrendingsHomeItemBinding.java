/*
 * Wraps the trendings_home_item layout, a playlist row with an ad area, giving typed access to
 * twelve views. The factories either inflate the layout or check an existing root's tag, and both
 * end in the constructor. The constructor maps the tree into a twelve-slot array, assigns each
 * field from its slot and requests a rebind. executeBindings runs once per invalidation, consuming
 * bit 1 of the dirty flags and passing five text views to Bindings.setFont. The ad containers and
 * images are only exposed for callers to fill; this class never writes to them.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class TrendingsHomeItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Six views are found by id and take slots 6 through 11, after the six tagged views in
        // slots 0 through 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_trendings_playlist, 6);
        sViewsWithIds.put(R.id.lnr_trendings_ad_divider, 7);
        sViewsWithIds.put(R.id.lnr_trendings_ad_wrapper, 8);
        sViewsWithIds.put(R.id.ad_media, 9);
        sViewsWithIds.put(R.id.iv_trendings_ad_image, 10);
        sViewsWithIds.put(R.id.ad_video, 11);
    }

    /**
     * Bit 1 is the only flag; the constructor's invalidateAll sets it to 1 regardless of this
     * starting -1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout adMedia;
    @NonNull
    public final TextView adSource;
    @NonNull
    public final FrameLayout adVideo;
    @NonNull
    public final ImageView ivTrendingsAdImage;
    @NonNull
    public final ImageView ivTrendingsPlaylist;
    @NonNull
    public final LinearLayout lnrTrendingsAdDivider;
    @NonNull
    public final LinearLayout lnrTrendingsAdWrapper;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvAdHeadline;
    @NonNull
    public final TextView tvPlaylistFlurrySpons;
    @NonNull
    public final TextView tvTrendingPlaylistDesc;
    @NonNull
    public final TextView tvTrendingPlaylistName;

    public TrendingsHomeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A size of 12 must match the highest slot used plus one. A layout view added without
        // growing this would not be reachable.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.adMedia = (FrameLayout) bindings[9];
        // Slots 1 to 5 are tagged text views: name, description, ad headline, ad source and the
        // sponsor label. Only these and the root get setTag(null).
        this.adSource = (TextView) bindings[4];
        this.adSource.setTag(null);
        // Id-mapped views such as the ad containers keep their own tags, since they were never
        // given binding tags.
        this.adVideo = (FrameLayout) bindings[11];
        this.ivTrendingsAdImage = (ImageView) bindings[10];
        this.ivTrendingsPlaylist = (ImageView) bindings[6];
        this.lnrTrendingsAdDivider = (LinearLayout) bindings[7];
        this.lnrTrendingsAdWrapper = (LinearLayout) bindings[8];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAdHeadline = (TextView) bindings[3];
        this.tvAdHeadline.setTag(null);
        this.tvPlaylistFlurrySpons = (TextView) bindings[5];
        this.tvPlaylistFlurrySpons.setTag(null);
        this.tvTrendingPlaylistDesc = (TextView) bindings[2];
        this.tvTrendingPlaylistDesc.setTag(null);
        this.tvTrendingPlaylistName = (TextView) bindings[1];
        this.tvTrendingPlaylistName.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and schedules the pass that applies the five fonts.
        this.invalidateAll();
    }

    /**
     * Callers use this to force the fonts to be applied again on the next binding pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    /**
     * Reports true while bit 1 is pending, that is, before the first pass and after each
     * invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Returns true for any variable id without keeping the value; there are no variables to bind.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed atomically with respect to invalidateAll, so a rebind
        // requested mid-pass is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Example: flags 1 after construction gives 1 & 1 = 1, so all five calls run. Once zeroed,
        // a repeat pass applies nothing until invalidateAll sets the bit again.
        if ((dirtyFlags & 1L) != 0L) {
            Bindings.setFont(this.adSource, "StagSansRound-Book");
            Bindings.setFont(this.tvAdHeadline, "StagSansRound-Light");
            Bindings.setFont(this.tvPlaylistFlurrySpons, "StagSansRound-Book");
            Bindings.setFont(this.tvTrendingPlaylistDesc, "StagSansRound-Book");
            Bindings.setFont(this.tvTrendingPlaylistName, "StagSansRound-Light");
        }

    }

    /**
     * Returns false because no observable field is tracked, so changes never dirty this binding.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Forwards to the four-argument form with the default DataBindingComponent.
     */
    @NonNull
    public static TrendingsHomeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TrendingsHomeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.trendings_home_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TrendingsHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and passes the new root to bind, so the tag check also guards this
     * path.
     */
    @NonNull
    public static TrendingsHomeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.trendings_home_item, null, false), bindingComponent);
    }

    @NonNull
    public static TrendingsHomeItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TrendingsHomeItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root bears this tag. Passing any other view, or one with a null tag,
        // throws with the tag shown in the message.
        if (!"layout/trendings_home_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TrendingsHomeItemBinding(bindingComponent, view);
        }
    }
}
