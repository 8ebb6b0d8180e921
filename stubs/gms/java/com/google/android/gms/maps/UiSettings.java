// Stand-in for the map's UI settings (plain replacement, since the real library is not served here).
package com.google.android.gms.maps;

/** The settings are only kept. */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /**
     * One flag is kept here, whereas in Google Maps this call sets the scroll, zoom, tilt and
     * rotate gesture settings, each read back separately.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
