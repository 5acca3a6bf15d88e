/*
 * Binds the activity_login layout to typed view fields and applies fonts to four of its text views
 * once per invalidation. A static inflate or bind method checks the root view's tag and calls the
 * constructor. The constructor resolves all 17 views through mapBindings, clears the tags on the
 * views in slots 0 to 4, and calls invalidateAll. invalidateAll sets dirty bit 0x1 and requests a
 * rebind. executeBindings later reads and clears the flags under the lock and, when bit 0x1 was
 * set, passes each text view and a font name to Bindings.setFont. mDirtyFlags is the only mutable
 * state shared by these calls.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class ActivityLoginBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageButton ibBackLogin;
    @NonNull
    public final ImageButton ibLogin;
    @NonNull
    public final ImageView ivSplashPbPerkLogo;
    @NonNull
    public final TextView loginForgotTv;
    @NonNull
    public final LinearLayout loginHeaderWrapper;
    @NonNull
    public final ImageView loginMailImg;
    @NonNull
    public final ImageView loginPassImg;
    @NonNull
    public final EditText loginPassword;
    @NonNull
    public final ImageView loginPasswordCheck;
    @NonNull
    public final EditText loginUsername;
    @NonNull
    public final ImageView loginUsernameCheck;
    @NonNull
    public final RelativeLayout passwordParentWrapper;
    @NonNull
    public final LinearLayout passwordWrapper;
    @NonNull
    public final RelativeLayout usernameParentWrapper;
    @NonNull
    public final LinearLayout usernameWrapper;
    /**
     * The root ScrollView and an id-less TextView are private because only executeBindings needs
     * them. mboundView4 has no public field, so its font is set only through this class.
     */
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final TextView mboundView4;
    /**
     * Bit 0x1 means the fonts still have to be applied; zero means nothing is pending. Every read
     * and write happens inside synchronized (this).
     */
    private long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.login_header_wrapper, 5);
        ActivityLoginBinding.sViewsWithIds.put(R.id.ib_back_login, 6);
        ActivityLoginBinding.sViewsWithIds.put(R.id.username_parent_wrapper, 7);
        ActivityLoginBinding.sViewsWithIds.put(R.id.username_wrapper, 8);
        ActivityLoginBinding.sViewsWithIds.put(R.id.login_mail_img, 9);
        ActivityLoginBinding.sViewsWithIds.put(R.id.login_username_check, 10);
        ActivityLoginBinding.sViewsWithIds.put(R.id.password_parent_wrapper, 11);
        ActivityLoginBinding.sViewsWithIds.put(R.id.password_wrapper, 12);
        ActivityLoginBinding.sViewsWithIds.put(R.id.login_pass_img, 13);
        ActivityLoginBinding.sViewsWithIds.put(R.id.login_password_check, 14);
        ActivityLoginBinding.sViewsWithIds.put(R.id.ib_login, 15);
        ActivityLoginBinding.sViewsWithIds.put(R.id.iv_splash_pb_perk_logo, 16);
    }
    
    public ActivityLoginBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // -1 sets every bit, so the binding counts as dirty from the start until invalidateAll
        // below narrows the flags to 1.
        this.mDirtyFlags = -1L;
        // The array length is 17, the highest slot (16) plus one. For example, ib_login is
        // registered at slot 15 and read back from mapBindings[15]. A new view needs both a free
        // slot and a larger count.
        final Object[] mapBindings = ViewDataBinding.mapBindings(bindingComponent, root, 17, ActivityLoginBinding.sIncludes, ActivityLoginBinding.sViewsWithIds);
        this.ibBackLogin = (ImageButton)mapBindings[6];
        this.ibLogin = (ImageButton)mapBindings[15];
        this.ivSplashPbPerkLogo = (ImageView)mapBindings[16];
        this.loginForgotTv = (TextView)mapBindings[3];
        // The views in slots 0 to 4 have their tags cleared right after lookup. The id-only views
        // in slots 5 to 16 keep theirs.
        this.loginForgotTv.setTag(null);
        this.loginHeaderWrapper = (LinearLayout)mapBindings[5];
        this.loginMailImg = (ImageView)mapBindings[9];
        this.loginPassImg = (ImageView)mapBindings[13];
        this.loginPassword = (EditText)mapBindings[2];
        this.loginPassword.setTag(null);
        this.loginPasswordCheck = (ImageView)mapBindings[14];
        this.loginUsername = (EditText)mapBindings[1];
        this.loginUsername.setTag(null);
        this.loginUsernameCheck = (ImageView)mapBindings[10];
        this.mboundView0 = (ScrollView)mapBindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (TextView)mapBindings[4];
        this.mboundView4.setTag(null);
        this.passwordParentWrapper = (RelativeLayout)mapBindings[11];
        this.passwordWrapper = (LinearLayout)mapBindings[12];
        this.usernameParentWrapper = (RelativeLayout)mapBindings[7];
        this.usernameWrapper = (LinearLayout)mapBindings[8];
        // Stores this binding on the root view, so DataBindingUtil can later find it from that
        // view.
        this.setRootTag(root);
        // Runs last because the rebind it requests reads the text-view fields, which must already
        // be assigned.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of OR-ing, because 0x1 is the only flag this class uses.
            this.mDirtyFlags = 1L;
        }
        // Schedules executeBindings instead of calling it directly, so several invalidations
        // before the next pass lead to one font pass.
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or invalidateAll until executeBindings clears the
            // flags.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered (the super call passed 0), so no change ever marks
        // this binding dirty.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Reads and clears the flags in one locked step. An invalidateAll on another thread
            // then either lands before the read and is handled now, or lands after it and triggers
            // another pass, so it is never lost. The font calls run outside the lock.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // After invalidateAll the flags are 1, so 1 & 1 is nonzero and all four fonts are set. A
        // later pass with no new invalidation sees 0 and does nothing.
        if ((dirtyFlags & 0x1L) != 0x0L) {
            Bindings.setFont(this.loginForgotTv, "StagSansRound-Book");
            Bindings.setFont(this.loginPassword, "StagSansRound-Book");
            Bindings.setFont(this.loginUsername, "StagSansRound-Book");
            Bindings.setFont(this.mboundView4, "StagSansRound-Book");
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Accepts any variable id and reports it as handled, without storing the value.
        return true;
    }
    
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot) {
        // Uses the default DataBindingComponent, which may be null if none was registered.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToRoot, @Nullable final DataBindingComponent dataBindingComponent) {
        // DataBindingUtil inflates with the given parent. attachToRoot decides whether the new
        // root is added to it.
        return DataBindingUtil.inflate(layoutInflater, R.layout.activity_login, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent dataBindingComponent) {
        // Inflates without a parent or attachment, then goes through bind so the root tag is still
        // checked.
        return bind(layoutInflater.inflate(R.layout.activity_login, null, false), dataBindingComponent);
    }
    
    @NonNull
    public static ActivityLoginBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityLoginBinding bind(@NonNull final View view, @Nullable final DataBindingComponent dataBindingComponent) {
        // Only a root inflated from activity_login carries this tag. A view from another layout,
        // such as one tagged "layout/activity_main_0", or a view with a null tag fails the equals
        // check and throws, with the actual tag in the message.
        if ("layout/activity_login_0".equals(view.getTag())) {
            return new ActivityLoginBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
