// Stand-in for Wowza GoCoder SDK: the camera preview, shown with android.hardware.Camera on a
// SurfaceView over the chosen background colour. Cameras are the device's (Camera.getNumberOfCameras).
package com.wowza.gocoder.sdk.api.devices;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.wowza.gocoder.sdk.api.configuration.WOWZMediaConfig;
import com.wowza.gocoder.sdk.api.errors.WOWZError;
import com.wowza.gocoder.sdk.api.geometry.WOWZSize;
import com.wowza.gocoder.sdk.api.graphics.WOWZColor;

import java.io.IOException;

public class WOWZCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Every started preview reports this fixed 30 frames per second to onWZCameraPreviewStarted,
     * because this stub reads no frame rate from the config, while the SDK's WOWZMediaConfig also
     * carries a video frame rate.
     */
    private static final int FRAME_RATE = 30;
    private final SurfaceView surface;
    private WOWZCamera[] cameras;
    private int activeCamera;
    private Camera camera;
    private boolean surfaceReady;
    private WOWZSize frameSize = new WOWZSize(1280, 720);
    private int scaleMode = WOWZMediaConfig.FILL_VIEW;
    private PreviewStatusListener listener;

    public interface PreviewStatusListener {
        void onWZCameraPreviewStarted(WOWZCamera camera, WOWZSize frameSize, int frameRate);

        void onWZCameraPreviewStopped(int cameraId);

        void onWZCameraPreviewError(WOWZCamera camera, WOWZError error);
    }

    public WOWZCameraView(Context context) {
        this(context, null);
    }

    public WOWZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WOWZCamera[] getCameras() {
        if (cameras == null) {
            cameras = new WOWZCamera[Camera.getNumberOfCameras()];
            for (int i = 0; i < cameras.length; i++) {
                cameras[i] = new WOWZCamera(i);
            }
        }
        return cameras;
    }

    /** The camera the preview uses, or null when the device has none. */
    public WOWZCamera getCamera() {
        return getCameras().length == 0 ? null : cameras[activeCamera];
    }

    /** Moves to the next camera, restarting the preview on it if one was running. */
    public WOWZCamera switchCamera() {
        if (getCameras().length < 2) {
            return getCamera();
        }
        boolean wasPreviewing = isPreviewing();
        stopPreview();
        activeCamera = (activeCamera + 1) % cameras.length;
        if (wasPreviewing) {
            startPreview();
        }
        return getCamera();
    }

    public void setCameraConfig(WOWZMediaConfig config) {
        frameSize = config.getVideoFrameSize();
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        requestLayout();
    }

    public void setVideoBackgroundColor(WOWZColor color) {
        setBackgroundColor(color.toArgb());
    }

    public WOWZSize getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(WOWZSize frameSize) {
        this.frameSize = frameSize;
        requestLayout();
    }

    public boolean isPreviewing() {
        return camera != null;
    }

    public void startPreview(WOWZMediaConfig config, PreviewStatusListener listener) {
        this.listener = listener;
        if (config != null) {
            setCameraConfig(config);
        }
        startPreview();
    }

    public void startPreview() {
        WOWZCamera wzCamera = getCamera();
        if (camera != null || wzCamera == null) {
            return;
        }
        surface.setVisibility(VISIBLE);
        try {
            camera = Camera.open(wzCamera.getCameraId());
            wzCamera.setOpenCamera(camera);
            if (surfaceReady) {
                camera.setPreviewDisplay(surface.getHolder());
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            stopPreview();
            if (listener != null) {
                listener.onWZCameraPreviewError(wzCamera, new WOWZError("Could not start the camera preview: " + e.getMessage()));
            }
            return;
        }
        if (listener != null) {
            listener.onWZCameraPreviewStarted(wzCamera, frameSize, FRAME_RATE);
        }
    }

    public void stopPreview() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        WOWZCamera wzCamera = getCamera();
        wzCamera.setOpenCamera(null);
        if (listener != null) {
            listener.onWZCameraPreviewStopped(wzCamera.getCameraId());
        }
    }

    /** Hides the last preview frame, leaving the background colour until the next preview. */
    public void clearView() {
        surface.setVisibility(INVISIBLE);
    }

    /** Sizes the preview to the frame's aspect ratio: filling the view (cropped) or fitting inside it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scaleX = getMeasuredWidth() / (float) frameSize.getWidth();
        float scaleY = getMeasuredHeight() / (float) frameSize.getHeight();
        float scale = scaleMode == WOWZMediaConfig.FILL_VIEW ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        surface.measure(MeasureSpec.makeMeasureSpec(Math.round(frameSize.getWidth() * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(frameSize.getHeight() * scale), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int w = surface.getMeasuredWidth();
        int h = surface.getMeasuredHeight();
        surface.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onWZCameraPreviewError(getCamera(), new WOWZError(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
