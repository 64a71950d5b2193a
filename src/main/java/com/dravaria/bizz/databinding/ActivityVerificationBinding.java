/*
 * Declares the verification layout's six view fields and two bindable variables, a
 * VerificationViewModel and an OnClickController. It also holds the static factories that inflate
 * R.layout.activity_verification or wrap a view already inflated from it. Each factory hands off
 * to DataBindingUtil, and the overloads without a DataBindingComponent pass the default one. Both
 * variables have abstract setters for the concrete subclass and getters that return the stored
 * reference, or null before any set.
 */
package com.dravaria.bizz.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class ActivityVerificationBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView cmCountDownTimer;
    @NonNull
    public final com.dravaria.bizz.views.CustomOtpView customOtpView;
    @NonNull
    public final android.support.v7.widget.RecyclerView dialPad;
    @NonNull
    public final android.widget.ImageView ivToolbarLeft;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final com.dravaria.bizz.views.TypefaceTextView tvResendCode;
    /**
     * The two variables are independent: setting one leaves the other unchanged, and each getter
     * returns whatever was stored last.
     */
    @Bindable
    protected com.dravaria.bizz.verification.viewmodel.VerificationViewModel mViewModel;
    @Bindable
    protected com.dravaria.bizz.verification.viewmodel.OnClickController mOnClickModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable objects the subclass tracks; each
     * view argument is stored unchanged in its public field.
     */
    protected ActivityVerificationBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cmCountDownTimer
        , com.dravaria.bizz.views.CustomOtpView customOtpView
        , android.support.v7.widget.RecyclerView dialPad
        , android.widget.ImageView ivToolbarLeft
        , android.support.v7.widget.Toolbar toolbar
        , com.dravaria.bizz.views.TypefaceTextView tvResendCode
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cmCountDownTimer = cmCountDownTimer;
        this.customOtpView = customOtpView;
        this.dialPad = dialPad;
        this.ivToolbarLeft = ivToolbarLeft;
        this.toolbar = toolbar;
        this.tvResendCode = tvResendCode;
    }
    /**
     * The subclass stores the view-model and schedules a rebind; null is accepted.
     */
    public abstract void setViewModel(@Nullable com.dravaria.bizz.verification.viewmodel.VerificationViewModel ViewModel);
    @Nullable
    public com.dravaria.bizz.verification.viewmodel.VerificationViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Stores the click controller in mOnClickModel; null is accepted.
     */
    public abstract void setOnClickModel(@Nullable com.dravaria.bizz.verification.viewmodel.OnClickController OnClickModel);
    @Nullable
    public com.dravaria.bizz.verification.viewmodel.OnClickController getOnClickModel() {
        return mOnClickModel;
    }
    /**
     * Uses the default component; when attachToRoot is true, LayoutInflater adds the new root view
     * to root.
     */
    @NonNull
    public static ActivityVerificationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVerificationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityVerificationBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_verification, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityVerificationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and never attaches, so the caller adds the returned root view
     * itself.
     */
    @NonNull
    public static ActivityVerificationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityVerificationBinding>inflate(inflater, com.dravaria.bizz.R.layout.activity_verification, null, false, bindingComponent);
    }
    /**
     * Wraps an already inflated activity_verification view instead of inflating a new one, using
     * the default component.
     */
    public static ActivityVerificationBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityVerificationBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The base-class bind returns a ViewDataBinding for this layout id, which is cast to this
        // type.
        return (ActivityVerificationBinding)bind(bindingComponent, view, com.dravaria.bizz.R.layout.activity_verification);
    }
}
