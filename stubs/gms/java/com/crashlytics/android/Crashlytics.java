// Stand-in for the crash-reporting kit (plain replacement, since the real library is not served here).
package com.crashlytics.android;

/** A kit that reports nothing; it only exists so it can be handed to Fabric.with. */
public class Crashlytics {

    public Crashlytics() {
    }
}
