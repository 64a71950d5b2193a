/*
 * Gives map screens a location finder bound to one screen, and turns a search radius into a map
 * zoom level on a base-two scale anchored at 500 m.
 */
package com.dravaria.bizz.utils;

import com.dravaria.bizz.base.BaseActivity;

/**
 * Location helpers of the map screens.
 */
public class LocationUtils {

    /**
     * Zoom level at which a radius of 500 m fills about half of a phone's map; every doubling of
     * the radius takes one zoom level off.
     */
    private static final double BASE_ZOOM = 16;
    private static final double BASE_RADIUS_METERS = 500;

    private LocationUtils() {
    }

    /**
     * @param activity screen that asks, and gets the permission request and the settings result
     * @return a finder of the current location for that screen
     */
    public static LocationFinder getLocationFinder(BaseActivity<?, ?> activity) {
        return new LocationFinder(activity);
    }

    /**
     * Map zoom level that shows a circle of the given radius around the centre.
     *
     * @param radiusMeters radius in meters
     * @return zoom level for CameraUpdateFactory
     */
    public static float getZoomLevel(int radiusMeters) {
        // Zoom is 16 minus log2(radius / 500): 1000 m gives 15, 250 m gives 17 and 500 m gives 16.
        // The division is done in doubles, so radii below 500 are not rounded down to zero.
        return (float) (BASE_ZOOM - Math.log(radiusMeters / BASE_RADIUS_METERS) / Math.log(2));
    }
}
