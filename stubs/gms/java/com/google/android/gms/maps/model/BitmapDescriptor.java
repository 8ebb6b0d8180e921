// Stand-in for a marker icon handle (plain replacement, since the real library is not served here).
package com.google.android.gms.maps.model;

/** Only remembers the drawable resource it was made from. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
