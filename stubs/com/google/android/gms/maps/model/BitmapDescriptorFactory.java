// Stand-in for the map library's BitmapDescriptorFactory: a plain stand-in of this project that
// describes default pins by hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    /** Hue in degrees on the colour wheel; red is at 0. */
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
