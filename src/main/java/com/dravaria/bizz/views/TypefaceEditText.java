/*
 * Edit text whose XML-inflated constructors pass the view and its attributes to Utils.init right
 * after the framework setup. The context-only constructor has no attributes and skips that call,
 * so an instance built that way in code keeps the theme's font.
 */
package com.dravaria.bizz.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.dravaria.bizz.dashboard.utils.Utils;

/**
 * An edit text that takes its font from the app:customFont attribute (a path under assets/, see
 * the CustomWidget styleable); without it, the theme's font is kept.
 */
public class TypefaceEditText extends AppCompatEditText {

    public TypefaceEditText(Context context) {
        super(context);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Utils().init(this, context, attrs);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Utils().init(this, context, attrs);
    }
}
