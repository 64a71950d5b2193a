/*
 * Extends FloatingActionButton with the standard three constructors. The one- and two-argument
 * forms chain to the three-argument form with a null attribute set and style attribute 0. That
 * form reads the FloatingActionButton styleable with the app's Widget_Design_FloatingActionButton
 * style as the default.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.R;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class CustomFloatingButton extends FloatingActionButton {
    public CustomFloatingButton(Context context) {
        this(context, null);
    }

    public CustomFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton, defStyleAttr, com.dravaria.bizz.R.style.Widget_Design_FloatingActionButton);
        typedArray.recycle();
    }
}
