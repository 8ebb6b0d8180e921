// Stand-in for the analytics tracker (plain replacement, since the real library is not served here).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends nothing anywhere. Every hit is kept as a copy of the hit map with the tracker's current
 * screen name merged in under "&cd" (left out while the screen name is null).
 */
public class Tracker {

    private static final String SCREEN_NAME_KEY = "&cd";

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public synchronized void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (params != null) {
            hit.putAll(params);
        }
        if (screenName != null) {
            hit.put(SCREEN_NAME_KEY, screenName);
        }
        hits.add(hit);
    }

    /** Observation point: a copy of the list of hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
