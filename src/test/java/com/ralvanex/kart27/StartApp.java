/*
 * Runs one launch from start to end and reports on it: after the launcher activity's setup it
 * waits out a fixed settle period, draws the window's decor view into an ARGB bitmap, draws the
 * latest dialog centred on top if it is still showing, writes the PNG under target, and prints
 * each log entry at ERROR level or above together with its throwable.
 */
package com.ralvanex.kart27;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import busapi.BusApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command, not a test (surefire runs it only when named): starts the bus API stand-in
 * on the shipped data, gives the device a fix, launches the manifest's launcher activity under
 * Robolectric as a phone would, and saves a PNG of the screen, dialogs on top.
 * mvn -q test -Dtest=StartApp [-Ddata=path/to/data.json]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With no data system property set, the shipped file is used, resolved against the working
        // directory.
        BusApiServer server = Devices.startServer(
                Paths.get(System.getProperty("data", "stubs/busapi/data.json")));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Set before the activity is built, so the location is already in place while the
            // activity's setup runs.
            Devices.setFix(37.0662, 37.3833);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the manifest's launch Intent rather than named here;
            // asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // The condition never holds, so this waits out the whole budget of 3000 and its result
            // is not used.
            Devices.settle(() -> false, 3000);

            View screen = activity.getWindow().getDecorView();
            // The decor view must be laid out by this point; createBitmap throws when given a
            // width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                // Centres the dialog on the screen. For example, a 1080-wide screen and a 900-wide
                // dialog give an offset of (1080 - 900) / 2 = 90; dividing by 2f keeps the half
                // pixel when the difference is odd.
                canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File png = new File("target/kart27-start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Log.ERROR is 6 and Log.ASSERT is 7, so both levels are printed.
                if (item.type >= Log.ERROR)
                    System.out.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
            System.out.println(activity.getClass().getSimpleName() + " started; screen saved to " + png);
        } finally {
            server.stop();
        }
    }
}
