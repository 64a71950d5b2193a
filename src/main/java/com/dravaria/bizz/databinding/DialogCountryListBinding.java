/*
 * Declares the typed binding for the dialog_country_list layout: it exposes the country
 * RecyclerView and the dialog title text as final fields and offers static factories that inflate
 * the layout or bind an existing view. It declares no bindable variables, so its only job is typed
 * access to these two views.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravaria.bizz.views.TypefaceTextView;

public abstract class DialogCountryListBinding extends android.databinding.ViewDataBinding {

    /**
     * Both view fields are final and assigned only in the constructor, from the views the subclass
     * located during mapping.
     */
    @NonNull
    public final RecyclerView countryList;
    @NonNull
    public final TypefaceTextView tvDialogTitle;

    /**
     * DialogCountryListBindingImpl passes 0 for _localFieldCount, since nothing is observed, and
     * its slot 2 and slot 1 views for the list and title.
     */
    protected DialogCountryListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RecyclerView countryList
        , TypefaceTextView tvDialogTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countryList = countryList;
        this.tvDialogTitle = tvDialogTitle;
    }


    @NonNull
    public static DialogCountryListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to DataBindingUtil with the dialog_country_list layout id; the three-argument
     * overload supplies the default component.
     */
    @NonNull
    public static DialogCountryListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DialogCountryListBinding>inflate(inflater, com.dravaria.bizz.R.layout.dialog_country_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogCountryListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and without attaching, leaving placement to the caller.
     */
    @NonNull
    public static DialogCountryListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DialogCountryListBinding>inflate(inflater, com.dravaria.bizz.R.layout.dialog_country_list, null, false, bindingComponent);
    }
    public static DialogCountryListBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps a view already inflated from dialog_country_list, using the given component.
     */
    public static DialogCountryListBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (DialogCountryListBinding) bind(bindingComponent, view, com.dravaria.bizz.R.layout.dialog_country_list);
    }
}
