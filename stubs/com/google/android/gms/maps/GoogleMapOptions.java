// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Only the camera is read back; the compass, toolbar and lite-mode settings are stored but never
 * used.
 */
public final class GoogleMapOptions {
    private CameraPosition camera;
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean liteMode;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    CameraPosition getCamera() {
        return camera;
    }
}
