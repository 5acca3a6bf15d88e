/*
 * Binds the activity_login_chooser layout to typed view fields and sets fonts on seven text views
 * whenever the binding is invalidated. Callers use inflate or bind, which verify the root tag
 * before the constructor runs. The constructor fills the fields from a 13-slot mapBindings array
 * and then calls invalidateAll. invalidateAll marks bit 0x1 dirty and asks for a rebind, and
 * executeBindings consumes that bit. The mDirtyFlags field, locked on the binding itself, is the
 * only state passed between these steps.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class ActivityLoginChooserBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageButton ibEmailWrapper;
    @NonNull
    public final ImageButton ibFbWrapper;
    @NonNull
    public final ImageView ivSplashPbPerkLogo;
    @NonNull
    public final TextView loginBottomPerkAccTxt;
    @NonNull
    public final TextView loginBottomTermsTxt;
    @NonNull
    public final LinearLayout loginBottomWrapper;
    @NonNull
    public final LinearLayout loginHeaderWrapper;
    @NonNull
    public final TextView loginSignupTv;
    @NonNull
    public final TextView loginSignupTxt2;
    @NonNull
    public final TextView loginWelcomeText;
    /**
     * Private because they have no public field. executeBindings is their only user: the root
     * RelativeLayout has its tag cleared, and the two id-less TextViews get fonts.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView7;
    /**
     * Nonzero means fonts are pending. Only bit 0x1 is ever set after construction.
     */
    private long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.login_header_wrapper, 8);
        ActivityLoginChooserBinding.sViewsWithIds.put(R.id.ib_fb_wrapper, 9);
        ActivityLoginChooserBinding.sViewsWithIds.put(R.id.ib_email_wrapper, 10);
        ActivityLoginChooserBinding.sViewsWithIds.put(R.id.login_bottom_wrapper, 11);
        ActivityLoginChooserBinding.sViewsWithIds.put(R.id.iv_splash_pb_perk_logo, 12);
    }
    
    public ActivityLoginChooserBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // All bits are set so the binding is dirty at once; invalidateAll below replaces this with
        // 1.
        this.mDirtyFlags = -1L;
        // 13 slots, the highest slot (12) plus one. For example, the logo view registered at slot
        // 12 is cast from mapBindings[12] just below.
        final Object[] mapBindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, ActivityLoginChooserBinding.sIncludes, ActivityLoginChooserBinding.sViewsWithIds);
        this.ibEmailWrapper = (ImageButton)mapBindings[10];
        this.ibFbWrapper = (ImageButton)mapBindings[9];
        this.ivSplashPbPerkLogo = (ImageView)mapBindings[12];
        this.loginBottomPerkAccTxt = (TextView)mapBindings[5];
        // Every view in slots 0 to 7 has its tag cleared after lookup. The id-only views in slots
        // 8 to 12 are left untouched.
        this.loginBottomPerkAccTxt.setTag(null);
        this.loginBottomTermsTxt = (TextView)mapBindings[4];
        this.loginBottomTermsTxt.setTag(null);
        this.loginBottomWrapper = (LinearLayout)mapBindings[11];
        this.loginHeaderWrapper = (LinearLayout)mapBindings[8];
        this.loginSignupTv = (TextView)mapBindings[6];
        this.loginSignupTv.setTag(null);
        this.loginSignupTxt2 = (TextView)mapBindings[2];
        this.loginSignupTxt2.setTag(null);
        this.loginWelcomeText = (TextView)mapBindings[1];
        this.loginWelcomeText.setTag(null);
        this.mboundView0 = (RelativeLayout)mapBindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView)mapBindings[3];
        this.mboundView3.setTag(null);
        this.mboundView7 = (TextView)mapBindings[7];
        this.mboundView7.setTag(null);
        // Records this binding on the root so DataBindingUtil can look it up from that view later.
        this.setRootTag(root);
        // Must follow all field assignments, because the requested rebind reads the seven
        // text-view fields.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment is enough because 0x1 is the only flag in use.
            this.mDirtyFlags = 1L;
        }
        // Defers the work to executeBindings, so repeated invalidations before the next pass
        // result in one pass.
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings resets the flags to
            // zero.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing observable is registered (the field count passed to super is 0), so this always
        // reports no change.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen under one lock, so an invalidation arriving mid-pass is
            // kept for the next pass instead of being wiped. The setFont calls run after the lock
            // is released.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // With flags 1, the test 1 & 1 passes and all seven fonts are applied. With flags 0, the
        // whole pass is a no-op.
        if ((dirtyFlags & 0x1L) != 0x0L) {
            // Five views receive the "Light" name and two receive the "Book" name, and the set of
            // views is fixed on every pass.
            Bindings.setFont(this.loginBottomPerkAccTxt, "StagSansRound-Light");
            Bindings.setFont(this.loginBottomTermsTxt, "StagSansRound-Light");
            Bindings.setFont(this.loginSignupTv, "StagSansRound-Book");
            Bindings.setFont(this.loginSignupTxt2, "StagSansRound-Light");
            Bindings.setFont(this.loginWelcomeText, "StagSansRound-Light");
            Bindings.setFont(this.mboundView3, "StagSansRound-Light");
            Bindings.setFont(this.mboundView7, "StagSansRound-Book");
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Returns true for every id without keeping the value.
        return true;
    }
    
    @NonNull
    public static ActivityLoginChooserBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot) {
        // Falls back to the default DataBindingComponent.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityLoginChooserBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflation goes through DataBindingUtil with the caller's parent and attach choice.
        return DataBindingUtil.inflate(layoutInflater, R.layout.activity_login_chooser, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    @NonNull
    public static ActivityLoginChooserBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityLoginChooserBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates detached with no parent, then routes through bind for the tag check.
        return bind(layoutInflater.inflate(R.layout.activity_login_chooser, null, false), dataBindingComponent);
    }
    
    @NonNull
    public static ActivityLoginChooserBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityLoginChooserBinding bind(@NonNull final View view, @Nullable final DataBindingComponent dataBindingComponent) {
        // The root must carry this exact tag. A null tag or one from another layout makes equals
        // false, and the method throws with the offending tag in the message.
        if ("layout/activity_login_chooser_0".equals(view.getTag())) {
            return new ActivityLoginChooserBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
