/*
 * Shows one location on a Google map. onCreate reads the latitude and longitude from the launching
 * intent into a field, then asks the map fragment for its map asynchronously. onMapReady later
 * uses that field to drop a blue pin and centre the camera on the same point.
 */
package com.dravaria.bizz.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravaria.bizz.R;

public class MapViewActivity extends FragmentActivity implements OnMapReadyCallback {

    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        Intent intent = getIntent();
        // A missing extra defaults to 0.0, so an intent without coordinates puts the pin at
        // latitude 0, longitude 0.
        double latitude = intent.getDoubleExtra("latitude", 0.0);
        double longitude = intent.getDoubleExtra("longitude", 0.0);
        location = new LatLng(latitude, longitude);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_map_pin)));
        // Zoom 18 is close street level. Bearing 360 is a full turn, the same as north up, and
        // tilt 15 leans the view slightly.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(location)
                .zoom(18).bearing(360).tilt(15).build()));
    }
}
