/*
 * Binds the verification screen's layout. It finds the root ScrollView and six child views once,
 * then attaches click listeners to the toolbar's left icon and the resend-code text. Setters store
 * variables and mark bits in mDirtyFlags, and the base class later runs executeBindings, which
 * consumes those bits. Each click arrives in _internalCallbackOnClick with a source id and reads
 * the current controller at that moment.
 */
package com.dravaria.bizz.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class ActivityVerificationBindingImpl extends ActivityVerificationBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views are found by resource id, not binding tag; each value is the view's slot in
        // the bindings array, after slots 0–2 for the root and the two views that get listeners.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.cmCountDownTimer, 4);
        sViewsWithIds.put(R.id.customOtpView, 5);
        sViewsWithIds.put(R.id.dial_pad, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityVerificationBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the two views with listeners, and the four id-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityVerificationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (com.dravaria.bizz.views.CustomOtpView) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.support.v7.widget.Toolbar) bindings[3]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[2]
            );
        // Clears the tag mapBindings used to find each bound view; setRootTag then marks the root
        // as owned by this binding.
        this.ivToolbarLeft.setTag(null);
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.tvResendCode.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        mCallback1 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones starting value with 0x4, so the first executeBindings attaches
        // both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (10 == variableId) {
            setOnClickModel((com.dravaria.bizz.verification.viewmodel.OnClickController) variable);
        }
        else if (33 == variableId) {
            setViewModel((com.dravaria.bizz.verification.viewmodel.VerificationViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setOnClickModel(@Nullable com.dravaria.bizz.verification.viewmodel.OnClickController OnClickModel) {
        this.mOnClickModel = OnClickModel;
        synchronized(this) {
            // Bit 0x1 is set, but executeBindings reacts only to 0x4, so a new controller changes
            // no view; clicks read mOnClickModel directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.verification.viewmodel.VerificationViewModel ViewModel) {
        // Only stores the reference: no dirty bit is set and executeBindings reads nothing from
        // it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear the flags under the lock so bits set during this pass survive for the
            // next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // onClickModel
        com.dravaria.bizz.verification.viewmodel.OnClickController onClickModel = mOnClickModel;


        // True only after invalidateAll, for example on the first bind with dirtyFlags 0x4; a
        // later setOnClickModel alone gives 0x1 and skips this block.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivToolbarLeft.setOnClickListener(mCallback2);
            this.tvResendCode.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickModel != null
        boolean onClickModelJavaLangObjectNull = false;
        com.dravaria.bizz.verification.viewmodel.OnClickController onClickModel = mOnClickModel;



        // Id 1 comes from ivToolbarLeft and calls onBackPress, id 2 from tvResendCode and calls
        // onClickResendOtp; with a null controller the click does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // onClickModel
                onClickModel = mOnClickModel;
                // onClickModel != null
                onClickModelJavaLangObjectNull = (onClickModel) != (null);
                if (onClickModelJavaLangObjectNull) {


                    onClickModel.onClickResendOtp();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // onClickModel
                onClickModel = mOnClickModel;
                // onClickModel != null
                onClickModelJavaLangObjectNull = (onClickModel) != (null);
                if (onClickModelJavaLangObjectNull) {


                    onClickModel.onBackPress();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClickModel
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
