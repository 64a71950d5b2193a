/*
 * Holds the fixed key number of one dial pad key for data binding; the number is set only once, so
 * the bindable getter never needs a change notification.
 */
package com.dravaria.bizz.verification.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * One key of the OTP dial pad: positions 1 to 9 type their digit, 10 clears, 11 types "0" and 12
 * submits.
 */
public class DialPadModel extends BaseObservable {

    private final int position;

    public DialPadModel(int position) {
        this.position = position;
    }

    @Bindable
    public int getPosition() {
        return position;
    }
}
