/*
 * Data-binding class for the activity_coachmark_player layout: it holds references to six of its
 * views and, on the first binding pass, applies one font to the first text view and another to the
 * next two. Construction maps the views, flags a full rebind and requests it, and executeBindings
 * then consumes the single dirty bit. In this class only invalidateAll sets that bit, and there
 * are no variables or observed fields, so later passes change nothing unless invalidateAll is
 * called again. Create it through inflate or bind.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;

public class ActivityCoachmarkPlayerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // lnr_cm_rate1 takes slot 4 and lnr_cm_rate takes slot 5; slots 0 to 3 are the root and
        // three text views, reached by binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lnr_cm_rate1, 4);
        sViewsWithIds.put(R.id.lnr_cm_rate, 5);
    }

    @NonNull
    public final RelativeLayout activityCoachmarkPlayer;
    @NonNull
    public final LinearLayout lnrCmRate;
    @NonNull
    public final LinearLayout lnrCmRate1;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    /**
     * All bits are set at creation, so hasPendingBindings is already true; the constructor then
     * narrows the value to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityCoachmarkPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Array size 6 covers slots 0 to 5, which mapBindings fills by walking the view tree under
        // root.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.activityCoachmarkPlayer = (RelativeLayout) bindings[0];
        // The root and the bound text views lose their binding tags once captured.
        this.activityCoachmarkPlayer.setTag(null);
        this.lnrCmRate = (LinearLayout) bindings[5];
        this.lnrCmRate1 = (LinearLayout) bindings[4];
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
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
     * No variables: every id is accepted and nothing is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observable change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing under the lock lets an invalidateAll that arrives mid-pass set
        // the bit again for a later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True after construction or any invalidateAll, so the fonts are set again each time
        // invalidateAll runs.
        if ((dirtyFlags & 0x1L) != 0) {








            com.obdavel.perktv.helper.Bindings.setFont(this.mboundView1, "StagSansRound-Book");




            com.obdavel.perktv.helper.Bindings.setFont(this.mboundView2, "StagSansRound-Light");




            com.obdavel.perktv.helper.Bindings.setFont(this.mboundView3, "StagSansRound-Light");
        }
    }


    @NonNull
    public static ActivityCoachmarkPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCoachmarkPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passes root and attachToRoot through to DataBindingUtil, which inflates this layout and
        // builds the binding.
        return DataBindingUtil.<ActivityCoachmarkPlayerBinding>inflate(inflater, R.layout.activity_coachmark_player, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityCoachmarkPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCoachmarkPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_coachmark_player, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityCoachmarkPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCoachmarkPlayerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not mark it as the root of this layout, such as a view
        // from another layout.
        if (!"layout/activity_coachmark_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCoachmarkPlayerBinding(bindingComponent, view);
    }
}
