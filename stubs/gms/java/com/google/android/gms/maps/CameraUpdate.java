// Stand-in for a camera move (plain replacement, since the real library is not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera should end up: a centre and a zoom. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
