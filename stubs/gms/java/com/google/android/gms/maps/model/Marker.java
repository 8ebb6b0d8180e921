// Stand-in for a map marker (plain replacement, since the real library is not served here).
package com.google.android.gms.maps.model;

/**
 * A marker placed on a map. It copies what its options said when it was added. Equality is
 * identity, as each marker is one object on the map.
 */
public final class Marker {

    /** What a marker needs from the map that holds it. */
    public interface Host {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final String id;
    private final String title;
    private final String snippet;
    private final LatLng position;
    private final Host host;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.position = options.getPosition();
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        host.removeMarker(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
