/*
 * Character span that colours the text it covers with the app's primary colour, looked up each
 * time the text is drawn, and carries a string set once at construction.
 */
package com.dravaria.bizz.greeting.view;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;

public class NameSpan extends CharacterStyle {

    public final String mString;

    public NameSpan(String str) {
        mString = str;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceHelper.getColor(R.color.colorPrimary));
    }
}
