/*
 * Declares typed view handles and a bindable view model for the shared media layout, plus static
 * factories that inflate that layout or attach to an already inflated copy of it. The concrete
 * subclass gets the views from the framework's binding array and supplies setViewModel. Callers
 * obtain an instance through inflate or bind and then hand it a SharedMediaViewModel.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravaria.bizz.R;

public abstract class ActivitySharedMediaBinding extends ViewDataBinding {
	@NonNull
	public final RelativeLayout arrow;
	@NonNull
	public final ImageView ivToolbarLeft;
	@NonNull
	public final ImageView more;
	@NonNull
	public final RelativeLayout rectangle;
	@NonNull
	public final TabLayout tabs;
	@NonNull
	public final Toolbar toolbar;
	@NonNull
	public final ViewPager viewpager;
	// variables
	@Bindable
	protected com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel mViewModel;

	/**
	 * Views arrive already cast from the binding slots and are fixed for the life of the binding.
	 * localFieldCount is the number of observable slots the subclass tracks; the shared media
	 * implementation passes 0.
	 */
	protected ActivitySharedMediaBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, RelativeLayout arrow
		, ImageView ivToolbarLeft
		, ImageView more
		, RelativeLayout rectangle
		, TabLayout tabs
		, Toolbar toolbar
		, ViewPager viewpager 
	) {
		super(bindingComponent, root, localFieldCount);
		this.arrow = arrow;
		this.ivToolbarLeft = ivToolbarLeft;
		this.more = more;
		this.rectangle = rectangle;
		this.tabs = tabs;
		this.toolbar = toolbar;
		this.viewpager = viewpager;
	}
	/**
	 * The subclass stores the view model here, marks itself dirty and requests a rebind.
	 */
	public abstract void setViewModel(@Nullable com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel viewModel);

	/**
	 * Returns mViewModel as last stored, which is null until a view model is set.
	 */
	@Nullable
	public com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel getViewModel() {
		return mViewModel;
	}

	/**
	 * Overloads without a component fall back to DataBindingUtil's default component; attachToRoot
	 * decides whether the inflated view is added to root.
	 */
	@NonNull
	public static ActivitySharedMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static ActivitySharedMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		return (ActivitySharedMediaBinding) DataBindingUtil.inflate(inflater, R.layout.activity_shared_media, root, attachToRoot, bindingComponent);
	}
	@NonNull
	public static ActivitySharedMediaBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * With no parent and attachToRoot false, the caller must place getRoot() into a view hierarchy
	 * itself.
	 */
	@NonNull
	public static ActivitySharedMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		return (ActivitySharedMediaBinding) DataBindingUtil.inflate(inflater, R.layout.activity_shared_media, null, false, bindingComponent);
	}
	public static ActivitySharedMediaBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Binds a view tree already inflated from activity_shared_media; the cast assumes the view
	 * came from that layout.
	 */
	public static ActivitySharedMediaBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (ActivitySharedMediaBinding) bind(bindingComponent, view, R.layout.activity_shared_media);
	}
}
