/*
 * Wraps the app_bar_main layout: a toolbar with a title and two currency text views, a content
 * frame, a bottom bar of five icon and container pairs, and an overlay layout with its own image.
 * The constructor reads 19 views out of the array filled by mapBindings, clears the binding tags
 * on the root and the three text views, and asks for a rebind. executeBindings then passes those
 * three text views to Bindings.setFont with one fixed name whenever the single dirty bit is set.
 * Callers get an instance only through the static inflate and bind overloads, and bind accepts a
 * view only if its tag names this layout.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class AppBarMainBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    public final RelativeLayout bottombar;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ImageView ivHome;
    @NonNull
    public final ImageView ivPlaylists;
    @NonNull
    public final ImageView ivRewards;
    @NonNull
    public final ImageView ivTrendings;
    @NonNull
    public final ImageView ivWatch;
    @NonNull
    public final LinearLayout lnrHome;
    @NonNull
    public final LinearLayout lnrPlaylists;
    @NonNull
    public final LinearLayout lnrRewards;
    @NonNull
    public final LinearLayout lnrTrendings;
    @NonNull
    public final LinearLayout lnrWatch;
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    public final ImageView nointernetimage;
    @NonNull
    public final RelativeLayout nointernetlayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvCurrencyPoints;
    @NonNull
    public final TextView tvCurrencyPointsText;
    @NonNull
    public final TextView tvToolbar;

    static {
        sIncludes = null;
        // Slots 1 to 3 of the binding array belong to the tagged text views, so id-only views
        // start at slot 4. Each container is followed by its icon, for example lnr_home at 6 and
        // iv_home at 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_frame, 4);
        sViewsWithIds.put(R.id.bottombar, 5);
        sViewsWithIds.put(R.id.lnr_home, 6);
        sViewsWithIds.put(R.id.iv_home, 7);
        sViewsWithIds.put(R.id.lnr_playlists, 8);
        sViewsWithIds.put(R.id.iv_playlists, 9);
        sViewsWithIds.put(R.id.lnr_trendings, 10);
        sViewsWithIds.put(R.id.iv_trendings, 11);
        sViewsWithIds.put(R.id.lnr_rewards, 12);
        sViewsWithIds.put(R.id.iv_rewards, 13);
        sViewsWithIds.put(R.id.lnr_watch, 14);
        sViewsWithIds.put(R.id.iv_watch, 15);
        sViewsWithIds.put(R.id.nointernetlayout, 16);
        sViewsWithIds.put(R.id.nointernetimage, 17);
        sViewsWithIds.put(R.id.toolbar, 18);
    }

    public AppBarMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 19 slots are needed: slot 0 for the root, 1 to 3 for the three tagged text views, and 4
        // to 18 for the fifteen ids listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        // Each cast must match the view type in the layout at that slot; a mismatch fails here
        // with a ClassCastException when the binding is built.
        this.bottombar = (RelativeLayout) bindings[5];
        this.contentFrame = (FrameLayout) bindings[4];
        this.ivHome = (ImageView) bindings[7];
        this.ivPlaylists = (ImageView) bindings[9];
        this.ivRewards = (ImageView) bindings[13];
        this.ivTrendings = (ImageView) bindings[11];
        this.ivWatch = (ImageView) bindings[15];
        this.lnrHome = (LinearLayout) bindings[6];
        this.lnrPlaylists = (LinearLayout) bindings[8];
        this.lnrRewards = (LinearLayout) bindings[12];
        this.lnrTrendings = (LinearLayout) bindings[10];
        this.lnrWatch = (LinearLayout) bindings[14];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Only views that carried a binding tag have it cleared: the root and the three text views
        // at slots 1 to 3. The id-only views keep whatever tag they had.
        this.mboundView0.setTag(null);
        this.nointernetimage = (ImageView) bindings[17];
        this.nointernetlayout = (RelativeLayout) bindings[16];
        this.toolbar = (Toolbar) bindings[18];
        this.tvCurrencyPoints = (TextView) bindings[2];
        this.tvCurrencyPoints.setTag(null);
        this.tvCurrencyPointsText = (TextView) bindings[3];
        this.tvCurrencyPointsText.setTag(null);
        this.tvToolbar = (TextView) bindings[1];
        this.tvToolbar.setTag(null);
        setRootTag(root);
        // The dirty bit starts set, so the fonts are applied on the first rebind without any
        // variable being assigned.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // There is one dirty bit for the whole binding, so invalidating always reapplies all
            // three fonts together.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only the dirty flag matters here; the state of the child views is not checked.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed in one synchronized step, so an invalidation made
            // while the fonts are being applied stays pending for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // All three text views get the same name, and they are the only views this binding
            // touches after construction.
            Bindings.setFont(this.tvCurrencyPoints, "StagSansRound-Book");
            Bindings.setFont(this.tvCurrencyPointsText, "StagSansRound-Book");
            Bindings.setFont(this.tvToolbar, "StagSansRound-Book");
        }
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // The overload with a parent lets DataBindingUtil inflate the layout and build this
        // binding from its tags. The overloads without a parent inflate with no parent and check
        // the tag through bind.
        return DataBindingUtil.inflate(inflater, R.layout.app_bar_main, root, attachToRoot, component);
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.app_bar_main, null, false), component);
    }

    @NonNull
    public static AppBarMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AppBarMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The tag suffix _0 names this layout's variant. A null tag also fails here, because
        // equals is called on the literal string.
        if ("layout/app_bar_main_0".equals(view.getTag())) {
            return new AppBarMainBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted and nothing is stored, because this layout has no variables
        // to update.
        return true;
    }
}
