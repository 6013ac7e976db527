// Stand-in for the map library's CameraUpdate: a plain stand-in of this project carrying the camera
// position a move should end at.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
