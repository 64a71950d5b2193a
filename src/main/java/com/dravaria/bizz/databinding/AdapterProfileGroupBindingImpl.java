/*
 * Binds one profile group card to a ProfileGroupModel: it loads the group picture through
 * DataBinder.loadGroupImage and fills the group-name and member-count texts. A click on the card
 * passes the model's group id to the view model. Setters and observed model changes only OR bits
 * into mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the
 * lock and updates just the views whose mask matches. The constructor stores all four views before
 * invalidateAll, so the first pass applies every value and attaches the listener.
 */
package com.dravaria.bizz.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AdapterProfileGroupBindingImpl extends AdapterProfileGroupBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id lookup table, mapBindings finds all four views itself and places them in
        // slots 0 to 3.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.support.v7.widget.CardView cardGroup;
    @NonNull
    private final com.dravaria.bizz.dashboard.view.CircularImageView imageGroupPicture;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView textGroupName;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView textGroupMemberCount;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mGroupClickListener;

    public AdapterProfileGroupBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AdapterProfileGroupBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, used for the model. This layout passes no views to
        // the base class.
        super(bindingComponent, root, 1
            );
        // Each view's tag is reset to null once the view is held in a field. The root is tagged
        // separately by setRootTag.
        this.cardGroup = (android.support.v7.widget.CardView) bindings[0];
        this.cardGroup.setTag(null);
        this.imageGroupPicture = (com.dravaria.bizz.dashboard.view.CircularImageView) bindings[1];
        this.imageGroupPicture.setTag(null);
        this.textGroupName = (com.dravaria.bizz.views.TypefaceTextView) bindings[2];
        this.textGroupName.setTag(null);
        this.textGroupMemberCount = (com.dravaria.bizz.views.TypefaceTextView) bindings[3];
        this.textGroupMemberCount.setTag(null);
        setRootTag(root);
        // listeners
        mGroupClickListener = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        // Overwrites the all-ones initial flags with 0x20. Since 0x20 is in the masks 0x20, 0x25,
        // 0x29 and 0x31, the first pass runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        // 20 and 33 are the variable ids for model and view model and match the ids passed to
        // notifyPropertyChanged. Unknown ids return false, and a wrongly typed value throws
        // ClassCastException.
        if (20 == variableId) {
            setModel((com.dravaria.bizz.userprofile.model.ProfileGroupModel) variable);
        }
        else if (33 == variableId) {
            setViewModel((com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.dravaria.bizz.userprofile.model.ProfileGroupModel Model) {
        // Moves the slot-0 observer to the new model, so its property changes arrive in
        // onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel ViewModel) {
        // The view model has no observer, and its bit 0x2 is in no view mask. It matters only when
        // the card is clicked.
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
                return onChangeModel((com.dravaria.bizz.userprofile.model.ProfileGroupModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.dravaria.bizz.userprofile.model.ProfileGroupModel Model, int fieldId) {
        // Id 0 means the whole model changed and sets the same bit as a new model. Ids 3, 30 and
        // 13 set 0x4, 0x8 and 0x10, which the flag table maps to groupPicture, groupName and
        // groupMemberCount. Other ids are ignored with false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits together under the lock keeps changes made during the
            // update for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dravaria.bizz.userprofile.model.ProfileGroupModel model = mModel;
        java.lang.String groupPicture = null;
        java.lang.String groupMemberCount = null;
        java.lang.String groupName = null;
        com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;

        // Example: a groupName change leaves the flags at 0x8. 0x8 matches 0x3d and 0x29 but not
        // 0x25 or 0x31, so only getGroupName is called and only the name text is updated.
        if ((dirtyFlags & 0x3dL) != 0) {

            if ((dirtyFlags & 0x25L) != 0) {
                    // When the model is null these values stay null and are still applied, which
                    // empties the texts and passes null to the image loader.
                    if (model != null) {
                        groupPicture = model.getGroupPicture();
                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                    if (model != null) {
                        groupMemberCount = model.getGroupMemberCount();
                    }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                    if (model != null) {
                        groupName = model.getGroupName();
                    }
            }
        }

        if ((dirtyFlags & 0x20L) != 0) {

            this.cardGroup.setOnClickListener(mGroupClickListener);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            com.dravaria.bizz.helper.DataBinder.loadGroupImage(this.imageGroupPicture, groupPicture);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textGroupName, groupName);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textGroupMemberCount, groupMemberCount);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.dravaria.bizz.userprofile.model.ProfileGroupModel model = mModel;
        // viewModel
        com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // Fields are read once into locals. The group id is sent only when both the view model and
        // the model are non-null, and sourceId is not used.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        modelJavaLangObjectNull = (model) != (null);
        if (viewModelJavaLangObjectNull) {
            if (modelJavaLangObjectNull) {

                viewModel.onClickGroupItem(model.getGroupId());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): model.groupPicture
        flag 3 (0x8L): model.groupName
        flag 4 (0x10L): model.groupMemberCount
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
