/*
 * Holder of one shared map position as a latitude and longitude pair, with no range checks.
 */
package com.talvotra.models;

/**
 * Location part of a message body: a shared map position.
 */
public class LocationMessage {
    /**
     * Primitive doubles default to 0.0, so an unset position reads as 0,0 rather than null.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
