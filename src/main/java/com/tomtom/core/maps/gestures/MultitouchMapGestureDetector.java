/*
 * Routes each touch event through one GesturesManager to five gesture listeners (shove, rotate,
 * touch, move and zoom). Those listeners drive the map through a MapGesturesAdapter and call back
 * into this detector, which fans each event out to the ListCallbackContainer kept for that kind of
 * listener. Camera callbacks are ignored until onDidFinishInitializingMap sets the loaded flag.
 * After that they go through a Throttle that runs the viewport-changed notification and then the
 * move listener's update. The gesture listeners are built after the display metrics are read,
 * because the touch and zoom listeners take them at construction.
 */
package com.tomtom.core.maps.gestures;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.android.email.Throttle;
import com.google.common.collect.ImmutableSet;
import com.tomtom.core.maps.MapBlockableGestureAdapter;
import com.tomtom.core.maps.MapChangedListenerAdapter;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.MapGesturesAdapter;
import com.tomtom.core.maps.NativeMapView;
import com.tomtom.core.maps.OnMapDragListener;
import com.tomtom.core.maps.OnMapTapListener;
import com.tomtom.online.sdk.common.callbacks.CallbackContainer;
import com.tomtom.online.sdk.common.callbacks.ListCallbackContainer;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.map.TomtomMapCallback;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapDoubleClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapLongClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapPanningListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapRotateListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapViewPortChanged;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

public class MultitouchMapGestureDetector extends MapChangedListenerAdapter implements MapGestureDetector {

    /**
     * Handed to the rotate detector as its angle threshold, so a rotation below this value is not
     * reported to the rotate listener.
     */
    private static final float ROTATE_ANGLE_THRESHOLD = 5f;
    /**
     * Handed to the shove detector as its pixel delta threshold, so smaller finger movements do
     * not start a shove.
     */
    private static final float SHOVE_PIXEL_THRESHOLD = 30f;
    /**
     * Handed to the shove detector through setMaxShoveAngle.
     */
    private static final float SHOVE_MAX_ANGLE = 180f;
    /**
     * Minimum and maximum timeouts given to the Throttle that batches camera-change notifications;
     * the maximum is derived as 25 + 10 = 35.
     */
    private static final int MIN_EVENT_TIMEOUT = 25;
    private static final int MAX_EVENT_TIMEOUT = MIN_EVENT_TIMEOUT + 10;
    private static final String THROTTLE_EVENTS_NAME = "mapEventsThrottle";
    /**
     * Each set holds gesture type ids passed to setMutuallyExclusiveGestures, so GesturesManager
     * lets only one gesture of a set run at a time; the ids are those the manager defines.
     */
    private final Set<Integer> shoveRotateExclusive;
    private final Set<Integer> shoveScaleExclusive;
    /**
     * Package-private containers for the internal tap and drag listeners; tap and long tap get
     * screen coordinates, while drag gets focus deltas rather than LatLng values.
     */
    CallbackContainer<OnMapTapListener> onPrivateMapClickListener;
    CallbackContainer<OnMapDragListener> onPrivateMapDragListeners;
    private final CallbackContainer<TomtomMapCallback.OnMapClickListener> onMapClickListener;
    private final CallbackContainer<TomtomMapCallback.OnMapLongClickListener> onMapLongClickListener;
    private final CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> onMapDoubleClickListener;
    private final CallbackContainer<TomtomMapCallback.OnMapViewPortChanged> onMapViewPortChangedListeners;
    private final CallbackContainer<TomtomMapCallback.OnMapPanningListener> onMapPanningCallbackListeners;
    private final CallbackContainer<TomtomMapCallback.OnMapRotateListener> onMapRotateListeners;
    private MapGesturesAdapter mapGesturesAdapter;
    ShoveGestureListener shoveGestureListener;
    RotateGestureListener rotateGestureListener;
    TouchGestureListener touchGestureListener;
    MoveGestureListener moveGestureListener;
    ZoomGestureListener zoomGestureListener;
    GesturesManager gesturesManager;
    private DisplayMetrics displayMetrics;
    /**
     * Stays false until onDidFinishInitializingMap, so camera callbacks that arrive while the map
     * is still initializing send no viewport events.
     */
    private boolean mapLoaded;
    private Throttle mapEventsThrottle;

