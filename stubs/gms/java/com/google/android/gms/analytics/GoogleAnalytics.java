// Stand-in for the analytics entry point (plain replacement, since the real library is not served here).
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * One instance per process. It never calls any method on the context it is given, so an
 * Application that was never attached is accepted.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** The configuration resource is not read here. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Logger getLogger() {
        return logger;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
