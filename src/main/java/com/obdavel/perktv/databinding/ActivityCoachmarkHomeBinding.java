/*
 * Data-binding class for the activity_coachmark_home layout: it maps the layout's views to fields
 * and, on the first binding pass, sets a font on two text views. The constructor collects six
 * views with mapBindings and marks everything dirty through invalidateAll. executeBindings later
 * applies the fonts and clears the dirty bit; in this class only invalidateAll sets that bit
 * again. Create instances through the static inflate or bind helpers.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;

public class ActivityCoachmarkHomeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views found by id rather than by binding tag, each paired with its slot in the bindings
        // array; slots 0 to 2 are the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlv_cm_home, 3);
        sViewsWithIds.put(R.id.rlv_cm_rewards, 4);
        sViewsWithIds.put(R.id.iv_cm_rewards, 5);
    }

    @NonNull
    public final ImageView ivCmRewards;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final LinearLayout rlvCmHome;
    @NonNull
    public final RelativeLayout rlvCmRewards;

    /**
     * Starts at -1, with all bits set, so the binding counts as pending even before invalidateAll
     * runs; executeBindings tests only bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityCoachmarkHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, indexes 0 to 5, matching the highest index 5 used above.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivCmRewards = (ImageView) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the tag removes the binding marker from views this class binds itself.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rlvCmHome = (LinearLayout) bindings[3];
        this.rlvCmRewards = (RelativeLayout) bindings[4];
        setRootTag(root);
        // Schedules the first executeBindings pass, which applies the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and reports true for any id.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so an invalidateAll that comes
            // after this point is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {








            com.obdavel.perktv.helper.Bindings.setFont(this.mboundView1, "StagSansRound-Book");




            com.obdavel.perktv.helper.Bindings.setFont(this.mboundView2, "StagSansRound-Book");
        }
    }


    @NonNull
    public static ActivityCoachmarkHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCoachmarkHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityCoachmarkHomeBinding>inflate(inflater, R.layout.activity_coachmark_home, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityCoachmarkHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCoachmarkHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_coachmark_home, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityCoachmarkHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCoachmarkHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view, including one
        // without a tag, throws.
        if (!"layout/activity_coachmark_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCoachmarkHomeBinding(bindingComponent, view);
    }
}
