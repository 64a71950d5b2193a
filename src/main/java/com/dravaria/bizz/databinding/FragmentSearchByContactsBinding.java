/*
 * Declares the typed handle for fragment_search_by_contacts. It holds the CustomRecyclerView field
 * userDetail and the bindable mViewModel, and offers static inflate and bind entry points that go
 * through DataBindingUtil. The view model setter is abstract, so the concrete binding class
 * decides how a new SearchByContactsViewModel reaches the views.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.activities.views.SearchByContactsViewModel;
import com.dravaria.bizz.views.CustomRecyclerView;

/**
 * Binding for the fragment_search_by_contacts layout: the contact list, which is also the root,
 * and the SearchByContactsViewModel variable.
 */
public abstract class FragmentSearchByContactsBinding extends android.databinding.ViewDataBinding {

    /**
     * Final and set only in the constructor, so it always refers to the list mapped when the
     * binding was made.
     */
    @NonNull
    public final CustomRecyclerView userDetail;

    @Bindable
    protected SearchByContactsViewModel mViewModel;

    /**
     * The concrete binding passes userDetail after mapping the layout's views; _localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected FragmentSearchByContactsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CustomRecyclerView userDetail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.userDetail = userDetail;
    }

    public abstract void setViewModel(@Nullable SearchByContactsViewModel viewModel);

    @Nullable
    public SearchByContactsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSearchByContactsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSearchByContactsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot true adds the inflated list to root; false only uses root for layout
        // parameters.
        return android.databinding.DataBindingUtil.<FragmentSearchByContactsBinding>inflate(inflater, com.dravaria.bizz.R.layout.fragment_search_by_contacts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSearchByContactsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSearchByContactsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent is used, so the caller adds the returned root itself.
        return android.databinding.DataBindingUtil.<FragmentSearchByContactsBinding>inflate(inflater, com.dravaria.bizz.R.layout.fragment_search_by_contacts, null, false, bindingComponent);
    }
    public static FragmentSearchByContactsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSearchByContactsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must be the root of a fragment_search_by_contacts layout; the binding found for
        // it is cast to this type.
        return (FragmentSearchByContactsBinding) bind(bindingComponent, view, com.dravaria.bizz.R.layout.fragment_search_by_contacts);
    }
}
