// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
