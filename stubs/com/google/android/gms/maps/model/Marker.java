// Stand-in for the map library's Marker: a plain stand-in of this project for a marker placed on
// the map, keeping where it was placed.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    // GoogleMap.addMarker builds markers from its options; it lives in another package, hence public.
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
