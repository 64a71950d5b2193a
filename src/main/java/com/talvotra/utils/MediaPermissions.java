/*
 * Wraps the Android support library permission calls. The check method answers for one permission,
 * and each request method asks for a fixed set in one dialog sequence.
 */
package com.talvotra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the runtime permissions needed to pick, capture and record media. The result
 * of a request reaches the activity's onRequestPermissionsResult under the given request code.
 */
public class MediaPermissions {

    /**
     * Check whether the permission is granted.
     *
     * @param context    context to check with
     * @param permission permission name, e.g. Manifest.permission.CAMERA
     * @return true if granted
     */
    public boolean isPermissionAllowed(Context context, String permission) {
        // Compared with PERMISSION_GRANTED, so a denied result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request the camera and storage permissions.
     *
     * @param activity    calling activity
     * @param requestCode code given back with the result
     */
    public void requestCameraStoragePermissions(Activity activity, int requestCode) {
        // grantResults in the callback follow this array's order: index 0 is camera, 1 write
        // storage and 2 read storage.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Request the audio recording and storage permissions.
     *
     * @param activity    calling activity
     * @param requestCode code given back with the result
     */
    public void requestAudioStoragePermissions(Activity activity, int requestCode) {
        // grantResults index 0 is record audio and 1 is write storage; read storage is not asked
        // for here.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Request the contacts and storage permissions.
     *
     * @param activity    calling activity
     * @param requestCode code given back with the result
     */
    public void requestContactStoragePermissions(Activity activity, int requestCode) {
        // grantResults index 0 is read contacts, which ContactSelection.getDeviceContact needs,
        // and 1 is write storage.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
