// Stand-in for the map library's CameraPosition: a plain stand-in of this project for where the map
// looks (centre point and zoom level).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    /** Zoom level: at 0 the whole world is 256 dp wide, and each step doubles that. */
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
