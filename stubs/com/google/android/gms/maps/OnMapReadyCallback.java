// Stand-in for the map library's OnMapReadyCallback: a plain stand-in of this project; the map
// fragment hands its GoogleMap over through it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
