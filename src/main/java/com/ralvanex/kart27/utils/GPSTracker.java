package com.ralvanex.kart27.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ralvanex.kart27.utils.interfaces.LocationChange;

/**
 * The device's position from the LocationManager: its last known fix at first, then each new fix,
 * which also goes to LocationChange's listener.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private Location location;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (location == null)
                    location = manager.getLastKnownLocation(provider);
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for, or no such, provider: the other one may still answer.
            }
        }
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        LocationChange.getInstance().changeState(true, newLocation.getLatitude(),
                newLocation.getLongitude(), newLocation.getAltitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
