/*
 * Abstract base for an invite list row binding: it holds the bindable InviteModel and
 * InviteViewModel and exposes the row's invite text view and profilePictureName layout as final
 * fields. Its static factories inflate or bind R.layout.adapter_invite. Overloads without a
 * DataBindingComponent pass DataBindingUtil.getDefaultComponent(), so every path ends in a variant
 * that takes a component. The setters are left to a subclass.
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
import com.dravaria.bizz.invite.model.InviteModel;
import com.dravaria.bizz.invite.viewmodel.InviteViewModel;
import com.dravaria.bizz.views.TypefaceTextView;

public abstract class AdapterInviteBinding extends ViewDataBinding {

    @Bindable
    protected InviteModel mModel;
    @Bindable
    protected InviteViewModel mViewModel;

    @NonNull
    public static AdapterInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterInviteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AdapterInviteBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The cast only holds when the view's layout maps to this binding type; any other layout
        // fails here with ClassCastException.
        return (AdapterInviteBinding) bind(component, view, R.layout.adapter_invite);
    }

    @NonNull
    public static AdapterInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // attachToRoot decides whether the inflated root is added to the parent right away or only
        // uses it for layout parameters.
        return (AdapterInviteBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_invite, root, attachToRoot, component);
    }

    @NonNull
    public static AdapterInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container itself.
        return (AdapterInviteBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_invite, null, false, component);
    }

    @Nullable
    public InviteViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public InviteModel getModel() {
        return mModel;
    }

    /**
     * Implementations are expected to store the model and trigger a rebind of the row's views.
     */
    public abstract void setModel(@Nullable InviteModel inviteModel);

    public abstract void setViewModel(@Nullable InviteViewModel inviteViewModel);

    /**
     * Assigned once by the constructor from the views the subclass passes in, so callers can reach
     * the row's views directly without a lookup.
     */
    @NonNull
    public final LinearLayout profilePictureName;
    @NonNull
    public final TypefaceTextView invite;

    /**
     * The views come in from the subclass, and localFieldId is the number of observable slots it
     * registers.
     */
    protected AdapterInviteBinding(DataBindingComponent component, View root, int localFieldId, TypefaceTextView invite, LinearLayout profilePictureName) {
        super(component, root, localFieldId);
        this.invite = invite;
        this.profilePictureName = profilePictureName;
    }
}
