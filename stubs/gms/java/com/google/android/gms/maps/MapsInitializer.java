// Stand-in for the maps initializer (plain replacement, since the real library is not served here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to set up; always reports success (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
