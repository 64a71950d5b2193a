// Stand-in for play-services-places: IntentBuilder makes the intent to start for result (action
// com.google.android.gms.location.places.ui.PICK_PLACE); getPlace builds the place from the
// result's double extras "latitude" and "longitude" (null when they are missing).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra("latitude") || !data.hasExtra("longitude")) {
            return null;
        }
        LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
        return () -> latLng;
    }

    public static class IntentBuilder {

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            // The activity is ignored and nothing is checked, so neither declared exception is
            // ever thrown. The library checks Google Play services availability here.
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
