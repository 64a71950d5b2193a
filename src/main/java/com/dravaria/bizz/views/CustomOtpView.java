/*
 * Draws four bordered digit boxes in a centred row and keeps the entered digits as a string.
 * setOtpValue is the only method that redraws: it stores the digits through setData, then fills
 * each box with the digit at its index or with blank text. removeOtpValue trims one digit and
 * redraws through setOtpValue.
 */
package com.dravaria.bizz.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of four boxes that shows the OTP digits entered so far, one digit a box; boxes past the
 * entered digits stay blank.
 */
public class CustomOtpView extends LinearLayout {

    private static final int OTP_LENGTH = 4;

    private final TextView[] digitBoxes = new TextView[OTP_LENGTH];

    /**
     * The digits entered so far.
     */
    private String data = "";

    public CustomOtpView(Context context) {
        this(context, null);
    }

    public CustomOtpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int index = 0; index < OTP_LENGTH; index++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            GradientDrawable border = new GradientDrawable();
            // The border takes the box's default text colour, so the border and the digit match.
            border.setStroke(dp(1), box.getCurrentTextColor());
            border.setCornerRadius(dp(4));
            box.setBackground(border);
            LayoutParams params = new LayoutParams(dp(48), dp(48));
            params.setMargins(dp(6), 0, dp(6), 0);
            addView(box, params);
            digitBoxes[index] = box;
        }
    }

    /**
     * Keeps the digits entered so far without redrawing the boxes.
     *
     * @param data digits, or null for none
     */
    public void setData(String data) {
        // The boxes can differ from data until the next setOtpValue call.
        this.data = data == null ? "" : data;
    }

    /**
     * Shows the digits in the boxes and keeps them as the entered value. Digits beyond the fourth
     * are not shown.
     *
     * @param otpValue digits, or null for none
     */
    public void setOtpValue(String otpValue) {
        setData(otpValue);
        for (int index = 0; index < OTP_LENGTH; index++) {
            // Example: "12" fills the first two boxes and blanks the last two.
            digitBoxes[index].setText(index < data.length() ? String.valueOf(data.charAt(index)) : "");
        }
    }

    /**
     * Removes the last entered digit, if any, and clears its box.
     */
    public void removeOtpValue() {
        if (!data.isEmpty()) {
            // Example: "123" becomes "12" and the third box is cleared. When more than four digits
            // are kept, the removed digit was never shown, so the boxes stay the same.
            setOtpValue(data.substring(0, data.length() - 1));
        }
    }

    private int dp(int value) {
        // The cast drops any fraction; for example, 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
