/*
 * Produces a square bitmap whose drawn area is a circle filled from the source through a shader.
 * The side length is the source's shorter side, taken from a pooled bitmap when one fits; the
 * requested out sizes are not used.
 */
package com.dravaria.bizz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops a bitmap to the centred circle of its shorter side; the corners
 * are left transparent.
 */
public class CircularTransform extends BitmapTransformation {

    public CircularTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Reuses a pooled bitmap when the pool has one of this size and config, and otherwise
        // allocates a new one.
        Bitmap circle = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (circle == null) {
            circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts the source so the middle of its longer side lands under the circle.
        Matrix centre = new Matrix();
        // For example, a 200x120 source gives size 120 and a shift of -40 on x and 0 on y, so
        // source columns 40 to 159 fill the circle.
        centre.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(centre);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        return circle;
    }

    @Override
    public String getId() {
        // The id is the same for every instance, so Glide's cache treats all circular crops as one
        // transformation.
        return CircularTransform.class.getName();
    }
}
