/*
 * Builds a centred vertical placeholder in code: a 48dp info icon, a 16sp title and a 14sp
 * subtitle inside 16dp padding. Callers set the texts and toggle the icon. Only setSubText also
 * decides visibility, so the subtitle takes no space until it has text.
 */
package com.dravaria.bizz.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Placeholder shown in place of an empty or loading list: an icon, a title and an optional
 * explanation below it. The explanation line is hidden while it is empty.
 */
public class EmptyView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvText;
    private TextView tvSubText;

    public EmptyView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor passes null attrs here, so nothing is read from XML and all
     * styling is fixed in code.
     */
    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        ivIcon = new ImageView(context);
        ivIcon.setImageResource(android.R.drawable.ic_dialog_info);
        addView(ivIcon, new LayoutParams(dp(48), dp(48)));

        tvText = new TextView(context);
        tvText.setGravity(Gravity.CENTER);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(tvText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvSubText = new TextView(context);
        tvSubText.setGravity(Gravity.CENTER);
        tvSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Starts hidden because a fresh view has no subtitle; setSubText shows it once non-empty
        // text arrives.
        tvSubText.setVisibility(GONE);
        addView(tvSubText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return tvText.getText().toString();
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    /**
     * Kotlin callers (AroundFragment) set {@code subText} as a property, which needs this getter.
     */
    public String getSubText() {
        return tvSubText.getText().toString();
    }

    public void setSubText(String subText) {
        tvSubText.setText(subText);
        // Null and the empty string both count as empty and hide the line, so passing either
        // clears the subtitle and frees its space.
        tvSubText.setVisibility(TextUtils.isEmpty(subText) ? GONE : VISIBLE);
    }

    public void showIcon() {
        ivIcon.setVisibility(VISIBLE);
    }

    /**
     * Hides the icon, e.g. while the text only says that the list is loading.
     */
    public void hideIcon() {
        ivIcon.setVisibility(GONE);
    }

    /**
     * Converts dp to pixels for this screen's density and truncates the result. At density 2.625,
     * dp(16) gives 42.0, so 42; at density 1.33 it gives 21.28, truncated to 21.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
