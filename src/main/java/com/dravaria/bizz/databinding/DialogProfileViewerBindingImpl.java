/*
 * Maps the dialog_profile_viewer view tree into the typed fields of DialogProfileViewerBinding
 * once, at construction, using mapBindings and the sViewsWithIds slot table. There are no
 * variables or observable fields, so the dirty flags only record that one binding pass is pending
 * after construction or invalidateAll, and executeBindings just clears them.
 */
package com.dravaria.bizz.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

/**
 * Binding for dialog_profile_viewer, a layout with no variables: it only hands out the twelve
 * views that carry ids, so the binding pass has nothing to write.
 */
public class DialogProfileViewerBindingImpl extends DialogProfileViewerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so no included layouts are mapped.
        sIncludes = null;
        // Slots follow the views' order in the layout; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_profile_image_framelayout, 1);
        sViewsWithIds.put(R.id.user_profile_image_layout, 2);
        sViewsWithIds.put(R.id.user_profile_image_viewer, 3);
        sViewsWithIds.put(R.id.user_name_txtvw, 4);
        sViewsWithIds.put(R.id.options, 5);
        sViewsWithIds.put(R.id.chat, 6);
        sViewsWithIds.put(R.id.chat_imgvw, 7);
        sViewsWithIds.put(R.id.voicecall_linearlayout, 8);
        sViewsWithIds.put(R.id.call_imgvw, 9);
        sViewsWithIds.put(R.id.video_call_linearlayout, 10);
        sViewsWithIds.put(R.id.info_linearlayout, 11);
        sViewsWithIds.put(R.id.iv_profile_preview_profile, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public DialogProfileViewerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the 12 views listed in sViewsWithIds plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DialogProfileViewerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields to watch. The views are passed in the order the
        // superclass constructor takes them, not in slot order; for example, slot 9, call_imgvw,
        // comes first.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then links this binding to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit, 0x1, so hasPendingBindings reports true until
                // executeBindings runs. requestRebind schedules that pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever calls for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The read and reset happen under the same lock as invalidateAll, so the two cannot
        // interleave. The value read goes unused because there is nothing to write.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
