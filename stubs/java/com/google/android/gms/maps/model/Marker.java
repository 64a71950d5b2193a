// Stand-in for play-services-maps (support-library era): a marker GoogleMap.addMarker placed; ids
// run "m0", "m1", ... per map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Consumer<Marker> remover;
    private Object tag;

    /** remover takes the marker off its map. */
    public Marker(String id, MarkerOptions options, Consumer<Marker> remover) {
        this.id = id;
        // Position and icon are fixed here; the real Marker has setters and no getIcon.
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.remover = remover;
    }

    public void remove() {
        remover.accept(this);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
