// Stand-in for play-services-maps (support-library era): keeps the markers and the camera, and draws
// the markers on a plain background (Web Mercator) in SupportMapFragment's view. A camera
// animation lands at its end, after the given time; a tap on a marker goes to the click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private static final int DEFAULT_ANIMATION_MS = 300;
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMarkerClickListener markerClickListener;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    final View view;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, removed -> {
            markers.remove(removed);
            view.invalidate();
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = update.applyTo(camera);
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cancelAnimation();
        pendingCallback = callback;
        pendingAnimation = () -> {
            pendingAnimation = null;
            pendingCallback = null;
            camera = update.applyTo(camera);
            view.invalidate();
            if (callback != null) {
                callback.onFinish();
            }
        };
        handler.postDelayed(pendingAnimation, durationMs);
    }

    private void cancelAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        handler.removeCallbacks(pendingAnimation);
        pendingAnimation = null;
        CancelableCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** Screen position of a point for the current camera (bearing and tilt are not drawn). */
    private PointF toScreen(LatLng point) {
        double worldSize = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        return new PointF((float) (view.getWidth() / 2.0 + (worldX(point) - worldX(camera.target)) * worldSize),
                (float) (view.getHeight() / 2.0 + (worldY(point) - worldY(camera.target)) * worldSize));
    }

    private static double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float pinRadius = 12 * getResources().getDisplayMetrics().density;

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(232, 228, 216));
            for (Marker marker : markers) {
                PointF p = toScreen(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().toBitmap(getResources());
                if (icon != null) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y - pinRadius, pinRadius, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed, yet none pans or zooms the map. In the library's map,
            // gestures move the camera.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            performClick();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                PointF p = toScreen(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().toBitmap(getResources());
                float halfWidth = icon != null ? icon.getWidth() / 2f : pinRadius;
                float height = icon != null ? icon.getHeight() : 2 * pinRadius;
                if (Math.abs(event.getX() - p.x) <= halfWidth && event.getY() <= p.y && event.getY() >= p.y - height) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                        // When the listener is absent or returns false, the camera only recentres
                        // on the marker. The library also opens the marker's info window in that
                        // case.
                        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    }
                    return true;
                }
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
