/*
 * Exposes the compose-message screen's views as final fields and holds the ComposeMessageViewModel
 * that drives it, as an abstract ViewDataBinding for the activity_compose_message layout. Every
 * static inflate and bind overload ends in DataBindingUtil.inflate or ViewDataBinding.bind with
 * that layout id, passing the default DataBindingComponent when the caller supplies none. The view
 * fields are set once in the protected constructor and are final, so only mViewModel can change
 * afterwards, through the subclass's setViewModel.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.composemessage.viewmodel.ComposeMessageViewModel;

public abstract class ActivityComposeMessageBinding extends android.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivToolbarLeft;
  @NonNull
  public final android.support.v4.widget.SwipeRefreshLayout refreshContact;
  @NonNull
  public final com.dravaria.bizz.views.SearchBar sbComposeMessage;
  @NonNull
  public final android.widget.ImageView synchContact;
  @NonNull
  public final android.support.v7.widget.Toolbar toolbar;
  @NonNull
  public final android.widget.ImageView toolbarMenu;
  @NonNull
  public final com.dravaria.bizz.views.CustomRecyclerView userDetail;
  @Bindable
  protected ComposeMessageViewModel mViewModel;

  /**
   * localFieldCount tells the base class how many observable fields this binding watches; the
   * views arrive already located in the inflated tree, so this constructor only stores them.
   */
  protected ActivityComposeMessageBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, android.widget.ImageView ivToolbarLeft, android.support.v4.widget.SwipeRefreshLayout refreshContact, com.dravaria.bizz.views.SearchBar sbComposeMessage, android.widget.ImageView synchContact, android.support.v7.widget.Toolbar toolbar, android.widget.ImageView toolbarMenu, com.dravaria.bizz.views.CustomRecyclerView userDetail) {
    super(bindingComponent, root, localFieldCount);
    this.ivToolbarLeft = ivToolbarLeft;
    this.refreshContact = refreshContact;
    this.sbComposeMessage = sbComposeMessage;
    this.synchContact = synchContact;
    this.toolbar = toolbar;
    this.toolbarMenu = toolbarMenu;
    this.userDetail = userDetail;
  }
  /**
   * Null is accepted; the subclass's click handlers then find no view model and do nothing.
   */
  public abstract void setViewModel(@Nullable ComposeMessageViewModel viewModel);
  @Nullable
  public ComposeMessageViewModel getViewModel() {
    return mViewModel;
  }
  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
    // With attachToRoot false, the parent only supplies layout params and the caller must add the
    // returned root view itself.
    return (ActivityComposeMessageBinding)android.databinding.DataBindingUtil.<ActivityComposeMessageBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_compose_message, root, attachToRoot, component);
  }
  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
    // No parent is given, so the root view gets no layout params from a container and is not
    // attached anywhere.
    return (ActivityComposeMessageBinding)android.databinding.DataBindingUtil.<ActivityComposeMessageBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_compose_message, null, false, component);
  }
  public static ActivityComposeMessageBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static ActivityComposeMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
    // Expects a view already inflated from activity_compose_message; the cast relies on the view's
    // layout matching that id.
    return (ActivityComposeMessageBinding)bind(component, view, com.dravaria.bizz.R.layout.activity_compose_message);
  }
}
