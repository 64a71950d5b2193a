/*
 * Lays out a search icon and a single-line field in a row, reading only android:hint from the XML
 * attributes. A text watcher on the field forwards the whole text after every edit to the current
 * QueryListener. The listener is read at each change, so it can be swapped or cleared at any time.
 */
package com.dravaria.bizz.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search box: a search icon and a one-line field. Every change of the field's text is passed to
 * the {@link QueryListener}, so lists filter while the user types. The field's hint is taken from
 * android:hint.
 */
public class SearchBar extends LinearLayout {

    private final EditText editText;

    private QueryListener queryListener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        // Only the hint attribute is requested, so index 0 of the result is that hint. With null
        // attrs, as from the one-argument constructor, nothing is defined and the field gets no
        // hint.
        TypedArray hint = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(hint.getText(0));
        // TypedArray instances are pooled and must be recycled once read.
        hint.recycle();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Only the text after the change is reported.
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Only the text after the change is reported.
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Edits made while no listener is set are not reported. Calling setText on the
                // field also fires this watcher, so queries set from code reach the listener too.
                if (queryListener != null) {
                    queryListener.onQuery(text.toString());
                }
            }
        });
        // Zero width with weight 1 makes the field take all the horizontal space left after the
        // icon.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * @return the search field, e.g. to disable it or to show a query set elsewhere
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * @param queryListener told of the query each time the text changes, or null to stop
     */
    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * Receives the search text after each change.
     */
    public interface QueryListener {
        void onQuery(String query);
    }
}
