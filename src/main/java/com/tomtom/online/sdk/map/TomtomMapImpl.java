/*
 * Gathers the map's public operations in one class that forwards each call. Marker, route,
 * overlay, traffic, driving, style and display calls go to settings objects that the public
 * constructor builds over one MapViewController. Zoom steps, bounds, padding, projection and
 * language go straight to that controller. Gesture listeners go to the MapGestureDetector given to
 * setGestureDetector, which must be called before any of them. Camera moves are built as
 * CameraPosition objects and applied through the UI settings. My location runs from
 * setMyLocationEnabled through the permission request and checker to activateLocationSource, which
 * adds a GpsLocationListener only while a GPS indicator is set, and onRequestPermissionsResult
 * picks up both that path and collectLogsToFile once the user answers.
 */
package com.tomtom.online.sdk.map;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;

import com.google.common.base.Optional;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.gestures.GesturesDetectionSettings;
import com.tomtom.online.sdk.common.callbacks.CallbackContainer;
import com.tomtom.online.sdk.common.func.FuncUtils;
import com.tomtom.online.sdk.common.functional.Try;
import com.tomtom.online.sdk.common.jni.NativeObject;
import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.permission.PermissionChecker;
import com.tomtom.online.sdk.common.util.LogUtils;
import com.tomtom.online.sdk.location.LocationSource;
import com.tomtom.online.sdk.location.LocationUpdateListener;
import com.tomtom.online.sdk.map.model.MapModeType;
import com.tomtom.online.sdk.matching.MatchingDataProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * This class is the map facade. It builds the settings objects over one MapViewController and
 * delegates most calls to them, to the controller or to the gesture detector.
 */
class TomtomMapImpl implements NativeObject, TomtomMap {

    /**
     * This zoom is used by centerOnMyLocation, centerOnMyLocationWithNorthUp and
     * centerOnWithDefaultZoom, and getDefaultZoomLevel reports it.
     */
    private static final double DEFAULT_ZOOM_LEVEL = 14.0;

    /**
     * The one controller shared by every settings object that the public constructor builds. Zoom
     * steps, bounds, padding, pixel conversion, language and map-changed listeners go to it
     * directly.
     */
    private final MapViewController mapViewController;
    /**
     * Final, unlike the other settings fields. Camera positions, map mode, my-location state,
     * tiles and layers all pass through it.
     */
    private final UiSettings uiSettings;
    /**
     * Used for marker calls, as a map tap listener once setGestureDetector runs, and by clear(),
     * which removes all markers.
     */
    private MarkerSettings markerSettings;
    private OverlaySettings overlaySettings;
    /**
     * Holds the routes. clear() and clearRoute both end in its clearRoute, and setGestureDetector
     * registers it first among the tap listeners.
     */
    private RouteSettings routeSettings;
    private TrafficSettings trafficSettings;
    /**
     * Built as a ChevronManager in the public constructor; clear() uses it only to remove
     * chevrons.
     */
    private DrivingSettings drivingSettings;
    private LogoSettings logoSettings;
    private StyleSettings styleSettings;
    private DisplaySettings displaySettings;
    /**
     * The current position source. setLocationSource deactivates it before replacing it, and
     * getUserLocation reads its last known location.
     */
    private LocationSource locationSource;
    /**
     * Stays null until setGpsPositionIndicator gets a non-null value. While it is null,
     * activateLocationSource attaches no GPS listener and detaching hides nothing.
     */
    private GpsIndicator gpsPositionIndicator;
    private Context context;
    private PermissionHandler permissionHandler;
    /**
     * Set by the public constructor. setMyLocationEnabled, isLocationListenerNeeded and
     * onRequestPermissionsResult ask it whether all location permissions are granted.
     */
    private PermissionChecker locationPermissionChecker;
    /**
     * Null until collectLogsToFile first runs, which lets onRequestPermissionsResult skip the log
     * branch when logs were never requested.
     */
    private PermissionChecker logPermissionChecker;
    /**
     * Null until setGestureDetector runs, so the click, long-click, double-click, rotate, panning
     * and viewport listener methods and the gesture settings methods all need that call first.
     */
    private MapGestureDetector gestureDetector;
    /**
     * The default handler reads permissionHandler, which only the public constructor sets. It is
     * used by setMyLocationEnabled, collectLogsToFile and the retries after a permission result.
     */
    private PermissionRequestHandler permissionRequestHandler = new PermissionRequestHandler() {
        @Override
        public void requestPermissions() {
            Timber.d("Internal permission handler used.");
            // The answer comes back through onRequestPermissionsResult, which posts this same
            // request again when the result arrives with no grant values.
            permissionHandler.askForNotGrantedPermissions();
        }
    };
    /**
     * collectLogsToFile overwrites this path. onRequestPermissionsResult reads it again once log
     * permissions arrive.
     */
    private String logFilePath = "logcat.txt";

    /**
     * Kept so the same instance can be removed from the source later. addLocationListener replaces
     * it and removeLocationListener detaches it.
     */
    private GpsLocationListener gpsLocationListener;

    @Override
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public LogoSettings getLogoSettings() {
        return logoSettings;
    }

    @Override
    public MarkerSettings getMarkerSettings() {
        return markerSettings;
    }

    @Override
    public OverlaySettings getOverlaySettings() {
        return overlaySettings;
    }

    @Override
    public RouteSettings getRouteSettings() {
        return routeSettings;
    }

    @Override
    public DrivingSettings getDrivingSettings() {
        return drivingSettings;
    }

    @Override
    public TrafficSettings getTrafficSettings() {
        return trafficSettings;
    }

    @Override
    public StyleSettings getStyleSettings() {
        return styleSettings;
    }

    @Override
    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    @Override
    public LocationSource getLocationSource() {
        return locationSource;
    }

    /**
     * This constructor only stores the given objects. context, logo, style and display settings,
     * permissionHandler and both permission checkers stay null.
     */
    protected TomtomMapImpl(
            MapViewController mapViewController, MarkerSettings markerSettings,
            UiSettings uiSettings, OverlaySettings overlaySettings,
            LocationSource locationSource, RouteSettings routeSettings,
            DrivingSettings drivingSettings, TrafficSettings trafficSettings) {
        // Nothing is registered or activated here, and the given location source is stored without
        // calling activate.
        this.mapViewController = mapViewController;
        this.markerSettings = markerSettings;
        this.uiSettings = uiSettings;
        this.overlaySettings = overlaySettings;
        this.locationSource = locationSource;
        this.routeSettings = routeSettings;
        this.trafficSettings = trafficSettings;
        this.drivingSettings = drivingSettings;
    }

