/*
 * Turns each broadcast status it receives into the text and visibility of one label. setStatus
 * decides what to show, and setErrorMessage can also be called directly with any message.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.wowza.gocoder.sdk.api.status.WOWZStatus;

/**
 * Overlay over the camera preview that tells the broadcaster what the broadcast is doing. It shows
 * passing states such as "Starting" and any error, and hides while the broadcast is idle or
 * running without error.
 */
public class StatusView extends AppCompatTextView {

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(WOWZStatus status) {
        // An error wins over the state: a status that carries a last error shows its description
        // even while idle or running. The status must be non-null, because it is used without a
        // check.
        if (status.getLastError() != null) {
            setErrorMessage(status.getLastError().getErrorDescription());
        } else if (status.isIdle() || status.isRunning()) {
            setVisibility(GONE);
        } else {
            setText(status.toString());
            setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the message until the next status change.
     */
    public void setErrorMessage(String message) {
        setText(message);
        setVisibility(VISIBLE);
    }
}