    public MultitouchMapGestureDetector(Context context, MapGesturesAdapter mapGesturesAdapter) {
        shoveRotateExclusive = ImmutableSet.of(3, 2);
        shoveScaleExclusive = ImmutableSet.of(3, 1);
        onPrivateMapClickListener = new ListCallbackContainer<>();
        onPrivateMapDragListeners = new ListCallbackContainer<>();

        onMapClickListener = new ListCallbackContainer<>();
        onMapLongClickListener = new ListCallbackContainer<>();
        onMapDoubleClickListener = new ListCallbackContainer<>();
        onMapViewPortChangedListeners = new ListCallbackContainer<>();
        onMapPanningCallbackListeners = new ListCallbackContainer<>();
        onMapRotateListeners = new ListCallbackContainer<>();

        mapLoaded = false;
        this.mapGesturesAdapter = mapGesturesAdapter;
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one, such as the main thread; throttled callbacks then run on
        // that thread.
        Handler handler = new Handler();
        mapEventsThrottle = new Throttle(THROTTLE_EVENTS_NAME, handler, MIN_EVENT_TIMEOUT, MAX_EVENT_TIMEOUT);
        // Must be read before createGestureListeners, because the touch listener takes the whole
        // metrics object and the zoom listener takes its density; reversing these lines would hand
        // them null.
        displayMetrics = context.getResources().getDisplayMetrics();
        createGestureListeners();

        // The manager is created only after every listener exists, so each setter below registers
        // a real listener object.
        gesturesManager = new GesturesManager(context);
        gesturesManager.setMoveGestureListener(moveGestureListener);
        gesturesManager.setRotateGestureListener(rotateGestureListener);
        gesturesManager.setShoveGestureListener(shoveGestureListener);
        gesturesManager.setStandardScaleGestureListener(zoomGestureListener);
        gesturesManager.setStandardGestureListener(touchGestureListener);
        // Thresholds are set on the manager's own detectors after the listeners are attached, so
        // they apply to the listeners registered above.
        gesturesManager.getRotateGestureDetector().setAngleThreshold(ROTATE_ANGLE_THRESHOLD);
        gesturesManager.getShoveGestureDetector().setPixelDeltaThreshold(SHOVE_PIXEL_THRESHOLD);
        gesturesManager.getShoveGestureDetector().setMaxShoveAngle(SHOVE_MAX_ANGLE);
        gesturesManager.setMutuallyExclusiveGestures(shoveScaleExclusive, shoveRotateExclusive);
    }

    /**
     * Holds ready-made listeners and a manager, built with the Lombok builder, for the
     * package-private constructor below.
     */
    @Builder
    @Getter
    static class ForTestCreator {
        private RotateGestureListener rotateGestureListener;
        private ShoveGestureListener shoveGestureListener;
        private ZoomGestureListener zoomGestureListener;
        private TouchGestureListener gestureListener;
        private MoveGestureListener moveGestureListener;
        private GesturesManager gesturesManager;
    }

    /**
     * Copies only the listeners and the manager from the creator; mapGesturesAdapter,
     * displayMetrics and mapEventsThrottle stay null on an instance built this way.
     */
    MultitouchMapGestureDetector(ForTestCreator forTestCreator) {
        shoveRotateExclusive = ImmutableSet.of(3, 2);
        shoveScaleExclusive = ImmutableSet.of(3, 1);
        onPrivateMapClickListener = new ListCallbackContainer<>();
        onPrivateMapDragListeners = new ListCallbackContainer<>();
        onMapClickListener = new ListCallbackContainer<>();
        onMapLongClickListener = new ListCallbackContainer<>();
        onMapDoubleClickListener = new ListCallbackContainer<>();
        onMapViewPortChangedListeners = new ListCallbackContainer<>();
        onMapPanningCallbackListeners = new ListCallbackContainer<>();
        onMapRotateListeners = new ListCallbackContainer<>();

        mapLoaded = false;

        shoveGestureListener = forTestCreator.shoveGestureListener;
        rotateGestureListener = forTestCreator.rotateGestureListener;
        touchGestureListener = forTestCreator.gestureListener;
        zoomGestureListener = forTestCreator.zoomGestureListener;
        moveGestureListener = forTestCreator.moveGestureListener;
        gesturesManager = forTestCreator.gesturesManager;
    }

