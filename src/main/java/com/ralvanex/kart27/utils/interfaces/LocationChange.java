/*
 * Shared single instance that passes location updates from changeState to the one listener set
 * through setListener, and drops them when no listener is registered.
 */
package com.ralvanex.kart27.utils.interfaces;

public class LocationChange {
    private static LocationChange mInstance;

    private LocationChange() {
    }

    private LocationChange.OnCustomStateListener mListener;
    private boolean mState;

    public static LocationChange getInstance() {
        if (mInstance == null) {
            mInstance = new LocationChange();
        }
        return mInstance;
    }

    public void setListener(LocationChange.OnCustomStateListener listener) {
        mListener = listener;
    }

    /**
     * Nothing in this class assigns mState, so this always returns false.
     */
    public boolean getState() {
        return mState;
    }

    public void changeState(boolean isEnabled, double lat, double lon, double altitude) {
        if (mListener != null) {
            notifyStateChange(isEnabled, lat, lon, altitude);
        }
    }

    /**
     * Only latitude and longitude reach the listener; isEnabled and altitude are accepted but
     * dropped here.
     */
    private void notifyStateChange(boolean isEnabled, double lat, double lon, double altitude) {
        mListener.stateChanged(lat, lon);
    }

    public interface OnCustomStateListener {
        public void stateChanged(double lat, double lon);
    }
}
