/*
 * Connects the user-profile layout's six clickable views to a UserProfileViewModel. The
 * constructor finds the views once and creates six click listeners tagged with source ids 1 to 6,
 * and the first executeBindings puts each listener on its view. A click enters
 * _internalCallbackOnClick, which switches on the source id and calls the matching view-model
 * method if a view-model is set at that moment. Nothing is observed, so setting the view-model
 * only sets a bit; each click reads the current mViewModel.
 */
package com.dravaria.bizz.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class ActivityUserProfileBindingImpl extends ActivityUserProfileBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have an id fill slots 7 to 18 of the bindings array; slot 0 is the root, slot
        // 1 ivToolbarLeft, and slots 2 to 6 the other clickable views.
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.user_profile_name, 8);
        sViewsWithIds.put(R.id.toolbar_menu, 9);
        sViewsWithIds.put(R.id.user_profile_image, 10);
        sViewsWithIds.put(R.id.header_user_contact_number, 11);
        sViewsWithIds.put(R.id.user_contact_number, 12);
        sViewsWithIds.put(R.id.tv_status_header, 13);
        sViewsWithIds.put(R.id.user_status, 14);
        sViewsWithIds.put(R.id.headerCommonGroups, 15);
        sViewsWithIds.put(R.id.group_list, 16);
        sViewsWithIds.put(R.id.sharedMediaHeader, 17);
        sViewsWithIds.put(R.id.sharedMedia, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView mboundView5;
    @NonNull
    private final com.dravaria.bizz.views.TypefaceTextView mboundView6;

    /**
     * Only two bits are used: 0x1, set by setViewModel, and 0x2, set by invalidateAll. The
     * starting value of -1 marks everything pending until the constructor replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    // OnClickListeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    public ActivityUserProfileBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the size of the bindings array, indices 0 to 18, which covers the highest index,
        // 18, in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityUserProfileBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is ever registered, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.support.v7.widget.Toolbar) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[13]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (com.dravaria.bizz.views.TypefaceTextView) bindings[8]
            , (io.github.rockerhieu.emojicon.EmojiconTextView) bindings[14]
            );
        this.ivToolbarLeft.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.dravaria.bizz.views.TypefaceTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.dravaria.bizz.views.TypefaceTextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 4);
        mCallback16 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 5);
        mCallback13 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 2);
        mCallback14 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
        mCallback17 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 6);
        // Sets 0x2, the only bit executeBindings acts on, so the first pass attaches all six
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORs, so a pending 0x1 is dropped; nothing reads that bit
                // anyway.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 33, the view-model, belongs to this layout; any other id returns false,
        // and a value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        // 33: viewModel
        if (33 == variableId) {
            setViewModel((com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel ViewModel) {
        // Sets 0x1, which executeBindings never tests, so the requested pass changes no view; the
        // listeners pick up the new view-model on the next click.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed here, so every change notice is ignored and no rebind is
        // scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock, so a bit set during the pass waits for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
        // Only a full invalidate (0x2) attaches the listeners: ivToolbarLeft gets id 1, and
        // mboundView2 through mboundView6 get ids 2 through 6.
        if ((dirtyFlags & 0x2L) != 0) {

            this.ivToolbarLeft.setOnClickListener(mCallback12);
            this.mboundView2.setOnClickListener(mCallback13);
            this.mboundView3.setOnClickListener(mCallback14);
            this.mboundView4.setOnClickListener(mCallback15);
            this.mboundView5.setOnClickListener(mCallback16);
            this.mboundView6.setOnClickListener(mCallback17);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Maps each source id to one view-model call: 1 back press, 2 video call, 3 audio call, 4
        // more, 5 group see-all, 6 shared-media see-all. Every case reads mViewModel at click
        // time.
        switch(sourceId) {
            case 1: {
                // viewModel
                com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click before setViewModel, or after it was set to null, does nothing; the same
                // check repeats in each case below.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickBackPress();
                }
                break;
            }
            case 2: {
                // viewModel
                com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickMakeVideoCall();
                }
                break;
            }
            case 3: {
                // viewModel
                com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickMakeAudioCall();
                }
                break;
            }
            case 4: {
                // viewModel
                com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickMore();
                }
                break;
            }
            case 5: {
                // viewModel
                com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickGroupSeeAll();
                }
                break;
            }
            case 6: {
                // viewModel
                com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClickSharedMediaSeeAll();
                }
                break;
            }
        }
    }
}
