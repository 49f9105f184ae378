// Stand-ins for the TomTom SDK's MapView machinery: MapViewControllerImpl (forwards to the
// NativeMapView), MapViewState, MapContextHolder (with the style loader, MapService, and the
// traffic service), MapViewLifecycle, SurfaceHolderCallback, MapRenderer (a frame loop on the
// Choreographer), MapDatabase and RoomMapDatabase (saved map states, kept in memory for the
// process), LogoUiComponentsLayer (the plain views over the map) and PermissionHandler.
package com.tomtom.online.sdk.map

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.Choreographer
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import com.tomtom.core.maps.NativeMapView
import com.tomtom.online.sdk.common.permission.PermissionChecker
import com.tomtom.online.sdk.map.ui.arrowbuttons.PanningControlsView
import com.tomtom.online.sdk.map.ui.compass.CompassView
import com.tomtom.online.sdk.map.ui.currentlocation.CurrentLocationView
import com.tomtom.online.sdk.map.ui.logo.LogoView
import com.tomtom.online.sdk.map.ui.zoom.ZoomingControlsView
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE

class MapViewState

class MapViewControllerImpl(private val nativeMapView: NativeMapView, private val state: MapViewState) : MapViewController by nativeMapView

interface MapService {
    fun loadStyleUrl(styleUrl: String)
    fun loadStyleUrl(styleUrl: String, layerSetConfiguration: LayerSetConfiguration?)
    fun loadStyleJson(styleJson: String)
    fun loadStyleJson(styleJson: String, layerSetConfiguration: LayerSetConfiguration?)
    fun loadDefaultStyle()
}

interface TrafficService

class MapContextHolder(private val context: Context, private val properties: MapProperties,
                       private val nativeMapView: NativeMapView, private val lifecycle: MapViewLifecycle) {
    val mapViewState = MapViewState()
    val mapComponents = object : TrafficService {}

    /** The style the map was last given; nothing renders it here. */
    val styleLoader = object : MapService {
        private var style: String? = null
        private var layerSets: LayerSetConfiguration? = null

        override fun loadStyleUrl(styleUrl: String) = loadStyleUrl(styleUrl, null)
        override fun loadStyleUrl(styleUrl: String, layerSetConfiguration: LayerSetConfiguration?) { style = styleUrl; layerSets = layerSetConfiguration }
        override fun loadStyleJson(styleJson: String) = loadStyleJson(styleJson, null)
        override fun loadStyleJson(styleJson: String, layerSetConfiguration: LayerSetConfiguration?) { style = styleJson; layerSets = layerSetConfiguration }
        override fun loadDefaultStyle() { style = null; layerSets = null }
    }
}

class MapViewLifecycle {
    private var destroyed = false
    private var stateSaved = false

    fun onDestroy() { destroyed = true }
    fun onSaveState() { stateSaved = true }
}

class SurfaceHolderCallback(private val mapView: MapView) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        mapView.updateMapConfig(holder)
        mapView.startRenderer()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mapView.updateMapSurface(holder)
        mapView.mapViewController.setSurfaceSize(width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) = mapView.stopRenderer()
}

/** Calls the listener about every [FRAME_INTERVAL_MS] while started. */
class MapRenderer(private val listener: FrameListener) : Choreographer.FrameCallback {
    fun interface FrameListener {
        fun onFrame()
    }

    private companion object { const val FRAME_INTERVAL_MS = 16L }

    private var running = false

    fun start() {
        if (!running) {
            running = true
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun stop() {
        running = false
        Choreographer.getInstance().removeFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (running) {
            listener.onFrame()
            Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_INTERVAL_MS)
        }
    }
}

interface MapDatabase {
    fun insertMapState(state: MapState)
    fun getMapStates(nativeMapHandle: Long): MapState?
    fun deleteMapStates(nativeMapHandle: Long)
}

class RoomMapDatabase(context: Context) : MapDatabase {
    override fun insertMapState(state: MapState) { STATES[state.nativeMapHandle] = state }
    override fun getMapStates(nativeMapHandle: Long) = STATES[nativeMapHandle]
    override fun deleteMapStates(nativeMapHandle: Long) { STATES.remove(nativeMapHandle) }

    private companion object {
        val STATES = java.util.concurrent.ConcurrentHashMap<Long, MapState>()
    }
}

class LogoUiComponentsLayer(mapView: MapView) : UiComponentsLayer {
    private val context = mapView.context
    private val balloons = FrameLayout(context)
    private val compass = CompassView(context)
    private val currentLocation = CurrentLocationView(context)
    private val panning = PanningControlsView(context)
    private val zooming = ZoomingControlsView(context)
    private val logo = LogoView(context)
    val logoContainer: ViewGroup = FrameLayout(context).apply { addView(logo) }
    private var height = 0.0
    private var width = 0.0

    init {
        listOf(balloons, compass, currentLocation, panning, zooming, logoContainer).forEach { mapView.addView(it) }
    }

    override fun getMarkerBalloonsLayerView(): ViewGroup = balloons
    override fun getCompassView() = compass
    override fun getCurrentLocationView() = currentLocation
    override fun getPanningControlsView() = panning
    override fun getZoomingControlsView() = zooming
    override fun getLogoView() = logo

    fun updateMapSize(height: Double, width: Double) {
        this.height = height
        this.width = width
    }

    /** Keeps the logo at the bottom left and the zoom controls at the bottom right of the map. */
    fun updateComponents() {
        logoContainer.y = (height - logoContainer.height).toFloat()
        zooming.x = (width - zooming.width).toFloat()
        zooming.y = (height - zooming.height).toFloat()
    }

    fun onResume(tomtomMap: TomtomMap) {
        zooming.setOnClickListener { tomtomMap.zoomIn() }
        zooming.setOnLongClickListener { tomtomMap.zoomOut(); true }
        currentLocation.setOnClickListener { tomtomMap.centerOnMyLocation() }
        compass.setOnClickListener { tomtomMap.centerOnMyLocationWithNorthUp() }
    }

    fun onPause() = listOf(zooming, currentLocation, compass).forEach { it.setOnClickListener(null) }
}

fun interface PermissionRequestHandler {
    fun requestPermissions()
}

class PermissionHandler(private val context: Context) {
    private val requested = linkedSetOf(PermissionChecker(context, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION))
    private val logs = PermissionChecker(context, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    val locationPermissionChecker = requested.first()
    val logsPermissionChecker get() = logs.also { requested.add(it) }

    /** Asks for the not granted permissions of the checkers handed out, when the map is in an activity. */
    fun askForNotGrantedPermissions() {
        val missing = requested.flatMap { it.permissions.asList() }
            .filter { context.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty() && context is Activity) ActivityCompat.requestPermissions(context, missing.toTypedArray(), REQUEST_CODE)
    }

    private companion object { const val REQUEST_CODE = 0x70 }
}
