/*
 * Turns single-finger touch gestures reported by the gesture detector into map camera changes
 * through MapGesturesAdapter, and into map event notifications through MapGestureDetector. Each
 * handler that moves or queries the map first cancels running transitions, so a new gesture
 * replaces any animation still in progress. Taps and long presses convert the touch pixel to a
 * LatLng. Click-type notifications pass through shouldNotifyMapEvent, while tap-type notifications
 * are always sent.
 */
package com.tomtom.core.maps.gestures;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.mapbox.android.gestures.StandardGestureDetector;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.MapGesturesAdapter;
import com.tomtom.online.sdk.common.location.LatLng;

import timber.log.Timber;

class TouchGestureListener implements StandardGestureDetector.StandardOnGestureListener {

    static final long DOUBLE_TAP_ANIMATION_DURATION_TIME = 800L;

    static final long DOUBLE_TAP_ZOOM_PROGRESS = 1L;

    static final long SCROLL_FLOW_DURATION_TIME = 1L;

    static final long PAN_ANIMATION_DURATION_TIME = 1000L;

    // Flings slower than this (in density-independent pixels per second) are ignored
    private final float FLING_VELOCITY_THRESH = 1000f;

    private MapGesturesAdapter mapGesturesAdapter;

    private MapGestureDetector mapGestureDetector;

    private DisplayMetrics displayMetrics;

    /**
     * Constructs this gesture listener.
     *
     * @param mapGestureDetector the detector notified about map events
     * @param mapGesturesAdapter the gesture adapter to use to handle gestures
     * @param displayMetrics display metrics used to scale fling velocities
     */
    public TouchGestureListener(MapGestureDetector mapGestureDetector, MapGesturesAdapter mapGesturesAdapter,
        DisplayMetrics displayMetrics) {
        this.mapGesturesAdapter = mapGesturesAdapter;
        this.displayMetrics = displayMetrics;
        this.mapGestureDetector = mapGestureDetector;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Timber.d("onDoubleTap(%s)", e);
        mapGesturesAdapter.cancelTransitions();

        float x = e.getX();
        float y = e.getY();

        // The pixel is converted before zoomBy starts, so the reported coordinate is the point
        // that was under the finger at tap time, not after the zoom.
        final LatLng latLngFromPx = mapGesturesAdapter.getLatLngFromPx(x, y);

        final double lat = latLngFromPx.getLatitude();
        final double lng = latLngFromPx.getLongitude();

        mapGesturesAdapter.zoomBy(DOUBLE_TAP_ZOOM_PROGRESS,
            x,
            y,
            DOUBLE_TAP_ANIMATION_DURATION_TIME);

        if (shouldNotifyMapEvent(e)) {
            mapGestureDetector.notifyMapDoubleClicked(lat, lng, x, y);
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Single taps are handled here rather than in onSingleTapConfirmed, which returns false,
        // so a tap reacts without waiting for the double-tap timeout.
        Timber.d("onSingleTapUp on point x=" + e.getX() + " y=" + e.getY());
        mapGesturesAdapter.cancelTransitions();

        final LatLng latLngFromPx = mapGesturesAdapter.getLatLngFromPx(e.getX(), e.getY());

        if (shouldNotifyMapEvent(e)) {
            mapGestureDetector.notifyMapClicked(latLngFromPx.getLatitude(), latLngFromPx.getLongitude(), e.getX(),
                e.getY());
        }
        // Unlike notifyMapClicked, this is sent even when rendered features at the point suppress
        // the click.
        mapGestureDetector.notifyMapTapped(latLngFromPx.getLatitude(), latLngFromPx.getLongitude(), e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Timber.v("onScroll()");
        mapGesturesAdapter.cancelTransitions();
        // Scroll distances are reported as previous position minus current position, so they are
        // negated to make the map follow the finger.
        mapGesturesAdapter.moveBy(-distanceX, -distanceY, SCROLL_FLOW_DURATION_TIME);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Timber.d("onLongPress");
        mapGesturesAdapter.cancelTransitions();

        final LatLng latLngFromPx = mapGesturesAdapter.getLatLngFromPx(e.getX(), e.getY());
        if (shouldNotifyMapEvent(e)) {
            mapGestureDetector.notifyMapLongClicked(latLngFromPx.getLatitude(), latLngFromPx.getLongitude(), e.getX(),
                e.getY());
        }
        // Sent whether or not the long-click notification above was suppressed.
        mapGestureDetector.notifyMapLongTapped(latLngFromPx.getLatitude(), latLngFromPx.getLongitude(), e.getX(),
            e.getY());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Timber.v("onFling()");

        // Velocities are divided by density to get density-independent pixels per second before
        // the magnitude check. Example: 2000 px/s horizontal at density 2.0 gives 1000, which is
        // not below the threshold, so the fling pans; at density 3.0 it gives about 667 and is
        // ignored.
        if (Math.hypot(velocityX / displayMetrics.density,
            velocityY / displayMetrics.density) < FLING_VELOCITY_THRESH) {
            Timber.d("onFling(): ignore gesture, lower than thresh");
            // Returning false leaves a slow fling unconsumed and leaves the map unchanged.
            return false;
        }

        velocityX = velocityX / displayMetrics.density;
        velocityY = velocityY / displayMetrics.density;

        mapGesturesAdapter.cancelTransitions();
        // Fling velocity already points in the direction of finger movement, so unlike onScroll it
        // is passed without negation.
        mapGesturesAdapter.moveBy(velocityX, velocityY, PAN_ANIMATION_DURATION_TIME);

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    private boolean shouldNotifyMapEvent(MotionEvent motionEvent) {
        boolean isFeatureEventsInterceptingEnabled =
            mapGesturesAdapter.getGesturesDetectionSettings().isEventsInterceptingEnabled();

        boolean hasRenderedFeatures = mapGesturesAdapter.hasRenderedFeatures(motionEvent.getX(), motionEvent.getY());

        // Notification is suppressed only when rendered features lie under the touch and
        // interception is disabled. With no features, or with interception enabled, the event is
        // reported.
        return !hasRenderedFeatures || isFeatureEventsInterceptingEnabled;
    }

}
