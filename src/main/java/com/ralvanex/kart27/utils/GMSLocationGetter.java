package com.ralvanex.kart27.utils;

import android.location.Location;

/**
 * Holds the callback through which a location source hands a new fix to a screen.
 */
public class GMSLocationGetter {

    public interface LocationListener {
        void onReceiveLocation(Location location);
    }
}
