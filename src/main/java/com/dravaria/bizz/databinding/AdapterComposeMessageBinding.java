/*
 * Declares the typed binding for the compose-message list item: four views, plus the model and
 * view model the layout binds. A subclass supplies the two setters and the view updates, and each
 * getter returns what the last setter stored. The static inflate and bind methods create a binding
 * for adapter_compose_message or attach one to an existing view. Each overload without a
 * DataBindingComponent passes the app-wide default.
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
import com.dravaria.bizz.composemessage.model.ComposeModel;
import com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.views.TypefaceTextView;

public abstract class AdapterComposeMessageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutProfilePicture;

  @NonNull
  public final CircularImageView profilePictureName;

  @NonNull
  public final TypefaceTextView profileShortName;

  @NonNull
  public final TypefaceTextView textUserStatus;

  @Bindable
  protected ComposeModel mModel;

  @Bindable
  protected ComposeMessageViewModel mViewModel;

  /**
   * _localFieldCount is how many observable slots the subclass may register; the view arguments
   * come from the array mapBindings filled.
   */
  protected AdapterComposeMessageBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutProfilePicture,
      CircularImageView profilePictureName, TypefaceTextView profileShortName,
      TypefaceTextView textUserStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutProfilePicture = layoutProfilePicture;
    this.profilePictureName = profilePictureName;
    this.profileShortName = profileShortName;
    this.textUserStatus = textUserStatus;
  }

  public abstract void setModel(@Nullable ComposeModel model);

  @Nullable
  public ComposeModel getModel() {
    return mModel;
  }

  public abstract void setViewModel(@Nullable ComposeMessageViewModel viewModel);

  @Nullable
  public ComposeMessageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AdapterComposeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterComposeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (AdapterComposeMessageBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_compose_message, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AdapterComposeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterComposeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent, so the view is created detached and without parent layout params, for the caller
    // to add later.
    return (AdapterComposeMessageBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_compose_message, null, false, bindingComponent);
  }

  public static AdapterComposeMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AdapterComposeMessageBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from adapter_compose_message and casts the result to this
    // type.
    return (AdapterComposeMessageBinding)bind(bindingComponent, view, R.layout.adapter_compose_message);
  }
}
