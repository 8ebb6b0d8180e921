// Stand-in for the map controller (plain replacement, since the real library is not served here).
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the map renderer plainly: keeps a camera, markers, listeners and the device's location.
 * Use it from the main thread.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };
    private static final double MAX_MERCATOR_LAT = 85.05112878;

    private final SupportMapFragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Marker.Host markerHost = new MarkerHost();
    private int nextMarkerId;

    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;

    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindowView;
    private boolean trafficEnabled;

    private boolean myLocationEnabled;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Location myLocation;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    // ---- camera ----

    /** Moves the camera on a later turn of the main looper, then tells the camera listener. */
    public void animateCamera(final CameraUpdate update) {
        // The camera jumps straight to the target on a later main-looper turn and the listener is
        // told once, unlike the real map, which moves the camera there over a visible animation.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraTarget = update.target;
                cameraZoom = update.zoom;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(getCameraPosition());
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom);
    }

    /**
     * The visible bounds, worked out in Web Mercator: the world is 256 * 2^zoom pixels wide and
     * the map view's pixel size is spread around the camera centre.
     */
    public Projection getProjection() {
        int width = 0;
        int height = 0;
        View view = fragment.getView();
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
        }
        if (width <= 0 || height <= 0) {
            Context context = fragment.getContext();
            DisplayMetrics dm = context != null
                    ? context.getResources().getDisplayMetrics()
                    : Resources.getSystem().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        double world = 256.0 * Math.pow(2.0, cameraZoom);
        double lat = Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, cameraTarget.latitude));
        double sinLat = Math.sin(Math.toRadians(lat));
        double x = (cameraTarget.longitude + 180.0) / 360.0 * world;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world;

        double south = yToLat(Math.min(world, y + height / 2.0), world);
        double north = yToLat(Math.max(0.0, y - height / 2.0), world);
        double west;
        double east;
        if (width >= world) {
            west = -180.0;
            east = 180.0;
        } else {
            west = (x - width / 2.0) / world * 360.0 - 180.0;
            east = (x + width / 2.0) / world * 360.0 - 180.0;
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        return new Projection(new VisibleRegion(bounds));
    }

    private static double yToLat(double y, double world) {
        double n = Math.PI * (1.0 - 2.0 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    // ---- markers and info windows ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markerHost);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** Observation point: a copy of the markers now on the map. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Observation point: the info window view last shown (null when none was). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Stands for the user's tap on a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private class MarkerHost implements Marker.Host {
        @Override
        public void removeMarker(Marker marker) {
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            // With no adapter, or when both adapter methods return null, no view is recorded here,
            // unlike the real map, which then shows its default window with the marker's title and
            // snippet.
            View view = null;
            if (infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            infoWindowView = view;
        }
    }

    // ---- listeners and settings ----

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only the flag is kept in this stub; no traffic layer is drawn, unlike the real map.
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- my location ----

    /**
     * When enabled, takes the device's last known fix (delivered by a post to the main looper)
     * and each later update from the LocationManager.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
            myLocation = null;
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    void onAttached() {
        if (myLocationEnabled) {
            startLocation();
        }
    }

    void onDestroyed() {
        stopLocation();
    }

    private void startLocation() {
        if (locationListener != null) {
            return;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return; // started again from onAttached
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                last = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                last = null;
            } catch (IllegalArgumentException e) {
                last = null;
            }
            if (last != null) {
                break;
            }
        }
        locationManager = lm;
        locationListener = new FixListener();
        for (String provider : PROVIDERS) {
            try {
                lm.requestLocationUpdates(provider, 0L, 0f, locationListener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                // provider refused; the others may still work
            } catch (IllegalArgumentException e) {
                // provider unknown
            }
        }
        if (last != null) {
            final Location fix = last;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A live update that came first is newer than the last known fix.
                    if (myLocationEnabled && myLocation == null) {
                        deliver(fix);
                    }
                }
            });
        }
    }

    private void stopLocation() {
        if (locationManager != null && locationListener != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (RuntimeException e) {
                // nothing more to undo
            }
        }
        locationManager = null;
        locationListener = null;
    }

    private void deliver(Location location) {
        myLocation = location;
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    private class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationEnabled && location != null) {
                deliver(location);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
