/*
 * Registers Crashlytics with Fabric when the process starts and hands out Google Analytics
 * trackers, creating each one lazily and caching it by TrackerName. getTracker and getTrackerVS
 * read and fill the same map, so a tracker made through either one is returned by both. footPrint
 * then sends a screen-view hit through whichever tracker the caller passes in.
 */
package com.ralvanex.kart27.utils.analytics;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvanex.kart27.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

/**
 * Application class that starts Crashlytics and hands out Google Analytics trackers.
 */
public class AnalyticsFeeder extends Application {

    /**
     * One tracker per TrackerName. It is written only inside the synchronized getters, so all
     * access goes through the instance lock.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }


    /**
     * Only APP_TRACKER is built from PROPERTY_ID; the other names are built from the analytics_vs
     * XML resource. Once a name is cached, PROPERTY_ID is ignored: a first call with id A stores a
     * tracker, and a later call with id B returns that same tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId, String PROPERTY_ID) {

        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = (trackerId == TrackerName.APP_TRACKER)
                    ? analytics.newTracker(PROPERTY_ID)
                    : (trackerId == TrackerName.GLOBAL_TRACKER)
                    ? analytics.newTracker(R.xml.analytics_vs)
                    : analytics.newTracker(R.xml.analytics_vs);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Uses the same branching and the same cache as getTracker.
     */
    public synchronized Tracker getTrackerVS(TrackerName trackerId, String PROPERTY_ID) {

        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = (trackerId == TrackerName.APP_TRACKER)
                    ? analytics.newTracker(PROPERTY_ID)
                    : (trackerId == TrackerName.GLOBAL_TRACKER)
                    ? analytics.newTracker(R.xml.analytics_vs)
                    : analytics.newTracker(R.xml.analytics_vs);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public synchronized void footPrint(Tracker t, String screenName) {

        // Sets the shared logger level on each call, before the hit is sent.
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
        t.setScreenName(screenName);
        t.enableAutoActivityTracking(true);
        t.enableExceptionReporting(true);
        t.send(new HitBuilders.AppViewBuilder().build());
        // Clears the screen name after the hit so later hits on this tracker do not carry it.
        t.setScreenName(null);
    }

}
