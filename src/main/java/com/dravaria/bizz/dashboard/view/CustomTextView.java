/*
 * Text view built on the emoji-capable EmojiconTextView; when inflated with XML attributes it
 * hands itself, its context and those attributes to a Utils helper, then re-sets its own text.
 */
package com.dravaria.bizz.dashboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.utils.Utils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class CustomTextView extends EmojiconTextView {

    /**
     * Created only by the two attribute-taking constructors; the context-only constructor leaves
     * it null.
     */
    private Utils mUtils;

    public CustomTextView(Context context) {
        super(context);
        initTextView(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUtils = new Utils();
        mUtils.init(this, context, attrs);
        initTextView(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mUtils = new Utils();
        mUtils.init(this, context, attrs);
        initTextView(attrs);

    }

    /**
     * Initializes the textView
     */
    private void initTextView(AttributeSet attrs) {
        TypedArray emojiconsSize = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        emojiconsSize.recycle();


        // Passing the current text back through setText reprocesses it once construction is done.
        setText(getText());
    }
}
