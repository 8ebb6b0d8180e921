// Stand-in for the analytics logger (plain replacement, since the real library is not served here).
package com.google.android.gms.analytics;

/** Only keeps the level it is given; nothing is logged. */
public class Logger {

    private int logLevel;

    public synchronized void setLogLevel(int level) {
        logLevel = level;
    }

    public synchronized int getLogLevel() {
        return logLevel;
    }
}
