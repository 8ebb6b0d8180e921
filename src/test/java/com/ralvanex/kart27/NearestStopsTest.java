/*
 * Follows the nearest-stops tile from the main screen against the test server. The list is ordered
 * by distance from the simulated fix, and each row's distance is shown in metres or kilometres. A
 * new fix followed by a refresh reorders the list, and the search button and a row tap start their
 * screens. The server is stopped in finally, so a failed assertion still reaches the stop call.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.activities.NearestStopsActivity;
import com.ralvanex.kart27.activities.SearchActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.models.NearestBusStop;

import busapi.BusApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearestStopsTest {

    /**
     * Reads a list item as NearestBusStop and returns its name.
     */
    private static String name(ListAdapter a, int i) {
        return ((NearestBusStop) a.getItem(i)).getName();
    }

    @Test
    public void tileListsNearestStopsFirstRefreshesFromTheLatestFixAndOpensSearchAndStop() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            Devices.setFix(37.0662, 37.3833);
            Activity main = Robolectric.buildActivity(KentMain.class).setup().get();
            main.findViewById(R.id.nearest_stops).performClick();
            FragmentActivity near = (FragmentActivity) Devices.follow(main);
            assertTrue(near instanceof NearestStopsActivity);
            ListView list = near.findViewById(R.id.nearest_list);
            // The list fills only after the fetch for the fix returns, so the test waits up to 10
            // s for a non-empty adapter.
            assertTrue(Devices.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));

            ListAdapter a = list.getAdapter();
            // All six test stops are listed, nearest first.
            assertEquals(6, a.getCount());
            String[] order = {"Merkez", "Çarşı", "Park", "Okul", "Hastane", "Uzak Köy"};
            for (int i = 0; i < order.length; i++)
                assertEquals(order[i], name(a, i));
            View row = a.getView(0, null, list);
            assertEquals("Merkez", ((TextView) row.findViewById(R.id.stop_name)).getText().toString());
            // The fix lies 10 to 99 m from Merkez, so the nearest row uses the metre form with two
            // digits.
            assertTrue(((TextView) row.findViewById(R.id.stop_distance)).getText().toString().matches("\\d{2} m"));
            row = a.getView(5, null, list);
            // The farthest stop is between 10 and 20 km away, so the kilometre form with a comma
            // is used.
            assertTrue(((TextView) row.findViewById(R.id.stop_distance)).getText().toString().matches("1\\d,\\d km"));

            // A new fix near Hastane, then pull to refresh.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(37.0601);
            fix.setLongitude(37.3746);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) near.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Idling lets the location listener take the new fix before the refresh reads it.
            shadowOf(Looper.getMainLooper()).idle();
            ((SwipeRefreshLayout.OnRefreshListener) near.getSupportFragmentManager()
                    .findFragmentById(R.id.container)).onRefresh();
            // The reload must install a new adapter, not change the old one, with Hastane now
            // nearest.
            assertTrue(Devices.settle(() -> list.getAdapter() != a && "Hastane".equals(name(list.getAdapter(), 0)), 10000));

            near.findViewById(R.id.search).performClick();
            Intent search = shadowOf(near).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

            // After the refresh, position 1 holds Okul, so the started intent must carry that
            // stop.
            list.performItemClick(null, 1, list.getAdapter().getItemId(1));
            Intent stop = shadowOf(near).getNextStartedActivity();
            assertEquals(StopDetailActivity.class.getName(), stop.getComponent().getClassName());
            assertEquals("Okul", ((NearestBusStop) stop.getSerializableExtra("stopInfo")).getName());
        } finally {
            server.stop();
        }
    }
}
