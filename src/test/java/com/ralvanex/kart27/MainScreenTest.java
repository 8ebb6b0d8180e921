/*
 * Exercises the main screen: tile clicks and the intents they start, the payments alert, the
 * first-run tutorial's swipe paging and dot drawing, the settings and help screens reached from
 * it, and the distance formatter. Screen views are checked by counting analytics hits whose "&cd"
 * field equals a screen-name string resource. The tutorial's highlighted dot is found by drawing
 * its flipper onto a canvas that only records circle colours. Each test starts a fresh KentMain,
 * so the first-run tutorial is open on top of the main screen.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvanex.kart27.activities.FavoritesActivity;
import com.ralvanex.kart27.activities.HelpActivity;
import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.activities.MapsActivity;
import com.ralvanex.kart27.activities.NearestStopsActivity;
import com.ralvanex.kart27.activities.ScheduleActivity;
import com.ralvanex.kart27.activities.SearchActivity;
import com.ralvanex.kart27.activities.SettingsActivity;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder;
import com.ralvanex.kart27.utils.analytics.AnalyticsFeeder.TrackerName;
import com.ralvanex.kart27.utils.customwidgets.dialogs.TutorialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * TUT_CLOSE and TUT_TEXT are parallel arrays: index i holds tutorial page i's close control
     * and its label, in page order.
     */
    private static final int[] TUT_CLOSE = {R.id.tut1Close, R.id.tut2Close, R.id.tut3Close, R.id.tut4Close};
    private static final int[] TUT_TEXT = {R.id.tut1CloseText, R.id.tut2CloseText, R.id.tut3CloseText, R.id.tut4CloseText};

    @Test
    public void mainTilesOpenTheirScreensAndPaymentsDialogCloses() {
        KentMain main = Robolectric.buildActivity(KentMain.class).setup().get();
        // Two main-screen hits are expected after setup() alone; the settings test ends with the
        // same count, so the trip through settings, help and the tutorial adds none.
        assertEquals(2, hits(main, R.string.mainScreen));

        // tiles and screens are parallel: clicking tiles[i] must start screens[i].
        int[] tiles = {R.id.nearest_stops, R.id.search_advice, R.id.fav_stops, R.id.map, R.id.schedule};
        Class<?>[] screens = {NearestStopsActivity.class, SearchActivity.class, FavoritesActivity.class,
                MapsActivity.class, ScheduleActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // one started by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The schedule tile must pass showType 0; the default of -1 makes a missing extra fail
            // the check.
            if (tiles[i] == R.id.schedule)
                assertEquals(0, started.getIntExtra(Statics.showType, -1));
        }

        main.findViewById(R.id.payments).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.payments), shadowOf(alert).getMessage().toString());
        assertEquals("Tamam", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Only the positive button is set, so the negative and neutral buttons stay hidden.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's dismissal after a button click is posted to the main looper, so it must be
        // idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        // Closing the payments alert starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void firstRunTutorialSwipesDrawsDotsAndClosesOnlyOnSecondPage() {
        Robolectric.buildActivity(KentMain.class).setup();
        TutorialDialog tutorial = (TutorialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        ViewFlipper flipper = tutorial.findViewById(R.id.flipper);
        for (int i = 0; i < 4; i++) {
            // On first run only page index 1 (the second page) shows its close control and label;
            // the other three are INVISIBLE.
            int shown = i == 1 ? View.VISIBLE : View.INVISIBLE;
            assertEquals(shown, tutorial.findViewById(TUT_CLOSE[i]).getVisibility());
            assertEquals(shown, tutorial.findViewById(TUT_TEXT[i]).getVisibility());
        }
        assertEquals(0, redDot(flipper));

        swipe(tutorial, 10, 300); // rightwards on the first page: stays
        assertEquals(0, flipper.getDisplayedChild());
        // Leftward swipes wrap from page 0 to the last page (3), then step back to 2 and 1, and
        // stop at 1. The highlighted dot does not equal the page index; it is 4 minus the page:
        // page 3 lights dot 1, page 2 dot 2, page 1 dot 3.
        int[] pages = {3, 2, 1, 1}; // leftwards until the second page, then stays
        int[] dots = {1, 2, 3, 3};
        for (int i = 0; i < pages.length; i++) {
            swipe(tutorial, 300, 10);
            assertEquals(pages[i], flipper.getDisplayedChild());
            assertEquals(dots[i], redDot(flipper));
        }
        // A rightward swipe from page 1 moves forward to page 2.
        swipe(tutorial, 10, 300);
        assertEquals(2, flipper.getDisplayedChild());
        swipe(tutorial, 50, 50); // no movement: stays
        assertEquals(2, flipper.getDisplayedChild());
        // This returns to page 1, the only page whose close control is visible on first run, so
        // the click below can close the dialog.
        swipe(tutorial, 300, 10);

        tutorial.findViewById(R.id.tut2Close).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void settingsOpensColouredHelpAndTheTutorialWithEveryClose() throws Exception {
        KentMain main = Robolectric.buildActivity(KentMain.class).setup().get();
        // The first-run tutorial is dismissed so that getLatestDialog later returns the one the
        // settings button opens.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.settings).performClick();
        Activity settings = Devices.follow(main);
        assertTrue(settings instanceof SettingsActivity);
        assertEquals(2, hits(settings, R.string.settingsScreen));

        settings.findViewById(R.id.help).performClick();
        Activity help = Devices.follow(settings);
        assertTrue(help instanceof HelpActivity);
        assertEquals(2, hits(help, R.string.helpScreen));
        // Each of the five line texts on the help screen must carry exactly one foreground span,
        // in this colour resource.
        int colour = help.getResources().getColor(R.color._e28251);
        for (int id : new int[] {R.id.hat_b, R.id.hat_d, R.id.hat_beyaz, R.id.hat_k, R.id.hat_diger}) {
            Spanned text = (Spanned) ((TextView) help.findViewById(id)).getText();
            ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(colour, spans[0].getForegroundColor());
        }

        settings.findViewById(R.id.tutorial).performClick();
        TutorialDialog tutorial = (TutorialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        // Opened from settings, the tutorial shows the close control and label on all four pages,
        // unlike on first run.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, tutorial.findViewById(TUT_CLOSE[i]).getVisibility());
            assertEquals(View.VISIBLE, tutorial.findViewById(TUT_TEXT[i]).getVisibility());
        }
        tutorial.findViewById(R.id.tut1Close).performClick();
        assertFalse(tutorial.isShowing());
        // Still two: the settings, help and tutorial round trip sent no further main-screen hits.
        assertEquals(2, hits(main, R.string.mainScreen));
    }

    @Test
    public void convertDistanceCutsKilometresToOneDecimal() {
        // Below 1000 the value stays in metres as "n m". From 1000 it is shown in kilometres with
        // a comma and one decimal that is cut, not rounded: 1999 gives 1.999 km, shown as "1,9
        // km", not "2,0 km"; 12345 gives "12,3 km".
        assertEquals("850 m", Statics.convertDistance("850"));
        assertEquals("999 m", Statics.convertDistance("999"));
        assertEquals("1,0 km", Statics.convertDistance("1000"));
        assertEquals("1,2 km", Statics.convertDistance("1234"));
        assertEquals("1,9 km", Statics.convertDistance("1999"));
        assertEquals("12,3 km", Statics.convertDistance("12345"));
    }

    /**
     * Counts every hit in the app tracker whose "&cd" value equals the screen's name string. The
     * count spans the whole application, not only the given activity.
     */
    private static int hits(Activity activity, int screen) {
        String name = activity.getString(screen);
        int n = 0;
        for (Map<String, String> hit : ((AnalyticsFeeder) activity.getApplication())
                .getTracker(TrackerName.APP_TRACKER, "").getHits())
            if (name.equals(hit.get("&cd")))
                n++;
        return n;
    }

    /**
     * Sends a down event at fromX and an up event 10 ms later at toX, both at y 100; toX below
     * fromX is a leftward swipe.
     */
    private static void swipe(TutorialDialog dialog, float fromX, float toX) {
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        dialog.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** The place of the highlighted dot among the flipper's drawn dots. */
    private static int redDot(ViewFlipper flipper) {
        // The anonymous Canvas overrides only drawCircle and stores each paint colour in draw
        // order, so the list index is the dot's position.
        List<Integer> colours = new ArrayList<>();
        flipper.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        // One dot per tutorial page, so exactly four circles must be drawn.
        assertEquals(4, colours.size());
        // indexOf gives -1 when no circle has this colour, which fails the caller's position
        // checks.
        return colours.indexOf(0xFFF15F5F);
    }
}
