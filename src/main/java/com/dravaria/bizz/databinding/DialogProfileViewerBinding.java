/*
 * Declares the typed binding for the dialog_profile_viewer layout: twelve final view references
 * (image views, linear layouts, a frame layout and a name text) are handed in once through the
 * constructor, and static factories inflate the layout or bind an existing view. No variables are
 * declared, so the binding only gives typed access to these views.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DialogProfileViewerBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final ImageView callImgvw;
    @NonNull
    public final LinearLayout chat;
    @NonNull
    public final ImageView chatImgvw;
    @NonNull
    public final LinearLayout infoLinearlayout;
    @NonNull
    public final ImageView ivProfilePreviewProfile;
    @NonNull
    public final LinearLayout options;
    @NonNull
    public final TextView userNameTxtvw;
    @NonNull
    public final FrameLayout userProfileImageFramelayout;
    @NonNull
    public final LinearLayout userProfileImageLayout;
    @NonNull
    public final ImageView userProfileImageViewer;
    @NonNull
    public final LinearLayout videoCallLinearlayout;
    @NonNull
    public final LinearLayout voicecallLinearlayout;

    /**
     * Arguments map to fields by position, and several share a type (six LinearLayouts, four
     * ImageViews), so a subclass passing them in another order still compiles but wires the wrong
     * views.
     */
    protected DialogProfileViewerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView callImgvw
        , LinearLayout chat
        , ImageView chatImgvw
        , LinearLayout infoLinearlayout
        , ImageView ivProfilePreviewProfile
        , LinearLayout options
        , TextView userNameTxtvw
        , FrameLayout userProfileImageFramelayout
        , LinearLayout userProfileImageLayout
        , ImageView userProfileImageViewer
        , LinearLayout videoCallLinearlayout
        , LinearLayout voicecallLinearlayout) {
        // The parent stores the component and root and sizes its observer slots from
        // _localFieldCount before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.callImgvw = callImgvw;
        this.chat = chat;
        this.chatImgvw = chatImgvw;
        this.infoLinearlayout = infoLinearlayout;
        this.ivProfilePreviewProfile = ivProfilePreviewProfile;
        this.options = options;
        this.userNameTxtvw = userNameTxtvw;
        this.userProfileImageFramelayout = userProfileImageFramelayout;
        this.userProfileImageLayout = userProfileImageLayout;
        this.userProfileImageViewer = userProfileImageViewer;
        this.videoCallLinearlayout = videoCallLinearlayout;
        this.voicecallLinearlayout = voicecallLinearlayout;
    }


    /**
     * Uses DataBindingUtil's default component; attachToRoot decides whether the dialog view joins
     * root.
     */
    @NonNull
    public static DialogProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DialogProfileViewerBinding>inflate(inflater, com.dravaria.bizz.R.layout.dialog_profile_viewer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and without attaching, so the caller decides where the view
     * goes.
     */
    @NonNull
    public static DialogProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DialogProfileViewerBinding>inflate(inflater, com.dravaria.bizz.R.layout.dialog_profile_viewer, null, false, bindingComponent);
    }
    public static DialogProfileViewerBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Returns the binding for a view already inflated from dialog_profile_viewer, using the given
     * component.
     */
    public static DialogProfileViewerBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (DialogProfileViewerBinding) bind(bindingComponent, view, com.dravaria.bizz.R.layout.dialog_profile_viewer);
    }
}
