// Stand-in for otaliastudios Autocomplete: the content of the suggestion popup. Autocomplete shows
// getView() and feeds it queries; dispatchClick hands a picked item back to Autocomplete.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AutocompletePresenter<T> {

    private final Context context;
    private ClickProvider<T> clickProvider;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    interface ClickProvider<T> {
        void click(T item);
    }

    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected final Context getContext() {
        return context;
    }

    void registerClickProvider(ClickProvider<T> provider) {
        clickProvider = provider;
    }

    protected final void dispatchClick(T item) {
        if (clickProvider != null) {
            clickProvider.click(item);
        }
    }

    protected PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    /** The popup's content; called once, before the popup first shows. */
    protected abstract ViewGroup getView();

    /** The text typed after the trigger changed (empty right after the trigger). */
    protected abstract void onQuery(CharSequence query);
}
