/*
 * Binds the inflated walkthrough screen and exposes its images, pager, page indicator, buttons and
 * bottom wrapper as typed fields. The only binding work is sending the two buttons through a font
 * helper. The factories either inflate the layout or check the root tag of a given view, and both
 * paths reach the constructor. The constructor maps views into slots and marks the binding dirty,
 * and executeBindings clears the dirty flag under the lock and makes the two font calls.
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
 * Declares no bound variables, so dirty bit 0x1 is the only thing that triggers binding work.
 */
@SuppressWarnings("unchecked")
public class ActivityWalkthroughBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Assigns slots 3 to 7 to views found by id. Slot 0 is the root, and slots 1 and 2 are the
        // two tag-found buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.walkthrough_img1, 3);
        sViewsWithIds.put(R.id.walkthrough_img2, 4);
        sViewsWithIds.put(R.id.walkthrough_viewpager, 5);
        sViewsWithIds.put(R.id.walkthrough_indicator, 6);
        sViewsWithIds.put(R.id.walkthrough_bottom_wrapper, 7);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout walkthroughBottomWrapper;
    @NonNull
    public final android.widget.ImageView walkthroughImg1;
    @NonNull
    public final android.widget.ImageView walkthroughImg2;
    @NonNull
    public final com.viewpagerindicator.CirclePageIndicator walkthroughIndicator;
    @NonNull
    public final android.widget.Button walkthroughLogin;
    @NonNull
    public final android.widget.Button walkthroughSignup;
    @NonNull
    public final android.support.v4.view.ViewPager walkthroughViewpager;
    /**
     * Private root layout. It is kept here only so its binding tag can be cleared.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * All bits start set. invalidateAll in the constructor narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1;
    public ActivityWalkthroughBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots cover indices 0 to 7. For example, R.id.walkthrough_viewpager maps to 5, so
        // bindings[5] becomes the ViewPager.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = ((android.widget.RelativeLayout) bindings[0]);
        // Clears the binding tag used for collection on each tag-found view: the root and both
        // buttons.
        this.mboundView0.setTag(null);
        this.walkthroughBottomWrapper = ((android.widget.LinearLayout) bindings[7]);
        this.walkthroughImg1 = ((android.widget.ImageView) bindings[3]);
        this.walkthroughImg2 = ((android.widget.ImageView) bindings[4]);
        this.walkthroughIndicator = ((com.viewpagerindicator.CirclePageIndicator) bindings[6]);
        this.walkthroughLogin = ((android.widget.Button) bindings[2]);
        this.walkthroughLogin.setTag(null);
        this.walkthroughSignup = ((android.widget.Button) bindings[1]);
        this.walkthroughSignup.setTag(null);
        this.walkthroughViewpager = ((android.support.v4.view.ViewPager) bindings[5]);
        // Attaches this binding to the root so it can be found from the view later.
        setRootTag(root);
        // Dirties the binding so the first rebind applies the fonts.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single bit that executeBindings checks, under the lock shared with the
                // readers.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags atomically, so an invalidate that arrives during the font
        // calls is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Only the two buttons, slots 1 and 2, go to Bindings.setFont.
            Bindings.setFont(this.walkthroughLogin, "StagSansRound-Book");
            Bindings.setFont(this.walkthroughSignup, "StagSansRound-Book");
        }
    }

    @NonNull
    public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate into the optional parent and build this binding.
        return DataBindingUtil.<ActivityWalkthroughBinding>inflate(inflater, R.layout.activity_walkthrough, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWalkthroughBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then validates through bind.
        return bind(inflater.inflate(R.layout.activity_walkthrough, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityWalkthroughBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityWalkthroughBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view other than this layout's tagged root throws, including a view from another
        // layout.
        if (!"layout/activity_walkthrough_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWalkthroughBinding(bindingComponent, view);
    }
}
