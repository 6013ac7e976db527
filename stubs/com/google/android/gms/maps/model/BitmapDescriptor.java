// Stand-in for the map library's BitmapDescriptor: a plain stand-in of this project naming a marker
// icon by the hue of the default pin; no image is made because no map is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
