/*
 * Drives the line screen, BusDetailsActivity, under Robolectric against the bus API server started
 * from the tests' data file before each test and stopped after it. Screens are reached as a user
 * would, by tapping a live bus on stop 1's screen or a search hit and following the started
 * intent, or opened straight with a line in the "busInfo" extra. Each test sets the device fix
 * first, because the nearest-stop mark and the bus icons depend on where the device is.
 * FavoritesTest reuses the static helpers.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.ralvanex.kart27.activities.*;
import com.ralvanex.kart27.utils.models.*;

import busapi.BusApiServer;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusDetailsTest {
    /**
     * Started in start and stopped in stop, so each test gets a server on the port the app's URLs
     * name and the port is free again for the next test.
     */
    private BusApiServer server;

    @Before
    public void start() throws Exception {
        server = Devices.startTestServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the intent for screen with one Serializable extra under key; setup() then takes the
     * activity through create, start and resume before it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, String key, java.io.Serializable extra) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, extra);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Stop 1's screen once its buses are in. */
    static Activity stopOne() {
        NearestBusStop s = new NearestBusStop();
        s.setId("1");
        s.setName("Merkez");
        Activity a = open(StopDetailActivity.class, "stopInfo", s);
        ListView l = a.findViewById(R.id.lineList);
        // settle gives up after 10 s and returns false, so a stop whose buses never arrive fails
        // here rather than in a later step.
        assertTrue(Devices.settle(() -> l.getCount() > 0, 10000));
        return a;
    }

    static void tap(ListView l, int pos) {
        // Passes a freshly built row as the clicked view, so the item click listener runs even
        // when the row is not laid out on screen.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
    }

    static ListView stops(Activity d) {
        return d.findViewById(R.id.frg_bus_detail_bus_detail_list);
    }

    /** Waits for a live list other than before, and gives its stop names. */
    static List<String> load(Activity d, Object before) {
        ListView l = stops(d);
        // Waits on adapter identity: null accepts the first adapter, and a reload passes the old
        // adapter so the wait ends only once the screen installs a new one.
        assertTrue(Devices.settle(() -> l.getAdapter() != null && l.getAdapter() != before, 10000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++)
            names.add(((TextView) row(l, i).findViewById(R.id.line_name)).getText().toString());
        return names;
    }

    static View row(ListView l, int pos) {
        // convertView is null, so each call inflates a new row from the adapter's current data,
        // including rows scrolled off screen.
        return l.getAdapter().getView(pos, null, l);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Compares by the resource id the drawable was built from, read through its Robolectric
        // shadow, so asserts use R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.hebelek)).getDrawable()).getCreatedFromResId();
    }

    static Bus line11() {
        Bus b = new Bus();
        b.setId("11");
        b.setCode("M1");
        b.setName("Merkez - Hastane");
        b.setDirections(Arrays.asList("DEPARTURE", "ARRIVAL"));
        return b;
    }

    @Test
    public void stopsLiveBusOpensTheLineWithItsStopsNearestStopAndTransfers() throws Exception {
        Devices.setFix(37.0645, 37.3805); // at Çarşı
        Activity stop = stopOne();
        tap(stop.findViewById(R.id.lineList), 0); // M1, bus 901
        Activity d = Devices.follow(stop);
        assertEquals(Arrays.asList("Hastane", "Okul", "Park", "Çarşı", "Merkez"), load(d, null));

        Spanned info = (Spanned) ((TextView) d.findViewById(R.id.frg_bus_details_info_text)).getText();
        assertEquals("M1 Merkez - Hastane", info.toString());
        ForegroundColorSpan[] red = info.getSpans(0, 2, ForegroundColorSpan.class);
        assertEquals(d.getColor(R.color.bus_line_code_red), red[0].getForegroundColor());
        assertEquals("Merkez YÖNÜ", text(d, R.id.frg_bus_detail_bus_direction_text));
        assertEquals(View.VISIBLE, d.findViewById(R.id.change_direction).getVisibility());

        ListView l = stops(d);
        // With the nearest stop at index 3 and the bus at index 1, the icon is the coming one, the
        // same rule theStopNearestTheDeviceIsTheOneMarked checks.
        assertEquals(R.drawable.ekent_comingbus, icon(row(l, 1))); // bus 902 before Çarşı
        assertEquals(View.VISIBLE, row(l, 3).findViewById(R.id.nearestLayout).getVisibility());
        assertTrue(Devices.settle(() -> l.getChildAt(0).getTop() < 0, 5000)); // scrolled down to Çarşı
        LinearLayout transfers = row(l, 4).findViewById(R.id.transferLay);
        assertEquals(1, transfers.getChildCount());
        ImageView image = (ImageView) transfers.getChildAt(0);
        // The transfer image is filled in later; the wait passes only once it holds a bitmap,
        // within 10 s.
        assertTrue(Devices.settle(() -> image.getDrawable() instanceof BitmapDrawable, 10000));

        // mListener is private in SwipeRefreshLayout, so reflection fetches the listener and
        // onRefresh is called as a pull would; a rename of that field makes getDeclaredField
        // throw.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        Object before = l.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) f.get(d.findViewById(R.id.swipeRefreshLayout_listView))).onRefresh();
        assertEquals(5, load(d, before).size());
    }

    @Test
    public void searchedOneDirectionLineHasNoDirectionButton() throws Exception {
        Devices.setFix(37.0660, 37.3830);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_fragment_edittext)).setText("P2");
        ListView hits = search.findViewById(R.id.search_list);
        assertTrue(Devices.settle(() -> hits.getAdapter() != null && hits.getCount() == 1, 10000));
        tap(hits, 0);
        Activity d = Devices.follow(search);
        assertEquals(Arrays.asList("Park", "Çarşı", "Merkez"), load(d, null));
        assertEquals("P2 Park - Merkez", text(d, R.id.frg_bus_details_info_text));
        assertEquals("Park YÖNÜ", text(d, R.id.frg_bus_detail_bus_direction_text));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.change_direction).getVisibility());
    }

    @Test
    public void busOnAnOutrunLoadsTheOutrunsStopsInBothDirections() throws Exception {
        Devices.setFix(37.0645, 37.3805);
        Activity stop = stopOne();
        ListView buses = stop.findViewById(R.id.lineList);
        // The bus at position 2 runs an outrun, so its stops are the outrun's four, and changing
        // direction reloads the same four.
        assertNotNull(((Bus) buses.getItemAtPosition(2)).getOutrun()); // M1, bus 902
        tap(buses, 2);
        Activity d = Devices.follow(stop);
        List<String> outrun = Arrays.asList("Okul", "Park", "Çarşı", "Merkez");
        assertEquals(outrun, load(d, null));
        Object before = stops(d).getAdapter();
        d.findViewById(R.id.change_direction).performClick();
        assertEquals(outrun, load(d, before));
    }

    @Test
    public void directionButtonPairsIndexOneWithNamePartZeroAndFlipsBack() {
        Devices.setFix(37.0630, 37.3785); // at Park
        Activity d = open(BusDetailsActivity.class, "busInfo", line11());
        View button = d.findViewById(R.id.change_direction);
        // line11 lists DEPARTURE then ARRIVAL; the screen opens on index 1, ARRIVAL, starting at
        // Hastane and labelled with part 0 of "Merkez - Hastane"; one click shows DEPARTURE from
        // Merkez labelled Hastane, and a second returns to the first state.
        String[] labels = {"Merkez YÖNÜ", "Hastane YÖNÜ", "Merkez YÖNÜ"};
        String[] first = {"Hastane", "Merkez", "Hastane"}; // ARRIVAL, DEPARTURE, ARRIVAL
        Object before = null;
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                button.performClick();
            assertEquals(first[i], load(d, before).get(0));
            assertEquals(labels[i], text(d, R.id.frg_bus_detail_bus_direction_text));
            // Kept so the next load waits for the adapter the click installs, not the one already
            // shown.
            before = stops(d).getAdapter();
        }
    }

    @Test
    public void theStopNearestTheDeviceIsTheOneMarked() {
        // ARRIVAL: Hastane, Okul (bus 902), Park, Çarşı, Merkez
        double[][] fixes = {{37.0600, 37.3745}, {37.0612, 37.3760}, {37.0640, 37.3800}};
        int[] nearest = {0, 1, 3};
        for (int k = 0; k < fixes.length; k++) {
            Devices.setFix(fixes[k][0], fixes[k][1]);
            Activity d = open(BusDetailsActivity.class, "busInfo", line11());
            load(d, null);
            ListView l = stops(d);
            List<Integer> marked = new ArrayList<>();
            for (int i = 0; i < l.getCount(); i++)
                if (row(l, i).findViewById(R.id.nearestLayout).getVisibility() == View.VISIBLE)
                    marked.add(i);
            assertEquals(Collections.singletonList(nearest[k]), marked);
            // Row 1 holds bus 902 at Okul: the coming icon when the nearest index is 1 or more and
            // the passed icon at index 0, so fixes 2 and 3 expect coming and fix 1 passed.
            assertEquals(nearest[k] >= 1 ? R.drawable.ekent_comingbus : R.drawable.ekent_passedbus, icon(row(l, 1)));
        }
    }
}
