/*
 * Declares the user-profile layout's view fields and view-model slot, along with the static ways
 * to get an instance: inflate R.layout.activity_user_profile, or wrap a view already inflated from
 * it. Every factory hands off to DataBindingUtil, which returns the concrete subclass, and the
 * overloads that take no DataBindingComponent pass DataBindingUtil.getDefaultComponent(). The view
 * fields are final and set once in the constructor, while the view-model is stored by the
 * subclass's setViewModel.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class ActivityUserProfileBinding extends ViewDataBinding {

    @NonNull
    public final android.support.v7.widget.RecyclerView groupList;
    @NonNull
    public final android.widget.RelativeLayout headerCommonGroups;
    @NonNull
    public final com.dravaria.bizz.views.TypefaceTextView headerUserContactNumber;
    @NonNull
    public final android.widget.ImageView ivToolbarLeft;
    @NonNull
    public final android.support.v7.widget.RecyclerView sharedMedia;
    @NonNull
    public final android.widget.RelativeLayout sharedMediaHeader;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.LinearLayout toolbarMenu;
    @NonNull
    public final com.dravaria.bizz.views.TypefaceTextView tvStatusHeader;
    @NonNull
    public final com.dravaria.bizz.views.TypefaceTextView userContactNumber;
    @NonNull
    public final android.widget.ImageView userProfileImage;
    @NonNull
    public final com.dravaria.bizz.views.TypefaceTextView userProfileName;
    @NonNull
    public final io.github.rockerhieu.emojicon.EmojiconTextView userStatus;
    @Bindable
    protected com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel mViewModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable objects the subclass will track;
     * each view argument is stored as-is in the public field of the same name.
     */
    protected ActivityUserProfileBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.support.v7.widget.RecyclerView groupList
        , android.widget.RelativeLayout headerCommonGroups
        , com.dravaria.bizz.views.TypefaceTextView headerUserContactNumber
        , android.widget.ImageView ivToolbarLeft
        , android.support.v7.widget.RecyclerView sharedMedia
        , android.widget.RelativeLayout sharedMediaHeader
        , android.support.v7.widget.Toolbar toolbar
        , android.widget.LinearLayout toolbarMenu
        , com.dravaria.bizz.views.TypefaceTextView tvStatusHeader
        , com.dravaria.bizz.views.TypefaceTextView userContactNumber
        , android.widget.ImageView userProfileImage
        , com.dravaria.bizz.views.TypefaceTextView userProfileName
        , io.github.rockerhieu.emojicon.EmojiconTextView userStatus
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupList = groupList;
        this.headerCommonGroups = headerCommonGroups;
        this.headerUserContactNumber = headerUserContactNumber;
        this.ivToolbarLeft = ivToolbarLeft;
        this.sharedMedia = sharedMedia;
        this.sharedMediaHeader = sharedMediaHeader;
        this.toolbar = toolbar;
        this.toolbarMenu = toolbarMenu;
        this.tvStatusHeader = tvStatusHeader;
        this.userContactNumber = userContactNumber;
        this.userProfileImage = userProfileImage;
        this.userProfileName = userProfileName;
        this.userStatus = userStatus;
    }
    /**
     * The subclass stores the view-model and schedules a rebind; null is accepted.
     */
    public abstract void setViewModel(@Nullable com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel ViewModel);
    @Nullable
    public com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Uses the default component; when attachToRoot is true, LayoutInflater adds the new root view
     * to root.
     */
    @NonNull
    public static ActivityUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates activity_user_profile through DataBindingUtil with the given component, which may
     * be null.
     */
    @NonNull
    public static ActivityUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityUserProfileBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_user_profile, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent and never attaches, so the caller must add the returned root view
     * itself.
     */
    @NonNull
    public static ActivityUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityUserProfileBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityUserProfileBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_user_profile, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from activity_user_profile instead of inflating a new one,
     * using the default component.
     */
    public static ActivityUserProfileBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserProfileBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The base-class bind looks up a binding for this layout id and returns a ViewDataBinding,
        // which is cast to this type.
        return (ActivityUserProfileBinding)bind(bindingComponent, view, com.dravaria.bizz.R.layout.activity_user_profile);
    }
}
