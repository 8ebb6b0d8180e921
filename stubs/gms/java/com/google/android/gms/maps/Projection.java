// Stand-in for the map projection (plain replacement, since the real library is not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/** A snapshot of what the map showed when it was asked for. */
public final class Projection {

    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
