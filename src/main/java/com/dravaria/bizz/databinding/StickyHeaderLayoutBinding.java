/*
 * Declares the data-binding contract for the sticky header layout: a header text view plus a
 * bindable header title model. Every static inflate and bind factory routes to DataBindingUtil or
 * ViewDataBinding.bind with the sticky_header_layout resource. When no binding component is
 * passed, the default component is used. The concrete subclass supplies setModel and the code that
 * writes the model into the view.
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
import com.dravaria.bizz.sharedmedia.model.HeaderTitleModel;
import com.dravaria.bizz.views.TypefaceTextView;

public abstract class StickyHeaderLayoutBinding extends ViewDataBinding {
    /**
     * Header text view handed in by the subclass constructor; being final, it stays the same view
     * for the binding's whole life.
     */
    @NonNull
    public final TypefaceTextView stickyHeaderText;
    /**
     * Assigned by the subclass's setModel; getModel returns it as is, so it is null until a model
     * has been set.
     */
    @Bindable
    protected HeaderTitleModel mModel;

    protected StickyHeaderLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TypefaceTextView stickyHeaderText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stickyHeaderText = stickyHeaderText;
    }

    public abstract void setModel(@Nullable HeaderTitleModel model);

    @Nullable
    public HeaderTitleModel getModel() {
        return mModel;
    }

    @NonNull
    public static StickyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
        // Delegates to the four-argument overload with the default component, so both calls
        // produce the same binding.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StickyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                    boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates sticky_header_layout and returns its binding; with attachToRoot false, root
        // only supplies layout parameters.
        return (StickyHeaderLayoutBinding) DataBindingUtil.<StickyHeaderLayoutBinding>inflate(inflater, R.layout.sticky_header_layout,
                root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static StickyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StickyHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy itself.
        return (StickyHeaderLayoutBinding) DataBindingUtil.<StickyHeaderLayoutBinding>inflate(inflater, R.layout.sticky_header_layout,
                null, false, bindingComponent);
    }

    public static StickyHeaderLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static StickyHeaderLayoutBinding bind(@NonNull View view,
                                                 @Nullable DataBindingComponent bindingComponent) {
        // The view must come from sticky_header_layout; the layout id is passed so the matching
        // binding is built for it.
        return (StickyHeaderLayoutBinding) bind(bindingComponent, view, R.layout.sticky_header_layout);
    }
}
