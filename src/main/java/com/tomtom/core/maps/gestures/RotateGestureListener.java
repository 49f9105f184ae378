/*
 * Turns rotate-detector callbacks into map bearing changes, but only once the accumulated rotation
 * since the gesture began reaches 30 in absolute value. The running sum and the in-progress flag
 * are reset on begin and end. Once the flag is set, it stays set until the gesture ends. While it
 * is set, each event adds its delta to the current raw bearing, cancels running transitions, sets
 * the bearing around the focal point and reports that bearing to the detector.
 */
package com.tomtom.core.maps.gestures;

import android.graphics.PointF;

import com.mapbox.android.gestures.RotateGestureDetector;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.MapGesturesAdapter;

import timber.log.Timber;

class RotateGestureListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
    private MapGestureDetector mapGestureDetector;
    private MapGesturesAdapter mapGesturesAdapter;
    private final float MIN_DEGREES_TO_START = 30;
    private boolean inProgress;
    private double rotationDeltaSum;

    public RotateGestureListener(MapGestureDetector mapGestureDetector, MapGesturesAdapter mapGesturesAdapter) {
        this.mapGestureDetector = mapGestureDetector;
        this.mapGesturesAdapter = mapGesturesAdapter;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        Timber.d("onRotateBegin()");
        rotationDeltaSum = 0;
        inProgress = false;
        return super.onRotateBegin(detector);
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector, float angleChangeSinceLastPosition, float angleChangeSinceGestureStart) {
        Timber.v("onRotate(): %f", angleChangeSinceGestureStart);
        // Adds the per-event delta on every event, so the sum follows the real rotation. For
        // example, deltas of 10 and then 20 give a sum of 30, which starts rotation.
        rotationDeltaSum += angleChangeSinceLastPosition;

        // The flag latches. If the sum reaches 30 and later falls back to 20, rotation continues
        // until onRotateEnd clears the flag.
        if (isRotateInProgress()) {
            inProgress = true;
        }

        // Events before the threshold return false and leave the bearing untouched.
        if (!inProgress) {
            return false;
        }

        // Despite its name, this holds the new bearing: a raw bearing of 90 plus a delta of 5
        // gives 95.
        double absoluteBearingAngleChange = angleChangeSinceLastPosition + mapGesturesAdapter.getRawBearing();

        PointF focalPoint = detector.getFocalPoint();
        mapGesturesAdapter.cancelTransitions();
        mapGesturesAdapter.setBearing(absoluteBearingAngleChange, focalPoint.x, focalPoint.y);
        mapGestureDetector.notifyMapRotate(absoluteBearingAngleChange);
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angleChangeSinceLastEvent) {
        Timber.d("onRotateEnd()");
        inProgress = false;
        rotationDeltaSum = 0;
        super.onRotateEnd(detector, velocityX, velocityY, angleChangeSinceLastEvent);
    }

    private boolean isRotateInProgress() {
        return Math.abs(rotationDeltaSum) >= MIN_DEGREES_TO_START;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    double getRotationDeltaSum() {
        return rotationDeltaSum;
    }

    /**
     * Package-private setters let the sum and flag be placed in a given state without driving the
     * detector.
     */
    void setRotationDeltaSum(double rotationDeltaSum) {
        this.rotationDeltaSum = rotationDeltaSum;
    }

    void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
