/*
 * Binds one contact row of a search list: four strings from the model fill a name text, a status
 * text, a short-name text and a circular picture, and a tap on the inner row container goes to the
 * view model. Setters and model property events only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and updates only the views whose bits are set.
 * The view model is never observed and is read only when a click arrives.
 */
package com.dravaria.bizz.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class AdapterSearchByContactsBindingImpl extends AdapterSearchByContactsBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the picture container is found by id, in slot 6; the tagged views fill slots 0 to
        // 5, giving the 7 slots passed to mapBindings.
        sViewsWithIds.put(R.id.layout_profile_picture, 6);
    }
    /**
     * Bits: 0x1 model replaced or wholly changed, 0x2 view model, 0x4/0x8/0x10/0x20 single model
     * properties feeding short name, picture, name and status, 0x40 full refresh including the
     * click listener.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView mboundView4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public AdapterSearchByContactsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AdapterSearchByContactsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields; only the model, as local field 0, is watched.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[6]
            , (com.dravaria.bizz.dashboard.view.CircularImageView) bindings[3]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[2]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (com.dravaria.bizz.views.TypefaceTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.profilePictureName.setTag(null);
        this.profileShortName.setTag(null);
        this.textUserStatus.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        // Sets 0x40, which every view mask below contains, so the first pass fills all four views
        // and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
        // Any id other than 20 or 33 returns false and changes nothing.
        if (20 == variableId) {
            setModel((com.dravaria.bizz.activities.models.ActivityModel) variable);
        }
        else if (33 == variableId) {
            setViewModel((com.dravaria.bizz.activities.views.SearchByContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.dravaria.bizz.activities.models.ActivityModel Model) {
        // Registers the model as local field 0 so its property events reach onFieldChange and
        // onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.activities.views.SearchByContactsViewModel ViewModel) {
        // Not registered, so changes inside the view model never mark the binding dirty.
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
                return onChangeModel((com.dravaria.bizz.activities.models.ActivityModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.dravaria.bizz.activities.models.ActivityModel Model, int fieldId) {
        // Id 0 sets the same bit as a new model, refreshing all four views; each other id sets one
        // bit for one view. Example: id 26 sets 0x10, the next pass matches only mask 0x51, and
        // only the name text is rewritten.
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
            // Snapshot and clear under the lock, so a change arriving while views are written sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelUserName = null;
        java.lang.String modelUserStatus = null;
        java.lang.String modelUserPicture = null;
        com.dravaria.bizz.activities.models.ActivityModel model = mModel;
        java.lang.String modelUserShortName = null;
        com.dravaria.bizz.activities.views.SearchByContactsViewModel viewModel = mViewModel;

        // 0x7d leaves out 0x2, so a new view model alone reads nothing from the model.
        if ((dirtyFlags & 0x7dL) != 0) {


            if (((dirtyFlags & 0x51L) != 0)) {
                    // With a null model every string stays null, so the texts are set to null and
                    // the picture loader receives null.
                    if (model != null) {
                        // read model.userName
                        modelUserName = model.getUserName();
                    }
            }
            if (((dirtyFlags & 0x61L) != 0)) {
                    if (model != null) {
                        // read model.userStatus
                        modelUserStatus = model.getUserStatus();
                    }
            }
            if (((dirtyFlags & 0x49L) != 0)) {
                    if (model != null) {
                        // read model.userPicture
                        modelUserPicture = model.getUserPicture();
                    }
            }
            if (((dirtyFlags & 0x45L) != 0)) {
                    if (model != null) {
                        // read model.userShortName
                        modelUserShortName = model.getUserShortName();
                    }
            }
        }
        // Runs only on a full refresh; new model or view model values need no reattach because the
        // callback reads both fields at click time.
        if ((dirtyFlags & 0x40L) != 0) {

            this.mboundView1.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelUserName);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            com.dravaria.bizz.helper.DataBinder.loadUrlCircle(this.profilePictureName, modelUserPicture);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileShortName, modelUserShortName);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textUserStatus, modelUserStatus);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // model
        com.dravaria.bizz.activities.models.ActivityModel model = mModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.dravaria.bizz.activities.views.SearchByContactsViewModel viewModel = mViewModel;



        // A null view model drops the click; a null model is passed on as is.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onClickFilterActivities(model);
        }
    }
}
