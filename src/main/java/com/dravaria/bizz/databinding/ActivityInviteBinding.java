/*
 * Exposes the invite screen's views as final fields and holds the InviteViewModel behind them, as
 * an abstract ViewDataBinding for the activity_invite layout. The static factories all resolve to
 * DataBindingUtil.inflate or ViewDataBinding.bind with that layout id, using the default
 * DataBindingComponent when none is passed. Only mViewModel changes after construction, through
 * the subclass's setViewModel.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.invite.viewmodel.InviteViewModel;

public abstract class ActivityInviteBinding extends android.databinding.ViewDataBinding {
  @NonNull
  public final com.dravaria.bizz.views.CustomRecyclerView inviteList;
  @NonNull
  public final android.widget.ImageView ivInviteBack;
  @NonNull
  public final com.dravaria.bizz.views.SearchBar sbInviteFriends;
  @NonNull
  public final com.dravaria.bizz.views.TypefaceTextView skipInvite;
  @NonNull
  public final android.support.v7.widget.Toolbar toolbar;
  @Bindable
  protected InviteViewModel mViewModel;

  /**
   * The views are located by the subclass before this runs; here they are only stored, in
   * parameter order.
   */
  protected ActivityInviteBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, com.dravaria.bizz.views.CustomRecyclerView inviteList, android.widget.ImageView ivInviteBack, com.dravaria.bizz.views.SearchBar sbInviteFriends, com.dravaria.bizz.views.TypefaceTextView skipInvite, android.support.v7.widget.Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.inviteList = inviteList;
    this.ivInviteBack = ivInviteBack;
    this.sbInviteFriends = sbInviteFriends;
    this.skipInvite = skipInvite;
    this.toolbar = toolbar;
  }
  /**
   * Null is allowed and leaves the skip click with nothing to call.
   */
  public abstract void setViewModel(@Nullable InviteViewModel viewModel);
  @Nullable
  public InviteViewModel getViewModel() {
    return mViewModel;
  }
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
    // With attachToRoot false, the parent only supplies layout params and the caller must add the
    // root view.
    return (ActivityInviteBinding)android.databinding.DataBindingUtil.<ActivityInviteBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_invite, root, attachToRoot, component);
  }
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
    // No parent is given, so the root view is neither attached nor given container layout params.
    return (ActivityInviteBinding)android.databinding.DataBindingUtil.<ActivityInviteBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_invite, null, false, component);
  }
  public static ActivityInviteBinding bind(@NonNull View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static ActivityInviteBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
    // The cast assumes the view was inflated from activity_invite.
    return (ActivityInviteBinding)bind(component, view, com.dravaria.bizz.R.layout.activity_invite);
  }
}
