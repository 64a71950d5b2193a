/*
 * Binds the registration screen's views to an observable RegistrationModel and a
 * RegistrationViewModel. Setting the model, or a property change on it, sets bits in mDirtyFlags
 * and asks for a rebind. executeBindings then takes and clears those bits under the lock, re-reads
 * only the model getters whose bits are set, and pushes the results into the country flag, country
 * name, country code, mobile number field and register button. Edits in the mobile number field
 * flow back into the model through an inverse listener, and the two click callbacks pass taps to
 * whatever view model is set when the tap happens.
 */
package com.dravaria.bizz.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravaria.bizz.R;

public class ActivityRegistrationBindingImpl extends ActivityRegistrationBinding implements com.dravaria.bizz.generated.callback.OnClickListener.Listener {

	/**
	 * No included layouts are registered; sViewsWithIds gives the bindings-array slot for each
	 * view that is found by its id rather than by a binding tag.
	 */
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new android.util.SparseIntArray();
		// Slots 6 to 8 follow the tagged views in slots 0 to 5, and the private constructor casts
		// these same slots to the country row, terms checkbox and terms text.
		sViewsWithIds.put(R.id.llCountry, 6);
		sViewsWithIds.put(R.id.cbTerms, 7);
		sViewsWithIds.put(R.id.tvTermsAndCond, 8);
	}
	// views
	@NonNull
	private final android.widget.ScrollView mboundView0;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback21;
	/**
	 * Both listeners are created once in the constructor with source ids 2 and 1, which
	 * _internalCallbackOnClick switches on: mCallback21 serves the register button and mCallback20
	 * the country text.
	 */
	@Nullable
	private final android.view.View.OnClickListener mCallback20;

	/**
	 * The count 9 must cover every slot from 0 to 8 that the private constructor casts.
	 */
	public ActivityRegistrationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
	}

	/**
	 * Local field count 1 reserves the single observed slot that setModel puts the model in;
	 * setTag(null) drops the tag each bound view was found by.
	 */
	private ActivityRegistrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
				, (android.widget.CheckBox) bindings[7]
				, (com.dravaria.bizz.views.TypefaceEditText) bindings[4]
				, (android.widget.ImageView) bindings[1]
				, (android.widget.LinearLayout) bindings[6]
				, (com.dravaria.bizz.views.TypefaceTextView) bindings[2]
				, (com.dravaria.bizz.views.TypefaceTextView) bindings[3]
				, (com.dravaria.bizz.views.TypefaceTextView) bindings[5]
				, (android.widget.TextView) bindings[8]
		);
		this.etMobileNumber.setTag(null);
		this.ivCountryFlag.setTag(null);
		this.mboundView0 = (android.widget.ScrollView) bindings[0];
		this.mboundView0.setTag(null);
		this.tvCountry.setTag(null);
		this.tvCountryCode.setTag(null);
		this.tvRegister.setTag(null);
		setRootTag(root);
		// listeners
		mCallback21 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 2);
		mCallback20 = new com.dravaria.bizz.generated.callback.OnClickListener(this, 1);
		// This replaces the all-ones start value of mDirtyFlags with just the 0x80 bit, so the
		// first pass refreshes every view.
		invalidateAll();
	}

	/**
	 * Assigns rather than ORs, because the 0x80 bit is part of every mask in executeBindings and
	 * so already selects every branch, including the one-time listener setup that only this bit
	 * triggers.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x80L;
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

	/**
	 * Returns true only for the two ids it knows: 20 goes to setModel and 33 to setViewModel. Any
	 * other id leaves the binding untouched and returns false, so the caller can tell the variable
	 * was not taken.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (20 == variableId) {
			setModel((com.dravaria.bizz.registration.model.RegistrationModel) variable);
		} else if (33 == variableId) {
			setViewModel((com.dravaria.bizz.registration.viewmodel.RegistrationViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setModel(@Nullable com.dravaria.bizz.registration.model.RegistrationModel Model) {
		// updateRegistration(0, ...) moves the change subscription in local field slot 0 to the
		// new model, so later changes on it arrive in onFieldChange with localFieldId 0. Bit 0x1
		// is in every model mask of executeBindings, so a new model, or null, refreshes all
		// model-derived views.
		updateRegistration(0, Model);
		this.mModel = Model;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(20);
		super.requestRebind();
	}

	@Override
	public void setViewModel(@Nullable com.dravaria.bizz.registration.viewmodel.RegistrationViewModel ViewModel) {
		// The view model is not observed. Its bit 0x2 lies outside the 0xfd mask in
		// executeBindings, so setting it changes no view, only what the click callbacks read
		// later.
		this.mViewModel = ViewModel;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(33);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeModel((com.dravaria.bizz.registration.model.RegistrationModel) object, fieldId);
		}
		return false;
	}

	/**
	 * Maps a changed property id to the one bit executeBindings tests for it: 16 to 0x4 (flag), 37
	 * to 0x8 (country name), 17 to 0x10 (country code), 19 to 0x20 (max length) and 6 to 0x40
	 * (mobile number). Id 0 sets 0x1, which every model mask contains. Unknown ids return false,
	 * so no rebind is requested.
	 */
	private boolean onChangeModel(com.dravaria.bizz.registration.model.RegistrationModel Model, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		} else if (fieldId == 16) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		} else if (fieldId == 37) {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		} else if (fieldId == 17) {
			synchronized (this) {
				mDirtyFlags |= 0x10L;
			}
			return true;
		} else if (fieldId == 19) {
			synchronized (this) {
				mDirtyFlags |= 0x20L;
			}
			return true;
		} else if (fieldId == 6) {
			synchronized (this) {
				mDirtyFlags |= 0x40L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		int mobileNumberMaxLength = 0;
		int countryFlag = 0;
		com.dravaria.bizz.registration.model.RegistrationModel Model = mModel;
		java.lang.String countryCode2 = null;
		boolean mobileNumberTooShort = false;
		boolean tvRegisterClickable = false;
		java.lang.String modelCountryName = null;
		android.graphics.drawable.Drawable tvRegisterDrawable = null;
		java.lang.String modelMobileNumber = null;

		// 0xfd is every bit except 0x2, so the model is not re-read when only the view model
		// changed. With a null model the getters are skipped, and their results stay null or 0.
		if ((dirtyFlags & 0xfdL) != 0) {


			if ((dirtyFlags & 0x89L) != 0) {

					if (Model != null) {
						// read model.countryName
						modelCountryName = Model.getCountryName();
					}
			}
			if ((dirtyFlags & 0x91L) != 0) {

					// read "+" + model.countryCode
					countryCode2 = "+" + (Model != null ? Model.getCountryCode() : null);
			}
			// The field text, button background and button clickability share mask 0xc1 because
			// all three come from the number. A null number counts as length 0. Example: "12345"
			// has length 5, so the disabled blue drawable is used and the button is not clickable;
			// "123456" gives the white selector and a clickable button.
			if ((dirtyFlags & 0xc1L) != 0) {

					if (Model != null) {
						// read model.mobileNumber
						modelMobileNumber = Model.getMobileNumber();
					}


					// read model.mobileNumber.length() < 6
					mobileNumberTooShort = ((modelMobileNumber != null ? modelMobileNumber.length() : 0) < 6);
				if((dirtyFlags & 0xc1L) != 0) {
					if(mobileNumberTooShort) {
							dirtyFlags |= 0x200L;
							dirtyFlags |= 0x800L;
					}
					else {
							dirtyFlags |= 0x100L;
							dirtyFlags |= 0x400L;
					}
				}
					// read !model.mobileNumber.length() < 6
					tvRegisterClickable = !mobileNumberTooShort;
					// read model.mobileNumber.length() < 6 ? @drawable/rounded_btn_blue_disabled : @drawable/rounded_btn_white_selector
					tvRegisterDrawable = mobileNumberTooShort ? getDrawableFromResource(tvRegister, R.drawable.rounded_btn_blue_disabled) : getDrawableFromResource(tvRegister, R.drawable.rounded_btn_white_selector);
			}
			if ((dirtyFlags & 0xa1L) != 0) {

					if (Model != null) {
						// read model.mobileNumberMaxLength
						mobileNumberMaxLength = Model.getMobileNumberMaxLength();
					}
			}
			if ((dirtyFlags & 0x85L) != 0) {

					if (Model != null) {
						// read model.countryFlag
						countryFlag = Model.getCountryFlag();
					}
			}
		}
		if ((dirtyFlags & 0xa1L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.etMobileNumber, mobileNumberMaxLength);
		}
		if ((dirtyFlags & 0xc1L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.etMobileNumber, modelMobileNumber);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvRegister, tvRegisterDrawable);
			// setOnClick also sets the view's clickable state from the flag, so with a short
			// number the listener stays attached but the view does not take clicks.
			android.databinding.adapters.ViewBindingAdapter.setOnClick(this.tvRegister, mCallback21, tvRegisterClickable);
		}
		// Only a full invalidation reaches this block, so the two-way text listener and the
		// country click listener are attached once and are not replaced when the model changes.
		if ((dirtyFlags & 0x80L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etMobileNumber, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etMobileNumberandroidTextAttrChanged);
			this.tvCountry.setOnClickListener(mCallback20);
		}
		if ((dirtyFlags & 0x85L) != 0) {

			com.dravaria.bizz.helper.DataBinder.setDrawableImage(this.ivCountryFlag, countryFlag);
		}
		if ((dirtyFlags & 0x89L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCountry, modelCountryName);
		}
		if ((dirtyFlags & 0x91L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCountryCode, countryCode2);
		}
	}
	// Inverse Binding Event Handlers
	private android.databinding.InverseBindingListener etMobileNumberandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
		// Runs from the text watcher installed in executeBindings. It copies the field's current
		// text into the model through setMobileNumber, and does nothing while no model is set.
		@Override
		public void onChange() {
			// Inverse of model.mobileNumber
			//         is model.setMobileNumber((java.lang.String) callbackArg_0)
			java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etMobileNumber);
			// localize variables for thread safety
			// model
			com.dravaria.bizz.registration.model.RegistrationModel Model = mModel;
			// model != null
			if ((Model) != null)
			 {
				// model.setMobileNumber((java.lang.String) callbackArg_0)
				Model.setMobileNumber(((java.lang.String) (callbackArg_0)));
			}
		}
	};
	/**
	 * Handles both click listeners. Source id 2, the register button, calls onClickRegister with
	 * the current model, which may be null. Source id 1, the country text, opens the country
	 * dialog. With no view model set, a tap does nothing.
	 */
	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// localize variables for thread safety
		// model
		com.dravaria.bizz.registration.model.RegistrationModel Model = mModel;
		// viewModel
		com.dravaria.bizz.registration.viewmodel.RegistrationViewModel viewModel = mViewModel;
		// viewModel != null
		boolean viewModel1 = false;



		switch(sourceId) {
			case 2: {
				// viewModel.onClickRegister(model)
				viewModel1 = (viewModel) != null;
				if (viewModel1) {
					// viewModel.onClickRegister(model)
					viewModel.onClickRegister(Model);
				}
				break;
			}
			case 1: {
				// viewModel.onClickCountryDialog()
				viewModel1 = (viewModel) != null;
				if (viewModel1) {
					// viewModel.onClickCountryDialog()
					viewModel.onClickCountryDialog();
				}
				break;
			}
		}
	}




	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;
}
