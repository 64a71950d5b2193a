/*
 * Declares typed handles for the status layout's views, among them an emoji-capable edit field, a
 * status list and two text views, along with a bindable StatusModel and StatusViewModel. A
 * concrete subclass supplies both setters and passes in the views. Static inflate and bind methods
 * create instances from activity_status, using DataBindingUtil's default component when none is
 * given.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravaria.bizz.R;
import com.dravaria.bizz.views.TypefaceTextView;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public abstract class ActivityStatusBinding extends ViewDataBinding {
	@NonNull
	public final EmojiconEditText etStatus;
	@NonNull
	public final ImageView imageChatSmiley;
	@NonNull
	public final ImageView ivToolbarLeft;
	@NonNull
	public final LinearLayout statusFooterView;
	@NonNull
	public final RecyclerView statusList;
	@NonNull
	public final LinearLayout statusRootView;
	@NonNull
	public final LinearLayout statusView;
	@NonNull
	public final Toolbar toolbar;
	@NonNull
	public final TypefaceTextView tvStatusLength;
	@NonNull
	public final TypefaceTextView tvStatusListTitle;
	// variables
	@Bindable
	protected com.dravaria.bizz.status.model.StatusModel mModel;
	@Bindable
	protected com.dravaria.bizz.status.viewmodel.StatusViewModel mViewModel;

	/**
	 * Stores the views the subclass cast from its binding slots. All ten handles are final, so
	 * they cannot be swapped after construction, and are marked non-null.
	 */
	protected ActivityStatusBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, EmojiconEditText etStatus
		, ImageView imageChatSmiley
		, ImageView ivToolbarLeft
		, LinearLayout statusFooterView
		, RecyclerView statusList
		, LinearLayout statusRootView
		, LinearLayout statusView
		, Toolbar toolbar
		, TypefaceTextView tvStatusLength
		, TypefaceTextView tvStatusListTitle 
	) {
		super(bindingComponent, root, localFieldCount);
		this.etStatus = etStatus;
		this.imageChatSmiley = imageChatSmiley;
		this.ivToolbarLeft = ivToolbarLeft;
		this.statusFooterView = statusFooterView;
		this.statusList = statusList;
		this.statusRootView = statusRootView;
		this.statusView = statusView;
		this.toolbar = toolbar;
		this.tvStatusLength = tvStatusLength;
		this.tvStatusListTitle = tvStatusListTitle;
	}
	/**
	 * The setter is left to the subclass; getModel simply returns mModel, which is null until set.
	 */
	public abstract void setModel(@Nullable com.dravaria.bizz.status.model.StatusModel model);

	@Nullable
	public com.dravaria.bizz.status.model.StatusModel getModel() {
		return mModel;
	}
	/**
	 * As with the model, getViewModel returns whatever mViewModel last held, or null.
	 */
	public abstract void setViewModel(@Nullable com.dravaria.bizz.status.viewmodel.StatusViewModel viewModel);

	@Nullable
	public com.dravaria.bizz.status.viewmodel.StatusViewModel getViewModel() {
		return mViewModel;
	}

	/**
	 * Overloads without a component use DataBindingUtil's default one; attachToRoot decides
	 * whether the inflated view joins root.
	 */
	@NonNull
	public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return (ActivityStatusBinding) DataBindingUtil.inflate(inflater, R.layout.activity_status, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * With no parent the root is never attached, so the caller must add getRoot() itself.
	 */
	@NonNull
	public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		return (ActivityStatusBinding) DataBindingUtil.inflate(inflater, R.layout.activity_status, null, false, bindingComponent);
	}
	public static ActivityStatusBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * The cast requires that the view was inflated from activity_status.
	 */
	public static ActivityStatusBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityStatusBinding) bind(bindingComponent, view, R.layout.activity_status);
	}
}
