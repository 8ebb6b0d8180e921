/*
 * Tests the stop detail screen against a local bus API server, which @Before starts and @After
 * stops around every test. open() builds the screen for stop 1 from the same extra the nearest
 * list passes on, then waits until both the line pager and the coming-bus list have adapters.
 * Helpers read the pager's grids and the bus list back as space-separated codes, so each
 * expectation is a plain string. The tests cover grid pages of eight lines, filtering the list by
 * tapped lines, refresh, the Intents a bus row starts, the favourite heart and its stored string,
 * recreation, and loads that finish after the screen is gone.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanex.kart27.activities.BusDetailsActivity;
import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.activities.ScheduleActivity;
import com.ralvanex.kart27.activities.StopDetailActivity;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.adapters.SectionsPagerAdapter;
import com.ralvanex.kart27.utils.customwidgets.CirclePageIndicator;
import com.ralvanex.kart27.utils.customwidgets.WrapContentHeightViewPager;
import com.ralvanex.kart27.utils.models.Bus;
import com.ralvanex.kart27.utils.models.BusLines;
import com.ralvanex.kart27.utils.models.NearestBusStop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import busapi.BusApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopDetailTest {

    /**
     * Each test gets a new server, so tokens and device ids recorded in one test do not carry into
     * the next.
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

    /** Stop 1 "Merkez" the way the nearest list hands it on. */
    private static Intent merkez() {
        // Only id, code, name and distance are set; every other NearestBusStop field keeps the
        // model's default value.
        NearestBusStop stop = new NearestBusStop();
        stop.setId("1");
        stop.setCode("501");
        stop.setName("Merkez");
        stop.setDistance(0.03);
        return new Intent(RuntimeEnvironment.getApplication(), StopDetailActivity.class)
                .putExtra("stopInfo", stop);
    }

    /** Stop 1's screen, loaded. */
    private static FragmentActivity open() {
        // setup() takes the activity to a resumed, visible state; lines and buses arrive after
        // that, which is why both adapters are waited for.
        FragmentActivity a = Robolectric.buildActivity(StopDetailActivity.class, merkez()).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        ListView list = a.findViewById(R.id.lineList);
        assertTrue(Devices.settle(() -> pager.getAdapter() != null && list.getAdapter() != null, 10000));
        return a;
    }

    private static GridView grid(ViewPager pager, int page) {
        // Reaches the grid through the fragment that the pager adapter holds for that page, so
        // that fragment must already have a view; pages are numbered from 0.
        return ((SectionsPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gridview);
    }

    /**
     * Joins the grid's line codes with single spaces and trims the trailing one; cells M1, P2 and
     * A3 give "M1 P2 A3".
     */
    private static String cells(GridView g) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++)
            sb.append(((BusLines) g.getAdapter().getItem(i)).getCode()).append(' ');
        return sb.toString().trim();
    }

    private static void tap(GridView g, int position) {
        // Makes a fresh cell view and passes the position as both the position and the id of the
        // click.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
    }

    private static String codes(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(((Bus) list.getAdapter().getItem(i)).getCode()).append(' ');
        return sb.toString().trim();
    }

    private static boolean shows(ListView list, String codes) {
        // Returns false while no adapter is set, so it can be polled during a reload without a
        // NullPointerException.
        return list.getAdapter() != null && codes.equals(codes(list));
    }

    /**
     * M1 appears twice because each live bus is its own row.
     */
    private static final String ALL = "M1 P2 M1 A3 A4 A5 A6 A7 A8 A9";

    @Test
    public void stopShowsItsLinePagesAndComingBusesFiltersRefreshesAndOpensBuses() {
        FragmentActivity a = open();
        assertEquals("Merkez", ((TextView) a.findViewById(R.id.stop_name)).getText().toString());
        WrapContentHeightViewPager pager = a.findViewById(R.id.pager);
        // Nine lines pass the stop, so there are two pages of up to eight cells, and the indicator
        // counts the same two.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((CirclePageIndicator) a.findViewById(R.id.titles)).getPageCount());
        assertEquals("M1 P2 A3 A4 A5 A6 A7 A8", cells(grid(pager, 0)));
        // Page two pads the lone A9 with seven cells of code -11, so every page holds eight cells.
        assertEquals("A9 -11 -11 -11 -11 -11 -11 -11", cells(grid(pager, 1)));
        assertEquals(7, grid(pager, 0).getLastVisiblePosition()); // all of page one's rows show

        ListView list = a.findViewById(R.id.lineList);
        assertEquals(ALL, codes(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("M1 Merkez - Hastane", ((TextView) row.findViewById(R.id.line_name)).getText().toString());
        // Rows are ordered by minutes to arrival, so row 0 is the soonest bus, at 0 minutes, and
        // row 1 shows 8.
        assertEquals("0", ((TextView) row.findViewById(R.id.remaining_min)).getText().toString());
        assertEquals("8", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.remaining_min)).getText().toString());
        row = list.getAdapter().getView(3, null, list);
        // Row 3 is a timetable row: its name carries the schedule label and the layout holding the
        // minutes is hidden.
        assertEquals("A3 " + a.getString(R.string.time_schedule), ((TextView) row.findViewById(R.id.line_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.linearLayout).getVisibility());

        // The first tap on M1 narrows the list to M1's two buses; the second tap clears the choice
        // and brings every row back.
        tap(grid(pager, 0), 0);
        assertTrue(Devices.settle(() -> shows(list, "M1 M1"), 3000));
        tap(grid(pager, 0), 0);
        assertTrue(Devices.settle(() -> shows(list, ALL), 3000));

        // Kept to tell the reloaded list apart from this one, because the same codes come back
        // after the refresh.
        Object before = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // A new adapter holding every code shows that onRefresh fetched the buses again rather
        // than keeping the old list.
        assertTrue(Devices.settle(() -> list.getAdapter() != before && shows(list, ALL), 10000));

        // The live row opens the live bus screen, while timetable row 3 opens the schedule screen
        // instead.
        list.performItemClick(null, 0, 0);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(BusDetailsActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("M1", ((Bus) live.getSerializableExtra("busInfo")).getCode());
        list.performItemClick(null, 3, 0);
        Intent batch = shadowOf(a).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("A3", ((Bus) batch.getSerializableExtra("busInfo")).getCode());
        // The default passed here is 0, so a 1 must have been put on the Intent by the click.
        assertEquals(1, batch.getIntExtra("showType", 0));
    }

    @Test
    public void heartAddsAndRemovesTheStopInTheStoredFavouritesAndTheListReloads() throws Exception {
        // The favourites screen is opened first and left open, so its list can be watched
        // reloading while the stop screen changes the stored favourites.
        FragmentActivity main = Robolectric.buildActivity(KentMain.class).setup().get();
        main.findViewById(R.id.fav_stops).performClick();
        FragmentActivity favs = (FragmentActivity) Devices.follow(main);
        ListView favList = favs.findViewById(R.id.fav_list);
        View none = favs.findViewById(R.id.no_fav_yet);
        assertTrue(Devices.settle(() -> none.getVisibility() == View.VISIBLE, 3000));
        // The key is read from the string resource rather than written out, so the assertions
        // follow whatever key the resource names.
        String key = favs.getString(R.string.fav_stop_string_shared_pref);

        FragmentActivity a = open();
        ImageButton heart = a.findViewById(R.id.addFav);
        heart.performClick();
        assertEquals(a.getString(R.string.added_to_favs), ShadowToast.getTextOfLatestToast());
        // getCreatedFromResId tells which drawable the heart now shows: the full heart after the
        // stop is added.
        assertEquals(R.drawable.ekent_favori, shadowOf(heart.getDrawable()).getCreatedFromResId());
        String stored = PreferenceManager.getDefaultSharedPreferences(a).getString(key, "");
        // The stored value holds JSON stop strings; its first entry is turned back into a stop to
        // check the name.
        assertEquals("Merkez", Statics.convertJSONFavoriteStopToObject(Statics.getFavorite(stored).get(0)).getName());
        // The favourites screen opened earlier must pick up the change by itself, showing one row
        // and hiding its empty message.
        assertTrue(Devices.settle(() -> favList.getAdapter() != null && favList.getAdapter().getCount() == 1
                && none.getVisibility() == View.GONE, 3000));

        // Coming back to the stop: the heart is full, and a tap takes the stop out again.
        a = open();
        // A new screen for the same stop must read the stored favourites and start with the heart
        // full.
        ImageButton again = a.findViewById(R.id.addFav);
        assertEquals(R.drawable.ekent_favori, shadowOf(again.getDrawable()).getCreatedFromResId());
        again.performClick();
        assertEquals(a.getString(R.string.removed_from_favs), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ekent_favoriyeekle, shadowOf(again.getDrawable()).getCreatedFromResId());
        // The "-" default would appear if the key were gone, so removing the only favourite must
        // leave an empty string, not delete the key.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString(key, "-"));
        // Either no adapter or an empty one counts as an empty list here.
        assertTrue(Devices.settle(() -> none.getVisibility() == View.VISIBLE
                && (favList.getAdapter() == null || favList.getAdapter().getCount() == 0), 3000));
    }

    @Test
    public void linesSplitIntoPagesOfEightThroughTheRealPager() {
        FragmentActivity a = open();
        WrapContentHeightViewPager pager = a.findViewById(R.id.pager);
        // Each pair is {lines, expected pages}: 8 lines fill one page, 9 need a second, and 16
        // fill two exactly.
        int[][] cases = {{8, 1}, {9, 2}, {16, 2}};
        for (int[] c : cases) {
            List<BusLines> lines = new ArrayList<>();
            for (int i = 0; i < c[0]; i++)
                lines.add(new BusLines("L" + i, "n"));
            // Pages are added through the container fragment's child fragment manager, and the new
            // adapter replaces the screen's own.
            SectionsPagerAdapter adapter = new SectionsPagerAdapter(a.getSupportFragmentManager()
                    .findFragmentById(R.id.container).getChildFragmentManager(), a, lines, pager);
            pager.setAdapter(adapter);
            // Called only to let pending work run so the new pages get their views; its result is
            // not checked.
            Devices.settle(() -> true, 0);
            assertEquals(c[1], pager.getAdapter().getCount());
            StringBuilder all = new StringBuilder();
            for (int p = 0; p < c[1]; p++)
                all.append(cells(grid(pager, p))).append(' ');
            StringBuilder want = new StringBuilder();
            // Expected cells are the lines in order, followed by -11 cells up to pages × 8; for 9
            // lines that is L0 to L8 and then seven -11 cells.
            for (int i = 0; i < c[1] * 8; i++)
                want.append(i < c[0] ? "L" + i : "-11").append(' ');
            assertEquals(want.toString(), all.toString());
        }
    }

    @Test
    public void filterJoinsChosenLinesIgnoresEmptyCellsAndTapsWhileLoading() {
        // A line chosen on an earlier screen of the stop does not carry over.
        tap(grid(open().findViewById(R.id.pager), 0), 0);
        // The screen opened just above tapped M1 and was left behind; this new screen must start
        // with no line chosen, or the taps below would add to M1.
        FragmentActivity a = open();
        ViewPager pager = a.findViewById(R.id.pager);
        ListView list = a.findViewById(R.id.lineList);
        // Choices on different pages add up: P2 from page one and A9 from page two show both
        // lines' buses together.
        tap(grid(pager, 0), 1);
        tap(grid(pager, 1), 0);
        assertTrue(Devices.settle(() -> shows(list, "P2 A9"), 3000));
        // Cell 3 on page two is a -11 padding cell, so tapping it must leave the filter as it was;
        // the wait never succeeds and only gives any reaction time to happen.
        tap(grid(pager, 1), 3);
        Devices.settle(() -> false, 300);
        assertEquals("P2 A9", codes(list));

        // While the buses load again, taps on the grid change nothing.
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // These taps arrive while the reload runs and must be dropped, so once it finishes the
        // list shows every code.
        tap(grid(pager, 0), 1);
        tap(grid(pager, 1), 0);
        assertTrue(Devices.settle(() -> shows(list, ALL), 10000));
        // The P2 and A9 choice outlives the reload even though the reloaded list shows every bus;
        // one tap on M1 adds to it, giving M1 P2 M1 A9.
        tap(grid(pager, 0), 0);
        assertTrue(Devices.settle(() -> shows(list, "M1 P2 M1 A9"), 3000));
    }

    @Test
    public void recreatedScreenKeepsItsOwnStopAndALeftScreenDropsItsLoads() {
        ActivityController<StopDetailActivity> merkez = Robolectric.buildActivity(StopDetailActivity.class, merkez())
                .setup();
        // The stop 5 screen is opened after the first one, so anything shared between screens
        // would point at Hastane when the Merkez screen is recreated.
        NearestBusStop other = new NearestBusStop();
        other.setId("5");
        other.setName("Hastane");
        Intent hastane = new Intent(RuntimeEnvironment.getApplication(), StopDetailActivity.class)
                .putExtra("stopInfo", other);
        Robolectric.buildActivity(StopDetailActivity.class, hastane).setup();

        // Turning the first stop's screen after the second one opened still shows the first stop.
        merkez.recreate();
        assertEquals("Merkez", ((TextView) merkez.get().findViewById(R.id.stop_name)).getText().toString());

        // Leaving before the lines load: the late answers are dropped, not laid out.
        List<Runnable> loads = new ArrayList<>();
        // From here on, AsyncTasks are only queued in loads, so the screen can be torn down before
        // any of them runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(StopDetailActivity.class, hastane).setup().pause().stop().destroy();
        // One screen's setup queues exactly two background loads.
        assertEquals(2, loads.size());
        // The loads run only after destroy; the test passes if results delivered to the destroyed
        // screen cause no exception.
        loads.forEach(Runnable::run);
        Devices.settle(() -> true, 0);
    }

    @Test
    public void favouritesStringRoundTrips() {
        // Every entry, the last one included, is followed by the _n_ separator, so an empty list
        // gives an empty string.
        List<String> two = Arrays.asList("{\"name\":\"a\"}", "{\"name\":\"b\"}");
        assertEquals("{\"name\":\"a\"}_n_{\"name\":\"b\"}_n_", Statics.listToWritableString(two));
        assertEquals(two, Statics.getFavorite(Statics.listToWritableString(two)));
        assertEquals("", Statics.listToWritableString(new ArrayList<>()));
        assertTrue(Statics.getFavorite("").isEmpty());
        List<String> one = Statics.getFavorite(Statics.listToWritableString(two.subList(0, 1)));
        // getFavorite must return a list that allows removal, since a fixed-size list would throw
        // here; removing the one entry leaves the empty string.
        one.remove(0);
        assertEquals("", Statics.listToWritableString(one));
    }
}