    /**
     * The order matters here. context is set first because the marker icon and the default
     * location source read it. permissionHandler must exist before
     * createLocationPermissionChecker, which reads it. locationSource comes last.
     */
    public TomtomMapImpl(MapViewController mapViewController,
                         UiComponentsLayer uiComponentsLayer, UIMapSettings uiMapSettings,
                         TrafficService trafficService,
                         MapService mapService) {
        this.mapViewController = mapViewController;
        // The application context is kept for the life of this object. It is used for resources,
        // GPS indicator icons and the default location source. The permission handler instead gets
        // the view's own context.
        context = uiComponentsLayer.getMarkerBalloonsLayerView().getContext().getApplicationContext();

        // Route, overlay, traffic, marker, driving, style and display settings all wrap this same
        // controller instance.
        routeSettings = new RouteSettingsImpl(mapViewController);
        overlaySettings = new OverlaySettingsImpl(mapViewController);
        // Traffic settings also get this map and the marker balloons view, the same view whose
        // context feeds the permission handler below.
        trafficSettings = new TrafficSettingsImpl(this, mapViewController,
                uiComponentsLayer.getMarkerBalloonsLayerView(), trafficService);
        // The builder chain returns the configured UiSettings. After this, the camera and
        // my-location calls in this class go through it.
        uiSettings = UiSettingsImpl.create(mapViewController)
                .withUiComponentsLayer(uiComponentsLayer)
                .withUiMapSettings(uiMapSettings);

        // logoSettings is only set when the layer is a LogoUiComponentsLayer. Otherwise
        // getLogoSettings returns null.
        if (uiComponentsLayer instanceof LogoUiComponentsLayer) {
            LogoUiComponentsLayer logoLayer = (LogoUiComponentsLayer) uiComponentsLayer;
            logoSettings =
                    new LogoSettingsImpl(logoLayer.getLogoView(), logoLayer.getLogoContainer());
        }

        // Marker settings share the marker balloons view with traffic settings.
        markerSettings = new MarkerSettingsImpl(mapViewController, uiComponentsLayer.getMarkerBalloonsLayerView());
        // Icon.Factory reads the drawable through the application context assigned above.
        markerSettings.setDefaultIconWhenNotDefinedByUser(Icon.Factory.fromResources(context, R.drawable.ic_markedlocation));
        // DrivingSettings is a ChevronManager built over this map and the controller; clear()
        // reaches it through removeChevrons.
        drivingSettings = new ChevronManager(this, mapViewController);
        // Style settings are the only settings here that take the map service.
        styleSettings = new StyleSettingsImpl(mapViewController, mapService);
        displaySettings = new DisplaySettingsImpl(mapViewController);

        permissionHandler = createPermissionHandler(uiComponentsLayer.getMarkerBalloonsLayerView().getContext());
        locationPermissionChecker = createLocationPermissionChecker();
        // The default source is stored here but not activated. Activation happens only through
        // setLocationSource, through setMyLocationEnabled(true) with permissions granted, or
        // through a permission result.
        locationSource = getDefaultLocationSource();
    }

    /*package*/ PermissionHandler createPermissionHandler(Context context) {
        // Package-private, so a subclass in this package can supply its own handler. The
        // constructor calls it before createLocationPermissionChecker, which depends on its
        // result.
        Timber.v("createPermissionHandler(context = " + context + ")");
        return new PermissionHandler(context);
    }

    /*package*/ PermissionChecker createLocationPermissionChecker() {
        Timber.v("createLocationPermissionChecker");
        // Reads the handler field, so an override of createPermissionHandler also changes which
        // checker is used here.
        return permissionHandler.getLocationPermissionChecker();
    }

    @Override
    public Location getUserLocation() {
        // May return null when the source has no position yet. centerOnMyLocation,
        // centerOnMyLocationWithNorthUp and isUserLocationInMapBoundingBox each handle that case.
        return locationSource.getLastKnownLocation();
    }

    @Override
    public LatLng getCenterOfMap() {
        // Index 0 is used as latitude and index 1 as longitude. The values come as floats, so
        // precision is below that of double.
        float[] mapFocalPoint = mapViewController.getMapFocalPoint();
        Timber.d("getCenterOfMap %f, %f",mapFocalPoint[0], mapFocalPoint[1]);
        return new LatLng(mapFocalPoint[0], mapFocalPoint[1]);
    }

    @Override
    public void centerOnMyLocation() {
        // When there is no last known location, nothing happens.
        Optional<Location> optionalLocation = Optional.fromNullable(getUserLocation());
        Timber.d("centerOnMyLocation " + optionalLocation);
        FuncUtils.apply(optionalLocation, this::centerOnLocation);
    }

    private void centerOnLocation(Location input) {
        // For a fix at 52.37, 4.90 this sets focus 52.37, 4.90 and zoom 14.0; bearing and pitch
        // are not set in the position.
        centerOn(input.getLatitude(), input.getLongitude(), DEFAULT_ZOOM_LEVEL);
    }

    @Override
    public void centerOnMyLocationWithNorthUp() {
        Optional<Location> otionalUserLocation = Optional.fromNullable(getUserLocation());
        Timber.d("centerOnMyLocationWithNorthUp " + otionalUserLocation);
        // As in centerOnMyLocation, a null last location means no camera change.
        FuncUtils.apply(otionalUserLocation, this::centerOnLocationNorthUp);
    }

    /**
     * A yaw of 0 turns the map north up. The called overload also resets pitch to 0.
     */
    private void centerOnLocationNorthUp(Location input) {
        centerOn(input.getLatitude(), input.getLongitude(), DEFAULT_ZOOM_LEVEL, 0);
    }

    @Deprecated
    @Override
    public void centerOn(LatLng coordinate) {
        // Goes to the two-double overload, so only the focus is set and the zoom is not part of
        // the position.
        centerOn(coordinate.getLatitude(), coordinate.getLongitude());
    }

