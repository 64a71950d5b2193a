/*
 * Extends the SDK's media permission helper with one request for both storage read and write
 * permissions.
 */
package com.dravaria.bizz.helper;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * The SDK's media permission checks, plus the storage request the app needs to pick images from
 * the gallery. The result reaches the activity's onRequestPermissionsResult under the given code.
 */
public class MediaPermissions extends com.talvotra.utils.MediaPermissions {

    /**
     * Request the storage permissions.
     *
     * @param activity    calling activity
     * @param requestCode code given back with the result
     */
    public void requestPermissions(Activity activity, int requestCode) {
        // Both permissions go in one request, so the result arrays hold two entries in this order.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
