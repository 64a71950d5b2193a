/*
 * Rebuilds a circular clip path whenever the view is resized and clips each draw of the image to
 * it.
 */
package com.dravaria.bizz.dashboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view drawn inside the circle that fits its bounds, used for profile and group
 * pictures. Everything outside the circle stays transparent.
 */
public class CircularImageView extends AppCompatImageView {

    private final Path circlePath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The path is reset first because addCircle adds to it; without the reset, an old circle
        // would stay in the clip after a resize. For example, a 120x80 view gives centre (60, 40)
        // and radius 40, so the circle touches the top and bottom edges only.
        circlePath.reset();
        circlePath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip to the image alone, so anything drawn after onDraw
        // is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
