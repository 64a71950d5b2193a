/*
 * Binds one row of an available-status list: the status message fills an emoji text view whose
 * color shows whether the row's position equals the model's selected position, and a tap on the
 * row hands the message to the view model. Setters and model property events set bits in
 * mDirtyFlags and request a rebind; executeBindings takes and clears those bits and refreshes the
 * text, the color, or both. The view model is not observed and is read only on click.
 */
package com.dravaria.bizz.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class AdapterStatusBindingImpl extends AdapterStatusBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both views are found by tag alone, so mapBindings needs just two slots.
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 model, 0x2 view model, 0x4 the property feeding the message text, 0x8 and 0x10 the
     * two properties feeding the color, 0x20 full refresh with listener.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final io.github.rockerhieu.emojicon.EmojiconTextView mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public AdapterStatusBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AdapterStatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (io.github.rockerhieu.emojicon.EmojiconTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough because both view masks, 0x25 and 0x39, contain it.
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
        if (20 == variableId) {
            setModel((com.dravaria.bizz.status.model.AvailableStatusModel) variable);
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
    public void setModel(@Nullable com.dravaria.bizz.status.model.AvailableStatusModel Model) {
        // Registers the model as local field 0 so its property events reach onChangeModel.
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
        // Not registered, so a view model change marks only 0x2, which no view mask includes.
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
                return onChangeModel((com.dravaria.bizz.status.model.AvailableStatusModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.dravaria.bizz.status.model.AvailableStatusModel Model, int fieldId) {
        // Id 0 maps to 0x1 and refreshes text and color; 27 touches only the text; 35 and 31 touch
        // only the color. Other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 31) {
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
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps any event that lands mid-pass for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelStatusMessage = null;
        com.dravaria.bizz.status.model.AvailableStatusModel model = mModel;
        int modelPositionModelSelectedPositionMboundView1ColorPrimaryMboundView1ColorBlackLight = 0;
        boolean modelPositionModelSelectedPosition = false;
        com.dravaria.bizz.status.viewmodel.StatusViewModel viewModel = mViewModel;

        // 0x3d omits 0x2, so swapping the view model alone skips all model reads.
        if ((dirtyFlags & 0x3dL) != 0) {


            if (((dirtyFlags & 0x25L) != 0)) {
                    if (model != null) {
                        // read model.statusMessage
                        modelStatusMessage = model.getStatusMessage();
                    }
            }
            if (((dirtyFlags & 0x39L) != 0)) {

                    int modelSelectedPosition = 0;
                    int modelPosition = 0;
                // With a null model both positions stay 0 and compare equal, so the row gets the
                // primary color while its text is set to null.
                if (model != null) {
                    // read model.selectedPosition
                    modelSelectedPosition = model.getSelectedPosition();
                    // read model.position
                    modelPosition = model.getPosition();
                }
                    // Example: position 3 with selected position 3 gives true and colorPrimary;
                    // position 2 with selected position 3 gives false and blackLight.
                    modelPositionModelSelectedPosition = (modelPosition) == (modelSelectedPosition);


                if ((dirtyFlags & 0x39L) != 0) {
                    if(modelPositionModelSelectedPosition) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // the selected row is highlighted with the primary color
                    modelPositionModelSelectedPositionMboundView1ColorPrimaryMboundView1ColorBlackLight = (modelPositionModelSelectedPosition) ? (getColorFromResource(mboundView1, R.color.colorPrimary)) : (getColorFromResource(mboundView1, R.color.blackLight));
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Listener set only on full refresh; it reads the current fields at tap time.
            this.mboundView0.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelStatusMessage);
        }
        if ((dirtyFlags & 0x39L) != 0) {

            this.mboundView1.setTextColor(modelPositionModelSelectedPositionMboundView1ColorPrimaryMboundView1ColorBlackLight);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.dravaria.bizz.status.model.AvailableStatusModel model = mModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.dravaria.bizz.status.viewmodel.StatusViewModel viewModel = mViewModel;
        // model.statusMessage
        java.lang.String modelStatusMessage = null;



        // Both model and view model must be non-null or the tap is ignored. The message is read
        // from the model at tap time, so it can differ from the shown text while a rebind is
        // pending.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        modelJavaLangObjectNull = (model) != (null);
        if (viewModelJavaLangObjectNull && modelJavaLangObjectNull) {



            modelStatusMessage = model.getStatusMessage();

            viewModel.onClickAvailableStatus(modelStatusMessage);
        }
    }
}
