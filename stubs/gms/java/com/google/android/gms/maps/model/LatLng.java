// Stand-in for the map coordinate type (plain replacement, since the real library is not served here).
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude pair in degrees. Latitude is clamped to [-90, 90]; a longitude outside
 * [-180, 180] is wrapped into it.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (longitude < -180.0 || longitude > 180.0) {
            double l = (longitude + 180.0) % 360.0;
            if (l < 0) {
                l += 360.0;
            }
            longitude = l - 180.0;
        }
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(latitude);
        long b = Double.doubleToLongBits(longitude);
        return 31 * (int) (a ^ (a >>> 32)) + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
