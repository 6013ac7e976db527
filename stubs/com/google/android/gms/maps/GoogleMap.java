// Stand-in for the map library's GoogleMap: a plain stand-in of this project that keeps markers and
// the camera and reports taps as points, but draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    // Width of the whole world in dp at zoom 0, as in web map tiles; each zoom step doubles it.
    private static final double WORLD_DP_AT_ZOOM_0 = 256.0;

    private final List<Marker> markers = new ArrayList<Marker>();
    // Until a caller moves the camera the map looks at the whole world around 0,0.
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private OnMapClickListener mapClickListener;

    // Only SupportMapFragment makes a map.
    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // Nothing is drawn, so the camera goes straight to where the move ends.
        camera = update.position;
    }

    public void clear() {
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * A tap dxDp right of and dyDp below the centre of the map view. The centre shows the camera
     * target; the offset is turned into a point with the web Mercator projection at the camera zoom.
     */
    void onTap(double dxDp, double dyDp) {
        if (mapClickListener == null) {
            return;
        }
        double worldDp = WORLD_DP_AT_ZOOM_0 * Math.pow(2.0, camera.zoom);
        // x and y run 0..1 across the projected world, y from the north edge down.
        double x = (camera.target.longitude + 180.0) / 360.0 + dxDp / worldDp;
        double y = mercatorY(camera.target.latitude) + dyDp / worldDp;
        y = Math.max(0.0, Math.min(1.0, y));
        double latitude = Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - y) * 2.0 * Math.PI)) - Math.PI / 2.0);
        double longitude = x * 360.0 - 180.0;
        mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        // The poles themselves project to infinity; stay just inside them.
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }
}