    @Deprecated
    @Override
    public void centerOn(LatLng coordinate, double zoomLevel) {
        Timber.d("centerOn(): coordinate "+coordinate+", zoomLevel " + zoomLevel);
        // Goes to the three-double overload with the given zoom and no bearing or pitch.
        centerOn(coordinate.getLatitude(), coordinate.getLongitude(), zoomLevel);
    }

    /**
     * Only the focus is set. Zoom, bearing and pitch are left out of the builder.
     */
    @Deprecated
    @Override
    public void centerOn(double latitude, double longitude) {
        Timber.v("centerOn(latitude = " + latitude + ", longitude = " + longitude + ")");
        CameraPosition position = CameraPosition.builder()
                .focusPosition(new LatLng(latitude, longitude))
                .build();
        // Applied through the UI settings rather than the controller, like every centerOn overload
        // here.
        uiSettings.setCameraPosition(position);
    }

    @Deprecated
    @Override
    public void centerOn(double latitude, double longitude, double zoomLevel) {
        Timber.v("centerOn(latitude = " + latitude + ", longitude = " + longitude + ", zoomLevel = " + zoomLevel + ")");
        // For example, centerOn(52.37, 4.90, 10.0) builds a position with that focus and zoom 10.0
        // only.
        CameraPosition position = CameraPosition.builder()
                .focusPosition(new LatLng(latitude, longitude))
                .zoom(zoomLevel)
                .build();
        uiSettings.setCameraPosition(position);
    }

    @Deprecated
    @Override
    public void centerOn(double latitude, double longitude, double zoomLevel, int yawAngle) {
        Timber.v("centerOn(latitude = " + latitude + ", longitude = " + longitude + ", zoomLevel = " + zoomLevel + ", yawAngle = " + yawAngle + ")");
        // Pitch 0 flattens any tilt while applying the bearing.
        CameraPosition position = CameraPosition.builder()
                .focusPosition(new LatLng(latitude, longitude))
                .zoom(zoomLevel)
                .bearing(yawAngle)
                .pitch(0)
                .build();
        // yawAngle is an int, so only whole values reach the bearing.
        uiSettings.setCameraPosition(position);
    }

    @Deprecated
    @Override
    public void centerOnWithDefaultZoom(double latitude, double longitude) {
        Timber.d("centerOnWithDefaultZoom(%f, %f, zoom = %f)", latitude, longitude,
                DEFAULT_ZOOM_LEVEL);
        // Gives the same result as centerOn(latitude, longitude, 14.0).
        centerOn(latitude, longitude, DEFAULT_ZOOM_LEVEL);
    }

    @Override
    public void centerOn(CameraPosition cameraPosition) {
        // The caller's position is applied as is; nothing from the current camera is merged in
        // here.
        uiSettings.setCameraPosition(cameraPosition);
    }

    /**
     * A zero duration moves the camera without animation.
     */
    @Override
    public void centerOn(CameraFocusArea cameraFocusArea) {
        uiSettings.centerOn(cameraFocusArea, new AnimationDuration(0, TimeUnit.MILLISECONDS));
    }

    @Override
    public void centerOn(CameraFocusArea cameraFocusArea, AnimationDuration animationDuration) {
        // The caller chooses the animation length, while the one-argument overload uses zero.
        uiSettings.centerOn(cameraFocusArea, animationDuration);
    }

    /**
     * The current focal point is kept and only the zoom changes.
     */
    @Override
    public void zoomTo(double zoomLevel) {
        // The focus comes from the float focal point, so the re-applied position carries float
        // precision rather than a stored double.
        LatLng center = getCenterOfMap();
        Timber.d("zoomTo center " + center+"zoom level="+zoomLevel);
        // builder(center) starts from the focus only; the zoom is the one field added.
        CameraPosition position = CameraPosition.builder(center)
                .zoom(zoomLevel)
                .build();
        uiSettings.setCameraPosition(position);
    }

    @Override
    public double getDefaultZoomLevel() {
        Timber.d("getDefaultZoomLevel zoomLevel " + DEFAULT_ZOOM_LEVEL);
        return DEFAULT_ZOOM_LEVEL;
    }

    @Override
    public boolean isUserLocationInMapBoundingBox() {
        // The bounds are read even when there is no user location.
        BoundingBox b = getCurrentBounds();
        Location userLocation = getUserLocation();
        // A null location gives false, and the short-circuit keeps LatLng from being built from
        // null.
        final boolean result = userLocation != null
                && b.contains(new LatLng(userLocation));

        Timber.v("isUserLocationInMapBoundingBox() : " + result);
        return result;
    }

    @Override
    public void displayRoutesOverview() {
        Timber.v("displayRoutesOverview()");
        routeSettings.displayRoutesOverview();
    }

    @Override
    public void displayRouteOverview(long id) {
        Timber.v("displayRouteOverview(id = " + id + ")");
        routeSettings.displayRouteOverview(id);
    }

    @Override
    public Optional<Route> findRouteByID(long id) {
        Optional<Route> result = routeSettings.findRouteByID(id);
        Timber.v("findRouteByID(id = " + id + ") : " + result);
        return result;
    }

    @Override
    public void updateRouteStyle(long routeId, RouteStyle routeStyle) {
        Timber.v("updateRouteStyle(routeId = " + routeId + ", routeStyle = " + routeStyle + ")");
        routeSettings.updateRouteStyle(routeId, routeStyle);
    }

    @Override
    public void bringRouteToFront(long routeId) {
        Timber.v("bringRouteToFront(routeId = " + routeId + ")");
        routeSettings.bringRouteToFront(routeId);
    }

    @Override
    public void zoomIn() {
        mapViewController.zoomIn();
        // The zoom is read back here only for logging; callers use getZoomLevel to get it.
        Timber.i("zoomIn() new zoom level: "+ mapViewController.getZoomLevel());
    }

    @Override
    public void zoomOut() {
        mapViewController.zoomOut();
        Timber.i("zoomOut() new zoom level: "+mapViewController.getZoomLevel());
    }

    @Override
    public double getZoomLevel() {
        // Read live from the controller on each call.
        return mapViewController.getZoomLevel();
    }

