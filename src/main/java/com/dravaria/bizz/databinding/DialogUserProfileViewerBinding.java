/*
 * Offers the static entry points that inflate dialog_user_profile_viewer or attach to a view
 * already inflated from it. Each one goes through DataBindingUtil so that the concrete binding for
 * this layout is created, and the overloads without a DataBindingComponent fill in the default
 * one.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for the dialog_user_profile_viewer layout, which has no views with ids and no
 * variables; it only gives access to the root.
 */
public abstract class DialogUserProfileViewerBinding extends android.databinding.ViewDataBinding {

    /**
     * _localFieldCount is the number of observable fields the concrete binding tracks; it is
     * handed to ViewDataBinding unchanged.
     */
    protected DialogUserProfileViewerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }


    @NonNull
    public static DialogUserProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // attachToRoot works as in LayoutInflater: true adds the new views to root, while false
        // only uses root for layout parameters.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogUserProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DialogUserProfileViewerBinding>inflate(inflater, com.dravaria.bizz.R.layout.dialog_user_profile_viewer, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogUserProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogUserProfileViewerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a view group itself.
        return android.databinding.DataBindingUtil.<DialogUserProfileViewerBinding>inflate(inflater, com.dravaria.bizz.R.layout.dialog_user_profile_viewer, null, false, bindingComponent);
    }
    public static DialogUserProfileViewerBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogUserProfileViewerBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of a dialog_user_profile_viewer layout; the binding found for
        // it is cast to this type.
        return (DialogUserProfileViewerBinding) bind(bindingComponent, view, com.dravaria.bizz.R.layout.dialog_user_profile_viewer);
    }
}
