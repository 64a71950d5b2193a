/*
 * Supports location sharing: checks that Google Maps is installed and enabled, opens its app
 * settings page so it can be enabled, and prompts the user to turn device location on. Every
 * method works only on the activity passed in and keeps no state.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dravaria.bizz.R;

/**
 * Checks done before the user picks a location to share in a chat.
 */
public class LocationUtils {

    private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    /**
     * Tells whether Google Maps is installed and enabled on the device.
     *
     * @param activity calling screen
     * @return true if the maps app can be used
     */
    public boolean isGoogleMapsInstalled(Activity activity) {
        try {
            // A disabled app is still found by this lookup, so its enabled flag is what tells
            // installed-but-disabled apart from usable.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(GOOGLE_MAPS_PACKAGE, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the settings page of Google Maps, where the user can enable it.
     *
     * @param activity calling screen
     */
    public void redirectMapSettings(Activity activity) {
        // The "package:" URI selects which app's details page the settings screen opens.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + GOOGLE_MAPS_PACKAGE)));
    }

    /**
     * Tells the user that location is off and offers to open the location settings.
     *
     * @param activity calling screen
     */
    public void showLocationAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.msg_location_disabled))
                .setPositiveButton(activity.getString(R.string.action_enable), (dialog, which) -> {
                    dialog.dismiss();
                    // Opens the system location settings; whatever the user chooses there is not
                    // reported back to the caller.
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton(activity.getString(R.string.action_cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
