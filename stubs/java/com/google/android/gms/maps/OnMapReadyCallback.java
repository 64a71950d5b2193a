// Stand-in for play-services-maps (support-library era): told when SupportMapFragment's map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
