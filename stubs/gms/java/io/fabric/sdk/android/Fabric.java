// Stand-in for the Fabric kit loader (plain replacement, since the real library is not served here).
package io.fabric.sdk.android;

import android.content.Context;

/** Starts nothing: with() only hands back one process-wide instance and never touches the context. */
public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
