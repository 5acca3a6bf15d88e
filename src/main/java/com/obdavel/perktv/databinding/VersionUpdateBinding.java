/*
 * Wraps the version_update layout, giving typed access to its update button and close button while
 * keeping four text views private. The factories inflate the layout or validate an existing root's
 * tag, then construct the binding. The constructor fills a seven-slot array from the view tree and
 * requests a rebind. The pass then hands the button and the four private text views to
 * Bindings.setFont. The private views are reachable only here, so font styling is the only thing
 * this class does with them.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class VersionUpdateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The close button is mapped by id into slot 6; it gets no font and keeps its tag.
        sViewsWithIds.put(R.id.ib_close_versionUpdate, 6);
    }

    @NonNull
    public final Button btnVersionUpdate;
    @NonNull
    public final ImageButton ibCloseVersionUpdate;
    /**
     * Only bit 1 is used. It starts at -1 and becomes 1 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * These four private text views exist only so executeBindings can style them; callers cannot
     * reach them through this class.
     */
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public VersionUpdateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: 0 the root, 1 to 4 the private text views, 5 the update button, 6 the
        // id-mapped close button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnVersionUpdate = (Button) bindings[5];
        // Tagged views lose their binding tag once mapped, leaving the tag free for other uses.
        this.btnVersionUpdate.setTag(null);
        this.ibCloseVersionUpdate = (ImageButton) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.setRootTag(root);
        // Queues the first binding pass, the only point where fonts reach these views.
        this.invalidateAll();
    }

    /**
     * Setting bit 1 before requestRebind makes the next executeBindings reapply all five fonts.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    /**
     * Returns true until a pass has consumed the bit set by the last invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Reports success for any variable id while storing nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed in one locked block, so an invalidateAll arriving during a
        // pass is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // With flags 1 the button and all four text views are styled. With 0 nothing happens,
        // which keeps repeated passes cheap.
        if ((dirtyFlags & 1L) != 0L) {
            Bindings.setFont(this.btnVersionUpdate, "StagSansRound-Book");
            Bindings.setFont(this.mboundView1, "StagSansRound-Book");
            Bindings.setFont(this.mboundView2, "StagSansRound-Light");
            Bindings.setFont(this.mboundView3, "StagSansRound-Light");
            Bindings.setFont(this.mboundView4, "StagSansRound-Light");
        }

    }

    /**
     * Returns false because nothing observable is registered, so field changes never schedule a
     * rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Uses the default DataBindingComponent and passes the parent and attach flag through.
     */
    @NonNull
    public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.version_update, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached from any parent and binds through bind, so the root tag is still checked.
     */
    @NonNull
    public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.version_update, null, false), bindingComponent);
    }

    @NonNull
    public static VersionUpdateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VersionUpdateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root has this tag. A mismatched or untagged view causes a
        // RuntimeException showing the tag found.
        if (!"layout/version_update_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new VersionUpdateBinding(bindingComponent, view);
        }
    }
}
