/*
 * Implements the sticky header binding by recording changed inputs as bits in a dirty mask and
 * pushing the model's title into the header text view when bindings run. setModel and
 * property-change callbacks from the observed model set bits and request a rebind. executeBindings
 * then copies and clears the mask under the object's lock, reads the title and sets the text. The
 * constructor marks everything dirty, so the first pass always writes the text.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.dravaria.bizz.sharedmedia.model.HeaderTitleModel;
import com.dravaria.bizz.views.TypefaceTextView;

public class StickyHeaderLayoutBindingImpl extends StickyHeaderLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 means the model reference or all its fields changed, 0x2 means its title changed and
     * 0x4 comes from invalidateAll; executeBindings tests all three with the mask 0x7.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mboundView0;

    public StickyHeaderLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's two views into an array, the root at index 0 and the
        // header text at index 1, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2,
                sIncludes, sViewsWithIds));
    }

    private StickyHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for observing the model, matching
        // updateRegistration(0, ...) in setModel.
        super(bindingComponent, root, 1
                , (com.dravaria.bizz.views.TypefaceTextView) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stickyHeaderText.setTag(null);
        setRootTag(root);
        // Marking everything dirty makes the first binding pass write the header text; with no
        // model set, the text becomes null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR replaces any pending bits, which is enough because
            // executeBindings treats every bit in 0x7 the same way.
            mDirtyFlags = 0x4L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 20 is the generated id of the "model" variable
        if (20 == variableId) {
            setModel((HeaderTitleModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable HeaderTitleModel Model) {
        // Registers the new model in local slot 0, so its property changes reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the model property, id 20, changed, then schedules
        // executeBindings.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((HeaderTitleModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(HeaderTitleModel Model, int fieldId) {
        // 0 means every field changed, 9 is the generated id of "title"
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true makes the framework schedule a rebind; any other field id is ignored
            // and returns false.
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a change that arrives during this pass sets fresh
            // bits and causes another pass rather than being lost.
            mDirtyFlags = 0;
        }
        java.lang.String modelTitle = null;
        com.dravaria.bizz.sharedmedia.model.HeaderTitleModel model = mModel;

        // Any dirty bit rereads the title; a null model leaves modelTitle null, so the text view
        // is cleared.
        if ((dirtyFlags & 0x7L) != 0) {
            if (model != null) {
                modelTitle = model.getTitle();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stickyHeaderText, modelTitle);
        }
    }
}
