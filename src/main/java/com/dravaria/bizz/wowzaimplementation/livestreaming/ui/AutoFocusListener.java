/*
 * Turns a single tap on the camera preview into a refocus of that preview's camera. It only runs
 * once it is given to a GestureDetector that receives the preview's touches. onDown claims every
 * gesture so that onSingleTapUp is called later, and that method reads the camera from the stored
 * view at the moment of the tap.
 */
package com.dravaria.bizz.wowzaimplementation.livestreaming.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wowza.gocoder.sdk.api.devices.WOWZCamera;
import com.wowza.gocoder.sdk.api.devices.WOWZCameraView;

/**
 * Refocuses the camera of the preview when the broadcaster taps the screen.
 */
public class AutoFocusListener extends GestureDetector.SimpleOnGestureListener {

    private final WOWZCameraView cameraView;

    /**
     * @param context    the screen holding the preview
     * @param cameraView the preview whose camera is focused
     */
    public AutoFocusListener(Context context, WOWZCameraView cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * Taps must be accepted from their first event, or the detector never reports the tap.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    /**
     * Sets continuous focus again on the camera in use, which restarts focusing; cameras without
     * it are left as they are.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        WOWZCamera camera = cameraView.getCamera();
        // The camera is fetched on each tap, so whichever camera the view holds at that moment is
        // used; a null camera is skipped.
        if (camera != null && camera.hasCapability(WOWZCamera.FOCUS_MODE_CONTINUOUS)) {
            camera.setFocusMode(WOWZCamera.FOCUS_MODE_CONTINUOUS);
            return true;
        }
        // False tells the detector that the tap was not consumed.
        return false;
    }
}
