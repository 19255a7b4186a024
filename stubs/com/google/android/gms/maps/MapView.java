// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves.
// A plain view: it draws the markers of its GoogleMap as dots on a flat background, and reports
// taps and long presses as map positions.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Unlike the library's MapView, drags and pinches never move the camera, and the lifecycle methods
 * do nothing.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this, options != null ? options.getCamera() : null);
        gestures = createGestures(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this, null);
        gestures = createGestures(context);
    }

    private GestureDetector createGestures(Context context) {
        setWillNotDraw(false);
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.click(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.click(e.getX(), e.getY(), true);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Markers are plain dots coloured by hue alone, without the titles, info windows or icons
        // that the library draws.
        canvas.drawColor(Color.rgb(232, 234, 237));
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            if (marker.getOptions().getPosition() == null) continue;
            PointF p = map.toScreen(marker.getOptions().getPosition());
            paint.setColor(Color.HSVToColor(new float[]{marker.getOptions().getHue(), 1f, 1f}));
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
    }
}