    /**
     * Each listener gets this detector as its callback target, and all except the move listener
     * get the shared adapter; the zoom listener receives only the screen density, not the full
     * metrics.
     */
    private void createGestureListeners() {
        shoveGestureListener = new ShoveGestureListener(this, mapGesturesAdapter);
        rotateGestureListener = new RotateGestureListener(this, mapGesturesAdapter);
        touchGestureListener = new TouchGestureListener(this, mapGesturesAdapter, displayMetrics);
        moveGestureListener = new MoveGestureListener(this);
        zoomGestureListener = new ZoomGestureListener(this, mapGesturesAdapter, displayMetrics.density);
    }

    /**
     * Wraps the native view in a MapBlockableGestureAdapter and delegates to the main constructor.
     */
    public MultitouchMapGestureDetector(Context context, NativeMapView mapView) {
        this(context, new MapBlockableGestureAdapter(mapView));
    }

    @Override
    public void addOnMapTapListener(final OnMapTapListener clickListener) {
        // Removes any earlier registration before adding, so registering the same tap listener
        // twice leaves one entry and it is notified once per tap.
        this.onPrivateMapClickListener.removeCallback(clickListener);
        this.onPrivateMapClickListener.addCallback(clickListener);
    }

    @Override
    public void removeOnMapTapListener(final OnMapTapListener clickListener) {
        this.onPrivateMapClickListener.removeCallback(clickListener);
    }

    @Override
    public void addOnMapDragListener(final OnMapDragListener dragListener) {
        // Same remove-then-add step as for tap listeners, so one drag listener gets each drag
        // event once.
        this.onPrivateMapDragListeners.removeCallback(dragListener);
        this.onPrivateMapDragListeners.addCallback(dragListener);
    }

    @Override
    public void removeOnMapDragListener(final OnMapDragListener dragListener) {
        this.onPrivateMapDragListeners.removeCallback(dragListener);
    }

    @Override
    public void addOnMapViewPortChangedListener(OnMapViewPortChanged listener) {
        // Unlike tap and drag listeners, this and the other public add methods add without
        // removing first.
        onMapViewPortChangedListeners.addCallback(listener);
    }

