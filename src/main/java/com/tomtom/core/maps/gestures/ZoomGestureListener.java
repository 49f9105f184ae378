package com.tomtom.core.maps.gestures;

import android.graphics.PointF;

import com.google.common.collect.Range;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.MapGesturesAdapter;

import timber.log.Timber;

/**
 * Zooms the map around the pinch focal point. Small pinches within the ignore range are filtered
 * out.
 */
class ZoomGestureListener implements StandardScaleGestureDetector.StandardOnScaleGestureListener {

    // accumulated scale factors inside this range do not zoom the map
    private final Range<Float> SCALE_IGNORE_RANGE = Range.closed(0.95f, 1.05f);
    private final float SCALE_VELOCITY_MULTIPLIER = 2.f;
    private float screenDensity;
    /**
     * Current scale factor for this gesture.
     */
    private float scaleFactor;

    /**
     * Current focal/scale point for this gesture.
     */
    private PointF scalePoint;

    private MapGesturesAdapter mapGesturesAdapter;
    private MapGestureDetector mapGestureDetector;

    /**
     * Constructs a new gesture listener instance.
     *
     * @param mapGesturesAdapter a gesture adapter to use
     * @param screenDensity screen density used to scale the zoom step
     */
    ZoomGestureListener(MapGestureDetector mapGestureDetector, MapGesturesAdapter mapGesturesAdapter,
        float screenDensity) {
        this.mapGesturesAdapter = mapGesturesAdapter;
        this.screenDensity = screenDensity;
        this.mapGestureDetector = mapGestureDetector;
    }

    /**
     * @return the scale factor
     */
    float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * @param scaleFactor scale factor for this gesture
     */
    void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * @return scale focal point
     */
    PointF getScalePoint() {
        return scalePoint;
    }

    /**
     * @param scalePoint scale focal point
     */
    void setScalePoint(PointF scalePoint) {
        this.scalePoint = scalePoint;
    }

    @Override
    public boolean onScaleBegin(StandardScaleGestureDetector detector) {
        Timber.v("onScaleBegin()");
        // Reset per gesture, so the ignore range applies to the product of step factors since this
        // pinch began.
        scaleFactor = 1.0f;
        scalePoint = detector.getFocalPoint();
        return true;
    }

    @Override
    public boolean onScale(StandardScaleGestureDetector detector) {
        Timber.v("onScale(): detectorScale %f", detector.getScaleFactor());
        scaleFactor *= detector.getScaleFactor();
        Timber.v("onScale(): scaleFactor %f", scaleFactor);

        // The product of all steps is checked. For example, 1.02 × 1.02 = 1.0404 does not zoom
        // yet. If the product drifts back inside the range, zooming stops again.
        if (SCALE_IGNORE_RANGE.contains(scaleFactor)) {
            Timber.v("onScale(): not in scale range");
            return false;
        }

        // Only the current step's factor is used, not the product. With a step of 1.1 and density
        // 2, log10(1.1) × 2 × 2 ≈ 0.166 zoom levels. Pinching in gives a negative value.
        double zoomRemain = Math.log10(detector.getScaleFactor()) * SCALE_VELOCITY_MULTIPLIER * screenDensity;
        mapGesturesAdapter.cancelTransitions();
        // The focal point stays fixed from onScaleBegin. A duration of 0 applies each step at
        // once.
        mapGesturesAdapter.zoomBy(zoomRemain, scalePoint.x, scalePoint.y, 0L);

        return true;
    }

    @Override
    public void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY) {
        Timber.v("onScaleEnd()");
    }
}
