/*
 * Builds the compose-message binding from an inflated view tree and wires three toolbar icons to
 * ComposeMessageViewModel actions. The constructor locates the views through mapBindings, creates
 * one click listener per icon with ids 1 to 3, and sets the full-refresh flag so the first
 * executeBindings attaches those listeners. Each click comes back through
 * _internalCallbackOnClick, which reads mViewModel at that moment, so swapping the view model
 * later needs no rebind of the listeners. Every method here reads and writes mDirtyFlags under the
 * instance lock, because rebinds can be requested from any thread.
 */
package com.dravaria.bizz.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityComposeMessageBindingImpl extends ActivityComposeMessageBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists only the views found by layout id, each with its slot in the bindings array; slots
        // 0 to 4 hold the root, the inner LinearLayout and the three icons, which are filled
        // without this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dravaria.bizz.R.id.toolbar, 5);
        sViewsWithIds.put(com.dravaria.bizz.R.id.sb_compose_message, 6);
        sViewsWithIds.put(com.dravaria.bizz.R.id.refresh_contact, 7);
        sViewsWithIds.put(com.dravaria.bizz.R.id.user_detail, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ActivityComposeMessageBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the bindings array size, slots 0 to 8, the highest being user_detail at 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityComposeMessageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as localFieldCount because no observable field is tracked, which is why
        // onFieldChange can return false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[7]
            , (com.dravaria.bizz.views.SearchBar) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.support.v7.widget.Toolbar) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (com.dravaria.bizz.views.CustomRecyclerView) bindings[8]
            );
        // Clears the tag that each looked-up view carried, leaving the view's tag free for other
        // use.
        this.ivToolbarLeft.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.synchContact.setTag(null);
        this.toolbarMenu.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 3);
        // Runs after the listeners are created, so the first executeBindings attaches non-null
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 is the full-refresh bit that executeBindings
                // checks, and assigning also replaces the all-ones starting value of the field.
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

    /**
     * Returns false for any id other than 33, so generic callers can tell that this layout has no
     * variable with that id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (33 == variableId) {
            setViewModel((com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 records a view model change; executeBindings acts only on 0x2, so this pass sets
            // nothing, since clicks read mViewModel directly.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 33 on this binding that the view model was replaced.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change made while binding runs sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel viewModel = mViewModel;
        // Listeners are attached only on a full refresh: after the constructor the flags are 0x2
        // and all three icons are wired, while a later setViewModel alone leaves 0x1 and skips
        // this block.
        if ((dirtyFlags & 0x2L) != 0) {
                this.ivToolbarLeft.setOnClickListener(mCallback1);
                this.synchContact.setOnClickListener(mCallback2);
                this.toolbarMenu.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 for the left toolbar
        // icon, 2 for the sync icon, and 3 for the toolbar menu.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel viewModel = mViewModel;



                // A click that arrives before setViewModel, or after setting null, is dropped
                // without error.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onBackPressed();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The same null check applies to the sync icon, so it does nothing until a
                    // view model is set.
                    viewModel.synchContact();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The toolbar menu icon is what starts adding a new user, not a separate
                    // button.
                    viewModel.onClickAddNewUser();
                }
                break;
            }
        }
    }
    // dirty flag


    private long mDirtyFlags = 0xffffffffffffffffL;
}
