/*
 * Connects the shared media screen's toolbar controls to a SharedMediaViewModel. setViewModel sets
 * bit 0x1 and invalidateAll sets bit 0x2, and each requests a rebind. executeBindings then
 * attaches the back callback to the left toolbar image and, from the view model, a listener for
 * the overflow image. No model or property is observed, so only those two calls lead to view
 * updates.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class ActivitySharedMediaBindingImpl extends ActivitySharedMediaBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		// Slots 3 to 7 hold views found by id; the constructor casts them to the toolbar, tabs,
		// pager and the two layouts named arrow and rectangle.
		sViewsWithIds.put(R.id.toolbar, 3);
		sViewsWithIds.put(R.id.tabs, 4);
		sViewsWithIds.put(R.id.viewpager, 5);
		sViewsWithIds.put(R.id.arrow, 6);
		sViewsWithIds.put(R.id.rectangle, 7);
	}
	// views
	@NonNull
	private final android.widget.RelativeLayout mboundView0;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback19;

	/**
	 * The count 8 covers slots 0 to 7.
	 */
	public ActivitySharedMediaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}

	private ActivitySharedMediaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Local field count 0 means nothing is observed, which is why onFieldChange returns false.
		super(bindingComponent, root, 0
				, (android.widget.RelativeLayout) bindings[6]
				, (android.widget.ImageView) bindings[1]
				, (android.widget.ImageView) bindings[2]
				, (android.widget.RelativeLayout) bindings[7]
				, (android.support.design.widget.TabLayout) bindings[4]
				, (android.support.v7.widget.Toolbar) bindings[3]
				, (android.support.v4.view.ViewPager) bindings[5]
		);
		this.ivToolbarLeft.setTag(null);
		this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.more.setTag(null);
		setRootTag(root);
		// listeners
		mCallback19 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
		// Sets 0x2 so the first pass attaches both listeners.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Only id 33 is taken; any other id returns false.
		if (33 == variableId) {
			setViewModel((com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setViewModel(@Nullable com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel ViewModel) {
		this.mViewModel = ViewModel;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(33);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		android.view.View.OnClickListener viewModelShowPopUpMenu = null;
		com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel viewModel = mViewModel;

		// showPopUpMenu() is called here during binding, not on tap, and the listener it returns
		// is what the overflow image gets. A null view model sets a null listener on that image.
		if ((dirtyFlags & 0x3L) != 0) {



					// read viewModel.showPopUpMenu()
					viewModelShowPopUpMenu = (((viewModel) != null) ? (viewModel.showPopUpMenu()) : null);
		}
		// The back listener never changes, so it is attached only on full invalidation.
		if ((dirtyFlags & 0x2L) != 0) {

			this.ivToolbarLeft.setOnClickListener(mCallback19);
		}
		if ((dirtyFlags & 0x3L) != 0) {

			this.more.setOnClickListener(viewModelShowPopUpMenu);
		}
	}

	/**
	 * Only one callback exists, source id 1, so sourceId is not checked. A tap with no view model
	 * set is ignored.
	 */
	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// localize variables for thread safety
		// viewModel != null
		boolean viewModel1 = false;
		// viewModel
		com.dravaria.bizz.sharedmedia.viewmodel.SharedMediaViewModel viewModel = mViewModel;


		// viewModel != null
		viewModel1 = (viewModel) != null;
		if (viewModel1) {
			// viewModel.onBackPressed()
			viewModel.onBackPressed();
		}
		
	}




	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;
}
