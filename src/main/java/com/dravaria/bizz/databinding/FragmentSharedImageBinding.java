/*
 * Declares the binding type for the fragment_shared_image layout and the static ways to get one.
 * Every inflate overload ends in DataBindingUtil.inflate with that layout id, and the overloads
 * without a component fill in the default one. bind wraps a view that is already inflated. The
 * list view is passed in by the concrete binding's constructor and stays fixed for the binding's
 * life.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Binding for the fragment_shared_image layout, whose root is the shared media list; it has no
 * variables.
 */
public abstract class FragmentSharedImageBinding extends android.databinding.ViewDataBinding {

    @NonNull
    public final RecyclerView sharedImage;

    protected FragmentSharedImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RecyclerView sharedImage) {
        // _localFieldCount is how many observable fields the binding watches; the concrete binding
        // passes 0, as the layout observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.sharedImage = sharedImage;
    }


    @NonNull
    public static FragmentSharedImageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSharedImageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root straight away or only
        // uses root for its layout parameters.
        return android.databinding.DataBindingUtil.<FragmentSharedImageBinding>inflate(inflater, com.dravaria.bizz.R.layout.fragment_shared_image, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSharedImageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSharedImageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Null parent and attachToRoot false: the view is built unattached and the caller adds it
        // where it needs it.
        return android.databinding.DataBindingUtil.<FragmentSharedImageBinding>inflate(inflater, com.dravaria.bizz.R.layout.fragment_shared_image, null, false, bindingComponent);
    }
    public static FragmentSharedImageBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSharedImageBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only for a view inflated from fragment_shared_image, as the layout id
        // picks the binding class.
        return (FragmentSharedImageBinding) bind(bindingComponent, view, com.dravaria.bizz.R.layout.fragment_shared_image);
    }
}
