/*
 * Drives the search screen under Robolectric against a local bus API server that each test starts
 * and stops in its finally block. Each query goes through search(), which types into the field and
 * waits until the result list is visible with an adapter; the tests then check row text, the red
 * span over a line code, row backgrounds, and the Intent a row tap starts. The second test also
 * checks that blank text keeps the last results, that a recycled row takes the stripe of the row
 * it is bound to, and that answers arriving out of order leave the later text's results.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanex.kart27.activities.BusDetailsActivity;
import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.activities.SearchActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.NearestBusStop;


import busapi.BusApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Types the text, then asserts that Devices.settle reports the list visible with an adapter;
     * callers read getAdapter() again after each call, because a new search can install a new
     * adapter.
     */
    private static ListView search(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.search_list);
        ((EditText) screen.findViewById(R.id.search_fragment_edittext)).setText(text);
        assertTrue(Devices.settle(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null, 10000));
        return list;
    }

    /**
     * Casts to ColorDrawable, so a row with any other kind of background makes the test fail with
     * ClassCastException.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void searchTileShowsStopsAndLinesAndOpensTheirScreens() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            // Reaches the search screen as a user does, by clicking the search tile; the
            // instanceof check below confirms which activity Devices.follow returned.
            Activity main = Robolectric.buildActivity(KentMain.class).setup().get();
            main.findViewById(R.id.search_advice).performClick();
            Activity screen = Devices.follow(main);
            assertTrue(screen instanceof SearchActivity);
            ListView list = search(screen, "Çarşı"); // sent percent-encoded as UTF-8
            assertEquals("Çarşı", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
            list = search(screen, "& Çarşı"); // "&" goes out as %26, not as a new parameter
            // The server splits the raw query on "&" before decoding, so an unencoded ampersand
            // would leave the query parameter empty and produce no rows; one row shows the whole
            // text arrived.
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("A9 Merkez & Çarşı 9", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
            list = search(screen, "Hastane");
            ListAdapter adapter = list.getAdapter();
            // The server lists matching stops before matching lines, so position 0 is the stop row
            // and position 1 the line row used below.
            assertEquals(2, adapter.getCount());

            View stopRow = adapter.getView(0, null, list);
            View lineRow = adapter.getView(1, null, list);
            assertEquals("Hastane", ((TextView) stopRow).getText().toString());
            CharSequence line = ((TextView) lineRow).getText();
            assertEquals("M1 Merkez - Hastane", line.toString());
            // Only the first two characters, the line code M1, are searched for a colour span, and
            // only the first span found is checked.
            ForegroundColorSpan[] red = ((Spanned) line).getSpans(0, 2, ForegroundColorSpan.class);
            assertEquals(screen.getColor(R.color.bus_line_code_red), red[0].getForegroundColor());
            // Stop rows and line rows are told apart by background: white for a stop, the list
            // background colour for a line.
            assertEquals(screen.getColor(android.R.color.white), background(stopRow));
            assertEquals(screen.getColor(R.color.main_list_background_color), background(lineRow));

            // performItemClick calls the list's click listener directly; getNextStartedActivity
            // then takes the Intent it started from the shadow without opening the next screen.
            list.performItemClick(stopRow, 0, 0);
            Intent stop = shadowOf(screen).getNextStartedActivity();
            assertEquals(StopDetailActivity.class.getName(), stop.getComponent().getClassName());
            NearestBusStop stopInfo = (NearestBusStop) stop.getSerializableExtra("stopInfo");
            assertEquals("5", stopInfo.getId());
            assertEquals("Hastane", stopInfo.getName());
            assertEquals(37.0600, stopInfo.getLatitude(), 1e-9);

            list.performItemClick(lineRow, 1, 1);
            Intent bus = shadowOf(screen).getNextStartedActivity();
            assertEquals(BusDetailsActivity.class.getName(), bus.getComponent().getClassName());
            Bus busInfo = (Bus) bus.getSerializableExtra("busInfo");
            assertEquals("11", busInfo.getId());
            assertEquals("[DEPARTURE, ARRIVAL]", busInfo.getDirections().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void blankTextStartsNoSearchRowsTakeTheirOwnStripeAndTheLatestTextWins() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            // Built directly as SearchActivity, without going through the main screen as the first
            // test does.
            Activity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ListView list = search(screen, "Merkez");
            ListAdapter adapter = list.getAdapter();
            assertEquals(10, adapter.getCount());

            ((EditText) screen.findViewById(R.id.search_fragment_edittext)).setText("   ");
            // The condition never holds, so this only waits out its budget, giving a search time
            // to run if blank text had started one; the result is not checked.
            Devices.settle(() -> false, 500);
            assertEquals(View.VISIBLE, list.getVisibility());
            // The same adapter object means whitespace-only text neither cleared the list nor
            // replaced its results.
            assertEquals(adapter, list.getAdapter());

            View row = adapter.getView(0, null, list);
            assertEquals("Merkez", ((TextView) row).getText().toString());
            // Binding position 1 into the view made for position 0 must return that same view, so
            // the checks that follow test that a reused row resets both its text and its
            // background.
            assertEquals(row, adapter.getView(1, row, list));
            assertEquals("M1 Merkez - Hastane", ((TextView) row).getText().toString());
            assertEquals(screen.getColor(R.color.main_list_background_color), background(row));
            // Binding back to position 0 must restore white, which shows the background is set on
            // every bind and not only when a view is created.
            adapter.getView(0, row, list);
            assertEquals("Merkez", ((TextView) row).getText().toString());
            assertEquals(screen.getColor(android.R.color.white), background(row));

            // Quick typing whose answers come back in the other order: the list and a tap follow
            // the later text.
            Devices.typeAnsweredInReverse(screen.findViewById(R.id.search_fragment_edittext), "Merkez", "Hastane");
            // Two rows is the Hastane result; the Merkez result would have ten.
            assertEquals(2, list.getAdapter().getCount());
            // A null view at position 0 is enough, because the click handler must read the stop
            // from the results now shown; a stale Merkez list would open Merkez instead.
            list.performItemClick(null, 0, 0);
            NearestBusStop stop = (NearestBusStop) shadowOf(screen).getNextStartedActivity().getSerializableExtra("stopInfo");
            assertEquals("Hastane", stop.getName());
        } finally {
            server.stop();
        }
    }
}
