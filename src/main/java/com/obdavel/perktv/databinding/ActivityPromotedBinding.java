/*
 * Binds the activity_promoted layout to typed fields and applies fonts to two buttons and four
 * text views when the binding is invalidated. inflate and bind validate the root tag and construct
 * the binding. The constructor reads 12 slots from mapBindings, clears the tags of slots 0 to 6
 * and invalidates. invalidateAll sets flag 0x1 and requests a rebind, and executeBindings clears
 * the flag and sets the six fonts. mDirtyFlags, guarded by the binding's own monitor, is the state
 * these methods share.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class ActivityPromotedBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnAncmtDetail;
    @NonNull
    public final Button btnAncmtRemind;
    @NonNull
    public final ImageView ivAncmtBannerBottom;
    @NonNull
    public final ImageView ivAncmtDetails;
    @NonNull
    public final ImageView ivAncmtReminder;
    /**
     * The root CoordinatorLayout is kept privately; its only use is clearing its tag in the
     * constructor.
     */
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    public final ProgressBar pbPromoted;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvAncmtDetailsDesc;
    @NonNull
    public final TextView tvCurrencyPoints;
    @NonNull
    public final TextView tvCurrencyPointsText;
    @NonNull
    public final TextView tvPromotedToolbar;
    /**
     * Nonzero means the font pass is still due; executeBindings resets it to zero.
     */
    private long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.toolbar, 7);
        ActivityPromotedBinding.sViewsWithIds.put(R.id.iv_ancmt_details, 8);
        ActivityPromotedBinding.sViewsWithIds.put(R.id.iv_ancmt_reminder, 9);
        ActivityPromotedBinding.sViewsWithIds.put(R.id.iv_ancmt_banner_bottom, 10);
        ActivityPromotedBinding.sViewsWithIds.put(R.id.pb_promoted, 11);
    }
    
    public ActivityPromotedBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // -1 marks every bit dirty until invalidateAll below sets the flags to exactly 1.
        this.mDirtyFlags = -1L;
        // 12 slots, one more than the highest index 11. For example, pb_promoted is registered at
        // 11 and read from mapBindings[11].
        final Object[] mapBindings = ViewDataBinding.mapBindings(bindingComponent, root, 12, ActivityPromotedBinding.sIncludes, ActivityPromotedBinding.sViewsWithIds);
        this.btnAncmtDetail = (Button)mapBindings[5];
        // Views in slots 0 to 6 have their tags cleared once found. The id-only views in slots 7
        // to 11 keep theirs.
        this.btnAncmtDetail.setTag(null);
        this.btnAncmtRemind = (Button)mapBindings[6];
        this.btnAncmtRemind.setTag(null);
        this.ivAncmtBannerBottom = (ImageView)mapBindings[10];
        this.ivAncmtDetails = (ImageView)mapBindings[8];
        this.ivAncmtReminder = (ImageView)mapBindings[9];
        this.mboundView0 = (CoordinatorLayout)mapBindings[0];
        this.mboundView0.setTag(null);
        this.pbPromoted = (ProgressBar)mapBindings[11];
        this.toolbar = (Toolbar)mapBindings[7];
        this.tvAncmtDetailsDesc = (TextView)mapBindings[4];
        this.tvAncmtDetailsDesc.setTag(null);
        this.tvCurrencyPoints = (TextView)mapBindings[2];
        this.tvCurrencyPoints.setTag(null);
        this.tvCurrencyPointsText = (TextView)mapBindings[3];
        this.tvCurrencyPointsText.setTag(null);
        this.tvPromotedToolbar = (TextView)mapBindings[1];
        this.tvPromotedToolbar.setTag(null);
        // Saves this binding on the root so DataBindingUtil can return it for that view.
        this.setRootTag(root);
        // Comes after every field is set, because the rebind it requests uses the six font
        // targets.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR, because 0x1 is the sole flag.
            this.mDirtyFlags = 1L;
        }
        // Queues a call to executeBindings, so invalidations before that pass collapse into one
        // font pass.
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidation until executeBindings zeroes the flags.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observed fields exist (0 was passed to super), so changes never mark this binding
        // dirty.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags in one locked block, so an invalidation racing with this
            // pass either falls into it or schedules the next one. The font calls then run
            // unlocked.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Flags of 1 pass the mask and all six fonts are applied. Flags of 0 mean the pass returns
        // without touching any view.
        if ((dirtyFlags & 0x1L) != 0x0L) {
            Bindings.setFont(this.btnAncmtDetail, "StagSansRound-Book");
            Bindings.setFont(this.btnAncmtRemind, "StagSansRound-Book");
            // The description text view is the only one of the six given the "Light" name; the
            // rest get "Book".
            Bindings.setFont(this.tvAncmtDetailsDesc, "StagSansRound-Light");
            Bindings.setFont(this.tvCurrencyPoints, "StagSansRound-Book");
            Bindings.setFont(this.tvCurrencyPointsText, "StagSansRound-Book");
            Bindings.setFont(this.tvPromotedToolbar, "StagSansRound-Book");
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Treats every variable id as handled and discards the value.
        return true;
    }
    
    @NonNull
    public static ActivityPromotedBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot) {
        // Supplies the default DataBindingComponent.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityPromotedBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot, @Nullable final DataBindingComponent dataBindingComponent) {
        // DataBindingUtil inflates with the caller's parent and attach choice.
        return DataBindingUtil.inflate(layoutInflater, R.layout.activity_promoted, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    @NonNull
    public static ActivityPromotedBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityPromotedBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates with no parent and unattached, then hands off to bind so the tag is verified.
        return bind(layoutInflater.inflate(R.layout.activity_promoted, null, false), dataBindingComponent);
    }
    
    @NonNull
    public static ActivityPromotedBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityPromotedBinding bind(@NonNull final View view, @Nullable final DataBindingComponent dataBindingComponent) {
        // Only a root tagged for activity_promoted is accepted. A null or foreign tag fails equals
        // and throws, with the tag in the message.
        if ("layout/activity_promoted_0".equals(view.getTag())) {
            return new ActivityPromotedBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
