// Stand-in for the TomTom SDK's NativeMapViewImpl, its native map engine (JNI), which is not
// available. This engine keeps the camera (Web Mercator, 256 px tiles scaled by the display
// density), the map objects and the listeners in memory, and draws nothing on the surface.
package com.tomtom.core.maps

import android.content.res.AssetManager
import android.graphics.PointF
import android.view.Surface
import com.tomtom.online.sdk.common.callbacks.ListCallbackContainer
import com.tomtom.online.sdk.common.jni.NativeObject
import com.tomtom.online.sdk.common.location.BoundingBox
import com.tomtom.online.sdk.common.location.LatLng
import com.tomtom.online.sdk.map.CameraPosition
import com.tomtom.online.sdk.map.Icon
import com.tomtom.online.sdk.map.MapConfiguration
import com.tomtom.online.sdk.map.RouteStyle
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapChangedListener
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan

class NativeMapViewImpl(private val density: Float, private val sdkVersion: String, private val userAgent: String,
                        private val appVersion: String) : NativeMapView {
    private val listeners = ListCallbackContainer<OnMapChangedListener>()
    private val objects = LinkedHashMap<Long, List<LatLng>>()
    private val icons = LinkedHashMap<Icon, Float>()
    private var center = LatLng(0.0, 0.0)
    private var zoom = 2.0
    private var bearing = 0.0
    private var tilt = 0.0
    private var width = 512
    private var height = 512
    private var padding = DoubleArray(4)
    private var configHandle = NEXT_HANDLE.incrementAndGet()
    private var tracked = 0L
    private var smoothing = 0L
    private var language: String? = null
    private var geopoliticalView: String? = null
    private var configuration: MapConfiguration? = null
    private var surface: Surface? = null
    private var resumed = false
    private var gestureInProgress = false

    override fun getNativeObject(): NativeObject = this
    override fun getNativeHandle() = configHandle
    override fun isAutoDisposable() = false
    override fun dispose() = objects.clear()

    override fun createMap(surface: Surface?, assets: AssetManager?, configuration: MapConfiguration?) {
        this.surface = surface
        this.configuration = configuration
        listeners.doOnEachCallback { it.onDidFinishInitializingMap() }
    }

    override fun updateSurface(surface: Surface?) {
        this.surface = surface
    }

    override fun setSurfaceSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        cameraChanged()
    }

    /** Nothing is drawn: the map here is a plain surface. */
    override fun render() {}

    override fun onResume() { resumed = true }
    override fun onPause() { resumed = false }
    override fun onDestroy() { resumed = false; dispose() }

    override fun addMapChangedListener(listener: OnMapChangedListener) {
        listeners.removeCallback(listener)
        listeners.addCallback(listener)
    }

    override fun removeMapChangedListener(listener: OnMapChangedListener) = listeners.removeCallback(listener)
    override fun getMapChangedListener() = listeners
    override fun getNativeConfigHandle() = configHandle
    override fun setNativeConfigHandle(handle: Long) { configHandle = handle }
    override fun setGestureInProgress(inProgress: Boolean) { gestureInProgress = inProgress }
    override fun getMapFocalPoint() = floatArrayOf(center.latitude.toFloat(), center.longitude.toFloat())
    override fun getZoomLevel() = zoom
    override fun zoomIn() = setZoom(zoom + 1)
    override fun zoomOut() = setZoom(zoom - 1)

    override fun setCameraPosition(position: CameraPosition) {
        position.focusPosition?.let { center = it }
        if (position.zoom >= 0) zoom = position.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
        if (position.bearing >= 0) bearing = position.bearing
        if (position.pitch >= 0) tilt = position.pitch
        cameraChanged()
    }

    override fun moveMapBy(dx: Double, dy: Double, duration: Long) {
        center = latLngForPixel(PointF((focusX() - dx).toFloat(), (focusY() - dy).toFloat()))
        cameraChanged()
    }

    override fun pixelForLatLng(latLng: LatLng): PointF {
        val (x, y) = project(latLng)
        val (cx, cy) = project(center)
        val r = Math.toRadians(-bearing)
        return PointF((focusX() + (x - cx) * cos(r) - (y - cy) * sin(r)).toFloat(),
            (focusY() + (x - cx) * sin(r) + (y - cy) * cos(r)).toFloat())
    }

    override fun latLngForPixel(pixel: PointF): LatLng {
        val (cx, cy) = project(center)
        val r = Math.toRadians(bearing)
        val dx = pixel.x - focusX()
        val dy = pixel.y - focusY()
        return unproject(cx + dx * cos(r) - dy * sin(r), cy + dx * sin(r) + dy * cos(r))
    }

    override fun getZoomLevelForBounds(topLeft: LatLng, bottomRight: LatLng): Double {
        val (x1, y1) = project(topLeft, 0.0)
        val (x2, y2) = project(bottomRight, 0.0)
        val w = width - padding[1] - padding[3]
        val h = height - padding[0] - padding[2]
        return min(log2(w / maxOf(x2 - x1, 1e-9)), log2(h / maxOf(y2 - y1, 1e-9))).coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    override fun getCurrentBounds() =
        BoundingBox(latLngForPixel(PointF(0f, 0f)), latLngForPixel(PointF(width.toFloat(), height.toFloat())))

    override fun setCurrentBounds(coordinates: List<LatLng>) {
        if (coordinates.isEmpty()) return
        val topLeft = LatLng(coordinates.maxOf { it.latitude }, coordinates.minOf { it.longitude })
        val bottomRight = LatLng(coordinates.minOf { it.latitude }, coordinates.maxOf { it.longitude })
        zoom = getZoomLevelForBounds(topLeft, bottomRight)
        bearing = 0.0
        val (x1, y1) = project(topLeft)
        val (x2, y2) = project(bottomRight)
        center = unproject((x1 + x2) / 2, (y1 + y2) / 2)
        cameraChanged()
    }

    override fun setPadding(top: Double, left: Double, bottom: Double, right: Double) {
        padding = doubleArrayOf(top, left, bottom, right)
    }

    override fun setLanguage(language: String?) { this.language = language }
    override fun setGeopoliticalView(geoView: String?) { geopoliticalView = geoView }

    override fun addCircle(latitude: Double, longitude: Double, radius: Double, opacity: Float, width: Float, fill: Boolean,
                           color: Int, outlineColor: Int) = add(listOf(LatLng(latitude, longitude)))

    override fun addRoute(points: List<LatLng>, style: RouteStyle?) = add(points)
    override fun addMarker(position: LatLng, icon: Icon?) = add(listOf(position))

    override fun removeObject(id: Long) { objects.remove(id) }
    override fun addIcon(icon: Icon, scale: Float) { icons[icon] = scale }
    override fun startTracking(chevronHandle: Long) { tracked = chevronHandle }
    override fun stopTracking() { tracked = 0 }
    override fun isTracking() = tracked != 0L
    override fun enableMapBearingSmoothing(smoothFactor: Long) { smoothing = smoothFactor }
    override fun disableMapBearingSmoothing() { smoothing = 0 }
    override fun getBearing() = bearing

    override fun setBearing(bearing: Double, focusX: Float, focusY: Float) {
        this.bearing = (bearing % 360 + 360) % 360
        cameraChanged()
    }

    override fun getTilt() = tilt
    override fun setTilt(tilt: Double) { this.tilt = tilt; cameraChanged() }

    override fun zoomBy(delta: Double, focusX: Float, focusY: Float, duration: Long) {
        val focus = latLngForPixel(PointF(focusX, focusY))
        setZoom(zoom + delta)
        val moved = pixelForLatLng(focus)
        moveMapBy((focusX - moved.x).toDouble(), (focusY - moved.y).toDouble(), 0)
    }

    /** Camera moves take effect at once here, so no transition is ever running. */
    override fun cancelTransitions() {}

    override fun hasRenderedFeatures(x: Float, y: Float) = objects.values.any { points ->
        points.any { val p = pixelForLatLng(it); Math.hypot((p.x - x).toDouble(), (p.y - y).toDouble()) < TOUCH_RADIUS * density }
    }

    private fun add(points: List<LatLng>): Long = NEXT_HANDLE.incrementAndGet().also { objects[it] = points }

    private fun setZoom(value: Double) {
        zoom = value.coerceIn(MIN_ZOOM, MAX_ZOOM)
        cameraChanged()
    }

    private fun cameraChanged() {
        listeners.doOnEachCallback { it.onCameraIsChanging() }
        listeners.doOnEachCallback { it.onCameraDidChange() }
    }

    private fun focusX() = padding[1] + (width - padding[1] - padding[3]) / 2
    private fun focusY() = padding[0] + (height - padding[0] - padding[2]) / 2
    private fun worldSize(z: Double = zoom) = 256.0 * density * Math.pow(2.0, z)

    private fun project(p: LatLng, z: Double = zoom): Pair<Double, Double> {
        val lat = Math.toRadians(p.latitude.coerceIn(-85.0511, 85.0511))
        return Pair((p.longitude + 180) / 360 * worldSize(z), (1 - ln(tan(lat) + 1 / cos(lat)) / PI) / 2 * worldSize(z))
    }

    private fun unproject(x: Double, y: Double) = LatLng(
        Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y / worldSize()))) - PI / 2),
        x / worldSize() * 360 - 180)

    private companion object {
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val TOUCH_RADIUS = 16
        val NEXT_HANDLE = AtomicLong()
    }
}
