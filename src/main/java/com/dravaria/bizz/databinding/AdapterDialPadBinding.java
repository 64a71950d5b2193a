/*
 * Abstract base for the dial pad key binding: it holds the bindable DialPadModel and
 * OnClickController, and its static factories inflate or bind R.layout.adapter_dial_pad, while a
 * concrete subclass provides the setters. Overloads without a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent(), so every path ends in a variant that takes a component.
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

import com.dravaria.bizz.R;
import com.dravaria.bizz.verification.model.DialPadModel;
import com.dravaria.bizz.verification.viewmodel.OnClickController;

public abstract class AdapterDialPadBinding extends ViewDataBinding {

    @Bindable
    protected DialPadModel mModel;
    @Bindable
    protected OnClickController mViewModel;

    @NonNull
    public static AdapterDialPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterDialPadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterDialPadBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The cast only holds when the view's layout maps to this binding type; any other layout
        // fails here with ClassCastException.
        return (AdapterDialPadBinding) bind(component, view, R.layout.adapter_dial_pad);
    }

    @NonNull
    public static AdapterDialPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // attachToRoot decides whether the inflated root is added to the parent right away or only
        // uses it for layout parameters.
        return (AdapterDialPadBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_dial_pad, root, attachToRoot, component);
    }

    @NonNull
    public static AdapterDialPadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterDialPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container itself.
        return (AdapterDialPadBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_dial_pad, null, false, component);
    }

    @Nullable
    public DialPadModel getModel() {
        return mModel;
    }

    @Nullable
    public OnClickController getViewModel() {
        return mViewModel;
    }

    /**
     * Implementations are expected to store the model and trigger a rebind of the key's views.
     */
    public abstract void setModel(@Nullable DialPadModel dialPadModel);

    public abstract void setViewModel(@Nullable OnClickController clickController);

    /**
     * localFieldId is the number of observable slots the subclass will register.
     */
    protected AdapterDialPadBinding(DataBindingComponent component, View root, int localFieldId) {
        super(component, root, localFieldId);
    }
}
