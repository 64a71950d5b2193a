/*
 * Declares the typed binding for the adapter_status row layout: it holds the status model and view
 * model that a concrete subclass binds, and offers static factories that inflate that layout or
 * wrap a view already inflated from it.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.status.model.AvailableStatusModel;
import com.dravaria.bizz.status.viewmodel.StatusViewModel;

public abstract class AdapterStatusBinding extends android.databinding.ViewDataBinding {

    /**
     * Written only through the subclass setter; getModel returns it as is, possibly null.
     */
    @Bindable
    protected AvailableStatusModel mModel;
    @Bindable
    protected StatusViewModel mViewModel;

    protected AdapterStatusBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * AdapterStatusBindingImpl registers the model for property events and schedules a rebind.
     */
    public abstract void setModel(@Nullable com.dravaria.bizz.status.model.AvailableStatusModel Model);
    @Nullable
    public StatusViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setViewModel(@Nullable com.dravaria.bizz.status.viewmodel.StatusViewModel ViewModel);
    @Nullable
    public AvailableStatusModel getModel() {
        return mModel;
    }


    /**
     * Overloads without a component use DataBindingUtil's default component; attachToRoot decides
     * whether the inflated row is added to root.
     */
    @NonNull
    public static AdapterStatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterStatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AdapterStatusBinding>inflate(inflater, com.dravaria.bizz.R.layout.adapter_status, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterStatusBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and unattached, so the caller decides where the row goes.
     */
    @NonNull
    public static AdapterStatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AdapterStatusBinding>inflate(inflater, com.dravaria.bizz.R.layout.adapter_status, null, false, bindingComponent);
    }
    public static AdapterStatusBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Returns the binding for a view already inflated from adapter_status, using the given
     * component.
     */
    public static AdapterStatusBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterStatusBinding) bind(bindingComponent, view, com.dravaria.bizz.R.layout.adapter_status);
    }
}
