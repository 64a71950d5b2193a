/*
 * Declares the typed binding for one country-list row: two image views and a country-name text,
 * plus the CountryModel and RegistrationViewModel the layout binds. A subclass implements the
 * setters that apply these values to the views, and the getters return the last stored values. The
 * static inflate and bind overloads create or wrap a binding for adapter_country_list; those
 * without a DataBindingComponent pass the app-wide default.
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
import android.widget.ImageView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.registration.model.CountryModel;
import com.dravaria.bizz.registration.viewmodel.RegistrationViewModel;
import com.dravaria.bizz.views.TypefaceTextView;

public abstract class AdapterCountryListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgViewFlag;

  @NonNull
  public final TypefaceTextView txtViewCountryName;

  @Bindable
  protected CountryModel mModel;

  @Bindable
  protected RegistrationViewModel mViewModel;

  /**
   * The view arguments are the objects mapBindings located; _localFieldCount sizes the observable
   * slots the subclass can register.
   */
  protected AdapterCountryListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, ImageView imgViewFlag,
      TypefaceTextView txtViewCountryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.imgViewFlag = imgViewFlag;
    this.txtViewCountryName = txtViewCountryName;
  }

  public abstract void setModel(@Nullable CountryModel model);

  @Nullable
  public CountryModel getModel() {
    return mModel;
  }

  public abstract void setViewModel(@Nullable RegistrationViewModel viewModel);

  @Nullable
  public RegistrationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AdapterCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the row to root at once; adapters usually pass false and let the list
    // attach it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (AdapterCountryListBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_country_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AdapterCountryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes no parent, so the row has no parent layout params until the caller adds it somewhere.
    return (AdapterCountryListBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_country_list, null, false, bindingComponent);
  }

  public static AdapterCountryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AdapterCountryListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from adapter_country_list and casts the result to this type.
    return (AdapterCountryListBinding)bind(bindingComponent, view, R.layout.adapter_country_list);
  }
}
