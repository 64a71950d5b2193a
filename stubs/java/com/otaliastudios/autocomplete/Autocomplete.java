// Stand-in for otaliastudios Autocomplete: watches an EditText; when the policy says so it shows the
// presenter's view in a PopupWindow under the field, passes it each new query, and hands picked
// items to the callback.
package com.otaliastudios.autocomplete;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class Autocomplete<T> implements TextWatcher {

    private final EditText source;
    private final AutocompletePresenter<T> presenter;
    private final AutocompletePolicy policy;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;

    private Autocomplete(Builder<T> builder) {
        source = builder.source;
        presenter = builder.presenter;
        policy = builder.policy;
        callback = builder.callback;
        popup = new PopupWindow(source.getContext());
        popup.setOnDismissListener(() -> {
            policy.onDismiss(source.getText());
            if (callback != null) {
                callback.onPopupVisibilityChanged(false);
            }
        });
        presenter.registerClickProvider(item -> {
            if (callback != null && callback.onPopupItemClicked(source.getText(), item)) {
                dismissPopup();
            }
        });
        source.addTextChangedListener(this);
    }

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    public void dismissPopup() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void showPopup() {
        if (source.getWindowToken() == null) {
            return;
        }
        if (popup.getContentView() == null) {
            ViewGroup view = presenter.getView();
            popup.setContentView(view);
        }
        AutocompletePresenter.PopupDimensions dimensions = presenter.getPopupDimensions();
        popup.setWidth(dimensions.width);
        popup.setHeight(dimensions.height);
        popup.showAsDropDown(source);
        if (callback != null) {
            callback.onPopupVisibilityChanged(true);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        int cursor = source.getSelectionEnd();
        if (popup.isShowing() && policy.shouldDismissPopup(text, cursor)) {
            dismissPopup();
        } else if (popup.isShowing() || policy.shouldShowPopup(text, cursor)) {
            if (!popup.isShowing()) {
                showPopup();
            }
            presenter.onQuery(policy.getQuery(text));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public static final class Builder<T> {

        private final EditText source;
        private AutocompletePresenter<T> presenter;
        private AutocompletePolicy policy;
        private AutocompleteCallback<T> callback;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompletePolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            // The real Builder needs only a presenter and falls back to a default policy; this
            // stub also throws without a policy.
            if (presenter == null || policy == null) {
                throw new IllegalStateException("Autocomplete needs a presenter and a policy");
            }
            return new Autocomplete<>(this);
        }
    }
}
