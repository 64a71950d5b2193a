/*
 * Binds one row of a country picker list: the row shows "(+code) name", a flag drawable and a
 * selection marker, and clicking the row passes the row's CountryModel to
 * RegistrationViewModel.onClickCountryItem. Setters and model-change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views whose masks overlap them. The CountryModel is observed through
 * registration slot 0, so its property changes arrive through onFieldChange.
 */
package com.dravaria.bizz.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravaria.bizz.helper.DataBinder;
import com.dravaria.bizz.registration.model.CountryModel;
import com.dravaria.bizz.registration.viewmodel.RegistrationViewModel;
import com.dravaria.bizz.views.TypefaceTextView;

/**
 * Implements the generated click Listener so that clicks on the row come back to
 * _internalCallbackOnClick on this binding.
 */
public class AdapterCountryListBindingImpl extends AdapterCountryListBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    /**
     * Bit set of pending work: 1 means the model was replaced, 2 the view model was replaced, 4 to
     * 64 single model property changes, and 128 a full rebind. It starts at -1 so everything
     * counts as dirty until invalidateAll narrows it to 128 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public AdapterCountryListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped: as the cast order in the private constructor shows, index 0 is
        // the root RelativeLayout, 1 the flag image, 2 the name text and 3 the selection image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AdapterCountryListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the base class there is one observable slot, which the CountryModel
        // registration uses.
        super(bindingComponent, root, 1, (ImageView) bindings[3], (ImageView) bindings[1], (TypefaceTextView) bindings[2]);
        this.imageView.setTag(null);
        this.imgViewFlag.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtViewCountryName.setTag(null);
        setRootTag(root);
        // Built once and reused; source id 1 is the id handed back to _internalCallbackOnClick,
        // which does not read it because this row has only one callback.
        this.mCallback18 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 128 is part of every mask in executeBindings, so a full invalidation refreshes all
            // four views. It also attaches the click listener, which no other bit does.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false for any id other than 20 (model) or 33 (view model), so the caller can tell
     * the variable is not part of this layout; a value of the wrong type throws
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (20 == variableId) {
            setModel((CountryModel) variable);
            return true;
        } else if (33 != variableId) {
            return false;
        } else {
            setViewModel((RegistrationViewModel) variable);
            return true;
        }
    }

    public void setModel(@Nullable CountryModel Model) {
        // Moves observation in slot 0 to the new model before storing it, so changes from the
        // replaced model no longer mark this row dirty.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setViewModel(@Nullable RegistrationViewModel ViewModel) {
        // The view model is not observed, and bit 2 is in none of the masks in executeBindings, so
        // replacing it changes no view; clicks read mViewModel at the moment of the click instead.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * Only slot 0 exists; a true result tells the base class to schedule a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((CountryModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 means the whole model reported a change and marks bit 1, like replacing it. Each
     * of five specific property ids maps to its own bit, 4 through 64. Any other id returns false,
     * so no rebind happens.
     */
    private boolean onChangeModel(CountryModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 17) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 37) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 18) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        int iAndroidxDatabindingBindingAdaptersVisibilityBooleantoInt = 0;
        CountryModel Model;
        RegistrationViewModel ViewModel;
        String txtViewCountryNameModelCountryNameModelCountryCode = null;
        synchronized (this) {
            // Copying and clearing inside the lock means a change that arrives during binding sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Model = this.mModel;
        ViewModel = this.mViewModel;
        int imgViewFlagModelCountryFlag = 0;
        // 253 is every bit except 2, so a change to the view model alone skips all model reads.
        if ((dirtyFlags & 253) != 0) {
            // 153 = 128 + 16 + 8 + 1: the label is rebuilt on a full rebind, on a model
            // replacement, or when the properties mapped to bits 8 and 16 change.
            if ((dirtyFlags & 153) != 0) {
                String ModelCountryCode = null;
                if (Model != null) {
                    txtViewCountryNameModelCountryNameModelCountryCode = Model.getCountryName();
                    ModelCountryCode = Model.getCountryCode();
                }
                // This runs even with a null model, giving "(+null) null". For code "44" and name
                // "Example" it gives "(+44) Example".
                txtViewCountryNameModelCountryNameModelCountryCode = (("(+" + ModelCountryCode) + ") ") + txtViewCountryNameModelCountryNameModelCountryCode;
            }
            // 225 = 128 + 64 + 32 + 1: the marker depends on the model's position and on the
            // selected position, which map to bits 32 and 64.
            if ((dirtyFlags & 225) != 0) {
                int ModelSelectedCountryPosition = 0;
                int ModelPosition = 0;
                if (Model != null) {
                    ModelSelectedCountryPosition = Model.getSelectedCountryPosition();
                    ModelPosition = Model.getPosition();
                }
                boolean AndroidxDatabindingBindingAdaptersVisibilityBooleantoInt2 = ModelPosition == ModelSelectedCountryPosition;
                if ((dirtyFlags & 225) != 0) {
                    if (AndroidxDatabindingBindingAdaptersVisibilityBooleantoInt2) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so only the row whose position equals the
                // selected position shows the marker. With a null model both values are 0, so the
                // marker shows.
                iAndroidxDatabindingBindingAdaptersVisibilityBooleantoInt = AndroidxDatabindingBindingAdaptersVisibilityBooleantoInt2 ? 0 : 8;
            }
            // 133 = 128 + 4 + 1. With a null model the resource id stays 0 and is still passed to
            // DataBinder.setDrawableImage.
            if ((dirtyFlags & 133) != 0 && Model != null) {
                imgViewFlagModelCountryFlag = Model.getCountryFlag();
            }
        }
        if ((dirtyFlags & 225) != 0) {
            this.imageView.setVisibility(iAndroidxDatabindingBindingAdaptersVisibilityBooleantoInt);
        }
        if ((dirtyFlags & 133) != 0) {
            DataBinder.setDrawableImage(this.imgViewFlag, imgViewFlagModelCountryFlag);
        }
        // Only a full invalidation attaches the click listener, since the listener object itself
        // never changes.
        if ((dirtyFlags & 128) != 0) {
            this.mboundView0.setOnClickListener(this.mCallback18);
        }
        if ((dirtyFlags & 153) != 0) {
            TextViewBindingAdapter.setText(this.txtViewCountryName, txtViewCountryNameModelCountryNameModelCountryCode);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        CountryModel countryModel = this.mModel;
        RegistrationViewModel registrationViewModel = this.mViewModel;
        // With no view model the click does nothing; when a view model is set, the current model
        // is passed on even if it is null.
        boolean viewModelNotNull = registrationViewModel != null;
        if (viewModelNotNull) {
            registrationViewModel.onClickCountryItem(countryModel);
        }
    }
}
