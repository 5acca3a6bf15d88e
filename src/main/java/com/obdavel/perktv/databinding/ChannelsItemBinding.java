/*
 * Wraps one channels_item row: a root LinearLayout holding a name TextView, an icon ImageView and
 * a more ImageButton. The constructor fills the fields from the mapBindings array, clears the
 * binding tags on the root and the name view, and asks for a rebind. executeBindings passes the
 * name view and a fixed light font name to Bindings.setFont whenever its single dirty bit is set.
 * Rows come from the static inflate overloads, or from bind on a view already inflated from this
 * layout, whose tag is checked first.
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
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class ChannelsItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageButton ibChannelsMore;
    @NonNull
    public final ImageView ivChannelsIc;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvChannelsName;

    static {
        sIncludes = null;
        // The icon and button have ids but no binding expressions, so they are placed after slot
        // 1, which holds the tagged name view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_channels_ic, 2);
        sViewsWithIds.put(R.id.ib_channels_more, 3);
    }

    public ChannelsItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots: 0 root, 1 name text, 2 icon, 3 more button.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ibChannelsMore = (ImageButton) bindings[3];
        this.ivChannelsIc = (ImageView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the binding tags on the root and the name view frees the tag after mapBindings
        // has used it; setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        this.tvChannelsName = (TextView) bindings[1];
        this.tvChannelsName.setTag(null);
        setRootTag(root);
        // The flag is set to 1 before the first rebind, so the font is applied as soon as the row
        // is laid out.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Asks for a deferred rebind; the font call itself happens later in executeBindings, not
        // here.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so the font call runs outside it
            // and a concurrent invalidateAll leaves the bit set for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // The name gets the light variant, while the other files in this package use the book
            // variant for most of their text.
            Bindings.setFont(this.tvChannelsName, "StagSansRound-Light");
        }
    }

    @NonNull
    public static ChannelsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChannelsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.channels_item, root, attachToRoot, component);
    }

    @NonNull
    public static ChannelsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChannelsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // This overload inflates the row with no parent, so no parent's layout params are applied;
        // bind then checks the tag.
        return bind(inflater.inflate(R.layout.channels_item, null, false), component);
    }

    @NonNull
    public static ChannelsItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChannelsItemBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only views whose tag names this layout pass; any other tag, or none, raises a
        // RuntimeException that reports the tag found.
        if ("layout/channels_item_0".equals(view.getTag())) {
            return new ChannelsItemBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the superclass was constructed with 0 observable fields, so no
        // change can reach this method.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
