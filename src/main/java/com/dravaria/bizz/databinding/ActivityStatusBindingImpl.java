/*
 * Keeps the status screen's views in step with a StatusModel and a StatusViewModel by recording
 * pending work as bits in mDirtyFlags and redrawing only the affected views. Setters and model
 * change notices set bits and request a rebind. executeBindings later takes and clears the bits,
 * reads only the getters those bits require, and writes text, visibility, a text watcher and click
 * listeners onto the views. Text typed into etStatus flows back into the model through an inverse
 * listener. Clicks on two views pass through _internalCallbackOnClick to the view-model. The
 * constructor's call to invalidateAll is what makes the one-time listener setup run on the first
 * pass.
 */
package com.dravaria.bizz.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class ActivityStatusBindingImpl extends ActivityStatusBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id are found by id and placed at indices 7 to 11 of the bindings
        // array; slots 0 to 6 hold the root and the views the constructor clears the tags of.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.status_root_view, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.status_view, 9);
        sViewsWithIds.put(R.id.image_chat_smiley, 10);
        sViewsWithIds.put(R.id.status_list, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView mboundView2;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener etStatusandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to model.status
            java.lang.String text = android.databinding.adapters.TextViewBindingAdapter.getTextString(etStatus);
            com.dravaria.bizz.status.model.StatusModel model = mModel;
            if (model != null) {
                model.setStatus(text);
            }
        }
    };

    /**
     * Bit layout: 0x1 means the model was replaced, 0x2 the view-model was replaced, and 0x4, 0x8
     * and 0x10 mean model field ids 8, 39 and 22 changed. By the masks in executeBindings, these
     * three bits select the update, status and statusListTitle reads. 0x20 means a full
     * invalidate. The field starts at -1, all bits set, until the constructor's invalidateAll sets
     * it to 0x20.
     */
    private long mDirtyFlags = -1L;
    // OnClickListeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    // Watcher currently attached to etStatus from the viewModel
    @Nullable
    private android.text.TextWatcher mBoundStatusTextWatcher;
    public ActivityStatusBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, indices 0 to 11, which covers the highest index,
        // 11, used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityStatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves the single observed slot that setModel fills with
        // updateRegistration(0, ...); each array entry is cast and handed to the matching public
        // view field of the base class.
        super(bindingComponent, root, 1
            , (io.github.rockerhieu.emojicon.EmojiconEditText) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.support.v7.widget.RecyclerView) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.support.v7.widget.Toolbar) bindings[8]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[3]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[5]
            );
        this.etStatus.setTag(null);
        this.ivToolbarLeft.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.dravaria.bizz.views.TypefaceTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.statusFooterView.setTag(null);
        this.tvStatusLength.setTag(null);
        this.tvStatusListTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x20 is part of every mask that executeBindings
                // tests (0x3d, 0x31, 0x29, 0x25, 0x22, 0x20), so this one bit makes every branch
                // run.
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
        // Variable id 20 selects the model and id 33 the view-model; any other id returns false so
        // the caller knows this layout has no such variable, and a value of the wrong type fails
        // the cast with ClassCastException.
        boolean variableSet = true;
        // 20: model, 33: viewModel
        if (20 == variableId) {
            setModel((com.dravaria.bizz.status.model.StatusModel) variable);
        }
        else if (33 == variableId) {
            setViewModel((com.dravaria.bizz.status.viewmodel.StatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.dravaria.bizz.status.model.StatusModel Model) {
        // Registering the object in local field 0 makes its later property changes arrive in
        // onFieldChange with localFieldId 0, replacing any observation of the previous model.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.status.viewmodel.StatusViewModel ViewModel) {
        // The view-model is not registered for observation, unlike the model, so changes inside it
        // reach the views only when setViewModel is called again or the binding is invalidated.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed; returning true tells the base class to
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.dravaria.bizz.status.model.StatusModel) object, fieldId);
        }
        return false;
    }
    // Marks the bindings that depend on the changed model property as dirty
    private boolean onChangeModel(com.dravaria.bizz.status.model.StatusModel Model, int fieldId) {
        // Field id 0 sets 0x1, the same bit as replacing the model, so all three model reads run
        // again; ids 8, 39 and 22 each set one narrower bit, and any other id returns false and
        // schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 22) {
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
        // Taking and clearing the bits under the lock means a change that arrives while bindings
        // run sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusTvMboundView2AndroidViewVisibilityViewVISIBLEViewGONE = 0;
        java.lang.String modelStatus = null;
        com.dravaria.bizz.status.viewmodel.StatusViewModel viewModel = mViewModel;
        java.lang.String modelStatusListTitle = null;
        boolean modelUpdate = false;
        com.dravaria.bizz.status.model.StatusModel model = mModel;
        java.lang.String viewModelStatusLength = null;
        android.text.TextWatcher viewModelOnStatusTextChanged = null;

        // 0x3d joins every bit that affects a model read (0x1, 0x4, 0x8, 0x10, 0x20), so when only
        // 0x2 is set (a new view-model), no model getter is called.
        if ((dirtyFlags & 0x3dL) != 0) {


            // 0x31 is 0x1, 0x10 and 0x20. For example, a change to field 22 (0x10) reruns this
            // read, while a change to field 8 alone (0x4) skips it.
            if (((dirtyFlags & 0x31L) != 0)) {
                    if (model != null) {
                        // read model.statusListTitle
                        modelStatusListTitle = model.getStatusListTitle();
                    }
            }
            if (((dirtyFlags & 0x29L) != 0)) {
                    if (model != null) {
                        // read model.status
                        modelStatus = model.getStatus();
                    }
            }
            // With a null model, modelUpdate stays false. After setModel(null), bit 0x1 matches
            // 0x25, so mboundView2 ends up GONE.
            if (((dirtyFlags & 0x25L) != 0)) {
                    if (model != null) {
                        // read model.update
                        modelUpdate = model.isUpdate();
                    }
                if((dirtyFlags & 0x25L) != 0) {
                    if(modelUpdate) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read model.update ? View.VISIBLE : View.GONE
                statusTvMboundView2AndroidViewVisibilityViewVISIBLEViewGONE = ((modelUpdate) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // 0x22 is 0x2 or 0x20. With a null view-model, the length text and the watcher both stay
        // null, so tvStatusLength is cleared and no watcher is attached.
        if ((dirtyFlags & 0x22L) != 0) {



                if (viewModel != null) {
                    // read viewModel.statusLength
                    viewModelStatusLength = viewModel.getStatusLength();
                    // read viewModel.onStatusTextChanged()
                    viewModelOnStatusTextChanged = viewModel.onStatusTextChanged();
                }
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // Runs each time the viewModel changes; the previous watcher is detached before the
            // new one is attached.
            if (mBoundStatusTextWatcher != null) {
                this.etStatus.removeTextChangedListener(mBoundStatusTextWatcher);
            }
            if (viewModelOnStatusTextChanged != null) {
                this.etStatus.addTextChangedListener(viewModelOnStatusTextChanged);
            }
            // Storing the watcher, even a null one, is what lets the next pass detach it, so at
            // most one watcher from this path sits on etStatus at a time.
            mBoundStatusTextWatcher = viewModelOnStatusTextChanged;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusLength, viewModelStatusLength);
        }
        // 0x29 is 0x1, 0x8 and 0x20; the model's status is pushed into etStatus, and when the
        // model is null the text is set to null.
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etStatus, modelStatus);
        }
        // Runs only on a full invalidate. It installs the inverse text listener and both click
        // listeners. These read mModel and mViewModel when the event fires, so they need no
        // rebinding when those values change.
        if ((dirtyFlags & 0x20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etStatus, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etStatusandroidTextAttrChanged);
            this.ivToolbarLeft.setOnClickListener(mCallback6);
            this.mboundView2.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            this.mboundView2.setVisibility(statusTvMboundView2AndroidViewVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusListTitle, modelStatusListTitle);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 1 comes from ivToolbarLeft and id 2 from mboundView2; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.dravaria.bizz.status.viewmodel.StatusViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Without a view-model, a back click is dropped.
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickNavigationBack();
                }
                break;
            }
            case 2: {
                // model
                com.dravaria.bizz.status.model.StatusModel model = mModel;
                // viewModel
                com.dravaria.bizz.status.viewmodel.StatusViewModel viewModel = mViewModel;
                // Both objects must be set; the status passed is the model's value at click time,
                // which the inverse listener keeps equal to the text in etStatus.
                if (viewModel != null && model != null) {
                    viewModel.onClickUpdateStatus(model.getStatus());
                }
                break;
            }
        }
    }
}
