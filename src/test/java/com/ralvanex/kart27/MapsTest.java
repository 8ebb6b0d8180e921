/*
 * Drives the map screen, opened from the main tile, against the test bus-data server with a
 * simulated location fix. Before each test the camera is on the fix and the "Merkez" marker has
 * loaded. The tests then move the camera to check which stop markers load for the visible region,
 * what the info window shows, which stop a tap opens, the hint shown when zoomed out, and that
 * fetch results arriving out of order do not replace the latest region's stops. The server is
 * stopped after every test.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.activities.MapsActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.models.NearestBusStop;

import java.util.ArrayList;
import java.util.List;

import busapi.BusApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * The server, the map screen and its map are set in openMapFromTile and shared by every test.
     */
    private BusApiServer server;
    private MapsActivity maps;
    private GoogleMap map;

    @Before
    public void openMapFromTile() throws Exception {
        server = Devices.startTestServer();
        // 0.0009 degrees north of stop 1 "Merkez": 100 m
        Devices.setFix(37.0669, 37.3830);
        KentMain main = Robolectric.buildActivity(KentMain.class).setup().get();
        main.findViewById(R.id.map).performClick();
        maps = (MapsActivity) Devices.follow(main);
        map = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap();
        // Markers appear only after the screen's stop fetch completes, so the test waits up to 10
        // s for the nearest stop.
        assertTrue(Devices.settle(() -> marker("Merkez") != null, 10000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the first marker with this title, or null when none is shown.
     */
    private Marker marker(String title) {
        for (Marker m : map.getMarkers())
            if (title.equals(m.getTitle()))
                return m;
        return null;
    }

    /**
     * Visibility of the getCloser hint, which shows when the zoom is too far out for markers.
     */
    private int hint() {
        return maps.findViewById(R.id.getCloser).getVisibility();
    }

    @Test
    public void firstFixShowsNearStopsWithDistancesAndATapOpensTheStop() {
        // The first fix centres the camera at zoom 15, with the hint hidden.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertEquals(View.GONE, hint());
        LatLngBounds region = map.getProjection().getVisibleRegion().latLngBounds;
        for (Marker m : map.getMarkers()) {
            // Every marker must lie inside the visible region and carry a snippet; the title names
            // the failing marker.
            assertTrue(m.getTitle(), region.contains(m.getPosition()));
            assertNotNull(m.getSnippet());
        }
        // The far stop is outside the first region and must not be loaded.
        assertNull(marker("Uzak Köy"));

        Marker merkez = marker("Merkez");
        merkez.showInfoWindow();
        View window = map.getInfoWindowView();
        assertEquals("Merkez", ((TextView) window.findViewById(R.id.stop_name)).getText().toString());
        // The fix is 37.0669 − 37.0660 = 0.0009 degrees of latitude north of Merkez. At about 111
        // km per degree, that is close to 100 m, below 1000, so the text is in metres.
        assertEquals("100 m", ((TextView) window.findViewById(R.id.stop_distance)).getText().toString());

        map.clickInfoWindow(merkez);
        Intent detail = shadowOf(maps).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole stop as a serializable "stopInfo" extra, including
        // its id and coordinates.
        NearestBusStop stop = (NearestBusStop) detail.getSerializableExtra("stopInfo");
        assertEquals("1", stop.getId());
        assertEquals("Merkez", stop.getName());
        assertEquals(37.0660, stop.getLatitude(), 1e-9);

        // The camera is moved away first so that the my-location button has a change to undo.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.0, 37.0), 16f));
        maps.findViewById(R.id.myLocation).performClick();
        // The my-location button returns the camera to the fix at zoom 18, not the first-fix zoom
        // of 15.
        assertTrue(Devices.settle(() -> map.getCameraPosition().zoom == 18f, 2000));
        assertEquals(new LatLng(37.0669, 37.3830), map.getCameraPosition().target);
    }

    @Test
    public void markersFollowTheRegionAndZoomingOutClearsThem() {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.15, 37.5), 15f));
        assertTrue(Devices.settle(() -> marker("Uzak Köy") != null, 10000));
        assertNull(marker("Merkez"));
        // The region's fetch replaces the earlier markers instead of adding to them, leaving only
        // the far stop.
        assertEquals(1, map.getMarkers().size());

        // A region with no stops keeps the shown markers, and a tap on one still opens its stop.
        Marker far = marker("Uzak Köy");
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.3, 37.7), 15f));
        // The condition never holds, so the result is ignored; the call only gives the move's
        // fetch its 1 s to run.
        Devices.settle(() -> false, 1000);
        assertEquals(far, marker("Uzak Köy"));
        map.clickInfoWindow(far);
        Intent detail = shadowOf(maps).getNextStartedActivity();
        assertEquals("6", ((NearestBusStop) detail.getSerializableExtra("stopInfo")).getId());

        // 14.9 is just below the zoom of 15 used everywhere else: there the hint shows and all
        // markers are cleared.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.15, 37.5), 14.9f));
        Devices.settle(() -> false, 500);
        assertEquals(View.VISIBLE, hint());
        assertTrue(map.getMarkers().isEmpty());

        // Two quick moves whose answers come back in the other order: the later move's stops stay.
        List<Runnable> fetches = new ArrayList<>();
        // The overridden executor queues each AsyncTask instead of running it, so the test picks
        // the order in which the two fetches finish.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.15, 37.5), 15f));
        assertTrue(Devices.settle(() -> fetches.size() == 1, 2000));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.0669, 37.3830), 15f));
        assertTrue(Devices.settle(() -> fetches.size() == 2, 2000));
        // The later move's fetch runs first and the earlier one last; the final markers must still
        // be those of the later region.
        fetches.get(1).run();
        fetches.get(0).run();
        Devices.settle(() -> true, 0);
        assertNotNull(marker("Merkez"));
        assertNull(marker("Uzak Köy"));
    }
}
