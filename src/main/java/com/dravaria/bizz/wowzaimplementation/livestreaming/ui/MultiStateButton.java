/*
 * Keeps a two-state flag on an image view and mirrors it into the view's selected state, which
 * chooses the drawn look.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image button with an on and an off state, e.g. broadcasting or not. The state is shown as the
 * view's selected state, so a selector drawable with state_selected draws the two looks.
 */
public class MultiStateButton extends AppCompatImageView {

    private boolean isOn = false;

    public MultiStateButton(Context context) {
        super(context);
    }

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * Flag and selection are set together. Calling setSelected directly would change the look but
     * leave isOn unchanged.
     */
    public void setState(boolean isOn) {
        this.isOn = isOn;
        setSelected(isOn);
    }
}
