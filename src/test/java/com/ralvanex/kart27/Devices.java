package com.ralvanex.kart27;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import busapi.BusApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the host does for the app in a run: the bus API stand-in, a device fix, and time for the
 * app's background work.
 */
public class Devices {

    /**
     * Starts the bus API stand-in on the port that the app's URL strings name.
     */
    public static BusApiServer startServer(Path data) throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.search_url);
        return BusApiServer.start(data, Uri.parse(url).getPort());
    }

    /**
     * The same on the tests' own data, src/test/resources/busapi-test.json.
     */
    public static BusApiServer startTestServer() throws IOException {
        return startServer(Path.of("src/test/resources/busapi-test.json"));
    }

    /**
     * Gives the device a last known fix, as the host's location manager would.
     */
    public static Location setFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return fix;
    }

    /**
     * Runs the main looper until done answers true or millis pass; background tasks go on
     * meanwhile. Returns the last answer.
     */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Opens the screen that from last started, as the system would: the started intent's
     * activity, created, started and resumed. The tap that started it leaves the device in touch
     * mode, as on a phone, so lists keep no selection that a layout pass would scroll back to.
     */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Types first and then second into field, and runs the two searches that they start in reverse
     * order, as when the earlier text's answer comes back last.
     */
    public static void typeAnsweredInReverse(EditText field, String first, String second) {
        List<Runnable> searches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        field.setText(first);
        field.setText(second);
        searches.get(1).run();
        searches.get(0).run();
        settle(() -> true, 0);
    }
}
