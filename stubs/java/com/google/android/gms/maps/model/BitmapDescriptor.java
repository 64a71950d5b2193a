// Stand-in for play-services-maps (support-library era): a marker image, from a bitmap or a resource.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image to draw; a resource is decoded on first use. Null if it can't be decoded. */
    public Bitmap toBitmap(Resources resources) {
        // The real BitmapDescriptor is opaque and has no toBitmap; this stub decodes here.
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
