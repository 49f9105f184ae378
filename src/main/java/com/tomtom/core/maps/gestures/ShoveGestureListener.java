/*
 * Maps a vertical two-finger shove to map tilt, clamped between 0 and 60. While a shove runs, the
 * detector's standard gesture detector is disabled so tap and scroll handling stay out of it, and
 * onShoveEnd re-enables it.
 */
package com.tomtom.core.maps.gestures;

import com.mapbox.android.gestures.ShoveGestureDetector;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.MapGesturesAdapter;

import timber.log.Timber;

class ShoveGestureListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {

    public static final double MAX_TILT = 60;
    public static final double MIN_TILT = 0;
    private MultitouchMapGestureDetector mapGestureDetector;
    private MapGesturesAdapter mapGesturesAdapter;

    public ShoveGestureListener(MapGestureDetector mapGestureDetector, MapGesturesAdapter mapGesturesAdapter) {
        // The cast gives access to the gesturesManager field; any other MapGestureDetector
        // implementation passed in throws ClassCastException here.
        this.mapGestureDetector = (MultitouchMapGestureDetector) mapGestureDetector;
        this.mapGesturesAdapter = mapGesturesAdapter;
    }

    @Override
    public boolean onShoveBegin(ShoveGestureDetector detector) {
        return super.onShoveBegin(detector);
    }

    @Override
    public boolean onShove(ShoveGestureDetector detector, float shovePixelsDeltaSinceLast, float shovePixelsDeltaSinceStart) {
        Timber.d("onShove()");
        mapGestureDetector.gesturesManager.getStandardGestureDetector().setEnabled(false);
        // Scales the pixel delta by one tenth and inverts it. A delta of 50 gives -5, so a tilt of
        // 10 becomes 5, while a tilt of 2 would become -3 and is clamped to 0.
        double adjustment = -shovePixelsDeltaSinceLast * 0.1;
        double unboundedTiltValue = mapGesturesAdapter.getTilt() + adjustment;
        double boundedTiltValue = Math.max(MIN_TILT, Math.min(MAX_TILT, unboundedTiltValue));
        mapGesturesAdapter.cancelTransitions();
        mapGesturesAdapter.setTilt(boundedTiltValue);
        return true;
    }

    @Override
    public void onShoveEnd(ShoveGestureDetector detector, float velocityX, float velocityY) {
        mapGestureDetector.gesturesManager.getStandardGestureDetector().setEnabled(true);
        super.onShoveEnd(detector, velocityX, velocityY);
    }
}
