// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
