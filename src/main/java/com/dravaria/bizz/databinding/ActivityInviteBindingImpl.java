/*
 * Builds the invite binding from an inflated view tree and wires the skip text to
 * InviteViewModel.onSkipInvite. The constructor locates views with mapBindings, creates a single
 * click listener, and sets the full-refresh flag so the first executeBindings attaches it. The
 * dirty flags use 0x2 for a full refresh and 0x1 for a new view model, and each method here
 * touches them under the instance lock.
 */
package com.dravaria.bizz.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityInviteBindingImpl extends ActivityInviteBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views with layout ids are mapped, to slots 3 to 6; slots 0 to 2 are the root, the
        // inner LinearLayout and skipInvite.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dravaria.bizz.R.id.toolbar, 3);
        sViewsWithIds.put(com.dravaria.bizz.R.id.iv_invite_back, 4);
        sViewsWithIds.put(com.dravaria.bizz.R.id.sb_invite_friends, 5);
        sViewsWithIds.put(com.dravaria.bizz.R.id.invite_list, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ActivityInviteBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size, slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityInviteBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow field order, not slot order: for example inviteList comes from slot 6
        // and skipInvite from slot 1.
        super(bindingComponent, root, 0
            , (com.dravaria.bizz.views.CustomRecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (com.dravaria.bizz.views.SearchBar) bindings[5]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[1]
            , (android.support.v7.widget.Toolbar) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Clears the lookup tag on the views found without an id, freeing their tags for other
        // use.
        this.skipInvite.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        // Called after the listener exists, so the first bind pass attaches a non-null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with the full-refresh bit, including the all-ones
                // starting value.
                mDirtyFlags = 0x2L;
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
        // Any id other than 33 is reported as not set.
        if (33 == variableId) {
            setViewModel((com.dravaria.bizz.invite.viewmodel.InviteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.invite.viewmodel.InviteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // executeBindings ignores 0x1, so this only triggers a pass that changes no view; the
            // click reads mViewModel when it happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so nothing here can demand a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags together keeps changes made during binding for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dravaria.bizz.invite.viewmodel.InviteViewModel viewModel = mViewModel;
        // The listener is attached only on a full refresh, as after the constructor, not after a
        // plain setViewModel.
        if ((dirtyFlags & 0x2L) != 0) {
                this.skipInvite.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.dravaria.bizz.invite.viewmodel.InviteViewModel viewModel = mViewModel;



        // sourceId is not checked because only one listener exists, created with id 1, so every
        // callback here is a skip click; while mViewModel is null the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onSkipInvite();
        }
    }
    // dirty flag


    private long mDirtyFlags = 0xffffffffffffffffL;
}
