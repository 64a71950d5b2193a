/*
 * Declares the binding type for the profile group list item: it holds the bound ProfileGroupModel
 * and UserProfileViewModel, returns them through getters and leaves the setters to a concrete
 * subclass. Every static inflate and bind overload ends in a DataBindingUtil call for
 * R.layout.adapter_profile_group. The object returned is the subclass that the data binding
 * library links to that layout, cast to this type.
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

import com.dravaria.bizz.R;
import com.dravaria.bizz.userprofile.model.ProfileGroupModel;
import com.dravaria.bizz.userprofile.viewmodel.UserProfileViewModel;

public abstract class AdapterProfileGroupBinding extends ViewDataBinding {
  @Bindable
  protected ProfileGroupModel mModel;

  @Bindable
  protected UserProfileViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. It is passed
   * unchanged to ViewDataBinding.
   */
  protected AdapterProfileGroupBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Nullable
  public UserProfileViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public ProfileGroupModel getModel() {
    return mModel;
  }

  public abstract void setModel(@Nullable ProfileGroupModel model);

  public abstract void setViewModel(@Nullable UserProfileViewModel viewModel);

  @NonNull
  public static AdapterProfileGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component argument use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterProfileGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (AdapterProfileGroupBinding)DataBindingUtil.<AdapterProfileGroupBinding>inflate(inflater, R.layout.adapter_profile_group, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterProfileGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterProfileGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with a null parent and without attaching, so no parent layout params are applied to
    // the root view.
    return (AdapterProfileGroupBinding)DataBindingUtil.<AdapterProfileGroupBinding>inflate(inflater, R.layout.adapter_profile_group, null, false, component);
  }

  public static AdapterProfileGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AdapterProfileGroupBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binds a view already inflated from adapter_profile_group instead of inflating a new one.
    return (AdapterProfileGroupBinding)bind(component, view, R.layout.adapter_profile_group);
  }
}
