/*
 * Binds one invite row to an InviteModel: it fills the short-name text, the circular profile
 * picture and the user-name text from the model, and makes the invite view send clicks to the view
 * model as an SMS invite for the model's contact number. Setters and model change callbacks only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose bits are set. The constructor must store every
 * view before invalidateAll, because its flag makes the first pass set all three views and the
 * click listener.
 */
package com.dravaria.bizz.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class AdapterInviteBindingImpl extends AdapterInviteBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only profile_picture_name is looked up by id, into slot 5. mapBindings fills slots 0 to
        // 4 with the other views of the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.profile_picture_name, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout layoutInvite;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView textUserShortName;
    @NonNull
    private final com.dravaria.bizz.dashboard.view.CircularImageView imageProfilePicture;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView textUserName;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mInviteClickListener;

    public AdapterInviteBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indices 0 to 5. The resulting array is then split between the base class
        // and this class's own view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AdapterInviteBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, used for the model. Slot 4 becomes the base class's
        // invite view, which is cleared just below, and slot 5 is also handed to the base class.
        super(bindingComponent, root, 1
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Each view's tag is reset to null once the view is held in a field. The root gets its tag
        // from setRootTag instead.
        this.invite.setTag(null);
        this.layoutInvite = (android.widget.LinearLayout) bindings[0];
        this.layoutInvite.setTag(null);
        this.textUserShortName = (com.dravaria.bizz.views.TypefaceTextView) bindings[1];
        this.textUserShortName.setTag(null);
        this.imageProfilePicture = (com.dravaria.bizz.dashboard.view.CircularImageView) bindings[2];
        this.imageProfilePicture.setTag(null);
        this.textUserName = (com.dravaria.bizz.views.TypefaceTextView) bindings[3];
        this.textUserName.setTag(null);
        setRootTag(root);
        // listeners
        mInviteClickListener = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flags with 0x20. That bit is in every view mask (0x20,
        // 0x25, 0x29, 0x31), so the first pass runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, because any bits set before are covered by 0x20 in
                // every mask.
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
        // Ids 20 and 33 are the binding variable ids for model and view model, the same ones
        // passed to notifyPropertyChanged. Any other id returns false so the caller knows it was
        // not handled. A value of the wrong type throws ClassCastException at the cast.
        if (20 == variableId) {
            setModel((com.dravaria.bizz.invite.model.InviteModel) variable);
        }
        else if (33 == variableId) {
            setViewModel((com.dravaria.bizz.invite.viewmodel.InviteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.dravaria.bizz.invite.model.InviteModel Model) {
        // Moves the slot-0 observer to the new model, so that model's property changes reach
        // onFieldChange with local field id 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in all three view masks, so a new model refreshes all three views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.dravaria.bizz.invite.viewmodel.InviteViewModel ViewModel) {
        // The view model is not observed, and its bit 0x2 is in no view mask, so setting it
        // changes no view. It is only read when the invite view is clicked.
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
                // Slot 0 is the only observed slot, so every other local field id returns false.
                return onChangeModel((com.dravaria.bizz.invite.model.InviteModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.dravaria.bizz.invite.model.InviteModel Model, int fieldId) {
        // Field id 0 marks a change of the whole object and sets the same bit as a new model. Ids
        // 28, 29 and 26 set 0x4, 0x8 and 0x10, which the flag table maps to userShortName,
        // profilePicture and userName. Unknown ids return false.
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
        else if (fieldId == 29) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means a change that arrives while views are
            // updating sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelProfilePicture = null;
        com.dravaria.bizz.invite.model.InviteModel model = mModel;
        java.lang.String userName = null;
        java.lang.String userShortName = null;
        com.dravaria.bizz.invite.viewmodel.InviteViewModel viewModel = mViewModel;

        // 0x3d is all model bits plus invalidate-all and leaves out the view-model bit 0x2.
        // Example: after only userName changes, the flags are 0x10. Only the 0x31 branch calls
        // getUserName, and the other two values stay null without being applied, since their masks
        // miss too.
        if ((dirtyFlags & 0x3dL) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                    // With a null model the value stays null and is still passed to the view,
                    // which clears it.
                    if (model != null) {
                        userName = model.getUserName();
                    }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                    if (model != null) {
                        userShortName = model.getUserShortName();
                    }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                    if (model != null) {
                        modelProfilePicture = model.getProfilePicture();
                    }
            }
        }

        if ((dirtyFlags & 0x20L) != 0) {

            this.invite.setOnClickListener(mInviteClickListener);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textUserShortName, userShortName);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            com.dravaria.bizz.helper.DataBinder.loadUrlCircle(this.imageProfilePicture, modelProfilePicture);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textUserName, userName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.dravaria.bizz.invite.model.InviteModel model = mModel;
        // viewModel
        com.dravaria.bizz.invite.viewmodel.InviteViewModel viewModel = mViewModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // Both references are read once into locals. The click does nothing unless both the view
        // model and the model are set. sourceId and the clicked view are ignored, because only one
        // view uses this callback.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        modelJavaLangObjectNull = (model) != (null);
        if (viewModelJavaLangObjectNull) {
            if (modelJavaLangObjectNull) {

                viewModel.sendingUserInviteAsSms(model.getUserContactNumber());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): model.userShortName
        flag 3 (0x8L): model.profilePicture
        flag 4 (0x10L): model.userName
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
