/*
 * Binds one key of a dial pad: depending on the model's position the key shows either a number
 * text or an image, and clicking it runs a listener that OnClickController.setOtpValue builds from
 * the key's text. The DialPadModel is observed in slot 0, so whole-model changes and property
 * change 35 mark dirty bits; the setters mark bits too. executeBindings consumes all the bits at
 * once and recomputes the text, icon, visibilities and click listener.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravaria.bizz.R;
import com.dravaria.bizz.verification.model.DialPadModel;
import com.dravaria.bizz.verification.viewmodel.OnClickController;
import com.dravaria.bizz.views.TypefaceTextView;

public class AdapterDialPadBindingImpl extends AdapterDialPadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bits: 1 means the model was replaced, 2 the controller was replaced, 4 model field 35
     * changed, and 8 a full rebind. Bits from 16 upward are only set on the local copy inside
     * executeBindings, to record branch outcomes.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TypefaceTextView mboundView1;
    @NonNull
    private final ImageView mboundView2;

    public AdapterDialPadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views: index 0 is the root LinearLayout, 1 the number text, and 2 the icon image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AdapterDialPadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the DialPadModel.
        super(bindingComponent, root, 1);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TypefaceTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 8 is part of both masks 13 and 15, so a full invalidation recomputes every view.
            this.mDirtyFlags = 8;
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
     * Returns false for ids other than 20 and 33, so the caller knows the variable is not part of
     * this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (20 == variableId) {
            setModel((DialPadModel) variable);
            return true;
        } else if (33 != variableId) {
            return false;
        } else {
            setViewModel((OnClickController) variable);
            return true;
        }
    }

    public void setModel(@Nullable DialPadModel Model) {
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setViewModel(@Nullable OnClickController ViewModel) {
        // The controller is not observed. Replacing it sets bit 2, which mask 15 includes but mask
        // 13 excludes, so only the click listener is rebuilt.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((DialPadModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 means the whole model changed and is treated like replacing it, and id 35 sets bit
     * 4. Other ids return false, so no rebind is scheduled.
     */
    private boolean onChangeModel(DialPadModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 35) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    // Key 10 shows the clear icon, key 12 the check icon, key 11 types "0"; all others show their number.
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock lets changes that arrive mid-binding schedule a
            // further pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DialPadModel Model = this.mModel;
        OnClickController ViewModel = this.mViewModel;
        boolean ModelPositionShowsImage = true;
        int ModelPosition;
        boolean ModelPositionInt10;
        boolean ModelPositionInt11;
        Drawable mboundView2Drawable;
        // 15 covers every external bit. With a null model the position is 0, so the key behaves as
        // the number key "0".
        if ((dirtyFlags & 15) != 0) {
            if (Model != null) {
                ModelPosition = Model.getPosition();
            } else {
                ModelPosition = 0;
            }
            // 13 excludes bit 2, so the icon and visibility are only recomputed for model or full
            // changes, not when only the controller is swapped.
            if ((dirtyFlags & 13) != 0) {
                ModelPositionInt10 = ModelPosition == 10;
                if ((dirtyFlags & 13) != 0) {
                    if (ModelPositionInt10) {
                        // Of these local bits, only 16 (which allows the key-12 test) and 4096
                        // (which allows number text) are read further down.
                        dirtyFlags = dirtyFlags | 32 | 2048;
                    } else {
                        dirtyFlags = dirtyFlags | 16 | 1024;
                    }
                }
                if (ModelPositionInt10) {
                    mboundView2Drawable = getDrawableFromResource(this.mboundView2, R.drawable.ic_keyboard_clear);
                } else {
                    // Every key other than 10 gets the check drawable, but the visibility step
                    // below hides it unless the key is 12.
                    mboundView2Drawable = getDrawableFromResource(this.mboundView2, R.drawable.ic_keyboard_check);
                }
            } else {
                // When only the controller changed, these placeholders are never applied, because
                // the view updates below are gated by mask 13.
                mboundView2Drawable = null;
                ModelPositionInt10 = false;
            }
            ModelPositionInt11 = ModelPosition == 11;
            if ((dirtyFlags & 15) != 0) {
                if (ModelPositionInt11) {
                    dirtyFlags |= 8192;
                } else {
                    dirtyFlags |= 4096;
                }
            }
        } else {
            mboundView2Drawable = null;
            ModelPosition = 0;
            ModelPositionInt11 = false;
            ModelPositionInt10 = false;
        }
        // Bit 16 was set only when the position is not 10, so this is true just for key 12. When
        // mask 13 did not match, bit 16 is clear and the result is false.
        boolean ModelPositionInt12 = (dirtyFlags & 16) != 0 && ModelPosition == 12;
        String ModelPositionText;
        // Bit 4096 means the position is not 11, so key 11 starts with null text that is replaced
        // by "0" further down; position 7, for example, yields "7".
        if ((dirtyFlags & 4096) != 0) {
            ModelPositionText = String.valueOf(ModelPosition);
        } else {
            ModelPositionText = null;
        }
        int mboundView2Visibility;
        int mboundView1Visibility;
        if ((dirtyFlags & 13) != 0) {
            // The image shows for key 10 or 12: position 10 keeps the initial true, and otherwise
            // the key-12 result decides.
            if (!ModelPositionInt10) {
                ModelPositionShowsImage = ModelPositionInt12;
            }
            if ((dirtyFlags & 13) != 0) {
                if (ModelPositionShowsImage) {
                    dirtyFlags = dirtyFlags | 128 | 512;
                } else {
                    dirtyFlags = dirtyFlags | 64 | 256;
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the text and the icon is
            // visible. For position 12 the icon shows and the text "12" is hidden.
            mboundView2Visibility = ModelPositionShowsImage ? 0 : 8;
            mboundView1Visibility = ModelPositionShowsImage ? 8 : 0;
        } else {
            mboundView1Visibility = 0;
            mboundView2Visibility = 0;
        }
        View.OnClickListener onClickListener;
        if ((dirtyFlags & 15) != 0) {
            if (ModelPositionInt11) {
                ModelPositionText = "0";
            }
            if (ViewModel != null) {
                // The listener is built from the key's text, so key 5 gets setOtpValue("5"), and
                // keys 10 and 12 get "10" and "12" even though they show icons. A null controller
                // leaves the key with no listener.
                onClickListener = ViewModel.setOtpValue(ModelPositionText);
            } else {
                onClickListener = null;
            }
        } else {
            onClickListener = null;
            ModelPositionText = null;
        }
        if ((dirtyFlags & 15) != 0) {
            // The listener is rebound on any external change, including a controller swap, so it
            // always matches the current controller and text.
            this.mboundView0.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 13) != 0) {
            // Text, icon and both visibilities are applied together, so a key never shows stale
            // content in the view that is about to become visible.
            TextViewBindingAdapter.setText(this.mboundView1, ModelPositionText);
            this.mboundView1.setVisibility(mboundView1Visibility);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView2, mboundView2Drawable);
            this.mboundView2.setVisibility(mboundView2Visibility);
        }
    }
}
