package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.activities.ScheduleActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.LineSchedule;
import com.ralvanex.kart27.utils.models.NearestBusStop;
import com.ralvanex.kart27.utils.models.SearchAdvice;
import com.ralvanex.kart27.utils.parsers.LineScheduleParser;

import java.util.List;
import java.util.Map;

import busapi.BusApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row view through the adapter, without a recycled view, and joins its three day
     * times with "|".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.weekdays_time)).getText() + "|"
                + ((TextView) row.findViewById(R.id.saturday_time)).getText() + "|"
                + ((TextView) row.findViewById(R.id.sunday_time)).getText();
    }

    @Test
    public void scheduleTileFindsALineAndShowsItsFirstDirection() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            Activity main = Robolectric.buildActivity(KentMain.class).setup().get();
            main.findViewById(R.id.schedule).performClick();
            Activity screen = Devices.follow(main);
            assertTrue(screen instanceof ScheduleActivity);
            ListView search = screen.findViewById(R.id.searchList);
            assertEquals(View.VISIBLE, search.getVisibility());
            // Before a line is chosen only the search list shows; the info block is GONE.
            assertEquals(View.GONE, screen.findViewById(R.id.info_layout).getVisibility());

            ((EditText) screen.findViewById(R.id.line_chosen)).setText("Merkez");
            assertTrue(Devices.settle(() -> search.getAdapter() != null && search.getVisibility() == View.VISIBLE, 10000));
            ListAdapter lines = search.getAdapter();
            // All nine results for "Merkez" are bus lines, not stops.
            assertEquals(9, lines.getCount());
            for (int i = 0; i < 9; i++)
                assertEquals("BusLine", ((SearchAdvice) lines.getItem(i)).getType());

            search.performItemClick(lines.getView(0, null, search), 0, 11);
            ListView list = screen.findViewById(R.id.scheduleList);
            assertTrue(Devices.settle(() -> list.getAdapter() != null, 10000));
            assertEquals(View.GONE, search.getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.info_layout).getVisibility());
            assertEquals("M1 Merkez - Hastane", text(screen, R.id.line_name));
            // The trip-time text puts the journey duration, 20, between the trip_time and
            // minCapitalize strings.
            assertEquals(screen.getString(R.string.trip_time) + " 20 " + screen.getString(R.string.minCapitalize),
                    text(screen, R.id.time_elapsed));
            assertEquals("Merkez " + screen.getString(R.string.departureTime), text(screen, R.id.depArrTime));
            assertEquals(2, list.getAdapter().getCount());
            // Departures have two weekday times, one Saturday time and no Sunday time, so the
            // shorter columns are padded with empty strings up to two rows. The mark code "A"
            // wraps the first weekday time on both sides.
            assertEquals("A06:00A|08:00|", row(list, 0));
            assertEquals("07:00||", row(list, 1));

            // Quick typing whose answers come back in the other order: the later text's lines show.
            Devices.typeAnsweredInReverse(screen.findViewById(R.id.line_chosen), "Merkez", "Hastane");
            assertEquals(View.VISIBLE, search.getVisibility());
            // Only the result for the later text, "Hastane", remains.
            assertEquals(1, search.getAdapter().getCount());
            assertEquals("Merkez - Hastane", ((SearchAdvice) search.getAdapter().getItem(0)).getName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void batchBusOfAStopOpensStraightOnItsLinesTimetable() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            // The stop carries only an id and a name, enough for the detail screen to load its
            // buses.
            NearestBusStop stop = new NearestBusStop();
            stop.setId("1");
            stop.setName("Merkez");
            Intent intent = new Intent().putExtra("stopInfo", stop);
            Activity detail = Robolectric.buildActivity(StopDetailActivity.class, intent).setup().get();
            ListView buses = detail.findViewById(R.id.lineList);
            assertTrue(Devices.settle(() -> buses.getAdapter() != null, 10000));
            int batch = 0;
            // Finds the first bus whose data type is "BATCH".
            while (!"BATCH".equals(((Bus) buses.getAdapter().getItem(batch)).getDataType()))
                batch++;
            // The position is also passed as the row id.
            buses.performItemClick(null, batch, batch);
            Activity screen = Devices.follow(detail);
            assertTrue(screen instanceof ScheduleActivity);
            // Opened with a line already chosen, the screen skips search and shows the info block
            // at once.
            assertEquals(View.GONE, screen.findViewById(R.id.searchList).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.info_layout).getVisibility());
            assertEquals("A3 Merkez - Çarşı 3", text(screen, R.id.line_name));
            assertEquals("Merkez " + screen.getString(R.string.departureTime), text(screen, R.id.depArrTime));
            // The timetable load ends by closing the last dialog shown, so the test waits for it
            // to stop showing.
            assertTrue(Devices.settle(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void parserPadsTheShorterDayColumnsAndWrapsMarkCodes() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            Activity screen = Robolectric.buildActivity(KentMain.class).setup().get();
            // The timetable URL is the base string, the line id "11" and the timetable suffix
            // joined together.
            LineScheduleParser parser = new LineScheduleParser(screen.getString(R.string.buslines_busstops_url)
                    + "11" + screen.getString(R.string.timetable), screen.getString(R.string.header_type),
                    screen.getString(R.string.token));
            Map<String, List<LineSchedule.Timing>> days = parser.getTimingsOfDirection();
            // The parser returns exactly the two direction keys, in this order.
            assertEquals("[ARRIVAL, DEPARTURE]", days.keySet().toString());
            List<LineSchedule.Timing> dep = days.get("DEPARTURE");
            assertEquals(2, dep.size());
            assertEquals("A06:00A|08:00|", dep.get(0).getWorkTime() + "|" + dep.get(0).getSaturdayTime() + "|" + dep.get(0).getSundayTime());
            assertEquals("07:00||", dep.get(1).getWorkTime() + "|" + dep.get(1).getSaturdayTime() + "|" + dep.get(1).getSundayTime());
            // The mark code is the letter that wraps the first departure time.
            assertEquals("A", dep.get(0).getMarkCode());
            LineSchedule.Timing arr = days.get("ARRIVAL").get(0);
            assertEquals(1, days.get("ARRIVAL").size());
            // The single arrival row has no Saturday time but a Sunday time, so only the middle
            // field is empty.
            assertEquals("06:30||09:00", arr.getWorkTime() + "|" + arr.getSaturdayTime() + "|" + arr.getSundayTime());
            // This is the 20 minutes shown in the trip-time text on the schedule screen.
            assertEquals(20, parser.getTopSchedule().getBusLine().getJourneyDuration());
        } finally {
            server.stop();
        }
    }
}
