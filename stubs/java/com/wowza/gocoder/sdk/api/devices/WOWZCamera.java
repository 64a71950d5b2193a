// Stand-in for Wowza GoCoder SDK: one of the device's cameras (android.hardware.Camera by id). Its
// focus can be set while WOWZCameraView has it open for the preview.
package com.wowza.gocoder.sdk.api.devices;

import android.hardware.Camera;

import java.util.List;

public class WOWZCamera {

    /** Continuous focus, used both as a capability and as a focus mode. */
    public static final int FOCUS_MODE_CONTINUOUS = 3;

    private final int cameraId;
    private Camera openCamera;

    WOWZCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    void setOpenCamera(Camera camera) {
        openCamera = camera;
    }

    public boolean hasCapability(int capability) {
        if (capability != FOCUS_MODE_CONTINUOUS || openCamera == null) {
            return false;
        }
        List<String> modes = openCamera.getParameters().getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public void setFocusMode(int focusMode) {
        if (focusMode == FOCUS_MODE_CONTINUOUS && hasCapability(FOCUS_MODE_CONTINUOUS)) {
            Camera.Parameters parameters = openCamera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            openCamera.setParameters(parameters);
        }
    }
}