    @Override
    public Route addRoute(RouteBuilder routeBuilder) {
        // Route creation is done by the route settings; the result is logged and returned as is.
        Route route = routeSettings.addRoute(routeBuilder);
        Timber.v("addRoute(routeBuilder = " + routeBuilder + "):"+route);
        return route;
    }

    @Override
    public List<Route> getRoutes() {
        List<Route> routes = routeSettings.getRoutes();
        Timber.v("getRoutes() : " + routes);
        return routes;
    }

    @Override
    public void clearRoute() {
        Timber.v("clearRoute()");
        // This is the same call that clear() makes as its last step.
        routeSettings.clearRoute();
    }

    /**
     * The old source is deactivated before the swap. A GPS listener is added to the new source
     * only if an indicator is set, my location is enabled and location permissions are granted.
     */
    @Override
    public void setLocationSource(LocationSource locationSource) {
        // The current source must be non-null here. The public constructor sets one from
        // getDefaultLocationSource.
        this.locationSource.deactivate();
        this.locationSource = locationSource;
        // The new source is activated even while my location is disabled; only the GPS listener
        // depends on that flag.
        activateLocationSource();
    }

    /*package*/ void activateLocationSource() {
        locationSource.activate();
        Timber.d("New location source " + locationSource + " activated");
        // When no indicator is set, updateLocationListener is skipped. A source activated before
        // setGpsPositionIndicator therefore gets no GPS listener until it is activated again.
        Try.ofNullable(gpsPositionIndicator)
                .ifSuccess(this::updateLocationListener);
    }

    private void updateLocationListener(GpsIndicator positionIndicator) {
        if(isLocationListenerNeeded()) {
            // addLocationListener removes any listener it created before, so repeated activation
            // leaves one GPS listener on the current source.
            addLocationListener();
        }
    }

    private boolean isLocationListenerNeeded() {
        Timber.d("checkIfLocationListenerShouldBeAdded");
        // ifNotAllPermissionGranted is true while any permission is missing, so its negation means
        // all are granted.
        return isMyLocationEnabled()
                && !locationPermissionChecker.ifNotAllPermissionGranted();
    }

    @Override
    public Marker addMarker(MarkerBuilder markerBuilder) {
        Timber.v("addMarker(markerBuilder)");

        return markerSettings.addMarker(markerBuilder);
    }

    @Override
    public List<Marker> getMarkers() {
        return markerSettings.getMarkers();
    }

    @Override
    public Optional<Marker> findMarkerByPosition(LatLng position) {
        return markerSettings.findMarkerByPosition(position);
    }

    @Override
    public Optional<Marker> findMarkerByID(long id) {
        return markerSettings.findMarkerByID(id);
    }

    @Override
    public Optional<Marker> findMarkerByTag(Serializable tag) {
        return markerSettings.findMarkerByTag(tag);
    }

    @Override
    public void removeMarker(Marker marker) {
        markerSettings.removeMarker(marker);
    }

    @Override
    public void removeMarkers() {
        markerSettings.removeMarkers();
    }

    @Override
    public void removeMarkerByID(long id) {
        markerSettings.removeMarkerByID(id);
    }

    @Override
    public void removeMarkerByTag(Serializable tag) {
        markerSettings.removeMarkerByTag(tag);
    }

    @Override
    public void zoomToAllMarkers() {
        markerSettings.zoomToAllMarkers();
    }

    //-------------------------------------------------------------------------
    // Map mode
    //-------------------------------------------------------------------------

    @Override
    public void set2DMode() {
        Timber.v("set2DMode()");
        // The mode is stored through the UI settings, and is2D reads it back from there.
        uiSettings.setMapModeType(MapModeType.MODE_2D);
    }

    /**
     * 2.5D maps to MODE_3D. set3DMode reuses it, so there is no separate 3D mode type.
     */
    @Override
    public void set25DMode() {
        Timber.v("set25DMode()");
        uiSettings.setMapModeType(MapModeType.MODE_3D);
    }

    @Override
    public void set3DMode() {
        Timber.v("set3DMode()");
        set25DMode();
    }

    @Override
    public boolean is2D() {
        // Read from the UI settings that set2DMode and set25DMode write.
        boolean result = uiSettings.is2D();
        Timber.v("is2D() : " + result);
        return result;
    }

    /**
     * A new wrapper over the same traffic settings is returned on each call.
     */
    @Override
    public TrafficFlow trafficFlow() {
        Timber.v("trafficFlow()");
        return new TrafficFlow(getTrafficSettings());
    }

    @Override
    public TrafficIncidents trafficIncidents() {
        Timber.v("trafficIncidents()");
        return new TrafficIncidents(getTrafficSettings());
    }

    @Override
    public TrafficFlowAndIncidents trafficFlowAndIncidents() {
        Timber.v("trafficFlowAndIncidents()");
        // All three traffic wrappers are built over the same TrafficSettings instance.
        return new TrafficFlowAndIncidents(getTrafficSettings());
    }

    @Override
    public void trafficOff() {
        Timber.v("trafficOff()");
        // Turns traffic off directly on the settings, without building a wrapper.
        getTrafficSettings().turnOffTraffic();
    }

    @Override
    public MapTiles tiles() {
        // Each call builds a new MapTiles over the UI settings.
        MapTiles result = new MapTiles(uiSettings);
        Timber.v("tiles() : " + result);
        return result;
    }

    @Override
    public MapLayers layers() {
        // As with tiles(), each call builds a new MapLayers over the UI settings.
        return new MapLayers(uiSettings);
    }

    //-------------------------------------------------------------------------
    // Marker Callbacks
    //-------------------------------------------------------------------------

