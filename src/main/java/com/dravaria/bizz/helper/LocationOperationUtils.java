package com.dravaria.bizz.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * <p>
 * This class has the common utils methods related to all the operation related to location
 * </p>
 *
 */

public class LocationOperationUtils {


    /**
     * Check for location permission status
     *
     * @param context - activity context
     * @return -permission status of location
     */
    public boolean isLocationPermissionAllowed(Context context) {

        int permissionLocation = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionLocation2 = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse must be granted; coarse alone returns false.
        return permissionLocation == PackageManager.PERMISSION_GRANTED &&
                permissionLocation2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Method to request Location Permission
     *
     * @param activity    calling Activity
     * @param requestCode - requestcode to denote permission request origin
     */

    public void requestLocationPermission(Activity activity, int requestCode) {

        // The rationale results are discarded, so these two calls do not change what happens next;
        // the request below is always made.
        ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The outcome reaches the activity's onRequestPermissionsResult under requestCode, so
        // callers must choose a code their activity tells apart.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }


}
