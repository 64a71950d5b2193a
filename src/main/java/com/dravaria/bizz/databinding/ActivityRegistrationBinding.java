/*
 * Declares the registration screen's views, including the terms checkbox, the mobile number field,
 * the country row with flag and code, and the register text, plus two bindable variables: a
 * RegistrationModel and a RegistrationViewModel. Unlike the compose and invite bindings it carries
 * a data model alongside the view model, each with its own abstract setter, so an implementation
 * can flag and rebind them separately. Each static inflate and bind overload resolves to the
 * activity_registration layout, using the default DataBindingComponent when none is passed.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.registration.model.RegistrationModel;
import com.dravaria.bizz.registration.viewmodel.RegistrationViewModel;
import com.dravaria.bizz.views.TypefaceEditText;
import com.dravaria.bizz.views.TypefaceTextView;

public abstract class ActivityRegistrationBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbTerms;
    @NonNull
    public final TypefaceEditText etMobileNumber;
    @NonNull
    public final ImageView ivCountryFlag;
    @NonNull
    public final LinearLayout llCountry;
    @NonNull
    public final TypefaceTextView tvCountry;
    @NonNull
    public final TypefaceTextView tvCountryCode;
    @NonNull
    public final TypefaceTextView tvRegister;
    @NonNull
    public final TextView tvTermsAndCond;
    @Bindable
    protected RegistrationModel mModel;
    /**
     * Set through setViewModel so the implementation can mark it dirty and request a rebind.
     */
    @Bindable
    protected RegistrationViewModel mViewModel;

    /**
     * Stores views that the implementing class has already located in the inflated tree, in
     * parameter order.
     */
    protected ActivityRegistrationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CheckBox cbTerms, TypefaceEditText etMobileNumber, ImageView ivCountryFlag, LinearLayout llCountry, TypefaceTextView tvCountry, TypefaceTextView tvCountryCode, TypefaceTextView tvRegister, TextView tvTermsAndCond) {
        super(bindingComponent, root, localFieldCount);
        this.cbTerms = cbTerms;
        this.etMobileNumber = etMobileNumber;
        this.ivCountryFlag = ivCountryFlag;
        this.llCountry = llCountry;
        this.tvCountry = tvCountry;
        this.tvCountryCode = tvCountryCode;
        this.tvRegister = tvRegister;
        this.tvTermsAndCond = tvTermsAndCond;
    }

    /**
     * Implementations decide how a new model is flagged and pushed into the views; null is
     * accepted.
     */
    public abstract void setModel(@Nullable RegistrationModel model);

    @Nullable
    public RegistrationModel getModel() {
        return mModel;
    }

    /**
     * Null is accepted, as the annotation allows.
     */
    public abstract void setViewModel(@Nullable RegistrationViewModel viewModel);

    @Nullable
    public RegistrationViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With attachToRoot false, the parent only supplies layout params and the caller must add
        // the root view.
        return (ActivityRegistrationBinding) DataBindingUtil.<ActivityRegistrationBinding>inflate(inflater, R.layout.activity_registration, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // No parent is given, so the root view is neither attached nor given container layout
        // params.
        return (ActivityRegistrationBinding) DataBindingUtil.<ActivityRegistrationBinding>inflate(inflater, R.layout.activity_registration, null, false, component);
    }

    public static ActivityRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityRegistrationBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Expects a view inflated from activity_registration; the cast relies on that layout
        // match.
        return (ActivityRegistrationBinding) bind(component, view, R.layout.activity_registration);
    }
}