    @Override
    public void removeOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener.removeCallback(listener);
    }

    @Override
    public void removeOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener.removeCallback(listener);
    }

    @Override
    public void removeOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        onMapDoubleClickListener.removeCallback(listener);
    }

    @Override
    public void removeOnMapViewPortChangedListener(OnMapViewPortChanged listener) {
        onMapViewPortChangedListeners.removeCallback(listener);
    }

    @Override
    public void removeOnMapPanningListener(OnMapPanningListener listener) {
        onMapPanningCallbackListeners.removeCallback(listener);
    }

    @Override
    public void removeOnMapRotateListener(OnMapRotateListener listener) {
        onMapRotateListeners.removeCallback(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns the manager's result, which tells the caller whether any gesture detector
        // consumed the event.
        return gesturesManager.onTouchEvent(motionEvent);
    }

    @Override
    public void addOnMapClickListener(TomtomMapCallback.OnMapClickListener listener) {
        onMapClickListener.addCallback(listener);
    }

    @Override
    public void addOnMapLongClickListener(TomtomMapCallback.OnMapLongClickListener listener) {
        onMapLongClickListener.addCallback(listener);
    }

    @Override
    public void addOnMapDoubleClickListener(TomtomMapCallback.OnMapDoubleClickListener listener) {
        onMapDoubleClickListener.addCallback(listener);
    }

    @Override
    public void addOnMapPanningListener(OnMapPanningListener listener) {
        onMapPanningCallbackListeners.addCallback(listener);
    }

    @Override
    public void addOnMapRotateListener(TomtomMapCallback.OnMapRotateListener listener) {
        onMapRotateListeners.addCallback(listener);
    }

    void notifyMapPanningStarted() {
        onMapPanningCallbackListeners.doOnEachCallback(OnMapPanningListener::onMapPanningStarted);
    }

    void notifyMapPanningOngoing() {
        onMapPanningCallbackListeners.doOnEachCallback(OnMapPanningListener::onMapPanningOngoing);
    }

    void notifyMapPanningEnded() {
        onMapPanningCallbackListeners.doOnEachCallback(OnMapPanningListener::onMapPanningEnded);
    }

    @Override
    public void notifyMapClicked(double latitude, double longitude, Float x, Float y) {
        onMapClickListener.doOnEachCallback(input -> input.onMapClick(new LatLng(latitude, longitude)));
    }

    @Override
    public void notifyMapTapped(double latitude, double longitude, Float x, Float y) {
        onPrivateMapClickListener.doOnEachCallback(input -> input.onMapTap(x, y));
    }

    @Override
    public void notifyMapLongClicked(double latitude, double longitude, Float x, Float y) {
        onMapLongClickListener.doOnEachCallback(input -> input.onMapLongClick(new LatLng(latitude, longitude)));
    }

    @Override
    public void notifyMapDoubleClicked(double latitude, double longitude, Float x, Float y) {
        onMapDoubleClickListener.doOnEachCallback(input -> input.onMapDoubleClick(new LatLng(latitude, longitude)));
    }

    @Override
    public void notifyMapLongTapped(double latitude, double longitude, Float x, Float y) {
        onPrivateMapClickListener.doOnEachCallback(input -> input.onMapLongTap(x, y));
    }

    @Override
    public void notifyMapDragging(PointF focusDelta) {
        onPrivateMapDragListeners.doOnEachCallback(input -> input.onMapDragging(focusDelta));
    }

    @Override
    public void notifyMapDragEnded() {
        onPrivateMapDragListeners.doOnEachCallback(OnMapDragListener::onMapDragEnded);
    }

    @Override
    public void notifyMapRotate(double bearing) {
        onMapRotateListeners.doOnEachCallback(input -> input.onMapRotate(bearing));
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapLongClickListener> getOnMapLongClickListeners() {
        return onMapLongClickListener;
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapClickListener> getOnMapClickListeners() {
        return onMapClickListener;
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> getOnMapDoubleClickListeners() {
        return onMapDoubleClickListener;
    }

    @Override
    public void notifyMapDragStarted() {
        onPrivateMapDragListeners.doOnEachCallback(OnMapDragListener::onMapDragStarted);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapViewPortChanged> getOnMapViewPortChangedListeners() {
        return onMapViewPortChangedListeners;
    }

    @Override
    public GesturesDetectionSettings getGesturesDetectionSettings() {
        return mapGesturesAdapter.getGesturesDetectionSettings();
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapPanningListener> getOnMapPanningListeners() {
        return onMapPanningCallbackListeners;
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapRotateListener> getOnMapRotateListeners() {
        return onMapRotateListeners;
    }

    @Override
    public void updateGesturesDetectionSettings(GesturesDetectionSettings gesturesDetectionSettings) {
        mapGesturesAdapter.updateGesturesDetectionSettings(gesturesDetectionSettings);
    }

    @Override
    public void onCameraIsChanging() {
        if (mapLoaded) {
            notifyCameraChanged();
        }
    }

    @Override
    public void onCameraDidChange() {
        if (mapLoaded) {
            notifyCameraChanged();
        }
    }

    @Override
    public void onDidFinishInitializingMap() {
        // The superclass runs first; only afterwards do camera callbacks begin to produce
        // notifications.
        super.onDidFinishInitializingMap();
        mapLoaded = true;
    }

    @Override
    public void notifyMapViewPortChanged() {
        LatLng latLng = mapGesturesAdapter.getLatLngFromPx(displayMetrics.widthPixels / 2f, displayMetrics.heightPixels / 2f);
        int zoom = mapGesturesAdapter.getZoom();
        float tilt = (float) mapGesturesAdapter.getTilt();
        float latitude = (float) latLng.getLatitude();
        float longitude = (float) latLng.getLongitude();
        float bearing = (float) mapGesturesAdapter.getRawBearing();
        onMapViewPortChangedListeners.doOnEachCallback((callback) -> callback.onMapViewPortChanged(latitude, longitude, zoom, tilt, bearing));
    }

    /**
     * Inside the throttled callback, viewport listeners are notified before the move listener is
     * told that the viewport changed.
     */
    private void notifyCameraChanged() {
        mapEventsThrottle.onEvent(() -> {
            notifyMapViewPortChanged();
            moveGestureListener.onMapViewPortChanged();
        });
    }

    @Override
    public void cancelScheduledEvents() {
        mapEventsThrottle.cancelScheduledCallback();
    }
}
