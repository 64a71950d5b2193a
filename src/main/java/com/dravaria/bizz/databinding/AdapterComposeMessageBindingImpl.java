/*
 * Keeps the compose-message list item's views in step with a ComposeModel and forwards two clicks
 * to ComposeMessageViewModel. setModel registers the model as observable slot 0, so its property
 * changes come back through onFieldChange and onChangeModel, which each set one dirty bit.
 * executeBindings takes the accumulated bits and reads and sets only the model strings whose bits
 * are present. The view model is never read during binding; the click callbacks fetch it, and the
 * current model, when a click happens.
 */
package com.dravaria.bizz.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AdapterComposeMessageBindingImpl extends AdapterComposeMessageBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null: every view is located by its binding tag, none only by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView userNameText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public AdapterComposeMessageBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 is the root, 1–5 are the picture layout, short name, picture, user
        // name and status views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AdapterComposeMessageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, used by updateRegistration(0, ...) in setModel.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (com.dravaria.bizz.dashboard.view.CircularImageView) bindings[3]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[2]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[5]
            );
        this.layoutProfilePicture.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.userNameText = (com.dravaria.bizz.views.TypefaceTextView) bindings[4];
        this.userNameText.setTag(null);
        this.profilePictureName.setTag(null);
        this.profileShortName.setTag(null);
        this.textUserStatus.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 2);
        mCallback2 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the constant-binding bit; each read mask below includes it, so a full
                // invalidate refreshes every view and re-attaches the listeners.
                mDirtyFlags = 0x40L;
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
        if (20 == variableId) {
            setModel((com.dravaria.bizz.composemessage.model.ComposeModel) variable);
        }
        else if (33 == variableId) {
            setViewModel((com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setModel(@Nullable com.dravaria.bizz.composemessage.model.ComposeModel Model) {
        // Moves the change listener from the old model to this one, so later notifications from it
        // arrive with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel ViewModel) {
        // Sets 0x2, which no mask in executeBindings includes, so a new view model updates no
        // view; clicks read mViewModel at click time.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.dravaria.bizz.composemessage.model.ComposeModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.dravaria.bizz.composemessage.model.ComposeModel Model, int fieldId) {
        // Field id 0 means every property changed, so it sets the whole-model bit 0x1, which all
        // four read masks contain.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps bits set by another thread during binding for the next
            // pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        com.dravaria.bizz.composemessage.model.ComposeModel model = mModel;
        java.lang.String modelUserShortName = null;
        // viewModel
        com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel viewModel = mViewModel;
        java.lang.String modelUserName = null;
        java.lang.String modelUserPicture = null;
        java.lang.String modelUserStatus = null;

        // 0x7d is the union of the four read masks; it leaves out 0x2, so a view-model-only change
        // skips all reads.
        if ((dirtyFlags & 0x7dL) != 0) {


            // Each mask is 0x40 | 0x1 plus one property bit; for example, field 26 alone gives
            // 0x10, which matches only 0x51, so only the user name is read and set.
            if ((dirtyFlags & 0x45L) != 0) {

                    // With a null model the string stays null and the view below is set to null.
                    if (model != null) {
                        // read model.userShortName
                        modelUserShortName = model.getUserShortName();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (model != null) {
                        // read model.userName
                        modelUserName = model.getUserName();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (model != null) {
                        // read model.userPicture
                        modelUserPicture = model.getUserPicture();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read model.userStatus
                        modelUserStatus = model.getUserStatus();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {

            // Runs only on a full invalidate, which the constructor triggers, so listeners are
            // attached once rather than on every model change.
            this.layoutProfilePicture.setOnClickListener(mCallback1);
            this.rootLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.userNameText, modelUserName);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Gets the same masked condition as the read above, so modelUserPicture is always
            // fresh here, possibly null.
            com.dravaria.bizz.helper.DataBinder.loadUrlCircle(this.profilePictureName, modelUserPicture);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.profileShortName, modelUserShortName);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            TextViewBindingAdapter.setText(this.textUserStatus, modelUserStatus);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // model
        com.dravaria.bizz.composemessage.model.ComposeModel model = mModel;
        // viewModel
        com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel viewModel = mViewModel;



        // The model is passed as read, even when null; only a null viewModel skips the call.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickViewProfile(model);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickComposeMessageUser(model);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): model.userShortName
        flag 3 (0x8L): model.userPicture
        flag 4 (0x10L): model.userName
        flag 5 (0x20L): model.userStatus
        flag 6 (0x40L): null
    flag mapping end*/
}
