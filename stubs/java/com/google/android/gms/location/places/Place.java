// Stand-in for play-services-places: a place the PlacePicker returned.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Only the coordinates exist here; the library's Place also gives a name, address and id.
 */
public interface Place {

    LatLng getLatLng();
}
