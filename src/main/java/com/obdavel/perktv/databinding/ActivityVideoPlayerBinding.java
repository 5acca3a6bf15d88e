/*
 * Wraps the inflated video player screen in an object that exposes its views as typed fields and
 * sends five text views through a font helper. Every static factory ends in the constructor: it
 * either inflates the layout first or takes a view that is already inflated and has the expected
 * root tag. The constructor collects the views into a slot array with mapBindings, casts each slot
 * into its field, and then marks the binding dirty. executeBindings later reads and clears the
 * dirty flag under the object's lock and makes the font calls once for each invalidation.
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
 * Declares no bound variables. Its only binding work is the font calls guarded by dirty bit 0x1.
 */
@SuppressWarnings("unchecked")
public class ActivityVideoPlayerBinding extends ViewDataBinding {
    /**
     * Null means this layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view resource id to a slot in the array that mapBindings returns. Slots 6 to
        // 20 hold views found by id. Slots 0 to 5 hold the root and the views found through their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.post_video_layout, 7);
        sViewsWithIds.put(R.id.lnr_header_cdview, 8);
        sViewsWithIds.put(R.id.iv_next_video_thumbnail, 9);
        sViewsWithIds.put(R.id.progressBar_cdview, 10);
        sViewsWithIds.put(R.id.wv_cdview, 11);
        sViewsWithIds.put(R.id.lnr_footer_cdView, 12);
        sViewsWithIds.put(R.id.ib_home_cd, 13);
        sViewsWithIds.put(R.id.ib_reply_cd, 14);
        sViewsWithIds.put(R.id.ib_likeON, 15);
        sViewsWithIds.put(R.id.ib_likeOFF, 16);
        sViewsWithIds.put(R.id.ib_dislikeON, 17);
        sViewsWithIds.put(R.id.ib_dislikeOFF, 18);
        sViewsWithIds.put(R.id.ib_cd_watch_next, 19);
        sViewsWithIds.put(R.id.nointernetlayout_vplayer, 20);
    }
    // views
    @NonNull
    public final android.widget.ImageButton ibCdWatchNext;
    @NonNull
    public final android.widget.ImageButton ibDislikeOFF;
    @NonNull
    public final android.widget.ImageButton ibDislikeON;
    @NonNull
    public final android.widget.ImageButton ibHomeCd;
    @NonNull
    public final android.widget.ImageButton ibLikeOFF;
    @NonNull
    public final android.widget.ImageButton ibLikeON;
    @NonNull
    public final android.widget.ImageButton ibReplyCd;
    @NonNull
    public final android.widget.ImageView ivNextVideoThumbnail;
    @NonNull
    public final android.widget.LinearLayout lnrFooterCdView;
    @NonNull
    public final android.widget.LinearLayout lnrHeaderCdview;
    /**
     * Private because it is reached only through its tag slot and is used only by executeBindings
     * for the font call.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    public final android.widget.RelativeLayout nointernetlayoutVplayer;
    @NonNull
    public final android.widget.RelativeLayout postVideoLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.ProgressBar progressBarCdview;
    @NonNull
    public final android.widget.TextView tvCurrencyCountdown;
    @NonNull
    public final android.widget.TextView tvNextVideoText;
    @NonNull
    public final android.widget.TextView tvNextVideoTitle;
    @NonNull
    public final android.widget.RelativeLayout videoplayerRelativelayout;
    @NonNull
    public final android.webkit.WebView wvCdview;
    /**
     * -1 sets every bit until the constructor's invalidateAll narrows it to 0x1. Any nonzero value
     * means a rebind is still pending.
     */
    private long mDirtyFlags = -1;
    public ActivityVideoPlayerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 21 is the slot count, one more than the highest slot, 20. For example, R.id.progressBar
        // maps to 6 above, so bindings[6] is cast to ProgressBar below.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.ibCdWatchNext = ((android.widget.ImageButton) bindings[19]);
        this.ibDislikeOFF = ((android.widget.ImageButton) bindings[18]);
        this.ibDislikeON = ((android.widget.ImageButton) bindings[17]);
        this.ibHomeCd = ((android.widget.ImageButton) bindings[13]);
        this.ibLikeOFF = ((android.widget.ImageButton) bindings[16]);
        this.ibLikeON = ((android.widget.ImageButton) bindings[15]);
        this.ibReplyCd = ((android.widget.ImageButton) bindings[14]);
        this.ivNextVideoThumbnail = ((android.widget.ImageView) bindings[9]);
        this.lnrFooterCdView = ((android.widget.LinearLayout) bindings[12]);
        this.lnrHeaderCdview = ((android.widget.LinearLayout) bindings[8]);
        this.mboundView4 = ((android.widget.TextView) bindings[4]);
        // Clears the binding tag that let mapBindings collect this view. The same step follows
        // each tag-found view below.
        this.mboundView4.setTag(null);
        this.mboundView5 = ((android.widget.TextView) bindings[5]);
        this.mboundView5.setTag(null);
        this.nointernetlayoutVplayer = ((android.widget.RelativeLayout) bindings[20]);
        this.postVideoLayout = ((android.widget.RelativeLayout) bindings[7]);
        this.progressBar = ((android.widget.ProgressBar) bindings[6]);
        this.progressBarCdview = ((android.widget.ProgressBar) bindings[10]);
        this.tvCurrencyCountdown = ((android.widget.TextView) bindings[3]);
        this.tvCurrencyCountdown.setTag(null);
        this.tvNextVideoText = ((android.widget.TextView) bindings[1]);
        this.tvNextVideoText.setTag(null);
        this.tvNextVideoTitle = ((android.widget.TextView) bindings[2]);
        this.tvNextVideoTitle.setTag(null);
        this.videoplayerRelativelayout = ((android.widget.RelativeLayout) bindings[0]);
        this.videoplayerRelativelayout.setTag(null);
        this.wvCdview = ((android.webkit.WebView) bindings[11]);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so the font calls run on the first pass.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // Uses the same lock that executeBindings and hasPendingBindings hold when they read the
        // flags.
        synchronized(this) {
                // 0x1 is the only bit executeBindings tests.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings swaps the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports success for any variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags in one locked step. An invalidation that arrives during the
        // font calls then sets the flag again and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Passes each tag-found text view (slots 1 to 5) and a font name to Bindings.setFont.
            // Views found only by id get no call.
            Bindings.setFont(this.mboundView4, "StagSansRound-Book");
            Bindings.setFont(this.mboundView5, "StagSansRound-Light");
            Bindings.setFont(this.tvCurrencyCountdown, "StagSansRound-Book");
            Bindings.setFont(this.tvNextVideoText, "StagSansRound-Light");
            Bindings.setFont(this.tvNextVideoTitle, "StagSansRound-Book");
        }
    }

    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into the optional parent, attaches it only if
        // attachToRoot is true, and returns this binding type.
        return DataBindingUtil.<ActivityVideoPlayerBinding>inflate(inflater, R.layout.activity_video_player, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the result through bind.
        return bind(inflater.inflate(R.layout.activity_video_player, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityVideoPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVideoPlayerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root view of this layout carries this tag. A view from any other layout, or an
        // untagged view whose tag is null, throws here.
        if (!"layout/activity_video_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoPlayerBinding(bindingComponent, view);
    }
}