    @Override
    public void addOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener listener) {
        Timber.v("addOnMarkerClickListener(listener = " + listener + ")");
        // Marker click listeners are kept by the marker settings, which setGestureDetector also
        // registers as a map tap listener.
        markerSettings.addOnMarkerClickListener(listener);
    }

    @Override
    public void removeOnMarkerClickListener(TomtomMapCallback.OnMarkerClickListener listener) {
        Timber.v("removeOnMarkerClickListener(listener = " + listener + ")");
        markerSettings.removeOnMarkerClickListener(listener);
    }

    @Override
    public void removeOnMarkerClickListeners() {
        Timber.v("removeOnMarkerClickListeners()");
        markerSettings.removeOnMarkerClickListeners();
    }

    @Override
    public void addOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener listener) {
        Timber.v("addOnMarkerDragListener(listener = " + listener + ")");
        // Drag listeners go to the marker settings. Map drags reach those settings through the
        // default drag listener registered in setGestureDetector.
        markerSettings.addOnMarkerDragListener(listener);
    }

    @Override
    public void removeOnMarkerDragListener(TomtomMapCallback.OnMarkerDragListener listener) {
        Timber.v("removeOnMarkerDragListener(listener = " + listener + ")");
        markerSettings.removeOnMarkerDragListener(listener);
    }

    @Override
    public void removeOnMarkerDragListeners() {
        Timber.v("removeOnMarkerDragListeners()");
        markerSettings.removeOnMarkerDragListeners();
    }

    /**
     * The log is written here only if permissions are already granted. Otherwise
     * onRequestPermissionsResult writes it to the stored path after the user answers.
     */
    @Override
    public void collectLogsToFile(String filePath) {
        // Stored before the request, so a permission result that arrives later writes to this
        // path.
        logFilePath = filePath;
        // Fetched again on each call and kept in the field. Keeping it turns on the log branch of
        // onRequestPermissionsResult for every later result.
        logPermissionChecker = permissionHandler.getLogsPermissionChecker();
        // The request is made before the check below, whatever the current permission state is.
        permissionRequestHandler.requestPermissions();

        if (!logPermissionChecker.ifNotAllPermissionGranted()) {
            LogUtils.collectLogsToFile(logFilePath);
        }
    }

    /**
     * A new provider wrapping this map is created on each call.
     */
    @Override
    public MatchingDataProvider asMatchingDataProvider() {
        return new NativeMapMatchingDataProvider(this);
    }

    @Override
    public boolean isMyLocationEnabled() {
        // Reads the state that notifyMyLocationState writes into the UI settings.
        return uiSettings.isMyLocationEnabled();
    }

    /**
     * The UI state is updated before permissions are checked, so it reflects the flag even while
     * permission is still pending.
     */
    @Override
    public void setMyLocationEnabled(boolean value) {
        Timber.v("setMyLocationEnabled(enabled = " + value + ")");
        notifyMyLocationState(value);

        if (value) {
            // Without the permissions, activation is deferred to onRequestPermissionsResult.
            permissionRequestHandler.requestPermissions();
            // With all permissions already granted, activation happens here, and the GPS listener
            // is attached too when an indicator is set.
            if (!locationPermissionChecker.ifNotAllPermissionGranted()) {
                activateLocationSource();
                Timber.v("Location source with GPS radius listener has been created");
            }
        } else {
            Timber.v("Location has not been enabled");
            // The source is deactivated first, then the GPS listener is detached. Detaching does
            // nothing if no listener was ever attached.
            locationSource.deactivate();
            removeLocationListener();
        }
    }

    /*package*/ void removeLocationListener() {
        Try.ofNullable(gpsLocationListener)
                .ifSuccess(this::detachLocationListener);
    }

    /**
     * The indicator may have been cleared since the listener was added through
     * activateLocationSource, so it is only hidden when one is still set.
     */
    private void detachLocationListener(GpsLocationListener locationListener) {
        // Removed from whichever source is current at this point.
        locationSource.removeLocationUpdateListener(locationListener);
        if (gpsPositionIndicator != null) {
            gpsPositionIndicator.hide();
        }
    }

    /*package*/ void addLocationListener() {
        if (gpsLocationListener != null) {
            // Removing the old listener first keeps repeated calls from leaving two GPS listeners
            // on the same source.
            locationSource.removeLocationUpdateListener(gpsLocationListener);
        }
        // A fresh listener bound to this map replaces the old one in the field.
        gpsLocationListener = new GpsLocationListener(this);
        locationSource.addLocationUpdateListener(gpsLocationListener);
    }

    @Override
    public Optional<GpsIndicator> getGpsPositionIndicator() {
        // Absent while the field is null; currentGpsIndicator calls get on this result.
        return Optional.fromNullable(gpsPositionIndicator);
    }

    @Override
    public void setGpsPositionIndicator(GpsIndicator gpsIndicator) {
        Timber.v("setGpsPositionIndicator(gpsIndicator = " + gpsIndicator + ")");
        // Optional.get throws when no indicator is set. The call is wrapped in Try.of, so with no
        // current indicator the dispose step is skipped. A current indicator that is not a
        // BaseGpsPositionIndicator is replaced without being disposed.
        Try.of(this::currentGpsIndicator)
                .cast(BaseGpsPositionIndicator.class)
                .ifSuccess(TomtomMapImpl::disposeIndicator);

        // The field is assigned before native creation, so getGpsPositionIndicator already returns
        // the new indicator while createNative(this) runs.
        gpsPositionIndicator = gpsIndicator;
        // Only an unprepared BaseGpsPositionIndicator gets icons and a native object. A prepared
        // one, or any other GpsIndicator, is stored as given. Passing null clears the indicator
        // after the old one is disposed.
        Try.ofNullable(gpsIndicator)
                .cast(BaseGpsPositionIndicator.class)
                .filter(TomtomMapImpl::isNotPrepared)
                .ifSuccess(this::initGpsIndicator);
    }

    private GpsIndicator currentGpsIndicator() {
        return getGpsPositionIndicator().get();
    }

    private static void disposeIndicator(BaseGpsPositionIndicator gpsPositionIndicator) {
        // Called only for the indicator being replaced, before the field is overwritten.
        gpsPositionIndicator.dispose();
    }

    private static boolean isNotPrepared(BaseGpsPositionIndicator gpsPositionIndicator) {
        // Prepared indicators skip initGpsIndicator, so their icons and native object are left as
        // they are.
        return !gpsPositionIndicator.isPrepared();
    }

    private void initGpsIndicator(BaseGpsPositionIndicator gpsPositionIndicator) {
        // Icons are configured with the application context and the controller before createNative
        // receives this map.
        gpsPositionIndicator.confIcons(context, mapViewController);
        gpsPositionIndicator.createNative(this);
    }

    /**
     * A new default source is built on every call. The public constructor uses one as the initial
     * source.
     */
    @Override
    public LocationSource getDefaultLocationSource() {
        return new ReflectionLocationSourcesFactory().getDefaultLocationSource(context);
    }

    @Override
    public void addLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        Timber.v("addLocationUpdateListener(locationUpdateListener = " + locationUpdateListener + ")");
        // Nothing happens when no location source is set.
        if (locationSource != null) {
            locationSource.addLocationUpdateListener(locationUpdateListener);
            Timber.v("Location update listener has been added");
        }
    }

    @Override
    public void removeLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        Timber.v("removeLocationUpdateListener(locationUpdateListener = " + locationUpdateListener + ")");
        if (locationSource != null) {
            // As when adding, nothing happens when no source is set.
            locationSource.removeLocationUpdateListener(locationUpdateListener);
            Timber.v("Location update listener has been removed");
        }
    }

    /**
     * Overlays, markers, chevrons and routes are removed. Listeners and traffic display are left
     * as they are.
     */
    @Override
    public void clear() {
        Timber.v("clear()");
        overlaySettings.removeOverlays();
        markerSettings.removeMarkers();
        // Chevrons come from the driving settings, the ChevronManager built in the public
        // constructor.
        drivingSettings.removeChevrons();
        routeSettings.clearRoute();
        Timber.d("Overlay, markers and chevrons were removed and route was cleared");
    }

    //-------------------------------------------------------------------------
    // Interaction
    //-------------------------------------------------------------------------

    @Override
    public void setGestureDetector(MapGestureDetector mapGestureDetector) {
        Timber.v("setGestureDetector(mapGestureDetector = " + mapGestureDetector + ")");
        // Stored first, so the listener and gesture-settings methods below use this detector.
        gestureDetector = mapGestureDetector;
        // Tap listeners are added in the order route, marker, traffic, overlay. Calling this again
        // adds them to the new detector, and the previous detector keeps its own registrations.
        mapGestureDetector.addOnMapTapListener(routeSettings);
        mapGestureDetector.addOnMapTapListener(markerSettings);
        mapGestureDetector.addOnMapTapListener(trafficSettings);
        mapGestureDetector.addOnMapTapListener(overlaySettings);
        // Marker settings also supply the map drag listener, so map drags on this detector reach
        // the marker settings.
        mapGestureDetector.addOnMapDragListener(markerSettings.getDefaultOnMapDragListener());
    }

    @Override
    public MapGestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    public void addOnMapPanningListener(TomtomMapCallback.OnMapPanningListener onMapPanningListener) {
        Timber.v("addOnMapClickListener(listener = " + onMapPanningListener + ")");
        gestureDetector.addOnMapPanningListener(onMapPanningListener);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapPanningListener> getOnMapPanningListener() {
        // Returns the detector's own container, not a copy made here.
        CallbackContainer<TomtomMapCallback.OnMapPanningListener> result = gestureDetector.getOnMapPanningListeners();
        Timber.v("getOnMapClickListener() : " + result);
        return result;
    }

    @Override
    public void removeOnMapPanningListener(TomtomMapCallback.OnMapPanningListener onMapPanningListener) {
        Timber.v("removeOnMapPanningListener = " + onMapPanningListener + ")");
        gestureDetector.removeOnMapPanningListener(onMapPanningListener);
    }

    @Override
    public void addOnMapClickListener(TomtomMapCallback.OnMapClickListener onMapClickListener) {
        Timber.v("addOnMapClickListener(listener = " + onMapClickListener + ")");
        // Click listeners live on the gesture detector, apart from the marker, route and overlay
        // listeners held by the settings objects.
        gestureDetector.addOnMapClickListener(onMapClickListener);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapClickListener> getOnMapClickListener() {
        CallbackContainer<TomtomMapCallback.OnMapClickListener> result =
                gestureDetector.getOnMapClickListeners();
        Timber.v("getOnMapClickListener() : " + result);
        return result;
    }


    @Override
    public void addOnMapLongClickListener(TomtomMapCallback.OnMapLongClickListener onMapLongClickListener) {
        Timber.v("addOnMapLongClickListener(onMapLongClickListener = " + onMapLongClickListener + ")");
        gestureDetector.addOnMapLongClickListener(onMapLongClickListener);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapLongClickListener> getOnMapLongClickListener() {
        CallbackContainer<TomtomMapCallback.OnMapLongClickListener> result =
                gestureDetector.getOnMapLongClickListeners();
        return result;
    }

    @Override
    public void addOnMapDoubleClickListener(TomtomMapCallback.OnMapDoubleClickListener onMapDoubleClickListener) {
        Timber.v("addOnMapDoubleClickListener(onMapDoubleClickListener = " + onMapDoubleClickListener + ")");
        gestureDetector.addOnMapDoubleClickListener(onMapDoubleClickListener);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> getOnMapDoubleClickListener() {
        CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> result = gestureDetector.getOnMapDoubleClickListeners();
        Timber.v("getOnMapDoubleClickListener() : " + result);
        return result;
    }

    @Override
    public void addOnMapRotateListener(TomtomMapCallback.OnMapRotateListener onMapRotateListener) {
        Timber.v("addOnMapRotateListener(onMapRotateListener = " + onMapRotateListener + ")");
        gestureDetector.addOnMapRotateListener(onMapRotateListener);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapRotateListener> getOnMapRotateListener() {
        CallbackContainer<TomtomMapCallback.OnMapRotateListener> result = gestureDetector.getOnMapRotateListeners();
        Timber.v("getOnMapRotateListener() : " + result);
        return result;
    }

    @Override
    public void addOnMapViewPortChangedListener(TomtomMapCallback.OnMapViewPortChanged onMapViewPortChanged) {
        Timber.v("addOnMapViewPortChangedListener(listener = " + onMapViewPortChanged + ")");
        gestureDetector.addOnMapViewPortChangedListener(onMapViewPortChanged);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapViewPortChanged> getOnMapViewPortChangedListener() {
        return gestureDetector.getOnMapViewPortChangedListeners();
    }

    /**
     * Map-changed listeners live on the controller, so they do not depend on a gesture detector.
     */
    @Override
    public void addOnMapChangedListener(TomtomMapCallback.OnMapChangedListener onMapChangedListener) {
        Timber.v("setOnMapChangedListener(onMapChangedListener = " + onMapChangedListener + ")");
        mapViewController.addMapChangedListener(onMapChangedListener);
    }

    @Override
    public CallbackContainer<TomtomMapCallback.OnMapChangedListener> getOnMapChangedListener() {
        // Returns the controller's container, so these listeners do not change when
        // setGestureDetector installs another detector.
        return mapViewController.getMapChangedListener();
    }

    @Override
    public void removeOnMapClickListener(TomtomMapCallback.OnMapClickListener onMapClickListener) {
        Timber.v("removeOnMapClickListener(listener = " + onMapClickListener + ")");
        gestureDetector.removeOnMapClickListener(onMapClickListener);
    }

    @Override
    public void removeOnMapLongClickListener(TomtomMapCallback.OnMapLongClickListener onMapLongClickListener) {
        Timber.v("removeOnMapLongClickListener(listener = " + onMapLongClickListener + ")");
        gestureDetector.removeOnMapLongClickListener(onMapLongClickListener);
    }

    @Override
    public void removeOnMapDoubleClickListener(TomtomMapCallback.OnMapDoubleClickListener onMapDoubleClickListener) {
        Timber.v("removeOnMapDoubleClickListener(listener = " + onMapDoubleClickListener + ")");
        gestureDetector.removeOnMapDoubleClickListener(onMapDoubleClickListener);
    }

    @Override
    public void removeOnMapRotateListener(TomtomMapCallback.OnMapRotateListener onMapRotateListener) {
        Timber.v("removeOnMapRotateListener(listener = " + onMapRotateListener + ")");
        gestureDetector.removeOnMapRotateListener(onMapRotateListener);
    }

    @Override
    public void removeOnMapViewPortChangedListener(TomtomMapCallback.OnMapViewPortChanged onMapViewPortChanged) {
        Timber.v("removeOnMapViewPortChangedListener(listener = " + onMapViewPortChanged + ")");
        gestureDetector.removeOnMapViewPortChangedListener(onMapViewPortChanged);
    }

    @Override
    public void removeOnMapChangedListener(TomtomMapCallback.OnMapChangedListener onMapChangedListener) {
        Timber.v("removeOnMapViewPortChangedListener(listener = " + onMapChangedListener + ")");
        mapViewController.removeMapChangedListener(onMapChangedListener);
    }

    @Override
    public void setLanguage(String language) {
        Timber.v("setLanguage(language = " + language + ")");
        // The string is passed through without checks here.
        mapViewController.setLanguage(language);
    }

    @Override
    public void setGeopoliticalView(String geoView) {
        Timber.v("setGeopoliticalView(geoView = " + geoView + ")");
        // Passed through unchanged to the controller, like the language.
        mapViewController.setGeopoliticalView(geoView);
    }

    //-------------------------------------------------------------------------
    // Map utils
    //-------------------------------------------------------------------------

    @Override
    public GesturesDetectionSettings getGesturesDetectionSettings() {
        // Read from the current detector, so a new detector from setGestureDetector brings its own
        // settings.
        return gestureDetector.getGesturesDetectionSettings();
    }

    @Override
    public void updateGesturesDetectionSettings(GesturesDetectionSettings gesturesDetectionSettings) {
        Timber.v("updateGesturesDetectionSettings(gesturesDetectionSettings = " + gesturesDetectionSettings + ")");
        gestureDetector.updateGesturesDetectionSettings(gesturesDetectionSettings);
    }

    @Override
    public void moveMapBy(double dx, double dy, long dt) {
        Timber.v("moveMapBy(offsetX = " + dx + ", offsetY = " + dy + ", duration = " + dt + ")");
        // dx, dy and dt go to the controller unchanged.
        mapViewController.moveMapBy(dx, dy, dt);
    }

    @Override
    public PointF pixelForLatLng(LatLng latLng) {
        // The controller does the projection; this method only logs the result.
        final PointF result = mapViewController.pixelForLatLng(latLng);
        Timber.v("pixelForLatLng(latLng = " + latLng + ") : " + result);
        return result;
    }

    @Override
    public LatLng latLngForPixel(PointF pixel) {
        // The inverse of pixelForLatLng, also computed by the controller.
        final LatLng result = mapViewController.latLngForPixel(pixel);
        Timber.v("latLngForPixel(position = " + pixel + ") : " + result);
        return result;
    }

    @Override
    public double getZoomLevelForBounds(LatLng topLeft, LatLng bottomRight) {
        // The zoom is computed by the controller and not applied. To use it, callers pass it to
        // zoomTo or centerOn.
        final double result = mapViewController.getZoomLevelForBounds(topLeft, bottomRight);
        Timber.v("getZoomLevelForBounds(topLeft = " + topLeft + ", bottomRight = " + bottomRight + ") : " + result);
        return result;
    }

    @Override
    public BoundingBox getCurrentBounds() {
        // Also read by isUserLocationInMapBoundingBox.
        return mapViewController.getCurrentBounds();
    }

    @Override
    public void setCurrentBounds(LatLng topLeft, LatLng bottomRight) {
        Timber.v("setCurrentBounds(topLeft = " + topLeft + ", bottomRight = " + bottomRight + ")");
        // The two corners are passed to the controller as a two-element list.
        mapViewController.setCurrentBounds(Arrays.asList(topLeft, bottomRight));
    }

    @Override
    public void setCurrentBounds(List<LatLng> coordinates) {
        Timber.v("setCurrentBounds(coordinates = " + coordinates + ")");
        // The list is forwarded unchanged, so it can hold more than the two corners that the other
        // overload builds.
        mapViewController.setCurrentBounds(coordinates);
    }

    @Deprecated
    @Override
    public void setPadding(double top, double left, double bottom,
                           double right) {
        Timber.v("setPadding(top = " + top + ", left = " + left + ", bottom = " + bottom + ", right = " + right + ")");
        // The four values go to the controller in the same top, left, bottom, right order as
        // setPadding(MapPadding).
        mapViewController.setPadding(top, left, bottom, right);
    }

    /**
     * The values are passed in the controller's order: top, left, bottom, right.
     */
    @Override
    public void setPadding(MapPadding mapPadding) {
        Timber.v("setPadding(mapPadding = " + mapPadding + ")");
        mapViewController.setPadding(mapPadding.getPaddingTop(),
                mapPadding.getPaddingLeft(),
                mapPadding.getPaddingBottom(),
                mapPadding.getPaddingRight());
    }

    @Override
    public void addOnRouteClickListener(TomtomMapCallback.OnRouteClickListener onRouteClickListener) {
        Timber.v("addOnRouteClickListener(listener = " + onRouteClickListener + ")");
        // Route click listeners are kept by the route settings, which setGestureDetector registers
        // as a tap listener.
        routeSettings.addOnRouteClickListener(onRouteClickListener);
    }

    @Override
    public void removeOnRouteClickListener(TomtomMapCallback.OnRouteClickListener onRouteClickListener) {
        Timber.v("removeOnRouteClickListener(listener = " + onRouteClickListener + ")");
        routeSettings.removeOnRouteClickListener(onRouteClickListener);
    }

    @Override
    public void removeOnRouteClickListeners() {
        Timber.v("removeOnRouteClickListeners()");
        routeSettings.removeOnRouteClickListeners();
    }

    /**
     * The location and log checkers are handled independently, and both may act on one result.
     * The location source is activated only while my location is enabled. logPermissionChecker
     * stays null until collectLogsToFile is first called. After that, every later result also
     * re-checks log permissions and may write the log file again. A denial is the user's answer;
     * only an interrupted request (empty results) is asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.v("onRequestPermissionsResult(i = " + requestCode + ", strings = "
                + Arrays.toString(permissions) + ", ints = " + Arrays.toString(grantResults) + ")");

        // With my location disabled, the location part of a result is ignored, even when the
        // permissions were just granted.
        if (locationPermissionChecker != null && isMyLocationEnabled()) {
            if (!locationPermissionChecker.ifNotAllPermissionGranted()) {
                Timber.v("Permission checker isn't null and permissions were granted, creating location source");
                // The GPS listener is attached too when an indicator is set, through
                // activateLocationSource.
                activateLocationSource();
            } else if (grantResults.length == 0) {
                // For example, grantResults {} while my location is enabled and permissions are
                // still missing posts a new request, while a denial with a non-empty array posts
                // nothing.
                postPermissionRequest();
            }
        }

        // Both branches can post in the same result, so an empty result with both checkers missing
        // permissions sends two requests.
        if (logPermissionChecker != null) {
            if (!logPermissionChecker.ifNotAllPermissionGranted()) {
                // The path is the last one given to collectLogsToFile.
                LogUtils.collectLogsToFile(logFilePath);
            } else if (grantResults.length == 0) {
                postPermissionRequest();
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. Posting defers the next request until this result callback has returned.
     */
    private void postPermissionRequest() {
        // The posted call goes through permissionRequestHandler, like every other permission
        // request in this class.
        new Handler().post(this::requestMissingPermissions);
    }

    private void requestMissingPermissions() {
        permissionRequestHandler.requestPermissions();
    }

    @Override
    public void addOnCircleClickListener(TomtomMapCallback.OnCircleClickListener onCircleClickListener) {
        Timber.v("addOnCircleClickListener(listener = " + onCircleClickListener + ")");
        // Circle, polygon and polyline listeners are held by the overlay settings, which
        // setGestureDetector registers as a tap listener.
        overlaySettings.addOnCircleClickListener(onCircleClickListener);
    }

    @Override
    public void removeOnCircleClickListener(TomtomMapCallback.OnCircleClickListener onCircleClickListener) {
        Timber.v("removeOnCircleClickListener(listener = " + onCircleClickListener + ")");
        overlaySettings.removeOnCircleClickListener(onCircleClickListener);
    }

    @Override
    public void removeOnCircleClickListeners() {
        Timber.v("removeOnCircleClickListeners()");
        overlaySettings.removeOnCircleClickListeners();
    }

    @Override
    public void addOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener onPolygonClickListener) {
        Timber.v("addOnPolygonClickListener(listener = " + onPolygonClickListener + ")");
        // Goes to the overlay settings, like the circle listeners.
        overlaySettings.addOnPolygonClickListener(onPolygonClickListener);
    }

    @Override
    public void removeOnPolygonClickListener(TomtomMapCallback.OnPolygonClickListener onPolygonClickListener) {
        Timber.v("removeOnPolygonClickListener(listener = " + onPolygonClickListener + ")");
        overlaySettings.removeOnPolygonClickListener(onPolygonClickListener);
    }

    @Override
    public void removeOnPolygonClickListeners() {
        Timber.v("removeOnPolygonClickListeners()");
        overlaySettings.removeOnPolygonClickListeners();
    }

    @Override
    public void addOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener onPolylineClickListener) {
        Timber.v("addOnPolylineClickListener(listener = " + onPolylineClickListener + ")");
        // Polyline listeners also go to the overlay settings.
        overlaySettings.addOnPolylineClickListener(onPolylineClickListener);
    }

    @Override
    public void removeOnPolylineClickListener(TomtomMapCallback.OnPolylineClickListener onPolylineClickListener) {
        Timber.v("removeOnPolylineClickListener(listener = " + onPolylineClickListener + ")");
        overlaySettings.removeOnPolylineClickListener(onPolylineClickListener);
    }

    @Override
    public void removeOnPolylineClickListeners() {
        Timber.v("removeOnPolylineClickListeners()");
        overlaySettings.removeOnPolylineClickListeners();
    }

    /**
     * This is the handle of the controller's native object, not one owned by this class.
     */
    @Override
    public long getNativeHandle() {
        return mapViewController.getNativeObject().getNativeHandle();
    }

    @Override
    public void dispose() {
    }

    /**
     * A fresh MapState is passed through onViewStateRestored with only myLocationEnabled set.
     */
    private void notifyMyLocationState(boolean value) {
        MapState mapState = new MapState();
        mapState.myLocationEnabled = value;
        uiSettings.onViewStateRestored(mapState);
    }

    @Override
    public boolean isAutoDisposable() {
        return true;
    }
}
