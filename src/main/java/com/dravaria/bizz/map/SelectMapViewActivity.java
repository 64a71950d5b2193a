/*
 * Lets the user pick the device's current location and hands it back to the calling screen as the
 * activity result. Two asynchronous sources feed it. The map fragment delivers the GoogleMap
 * through onMapReady, and the location finder delivers a fix through onCurrentLocationFound or
 * reports a failure through onLocationFixFailed. Either may come first, so each stores its part in
 * a field and calls showSelectedLocation, which draws only once both are present. The send button
 * stays disabled until a fix is stored.
 */
package com.dravaria.bizz.map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.utils.LocationFinder;
import com.dravaria.bizz.utils.LocationUtils;

/**
 * Picks the location to share in a chat: it finds the device's current location, pins it on the
 * map, and on send returns it as the double extras "latitude" and "longitude".
 */
public class SelectMapViewActivity extends BaseActivity implements OnMapReadyCallback, LocationFinder.LocationCallback {

    /**
     * Zoom of street level, as in the location viewer.
     */
    private static final float STREET_ZOOM = 17;

    /**
     * Created in onCreate and used by the permission, activity-result and destroy callbacks, which
     * therefore rely on onCreate having run.
     */
    private LocationFinder locationFinder;
    /**
     * Null until onMapReady; showSelectedLocation draws nothing while it is null.
     */
    private GoogleMap map;
    /**
     * Null until the first fix. Each later fix replaces it, and the last one is what gets sent.
     */
    private LatLng selectedLocation;
    private TextView locationText;
    private View sendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_send_location);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_vector);
        toolbar.setNavigationOnClickListener(v -> finish());
        locationText = findViewById(R.id.text_selected_location);
        sendView = findViewById(R.id.btn_send_location);
        // Starts disabled so nothing can be sent before onCurrentLocationFound has stored a
        // location.
        sendView.setEnabled(false);
        // Clicks on this button are handled in onClick below, matched by view id.
        addViewClickListener(sendView);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.view_select_map);
        // getMapAsync returns at once; the map arrives later in onMapReady.
        mapFragment.getMapAsync(this);
        locationFinder = LocationUtils.getLocationFinder(this);
        // The location request starts right away, alongside the map load, and answers through one
        // of the two LocationCallback methods.
        locationFinder.getCurrentLocation(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showSelectedLocation();
    }

    @Override
    public void onCurrentLocationFound(Location location) {
        selectedLocation = new LatLng(location.getLatitude(), location.getLongitude());
        locationText.setText(getString(R.string.text_location_coordinates, location.getLatitude(), location.getLongitude()));
        // Enabled only here, so the button turns on only after a real fix.
        sendView.setEnabled(true);
        showSelectedLocation();
    }

    @Override
    public void onLocationFixFailed(@Nullable String errorMessage) {
        // Falls back to the generic message when the finder gives no text.
        CustomToast.show(this, errorMessage != null ? errorMessage : getString(R.string.error_cannot_find_location));
    }

    /**
     * Pins the location once both the map and the location are there.
     */
    private void showSelectedLocation() {
        if (map == null || selectedLocation == null) {
            return;
        }
        // Clearing first keeps a single pin when more than one fix arrives.
        map.clear();
        map.addMarker(new MarkerOptions().position(selectedLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_map_pin)));
        // Moves the camera to the pin at STREET_ZOOM with an animation.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, STREET_ZOOM));
    }

    @Override
    public void onClick(View view) {
        // The null check repeats the guard of the disabled button, so a stray click before a fix
        // does nothing.
        if (view.getId() == R.id.btn_send_location && selectedLocation != null) {
            // Both coordinates go back as doubles under the keys the caller reads.
            setResult(RESULT_OK, new Intent().putExtra("latitude", selectedLocation.latitude)
                    .putExtra("longitude", selectedLocation.longitude));
            finish();
        }
    }

    /**
     * The location finder asks for the location permission when it is missing; once granted, the
     * location is looked for again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; if the permission is denied, no new request is made
        // and no fix will arrive.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationFinder.getCurrentLocation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the location finder after the
        // base class has seen it.
        locationFinder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The finder is stopped while the activity is being destroyed.
        locationFinder.stop();
        super.onDestroy();
    }

    @Override
    protected BasePresenter initPresenter() {
        // This screen has no presenter; all of its state lives in the fields above.
        return null;
    }
}
