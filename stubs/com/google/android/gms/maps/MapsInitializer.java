// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load here; answers success (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
