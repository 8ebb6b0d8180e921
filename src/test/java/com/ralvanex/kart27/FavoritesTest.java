/*
 * Checks that the heart button on the line screen writes the line into the default shared
 * preferences and takes it out again, and that the favourites screen lists what is stored and
 * opens it. Screens are reached through BusDetailsTest's helpers, with the bus API server up
 * around each test and the device fixed at Park. The stored string is read straight from
 * preferences, so the tests see the saved state, not only the icon.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.ralvanex.kart27.activities.*;

import busapi.BusApiServer;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private BusApiServer server;

    @Before
    public void start() throws Exception {
        server = Devices.startTestServer();
        Devices.setFix(37.0630, 37.3785); // at Park
    }

    @After
    public void stop() {
        server.stop();
    }

    static String stored(Activity a) {
        // Reads the key named by fav_bus_string_shared_pref with "" as the default, so "" means
        // nothing stored, both before the first add and after the last removal.
        return PreferenceManager.getDefaultSharedPreferences(a)
                .getString(a.getString(R.string.fav_bus_string_shared_pref), "");
    }

    static int heart(Activity a) {
        // Resource id behind addFav: ekent_favori when the line is a favourite, ekent_favoriyeekle
        // otherwise.
        return shadowOf(((ImageButton) a.findViewById(R.id.addFav)).getDrawable()).getCreatedFromResId();
    }

    /** M1's live line, opened from stop 1's live bus. */
    static Activity lineM1(Activity stop) throws Exception {
        BusDetailsTest.tap(stop.findViewById(R.id.lineList), 0);
        Activity d = Devices.follow(stop);
        BusDetailsTest.load(d, null);
        return d;
    }

    static List<String> rows(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++)
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.line_bus_text)).getText().toString());
        return out;
    }

    @Test
    public void heartAddsTheLineToTheStoredFavouritesAndRemovesIt() throws Exception {
        Activity stop = BusDetailsTest.stopOne();
        Activity d = lineM1(stop);
        assertEquals("", stored(d));
        d.findViewById(R.id.addFav).performClick();
        assertEquals(d.getString(R.string.added_to_favs), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ekent_favori, heart(d));
        // One entry: a JSON object starting with the line's id 11 and code M1, followed by _n_.
        assertTrue(stored(d).matches("\\{\"id\":\"11\",\"code\":\"M1\".*\\}_n_"));

        // A second line screen from the same stop starts with the heart filled, so the screen
        // reads the stored state when it opens.
        Activity again = lineM1(stop);
        assertEquals(R.drawable.ekent_favori, heart(again));
        again.findViewById(R.id.addFav).performClick();
        assertEquals(d.getString(R.string.removed_from_favs), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ekent_favoriyeekle, heart(again));
        assertEquals("", stored(again));
    }

    @Test
    public void favouritesScreenReloadsListsStopsFirstAndOpensThem() throws Exception {
        Activity main = Robolectric.buildActivity(KentMain.class).setup().get();
        main.findViewById(R.id.fav_stops).performClick();
        Activity favs = Devices.follow(main);
        View none = favs.findViewById(R.id.no_fav_yet);
        // Before anything is stored the screen shows no_fav_yet.
        assertTrue(Devices.settle(() -> none.getVisibility() == View.VISIBLE, 5000));

        Activity stop = BusDetailsTest.stopOne();
        stop.findViewById(R.id.addFav).performClick();
        lineM1(stop).findViewById(R.id.addFav).performClick();
        ListView list = favs.findViewById(R.id.fav_list);
        // favs stays open and is not reopened; its list must reach two rows on its own within 5 s.
        assertTrue(Devices.settle(() -> list.getCount() == 2, 5000));
        assertEquals(Arrays.asList("Merkez", "M1 Merkez - Hastane"), rows(list));
        assertEquals(View.GONE, none.getVisibility());

        BusDetailsTest.tap(list, 1);
        Activity line = Devices.follow(favs);
        assertEquals(5, BusDetailsTest.load(line, null).size());
        assertEquals("M1 Merkez - Hastane", BusDetailsTest.text(line, R.id.frg_bus_details_info_text));
        assertEquals(R.drawable.ekent_favori, heart(line));
        // favs is still open after the line tap, so row 0 opens stop 1's screen from the same
        // list.
        BusDetailsTest.tap(list, 0);
        Activity stopAgain = Devices.follow(favs);
        assertEquals("Merkez", BusDetailsTest.text(stopAgain, R.id.stop_name));

        line.findViewById(R.id.addFav).performClick();
        // Removing on the line screen must leave only the stop in the open list.
        assertTrue(Devices.settle(() -> rows(list).equals(Collections.singletonList("Merkez")), 5000));
    }
}
