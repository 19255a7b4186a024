// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves.
// Holds the camera, the markers, the style and the listeners it is given. It places points with
// the Web Mercator projection, so its MapView can draw the markers and turn taps into positions.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, markers and listeners for its MapView, and the camera moves only through
 * moveCamera, at once and without animation.
 */
public final class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera != null ? camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 1f);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Always answers true and only stores the style, which onDraw never reads; the library answers
     * false when the style cannot be parsed.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        view.invalidate();
        return true;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Stores the flag with no permission check and no location layer; the library throws
     * SecurityException when location permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    List<Marker> getMarkers() {
        return markers;
    }

    void click(float x, float y, boolean longClick) {
        LatLng point = fromScreen(x, y);
        if (longClick && onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(point);
        if (!longClick && onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private PointF toWorld(LatLng p) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(p.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new PointF((float) ((p.longitude + 180) / 360 * size), (float) (y * size));
    }

    PointF toScreen(LatLng p) {
        PointF world = toWorld(p);
        PointF center = toWorld(camera.target);
        return new PointF(world.x - center.x + view.getWidth() / 2f, world.y - center.y + view.getHeight() / 2f);
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        PointF center = toWorld(camera.target);
        double wx = center.x + x - view.getWidth() / 2f;
        double wy = center.y + y - view.getHeight() / 2f;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, wx / size * 360 - 180);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }
}
