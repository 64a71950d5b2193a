/*
 * Declares the binding type for the search-by-contacts row: it holds four views supplied by a
 * subclass constructor, plus the bound ActivityModel and SearchByContactsViewModel. Getters return
 * the bound objects, and setting them is left to the subclass. All inflate and bind overloads go
 * through DataBindingUtil with R.layout.adapter_search_by_contacts and cast the result to this
 * type.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.ActivityModel;
import com.dravaria.bizz.activities.views.SearchByContactsViewModel;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.views.TypefaceTextView;

public abstract class AdapterSearchByContactsBinding extends ViewDataBinding {
  /**
   * These view fields are final and public. They are set once from the subclass's constructor
   * arguments and never reassigned.
   */
  @NonNull
  public final LinearLayout layoutProfilePicture;

  @NonNull
  public final CircularImageView profilePictureName;

  @NonNull
  public final TypefaceTextView profileShortName;

  @NonNull
  public final TypefaceTextView textUserStatus;

  /**
   * The model and view model are written only by subclass setters. Both are null until a setter
   * runs.
   */
  @Bindable
  protected ActivityModel mModel;

  @Bindable
  protected SearchByContactsViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots. The four view
   * arguments are stored as given, in the same order.
   */
  protected AdapterSearchByContactsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutProfilePicture, CircularImageView profilePictureName,
      TypefaceTextView profileShortName, TypefaceTextView textUserStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutProfilePicture = layoutProfilePicture;
    this.profilePictureName = profilePictureName;
    this.profileShortName = profileShortName;
    this.textUserStatus = textUserStatus;
  }

  @Nullable
  public ActivityModel getModel() {
    return mModel;
  }

  @Nullable
  public SearchByContactsViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setModel(@Nullable ActivityModel model);

  public abstract void setViewModel(@Nullable SearchByContactsViewModel viewModel);

  @NonNull
  public static AdapterSearchByContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component argument fall back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterSearchByContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (AdapterSearchByContactsBinding)DataBindingUtil.<AdapterSearchByContactsBinding>inflate(inflater, R.layout.adapter_search_by_contacts, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterSearchByContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterSearchByContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root view.
    return (AdapterSearchByContactsBinding)DataBindingUtil.<AdapterSearchByContactsBinding>inflate(inflater, R.layout.adapter_search_by_contacts, null, false, component);
  }

  public static AdapterSearchByContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AdapterSearchByContactsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binds an existing view that was inflated from adapter_search_by_contacts instead of creating
    // a new one.
    return (AdapterSearchByContactsBinding)bind(component, view, R.layout.adapter_search_by_contacts);
  }
}
