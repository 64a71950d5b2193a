/*
 * Keeps one callback and a listening flag across the steps of a search. getCurrentLocation stores
 * the callback and then requests permission, opens location settings, or goes straight to
 * findLocation. findLocation answers from the newest last-known fix, or registers this object for
 * live updates on the main looper. A fix ends in onLocationChanged, which unregisters through stop
 * before reporting; the owner can call stop to unregister while waiting.
 */
package com.dravaria.bizz.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dravaria.bizz.R;

/**
 * Finds the device's current location once, through the GPS and network providers of Android's
 * LocationManager. A missing location permission is asked for, and switched-off providers send
 * the user to the location settings; the screen passes its activity results on to
 * {@link #onActivityResult(int, int, Intent)} so the search goes on when the user comes back.
 */
public class LocationFinder implements LocationListener {

    /**
     * Request codes of the permission request and the location settings screen.
     */
    static final int REQUEST_LOCATION_PERMISSION = 229;
    static final int REQUEST_LOCATION_SETTINGS = 231;

    private final Activity activity;
    private final LocationManager locationManager;
    /**
     * Replaced by each getCurrentLocation and kept afterwards; onActivityResult and
     * onLocationChanged do nothing while it is null.
     */
    private LocationCallback callback;
    /**
     * True while this object is registered with LocationManager; it keeps stop from unregistering
     * twice.
     */
    private boolean isListening;

    /**
     * Receives the result of a search.
     */
    public interface LocationCallback {

        /**
         * @param location the current location
         */
        void onCurrentLocationFound(Location location);

        /**
         * @param errorMessage why no location could be had
         */
        void onLocationFixFailed(@Nullable String errorMessage);
    }

    LocationFinder(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Looks for the current location. The last location a provider knows is answered at once;
     * without one the providers are asked for a fresh fix, answered when it comes.
     *
     * @param callback receives the location or the failure
     */
    public void getCurrentLocation(LocationCallback callback) {
        this.callback = callback;
        // Without permission, the request goes out and the callback hears a failure at once.
        // onActivityResult ignores the permission request code, so after a grant the search only
        // starts with another getCurrentLocation call.
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            callback.onLocationFixFailed(activity.getString(R.string.msg_access_fine_location_permission_rationale));
        } else if (!isProviderEnabled()) {
            // With GPS and network both off, the settings screen opens and nothing is reported
            // until onActivityResult sees REQUEST_LOCATION_SETTINGS.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        } else {
            findLocation();
        }
    }

    /**
     * Goes on with the search when the user comes back from the location settings.
     *
     * @param requestCode request code of the result
     * @param resultCode  result code
     * @param data        result data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving before any search began, are ignored.
        if (requestCode != REQUEST_LOCATION_SETTINGS || callback == null) {
            return;
        }
        // The result code is not used; permission and providers are checked again, since the user
        // may leave settings without changing anything.
        if (hasPermission() && isProviderEnabled()) {
            findLocation();
        } else {
            callback.onLocationFixFailed(activity.getString(R.string.msg_location_disabled));
        }
    }

    /**
     * Stops waiting for a fix.
     */
    public void stop() {
        // After the first call clears the flag, further calls do nothing.
        if (isListening) {
            locationManager.removeUpdates(this);
            isListening = false;
        }
    }

    @SuppressLint("MissingPermission")
    private void findLocation() {
        Location lastKnown = null;
        // The last fixes of all enabled providers are compared by time and the newest wins, for
        // example a fix at 5000 over one at 3000; a fix of any age is answered.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            callback.onCurrentLocationFound(lastKnown);
            return;
        }
        // Any earlier registration is removed first, so a repeated search does not register twice.
        stop();
        // GPS and network listen at the same time with zero interval and distance; the first fix
        // answers, and stop removes this listener from both.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                isListening = true;
            }
        }
    }

    private boolean hasPermission() {
        // A grant of either fine or coarse location is enough to go on.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // One fix answers the search.
        stop();
        // stop runs before the callback, so a callback that starts a new search is not
        // unregistered afterwards.
        if (callback != null) {
            callback.onCurrentLocationFound(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only fixes matter here.
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Only fixes matter here.
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only fixes matter here.
    }
}
