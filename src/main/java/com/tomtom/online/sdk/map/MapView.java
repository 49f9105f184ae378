/*
 * Hosts a native-rendered map inside an Android FrameLayout, building its collaborators from
 * MapProperties that come from XML attributes, a MapProperties argument or legacy key and style
 * arguments. Construction inflates the layout, then creates the database, native view, controllers
 * and TomtomMap, and finally registers a surface callback; surface events then drive
 * updateMapConfig and updateMapSurface, and a renderer refreshes UI components and renders each
 * frame. The host must forward its lifecycle calls: onResume and onPause add and remove
 * map-changed listeners, and onDestroy tears everything down unless a save happened since the last
 * onStart. Map content is snapshotted to a MapDatabase keyed by the native config handle across
 * recreation. OnMapReadyCallbacks are queued until the native map reports it finished
 * initializing.
 */
package com.tomtom.online.sdk.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Process;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.tomtom.core.maps.MapChangedListenerAdapter;
import com.tomtom.core.maps.MapGestureDetector;
import com.tomtom.core.maps.NativeMapView;
import com.tomtom.core.maps.NativeMapViewImpl;
import com.tomtom.core.maps.gestures.MultitouchMapGestureDetector;
import com.tomtom.online.sdk.common.config.Configuration;
import com.tomtom.online.sdk.common.config.provider.PriorityConfigProvider;
import com.tomtom.online.sdk.common.func.FuncUtils;
import com.tomtom.online.sdk.common.functional.Try;
import com.tomtom.online.sdk.common.util.AssetUtils;
import com.tomtom.online.sdk.common.util.GpsUtils;
import com.tomtom.online.sdk.common.util.GsonUtils;
import com.tomtom.online.sdk.common.util.ResourceUtils;
import com.tomtom.online.sdk.location.LocationSource;
import com.tomtom.online.sdk.map.ui.arrowbuttons.PanningControlsView;
import com.tomtom.online.sdk.map.ui.compass.CompassView;
import com.tomtom.online.sdk.map.ui.currentlocation.CurrentLocationView;
import com.tomtom.online.sdk.map.ui.logo.LogoView;
import com.tomtom.online.sdk.map.ui.zoom.ZoomingControlsView;
import com.tomtom.online.sdk.utils.config.loader.ConfigFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class MapView extends FrameLayout implements UIMapSettings, UiComponentsLayer {

    /**
     * Asset copied into the app data directory by prepareMapAssets; the same directory is passed
     * as dataDir in updateMapConfig.
     */
    private static final String CA_CERT_FILE_NAME = "cacert.pem";
    /**
     * The saved-state Bundle stores the saving process id under this key so onRestoreInstanceState
     * can tell whether the state came from this process.
     */
    private static final String PROCESS_PID_KEY = "SDK_PID";
    private static final String MAP_CONFIG_HANDLE_KEY = "MAP_CONFIG_HANDLE_KEY";
    private static final String SAVED_INSTANCE_KEY = "SAVED_INSTANCE_KEY";

    /**
     * Notified on destroy and before each state snapshot is written.
     */
    private MapViewLifecycle mapViewLifecycle = new MapViewLifecycle();
    /**
     * Pending ready callbacks; cleared each time they are delivered, so each registered callback
     * runs at most once per registration.
     */
    private final List<OnMapReadyCallback> mapReadyCallback = new ArrayList<>();
    private SurfaceView mapSurfaceView;
    private SurfaceHolderCallback mapSurfaceHolderCallback;
    private MapGestureDetector mapGestureDetector;
    private View mapSurfaceBackgroundView;
    /**
     * Set by onSaveInstanceState and cleared by onStart; while true, onDestroy skips forceDestroy.
     */
    private boolean isMapBeingRecreated;
    private PriorityConfigProvider configProvider;
    private TomtomMap tomtomMap;
    private MapDatabase mapDatabase;
    private MapRenderer mapRenderer;
    /**
     * False from createMap until MapViewInitListener reports the native map finished initializing;
     * gates delivery of ready callbacks.
     */
    private boolean isMapReady;
    private MapContextHolder mapContext;
    /**
     * Default properties; constructors replace it before init runs because createMap reads it for
     * the context holder and the API keys.
     */
    MapProperties mapProperties = new MapProperties.Builder().build();
    LogoUiComponentsLayer uiComponentsController;
    MapViewController mapViewController;
    MapChangedListenerAdapter mapChangedListener;

    /**
     * Runs for each rendered frame: reads the current surface size, passes it to the UI layer as
     * height then width, refreshes the UI components, then asks the controller to render.
     */
    private MapRenderer.FrameListener mapRendererListener = () -> {
        double width = mapSurfaceView.getWidth();
        double height = mapSurfaceView.getHeight();
        uiComponentsController.updateMapSize(height, width);
        uiComponentsController.updateComponents();
        mapViewController.render();
    };

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are parsed before init because createMap builds the context holder and key
        // config from mapProperties.
        parseAttrs(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttrs(context, attrs);
        init(context);
    }

    private int[] getBackgroundColorIds() {
        return new int[]{R.styleable.MapView_mapBackgroundColor};
    }

    private int[] getStylesUrlIds() {
        return new int[]{R.styleable.MapView_styleUrl};
    }

    private int[] getPaddingIds() {
        return new int[]{R.styleable.MapView_mapPaddingTop, R.styleable.MapView_mapPaddingLeft,
                R.styleable.MapView_mapPaddingBottom, R.styleable.MapView_mapPaddingRight};
    }

    /**
     * Builds an attribute parser from the MapView styleable ids for background color, style URL,
     * the four paddings (top, left, bottom, right) and style source, and replaces mapProperties
     * with its result.
     */
    protected void parseAttrs(Context context, AttributeSet attrs) {
        Timber.v("parseAttrs(context = " + context + ", attrs = " + attrs + ")");

        final AttributeIdsConfig attrsConfig = new AttributeIdsConfig(
                R.styleable.MapView, getBackgroundColorIds(), getStylesUrlIds(), getPaddingIds(), R.styleable.MapView_mapStyleSource);
        final TypedArrayLoader attrSetLoader = new TypedArrayLoader();
        final ResourceValueLoader attrResProvider = new ResourceValueLoader();
        final ViewApiKeysResources keysProvider = new ViewApiKeysResources();

        AttrsMapPropertiesParser mapPropertiesParser = new AttrsMapPropertiesParser(context, attrsConfig,
                new StyleAttrsParser(attrSetLoader), new PaddingAttrsParser(attrResProvider),
                new AttrsApiKeysParser(keysProvider));

        mapProperties = mapPropertiesParser.parse(attrs);
    }

    /**
     * Uses the given properties as is; the style URI is only logged here.
     */
    public MapView(Context context, MapProperties properties) {
        super(context);
        properties.customStyleUri().ifJust((styleUrl) -> Timber.d("load style %s", styleUrl));
        this.mapProperties = properties;
        init(context);
    }

    /**
     * Package-private variant that takes an externally created NativeMapView instead of building
     * one in init.
     */
    MapView(Context context, MapProperties properties, NativeMapView nativeMapView) {
        super(context);
        properties.customStyleUri().ifJust((styleUrl) -> Timber.d("load style %s", styleUrl));
        this.mapProperties = properties;
        init(context, nativeMapView);
    }

    @Deprecated
    public MapView(Context context, String styleUrl) {
        super(context);
        Preconditions.checkNotNull(styleUrl, "Style url can not be null");
        Timber.d("load style %s", styleUrl);
        // Set after the null check so the builder copies a non-null URL into mapProperties before
        // init.
        setCustomMapStyleUrl(styleUrl);
        init(context);
    }

    @Deprecated
    public MapView(Context context, Map<String, String> allApiKeys) {
        super(context);
        setApiKeys(allApiKeys);
        init(context);
    }

    @Deprecated
    public MapView(Context context, Map<String, String> allApiKeys, String styleUrl) {
        super(context);
        // Keys are applied first and the style second; each setter copies the current
        // mapProperties into a new builder, so the later call keeps the earlier value.
        setApiKeys(allApiKeys);
        Preconditions.checkNotNull(styleUrl, "Style url can not be null");
        Timber.d("load style %s", styleUrl);
        setCustomMapStyleUrl(styleUrl);
        init(context);
    }

    private void setCustomMapStyleUrl(String styleUrl) {
        mapProperties = new MapProperties.Builder(mapProperties).customStyleUri(styleUrl).build();
    }

    private void setApiKeys(Map<String, String> allApiKeys) {
        mapProperties = new MapProperties.Builder(mapProperties).keys(parseKeyConfig(allApiKeys)).build();
    }

    /**
     * Order matters: initView must find the surface view, createMap needs the database, native
     * view and properties, and setDefaultMapConfig attaches the surface callback only after the
     * controller and renderer exist.
     */
    protected void init(Context context) {
        Timber.v("init(context = " + context + ")");
        initView();
        createMapDatabase(context);
        NativeMapView nativeMapView = createNativeMapView();
        createMap(nativeMapView);
        setDefaultMapConfig();
    }

    void init(Context context, NativeMapView nativeMapView) {
        Timber.v("init(context = " + context + ")");
        initView();
        createMapDatabase(context);
        createMap(nativeMapView);
        setDefaultMapConfig();
    }

    /**
     * Adding the callback to the holder is what routes surface lifecycle events to this view.
     */
    void setDefaultMapConfig() {
        mapSurfaceHolderCallback = new SurfaceHolderCallback(this);
        mapSurfaceView.getHolder().addCallback(mapSurfaceHolderCallback);
    }

    public TomtomMapCallback.OnMapChangedListener getMapChangeListener() {
        return mapChangedListener;
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mapSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
    }

    protected void initView() {
        Timber.v("initView()");
        // Enabled so that onSaveInstanceState and onRestoreInstanceState are called for this view.
        setSaveEnabled(true);
        inflate(getContext(), R.layout.map_view, this);
        mapSurfaceView = findViewById(R.id.mapSurfaceView);
        mapSurfaceBackgroundView = findViewById(R.id.mapSurfaceBackground);
    }

    protected void createMapDatabase(Context context) {
        mapDatabase = new RoomMapDatabase(context);
    }

    /**
     * The context holder is created first because createMapViewController reads its view state and
     * createTomtomMap its components and style loader; the UI layer and gesture detector must also
     * exist before TomtomMap is built. The listener that marks the map ready is created last and
     * only takes effect once onResume registers it.
     */
    protected void createMap(NativeMapView nativeMapView) {
        Timber.v("createMap()");
        isMapReady = false;
        prepareMapAssets();
        mapContext = new MapContextHolder(getContext(), mapProperties, nativeMapView, mapViewLifecycle);
        uiComponentsController = createUiComponentsController();
        mapGestureDetector = createGestureDetector(nativeMapView);
        mapViewController = createMapViewController(nativeMapView);
        // The provider receives the keys as string-keyed pairs; updateMapConfig later reads the
        // maps and traffic keys from its configuration.
        configProvider = PriorityConfigProvider.createProviderDynamicFirst(getContext().getApplicationContext(), parseApiKeys());
        mapRenderer = new MapRenderer(mapRendererListener);
        tomtomMap = createTomtomMap(mapViewController, uiComponentsController, this);
        tomtomMap.setGestureDetector(mapGestureDetector);
        Timber.d("Map instance with components has been created");
        mapChangedListener = new MapViewInitListener(this);
        Timber.v("Map changed listener has been registered");
    }

    /**
     * Converts the ApiKeyType-keyed map from mapProperties into one keyed by each type's value()
     * string; a null mapProperties gives an empty map.
     */
    private Map<String, String> parseApiKeys() {
        Map<String, String> apiKeys = new HashMap<>();

        if (mapProperties != null) {
            Map<ApiKeyType, String> keysConfig = mapProperties.keys();
            Set<ApiKeyType> allApiKeys = keysConfig.keySet();
            for (ApiKeyType apiKey : allApiKeys) {
                apiKeys.put(apiKey.value(), keysConfig.get(apiKey));
            }
        }

        return apiKeys;
    }

    /**
     * Reverse of parseApiKeys: maps each string key through ApiKeyType.of. If two strings map to
     * the same type, whichever is visited last in HashMap order wins.
     */
    private Map<ApiKeyType, String> parseKeyConfig(Map<String, String> allApiKeys) {
        Map<ApiKeyType, String> apiKeys = new HashMap<>();

        Set<String> apiKeysTypes = allApiKeys.keySet();
        for (String apiKey : apiKeysTypes) {
            apiKeys.put(ApiKeyType.of(apiKey), allApiKeys.get(apiKey));
        }
        return apiKeys;
    }

    /**
     * Overload that assembles TomtomMapImpl from separate settings objects rather than from the
     * map context holder.
     */
    TomtomMap createTomtomMap(MapViewController mapViewController, MarkerSettings markerSettings, UiSettings uiSettings, OverlaySettings overlaySettings, LocationSource locationSource, RouteSettings routeSettings, DrivingSettings drivingSettings, TrafficSettings trafficSettings) {
        return new TomtomMapImpl(mapViewController, markerSettings, uiSettings, overlaySettings, locationSource, routeSettings, drivingSettings, trafficSettings);
    }

    MapViewController createMapViewController(NativeMapView nativeMapView) {
        MapViewState state = mapContext.getMapViewState();
        MapViewController instance = new MapViewControllerImpl(nativeMapView, state);
        Timber.v("createMapViewController(" + nativeMapView + ") :" + instance);
        return instance;
    }

    /**
     * Each call asks the provider again; updateMapConfig calls this once for each key it reads.
     */
    Configuration createMapConfig() {
        Configuration config = configProvider.provideConfiguration();
        Timber.v("createMapConfig() ");
        return config;
    }

    MapGestureDetector createGestureDetector(NativeMapView nativeMapView) {
        MapGestureDetector instance = new MultitouchMapGestureDetector(getContext(), nativeMapView);
        Timber.v("createGestureDetector(): %s", instance);
        return instance;
    }

    LogoUiComponentsLayer createUiComponentsController() {
        LogoUiComponentsLayer instance = new LogoUiComponentsLayer(this);
        Timber.v("createUiComponentsController() %s", instance);
        return instance;
    }

    /**
     * Copies the CA certificate asset into the app data directory; any failure is rethrown
     * unchecked, so construction of the view fails.
     */
    void prepareMapAssets() {
        Timber.v("prepareMapAssets()");
        try {
            AssetUtils.copyAssetFile(getContext(), CA_CERT_FILE_NAME, getContext().getApplicationInfo().dataDir);
        } catch (Exception e) {
            Timber.w(e, "prepareAssets(): failed to copy CA CERT");
            throw new RuntimeException("Failed to copy CA CERT");
        }
    }

    /**
     * The UI component getters below all delegate to the LogoUiComponentsLayer built in createMap.
     */
    @Override
    public ViewGroup getMarkerBalloonsLayerView() {
        return uiComponentsController.getMarkerBalloonsLayerView();
    }

    @Override
    public CompassView getCompassView() {
        return uiComponentsController.getCompassView();
    }

    @Override
    public CurrentLocationView getCurrentLocationView() {
        return uiComponentsController.getCurrentLocationView();
    }

    @Override
    public PanningControlsView getPanningControlsView() {
        return uiComponentsController.getPanningControlsView();
    }

    @Override
    public ZoomingControlsView getZoomingControlsView() {
        return uiComponentsController.getZoomingControlsView();
    }

    @Override
    public LogoView getLogoView() {
        return uiComponentsController.getLogoView();
    }

    @Override
    public void setStyleUrl(String styleUrl) {
        Timber.v("setStyleUrl(styleUrl = " + styleUrl + ")");

        // setCustomMapStyleUrl builds from the current mapProperties, so it must not be null here.
        if (mapProperties == null) {
            mapProperties = new MapProperties.Builder().build();
        }

        // The URL is recorded in mapProperties before loading, so a later updateMapConfig uses it.
        setCustomMapStyleUrl(styleUrl);
        mapContext.getStyleLoader().loadStyleUrl(styleUrl);

        Timber.v("Style has been loaded");
    }

    @Override
    public void setStyleUrl(String styleUrl, LayerSetConfiguration layerSetConfiguration) {
        // Unlike setStyleUrl, this and the JSON and default-style setters load through the style
        // loader without changing mapProperties.
        mapContext.getStyleLoader().loadStyleUrl(styleUrl, layerSetConfiguration);
    }

    @Override
    public void setStyleJson(String styleJson) {
        Timber.v("setStyleJson(styleJson = " + styleJson + ")");
        mapContext.getStyleLoader().loadStyleJson(styleJson);
    }

    @Override
    public void setStyleJson(String styleJson, LayerSetConfiguration layerSetConfiguration) {
        mapContext.getStyleLoader().loadStyleJson(styleJson, layerSetConfiguration);
    }

    @Override
    public void loadDefaultStyle() {
        Timber.v("loadDefaultStyle()");
        mapContext.getStyleLoader().loadDefaultStyle();
    }

    /**
     * Called on resume and on map init; reactivates location only when my-location is enabled. The
     * cast holds because both createTomtomMap overloads build a TomtomMapImpl.
     */
    private void recreateLocationSourceIfRequired() {
        if (tomtomMap.isMyLocationEnabled()) {
            ((TomtomMapImpl) tomtomMap).activateLocationSource();
            Timber.v("GPS radius listener has been recreated");
        }
    }

    /**
     * The placeholder background stays visible until MapViewInitListener reports the native map is
     * initialized.
     */
    private void hideMapBackground() {
        mapSurfaceBackgroundView.setVisibility(GONE);
    }

    TomtomMap createTomtomMap(MapViewController mapViewController, UiComponentsLayer uiComponentsLayer, UIMapSettings uiMapSettings) {
        Timber.v("createTomtomMap(" + mapViewController + "," + uiComponentsLayer + "," + uiMapSettings + "): " + tomtomMap);
        return new TomtomMapImpl(mapViewController, uiComponentsLayer, uiMapSettings, mapContext.getMapComponents(), mapContext.getStyleLoader());
    }

    NativeMapView createNativeMapView() {
        Timber.v("createNativeMapView()");
        // Passes the screen density and the application's user agent and version to the native
        // map.
        return new NativeMapViewImpl(getContext().getResources().getDisplayMetrics().density, "2.4.588", ResourceUtils.getApplicationUserAgent(getContext()), ResourceUtils.getApplicationVersion(getContext()));
    }

    /**
     * Resets the recreation flag so a later onDestroy without a preceding save fully destroys the
     * map.
     */
    public void onStart() {
        Timber.d("onStart()");
        isMapBeingRecreated = false;
    }

    /**
     * Listeners are registered on resume and removed on pause, so map-changed events, including
     * the one that marks the map ready, arrive only while resumed.
     */
    public void onResume() {
        Timber.d("onResume()");
        Timber.d("MapViewController on map changed listeners added");
        addMapChangedListeners();
        mapViewController.onResume();
        uiComponentsController.onResume(tomtomMap);
        recreateLocationSourceIfRequired();
    }

    /**
     * Mirrors onResume in reverse: location first, then listeners, then UI components.
     */
    public void onPause() {
        Timber.d("onPause()");
        deactivateLocationSource();
        removeMapChangedListeners();
        uiComponentsController.onPause();
    }

    /**
     * The native controller is paused on stop, not in onPause, so it keeps running while the view
     * is merely paused.
     */
    public void onStop() {
        Timber.d("onStop()");
        mapViewController.onPause();
    }

    public void onDestroy() {
        Timber.d("onDestroy()");
        mapViewLifecycle.onDestroy();
        // When onSaveInstanceState ran after the last onStart, the view is expected to be
        // recreated and keeps its native resources.
        if (!isMapBeingRecreated) {
            forceDestroy();
        }
    }

    /**
     * Public so a host can tear down even during recreation. The callback is removed from the
     * holder first so it receives no further surface events, then surfaceDestroyed is invoked
     * directly to run its teardown before the controller is destroyed.
     */
    public void forceDestroy() {
        Timber.d("forceDestroy()");
        stopRenderer();
        mapGestureDetector.cancelScheduledEvents();
        mapSurfaceView.getHolder().removeCallback(mapSurfaceHolderCallback);
        mapSurfaceHolderCallback.surfaceDestroyed(mapSurfaceView.getHolder());
        mapViewController.onDestroy();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Timber.v("onSaveInstanceState()");
        // Marks the upcoming destroy as part of recreation so onDestroy keeps native resources.
        isMapBeingRecreated = true;
        long mapConfigHandle = mapViewController.getNativeConfigHandle();

        Bundle state = new Bundle();
        state.putLong(MAP_CONFIG_HANDLE_KEY, mapConfigHandle);
        state.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        state.putInt(PROCESS_PID_KEY, Process.myPid());

        // Any earlier snapshot under the same handle is deleted before the new one is inserted.
        deleteMapState(mapConfigHandle);
        saveMapState();

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        Timber.v("onRestoreInstanceState()");
        Bundle bundle = (Bundle) savedState;
        // The Bundle layout here matches the one written by onSaveInstanceState; a missing pid
        // reads as -1 and is treated as foreign.
        long mapConfigHandle = bundle.getLong(MAP_CONFIG_HANDLE_KEY);

        // State saved by another process is dropped before restoring
        if (bundle.getInt(PROCESS_PID_KEY, -1) != Process.myPid()) {
            deleteMapState(mapConfigHandle);
        }

        restoreMapState(mapConfigHandle);
        // Deleted after restoring, so each saved snapshot is restored at most once.
        deleteMapState(mapConfigHandle);

        super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
    }

    /**
     * Registers four listeners: gesture detector, the init listener, marker settings and traffic
     * settings. removeMapChangedListeners must remove exactly this set.
     */
    private void addMapChangedListeners() {
        mapViewController.addMapChangedListener(mapGestureDetector);
        mapViewController.addMapChangedListener(mapChangedListener);
        mapViewController.addMapChangedListener(tomtomMap.getMarkerSettings());
        mapViewController.addMapChangedListener(tomtomMap.getTrafficSettings());
    }

    private void removeMapChangedListeners() {
        mapViewController.removeMapChangedListener(mapGestureDetector);
        mapViewController.removeMapChangedListener(mapChangedListener);
        mapViewController.removeMapChangedListener(tomtomMap.getMarkerSettings());
        mapViewController.removeMapChangedListener(tomtomMap.getTrafficSettings());
    }

    /**
     * Each list is copied into a new ArrayList so the stored snapshot does not follow later
     * changes to the map. The GPS indicator is stored as its class name plus a Gson serialization
     * so restoreMapState can rebuild the same concrete type.
     */
    private void saveMapState() {
        Timber.v("saveMapState()");
        MapState state = new MapState();

        state.routes = new ArrayList<>(tomtomMap.getRoutes());
        state.markers = new ArrayList<>(tomtomMap.getMarkerSettings().getMarkers());
        state.overlays = new ArrayList<>(tomtomMap.getOverlaySettings().getOverlays());
        state.chevrons = new ArrayList<>(tomtomMap.getDrivingSettings().getChevrons());

        storeTrafficSettings(state);

        state.myLocationEnabled = tomtomMap.getUiSettings().isMyLocationEnabled();
        state.gesturesDetectionSettings = tomtomMap.getGesturesDetectionSettings();
        FuncUtils.apply(tomtomMap.getGpsPositionIndicator(), (input) -> {
            state.gpsIndicatorType = input.getClass().getName();
            state.gpsIndicator = GsonUtils.serializeForName(input, input.getClass());
        });
        state.nativeMapHandle = mapViewController.getNativeConfigHandle();

        mapViewLifecycle.onSaveState();

        mapDatabase.insertMapState(state);
    }

    /**
     * Only a TrafficSettingsImpl with a non-null selected state is recorded; otherwise the field
     * keeps its MapState default.
     */
    private void storeTrafficSettings(MapState savedState) {
        TrafficSettings trafficSettings = tomtomMap.getTrafficSettings();
        if (trafficSettings instanceof TrafficSettingsImpl) {
            TrafficSettingsImpl trafficSettingsImpl = (TrafficSettingsImpl) trafficSettings;
            if (trafficSettingsImpl.getTrafficSelectedState() != null) {
                savedState.trafficSelectedState = trafficSettingsImpl.getTrafficSelectedState();
            }
        }
    }

    /**
     * No stored row gives null and nothing is restored. The native config handle is set before any
     * settings receive the state.
     */
    private void restoreMapState(long mapConfigHandle) {
        Timber.v("restoreMapState()");
        MapState mapStates = mapDatabase.getMapStates(mapConfigHandle);
        if (mapStates != null) {
            mapViewController.setNativeConfigHandle(mapStates.nativeMapHandle);
            tomtomMap.getMarkerSettings().onViewStateRestored(mapStates);
            tomtomMap.getOverlaySettings().onViewStateRestored(mapStates);
            tomtomMap.getRouteSettings().onViewStateRestored(mapStates);
            tomtomMap.getDrivingSettings().onViewStateRestored(mapStates);
            tomtomMap.getTrafficSettings().onViewStateRestored(mapStates);
            tomtomMap.updateGesturesDetectionSettings(mapStates.gesturesDetectionSettings);
            tomtomMap.getUiSettings().onViewStateRestored(mapStates);
            // Deserialization runs inside Try; on failure or when the result is not a GpsIndicator
            // the indicator is left unchanged.
            if (!Strings.isNullOrEmpty(mapStates.gpsIndicator)) {
                Try.of(() -> GsonUtils.deserializeForName(mapStates.gpsIndicator, mapStates.gpsIndicatorType))
                        .cast(GpsIndicator.class)
                        .ifSuccess((indicator) -> tomtomMap.setGpsPositionIndicator(indicator));

            }
        }
    }

    private void deleteMapState(long mapConfigHandle) {
        Timber.v("deleteMapState()");
        mapDatabase.deleteMapStates(mapConfigHandle);
    }

    private void activateLocationSource() {
        Timber.v("activateLocationSource()");
        tomtomMap.getLocationSource().activate();
    }

    private void deactivateLocationSource() {
        Timber.v("deactivateLocationSource()");
        tomtomMap.getLocationSource().deactivate();
    }

    void startRenderer() {
        Timber.d("startRenderer");
        mapRenderer.start();
    }

    void stopRenderer() {
        Timber.d("stopRenderer");
        mapRenderer.stop();
    }

    /**
     * Returns early until the map is ready, leaving callbacks queued. The list is copied and
     * cleared before callbacks run, so a callback that registers another one adds to the fresh
     * list instead of the one being iterated.
     */
    private void notifyMapReadyChanged() {
        Timber.v("notifyMapReadyChanged()");
        if (!isMapReady) {
            Timber.d("not ready yet");
            return;
        }
        List<OnMapReadyCallback> copy = new ArrayList<>(mapReadyCallback);
        mapReadyCallback.clear();
        FuncUtils.forEach(copy, callback -> callback.onMapReady(tomtomMap));
    }

    /**
     * Duplicates are rejected with contains, so the same callback queued twice runs once. If the
     * map is already ready the callback runs immediately within this call.
     */
    public void addOnMapReadyCallback(OnMapReadyCallback mapReadyCallback) {
        Timber.v("addOnMapReadyCallback(callback = " + mapReadyCallback + ")");
        if (!this.mapReadyCallback.contains(mapReadyCallback)) {
            this.mapReadyCallback.add(mapReadyCallback);
            Timber.d("On map ready callback has been added");
        }
        notifyMapReadyChanged();
    }

    /**
     * Both checks throw NullPointerException with the given messages when the holder or its
     * surface is null.
     */
    protected void updateMapConfig(SurfaceHolder surfaceHolder) {
        Timber.v("updateMapConfig(holder = " + surfaceHolder + ")");
        Preconditions.checkNotNull(surfaceHolder, "surface holder cannot be null");
        Preconditions.checkNotNull(surfaceHolder.getSurface(), "surface cannot be null");

        // Combines mapProperties with the config file bytes, the app data directory, a cache
        // database file named tomtom-cache.db inside the cache directory, assets as the resource
        // path, and the maps and traffic keys from the config provider.
        MapConfiguration config = new MapConfiguration.Builder(mapProperties)
                .configFile(ConfigFileLoader.INSTANCE.getConfigFileAsBytes(getContext()))
                .dataDir(getContext().getApplicationInfo().dataDir)
                .cachePath(getContext().getCacheDir() + File.separator + "tomtom-cache.db")
                .resourcesPath("asset://")
                .mapStyleSource(mapProperties.mapStyleSource())
                .mapsKey(createMapConfig().get("OnlineMaps.Key").getValue())
                .trafficKey(createMapConfig().get("OnlineTraffic.Key").getValue())
                .build();

        mapViewController.createMap(surfaceHolder.getSurface(), getResources().getAssets(), config);
    }

    /**
     * Hands the controller a new surface without building a new map configuration.
     */
    protected void updateMapSurface(SurfaceHolder surfaceHolder) {
        Timber.v("updateMapSurface(holder = " + surfaceHolder + ")");
        Preconditions.checkNotNull(surfaceHolder, "surface holder cannot be null");
        Preconditions.checkNotNull(surfaceHolder.getSurface(), "surface cannot be null");
        mapViewController.updateSurface(surfaceHolder.getSurface());
    }

    /**
     * Keeps an indicator that already exists, such as one set by restoreMapState, and creates the
     * default only when none is present.
     */
    protected void createGpsIndicator() {
        Timber.v("createGpsIndicator()");
        if (tomtomMap.getGpsPositionIndicator().isPresent()) {
            Timber.v("skipping, indicator already present!");
            return;
        }
        Timber.v("creating new indicator");
        tomtomMap.setGpsPositionIndicator(new DefaultGpsPositionIndicator());
    }

    /**
     * Hides the current indicator when GpsUtils reports GPS cannot be used.
     */
    protected void verifyGpsStatus() {
        if (!GpsUtils.canUseGps(getContext())) {
            FuncUtils.apply(tomtomMap.getGpsPositionIndicator(), input -> input.hide());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The gesture-in-progress flag is set on ACTION_DOWN before dispatch and cleared on
        // ACTION_UP or ACTION_CANCEL after dispatch, so the final event of a gesture is still
        // processed as part of it.
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mapViewController.setGestureInProgress(true);
        }
        // The parent handler runs only when the gesture detector did not consume the event.
        boolean handled = mapGestureDetector.onTouchEvent(motionEvent) || super.onTouchEvent(motionEvent);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mapViewController.setGestureInProgress(false);
        }

        return handled;
    }

    /**
     * Static nested class holding an explicit MapView reference; it is the map-changed listener
     * that turns native initialization into the ready state.
     */
    static class MapViewInitListener extends MapChangedListenerAdapter {

        private final MapView mapView;

        public MapViewInitListener(MapView mapView) {
            this.mapView = mapView;
        }

        /**
         * isMapReady is set first because notifyMapReadyChanged returns early while it is false.
         * The indicator is created before verifyGpsStatus so there is one to hide, and ready
         * callbacks run last, after the background is hidden.
         */
        @Override
        public void onDidFinishInitializingMap() {
            Timber.v("onDidFinishInitializingMap()");
            mapView.isMapReady = true;
            mapView.createGpsIndicator();
            mapView.verifyGpsStatus();
            mapView.recreateLocationSourceIfRequired();
            mapView.hideMapBackground();
            mapView.notifyMapReadyChanged();
        }
    }
}
